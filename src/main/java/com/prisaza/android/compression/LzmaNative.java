/*
 * Exposes a native decompress call, loaded at class initialization, that reports through
 * IProgressReceiver.
 */
package com.prisaza.android.compression;

import com.prisaza.dm.android.common.util.IProgressReceiver;

public class LzmaNative {

	static {
        System.loadLibrary("hdmcompression");
    }

	public static native int decompress(IProgressReceiver progressReceiver, String zippedFile, String dest);
}
