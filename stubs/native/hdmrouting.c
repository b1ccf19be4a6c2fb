/* Stand-in for the native routing library hdmrouting (JNI side of com.prisaza.dm.android.routing.Router).
   Init checks the map database it is given; paths are grid routes: along x on the start floor, then the
   floor change at that corner, then along y to the goal. The greedy tour visits the nearest remaining
   point (walking distance along that grid) each time. Return codes: 0 ok, -1 not initialised,
   -2 bad arguments, -3 map data unreadable. */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FLOOR_COST 20.0 /* metres counted per floor step when picking the nearest point */

typedef struct { double x, y; int floor; } Pt;

static int initialised = 0;

static jclass point_class(JNIEnv *env) {
    return (*env)->FindClass(env, "com/prisaza/dm/android/routing/Router$Point");
}

static Pt to_pt(JNIEnv *env, jobject p) {
    jclass c = (*env)->GetObjectClass(env, p);
    Pt r;
    r.x = (*env)->CallDoubleMethod(env, p, (*env)->GetMethodID(env, c, "getX", "()D"));
    r.y = (*env)->CallDoubleMethod(env, p, (*env)->GetMethodID(env, c, "getY", "()D"));
    r.floor = (*env)->CallIntMethod(env, p, (*env)->GetMethodID(env, c, "getFloor", "()I"));
    (*env)->DeleteLocalRef(env, c);
    return r;
}

static void list_add(JNIEnv *env, jobject list, jobject o) {
    jclass c = (*env)->GetObjectClass(env, list);
    (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z"), o);
    (*env)->DeleteLocalRef(env, c);
}

static void list_clear(JNIEnv *env, jobject list) {
    jclass c = (*env)->GetObjectClass(env, list);
    (*env)->CallVoidMethod(env, list, (*env)->GetMethodID(env, c, "clear", "()V"));
    (*env)->DeleteLocalRef(env, c);
}

static jint list_size(JNIEnv *env, jobject list) {
    jclass c = (*env)->GetObjectClass(env, list);
    jint n = (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, c, "size", "()I"));
    (*env)->DeleteLocalRef(env, c);
    return n;
}

static jobject list_get(JNIEnv *env, jobject list, jint i) {
    jclass c = (*env)->GetObjectClass(env, list);
    jobject o = (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, c, "get", "(I)Ljava/lang/Object;"), i);
    (*env)->DeleteLocalRef(env, c);
    return o;
}

static void add_pt(JNIEnv *env, jobject path, Pt p, Pt *last, int *has_last) {
    if (*has_last && last->x == p.x && last->y == p.y && last->floor == p.floor) return;
    jclass c = point_class(env);
    jobject o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(DDI)V"), p.x, p.y, (jint) p.floor);
    list_add(env, path, o);
    (*env)->DeleteLocalRef(env, o);
    (*env)->DeleteLocalRef(env, c);
    *last = p;
    *has_last = 1;
}

/* Appends the grid route a -> corner -> (floor change) -> b. */
static void add_leg(JNIEnv *env, jobject path, Pt a, Pt b, Pt *last, int *has_last) {
    Pt corner = { b.x, a.y, a.floor };
    add_pt(env, path, a, last, has_last);
    add_pt(env, path, corner, last, has_last);
    corner.floor = b.floor;
    add_pt(env, path, corner, last, has_last);
    add_pt(env, path, b, last, has_last);
}

static double grid_distance(Pt a, Pt b) {
    return fabs(b.x - a.x) + fabs(b.y - a.y) + FLOOR_COST * abs(b.floor - a.floor);
}

JNIEXPORT jint JNICALL Java_com_prisaza_dm_android_routing_Router_Init_1Native(JNIEnv *env, jclass cls, jstring mapdata, jstring cache) {
    char magic[16] = { 0 };
    const char *path;
    FILE *f;
    initialised = 0;
    if (mapdata == NULL) return -2;
    path = (*env)->GetStringUTFChars(env, mapdata, NULL);
    f = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, mapdata, path);
    if (f == NULL) return -3;
    if (fread(magic, 1, sizeof magic, f) != sizeof magic || memcmp(magic, "SQLite format 3", 16) != 0) {
        fclose(f);
        return -3;
    }
    fclose(f);
    initialised = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_prisaza_dm_android_routing_Router_FindPath_1Native(JNIEnv *env, jclass cls, jobject start, jobject end, jobject path) {
    Pt last;
    int has_last = 0;
    if (!initialised) return -1;
    if (start == NULL || end == NULL || path == NULL) return -2;
    add_leg(env, path, to_pt(env, start), to_pt(env, end), &last, &has_last);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_prisaza_dm_android_routing_Router_FindGreedyTSPPath_1Native(JNIEnv *env, jclass cls, jobject start,
        jobject points, jobject pointsIndex, jobject path) {
    jint n, i, k;
    Pt *pts, cur, last;
    jobject *objs;
    int *order, *used, has_last = 0;
    jclass integer;
    jmethodID value_of;
    if (!initialised) return -1;
    if (start == NULL || points == NULL || pointsIndex == NULL || path == NULL) return -2;
    n = list_size(env, points);
    pts = calloc(n + 1, sizeof *pts);
    objs = calloc(n + 1, sizeof *objs);
    order = calloc(n + 1, sizeof *order);
    used = calloc(n + 1, sizeof *used);
    for (i = 0; i < n; i++) {
        jobject o = list_get(env, points, i);
        objs[i] = (*env)->NewGlobalRef(env, o);
        pts[i] = to_pt(env, o);
        (*env)->DeleteLocalRef(env, o);
    }
    cur = to_pt(env, start);
    for (k = 0; k < n; k++) {
        int best = -1;
        for (i = 0; i < n; i++) {
            if (!used[i] && (best < 0 || grid_distance(cur, pts[i]) < grid_distance(cur, pts[best]))) best = i;
        }
        used[best] = 1;
        order[k] = best;
        add_leg(env, path, cur, pts[best], &last, &has_last);
        cur = pts[best];
    }
    /* points in visiting order, pointsIndex = their original positions */
    integer = (*env)->FindClass(env, "java/lang/Integer");
    value_of = (*env)->GetStaticMethodID(env, integer, "valueOf", "(I)Ljava/lang/Integer;");
    list_clear(env, points);
    list_clear(env, pointsIndex);
    for (k = 0; k < n; k++) {
        jobject boxed = (*env)->CallStaticObjectMethod(env, integer, value_of, order[k]);
        list_add(env, points, objs[order[k]]);
        list_add(env, pointsIndex, boxed);
        (*env)->DeleteLocalRef(env, boxed);
    }
    for (i = 0; i < n; i++) (*env)->DeleteGlobalRef(env, objs[i]);
    (*env)->DeleteLocalRef(env, integer);
    free(pts); free(objs); free(order); free(used);
    return 0;
}
