/* Stand-in for the native library hdmcompression: LzmaNative.decompress decodes an LZMA-alone (.lzma) file with liblzma. */
#include <jni.h>
#include <lzma.h>
#include <stdio.h>
#include <stdint.h>

/* Results: 0 done, 1 a file could not be opened, 2 the data is not valid LZMA, 3 read or write failed, 4 canceled. */

static int decode(JNIEnv *env, jobject receiver, FILE *in, FILE *out)
{
	jmethodID setProgress = NULL, toDisplay = NULL, canceled = NULL;
	uint8_t inbuf[BUFSIZ], outbuf[BUFSIZ];
	lzma_stream strm = LZMA_STREAM_INIT;
	lzma_action action = LZMA_RUN;
	long consumed = 0;
	int shown = -1;
	int result = 0;

	if (receiver != NULL) {
		/* progress runs over the compressed bytes read */
		jclass cls = (*env)->GetObjectClass(env, receiver);
		jmethodID setMax = (*env)->GetMethodID(env, cls, "setMax", "(J)V");
		setProgress = (*env)->GetMethodID(env, cls, "setProgress", "(Ljava/lang/String;IZ)V");
		toDisplay = (*env)->GetMethodID(env, cls, "getCurrentProgressToDisplay", "(I)I");
		canceled = (*env)->GetMethodID(env, cls, "isTaskToBeCanceled", "()Z");
		fseek(in, 0, SEEK_END);
		(*env)->CallVoidMethod(env, receiver, setMax, (jlong) ftell(in));
		fseek(in, 0, SEEK_SET);
	}
	if (lzma_alone_decoder(&strm, UINT64_MAX) != LZMA_OK)
		return 2;
	strm.next_out = outbuf;
	strm.avail_out = sizeof(outbuf);
	for (;;) {
		lzma_ret ret;
		if (strm.avail_in == 0 && action == LZMA_RUN) {
			strm.next_in = inbuf;
			strm.avail_in = fread(inbuf, 1, sizeof(inbuf), in);
			consumed += strm.avail_in;
			if (ferror(in)) {
				result = 3;
				break;
			}
			if (feof(in))
				action = LZMA_FINISH;
			if (receiver != NULL) {
				int progress;
				if ((*env)->CallBooleanMethod(env, receiver, canceled) || (*env)->ExceptionCheck(env)) {
					result = 4;
					break;
				}
				progress = (*env)->CallIntMethod(env, receiver, toDisplay, (jint) consumed);
				if (progress != shown && !(*env)->ExceptionCheck(env)) {
					shown = progress;
					(*env)->CallVoidMethod(env, receiver, setProgress, NULL, (jint) progress, JNI_FALSE);
				}
				if ((*env)->ExceptionCheck(env)) {
					result = 4;
					break;
				}
			}
		}
		ret = lzma_code(&strm, action);
		if (strm.avail_out == 0 || ret == LZMA_STREAM_END) {
			size_t size = sizeof(outbuf) - strm.avail_out;
			if (fwrite(outbuf, 1, size, out) != size) {
				result = 3;
				break;
			}
			strm.next_out = outbuf;
			strm.avail_out = sizeof(outbuf);
		}
		if (ret == LZMA_STREAM_END)
			break;
		if (ret != LZMA_OK) {
			result = 2;
			break;
		}
	}
	lzma_end(&strm);
	return result;
}

JNIEXPORT jint JNICALL Java_com_prisaza_android_compression_LzmaNative_decompress(JNIEnv *env, jclass cls, jobject receiver,
		jstring zippedFile, jstring dest)
{
	const char *source = (*env)->GetStringUTFChars(env, zippedFile, NULL);
	const char *target = (*env)->GetStringUTFChars(env, dest, NULL);
	FILE *in = fopen(source, "rb");
	FILE *out = in != NULL ? fopen(target, "wb") : NULL;
	int result = 1;

	if (out != NULL) {
		result = decode(env, receiver, in, out);
		if (fclose(out) != 0 && result == 0)
			result = 3;
	}
	if (in != NULL)
		fclose(in);
	(*env)->ReleaseStringUTFChars(env, zippedFile, source);
	(*env)->ReleaseStringUTFChars(env, dest, target);
	return result;
}
