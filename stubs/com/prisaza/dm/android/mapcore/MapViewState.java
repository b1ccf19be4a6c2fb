// Stand-in for the map engine's MapViewState: the camera (centre, scale, level) as a Parcelable.
package com.prisaza.dm.android.mapcore;

import android.os.Parcel;
import android.os.Parcelable;

public class MapViewState implements Parcelable {
    final float x, y, scale;
    final int level;

    MapViewState(float x, float y, float scale, int level) {
        this.x = x; this.y = y; this.scale = scale; this.level = level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(x); out.writeFloat(y); out.writeFloat(scale); out.writeInt(level);
    }

    public static final Creator<MapViewState> CREATOR = new Creator<MapViewState>() {
        @Override
        public MapViewState createFromParcel(Parcel in) {
            return new MapViewState(in.readFloat(), in.readFloat(), in.readFloat(), in.readInt());
        }

        @Override
        public MapViewState[] newArray(int size) {
            return new MapViewState[size];
        }
    };
}
