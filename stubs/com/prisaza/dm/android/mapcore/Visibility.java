// Stand-in for the map engine's Visibility: the per-frame query a delegate uses to decide which objects are drawn.
package com.prisaza.dm.android.mapcore;

public final class Visibility {
    public interface Delegate {
        void beforeStart(ObjectsQuery query);
        void process(ObjectsQuery query);
        void afterFinish(ObjectsQuery query);
    }

    public static class World {
        public int level;
    }

    /** Per-object arrays; visibility is written by the delegate (0 = hidden). */
    public static class Objects {
        public int count;
        public int[] level;
        public short[] type, subtype;
        public float[] distanceSqr;
        public int[] visibility;
    }

    public static class ObjectsQuery {
        public final World world = new World();
        public final Objects objects = new Objects();
    }
}
