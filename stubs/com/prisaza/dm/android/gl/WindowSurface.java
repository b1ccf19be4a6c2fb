// Stand-in for the map engine's gl.WindowSurface: holds the EGL surface that gl.Context makes current.
package com.prisaza.dm.android.gl;

import javax.microedition.khronos.egl.EGLSurface;

public class WindowSurface {
    private final EGLSurface eglSurface;

    public WindowSurface(EGLSurface eglSurface) {
        this.eglSurface = eglSurface;
    }

    public EGLSurface getEGLSurface() {
        return eglSurface;
    }
}
