/*
 * Owns an OpenGL ES 2 rendering context on EGL's default display, tied to a native object created
 * in the constructor and released by dispose; finalize calls dispose as a fallback while
 * _nativePtr is still nonzero. createEGLContext obtains EGL, initializes the display, picks a
 * config ranked by the nested Config class and creates the context, filling the four EGL fields in
 * that order. destroyEGLContext releases the context and then terminates the display. The getters
 * return those handles, and makeCurrent binds the context to a window surface or to none.
 */
package com.prisaza.dm.android.gl;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class Context {

    private static final String TAG = "gl::Context";

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /**
     * Read by finalize as the sign that a native object is still attached; volatile so the
     * finalizer thread sees the latest value.
     */
    private volatile long _nativePtr = 0;
    /**
     * These four handles stay null until createEGLContext sets them, and destroyEGLContext clears
     * them again, so the getters return null outside that span.
     */
    private EGL10 _egl = null;
    private EGLDisplay _eglDisplay = null;
    private EGLConfig _eglConfig = null;
    private EGLContext _eglContext = null;

    private static native void initializeNative();

    private static void logVerbose(String message) {
        Log.v(TAG, message);
    }

    private static void logDebug(String message) {
        Log.d(TAG, message);
    }

    private static void logInfo(String message) {
        Log.i(TAG, message);
    }

    private static void logWarning(String message) {
        Log.w(TAG, message);
    }

    private static void logError(String message) {
        Log.e(TAG, message);
    }

    public Context() {
        createNative();
    }

    public void dispose() {
        destroyNative();
    }

    public EGL10 getEGL() {
        return _egl;
    }

    public EGLDisplay getEGLDisplay() {
        return _eglDisplay;
    }

    public EGLConfig getEGLConfig() {
        return _eglConfig;
    }

    public EGLContext getEGLContext() {
        return _eglContext;
    }

    /**
     * A null windowSurface binds the context with EGL_NO_SURFACE as both draw and read surface;
     * otherwise the surface's EGLSurface is used for both.
     */
    public void makeCurrent(WindowSurface windowSurface) {
        EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;
        if (windowSurface != null) {
            eglSurface = windowSurface.getEGLSurface();
        }

        if (!_egl.eglMakeCurrent(_eglDisplay, eglSurface, eglSurface, _eglContext)) {
            // The EGL error code is logged and carried into the exception message so the failure
            // cause is not lost.
            int error = _egl.eglGetError();
            logError("Make surface current failed: " + error);
            throw new RuntimeException("Make surface current failed: " + error);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // A nonzero pointer means dispose was not called, so it is called here; super.finalize
            // runs in finally even if dispose throws.
            if (_nativePtr != 0) {
                logWarning("Context was not disposed.");
                dispose();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Each step throws on failure, leaving any fields set by earlier steps in place.
     */
    private void createEGLContext() {
        // Create context.

        logInfo("Creating EGL context...");

        logVerbose("Get EGL instance...");
        _egl = (EGL10) EGLContext.getEGL();
        if (_egl == null) {
            throw new RuntimeException("Can't obtain egl instance");
        }

        logVerbose("Get the default display....");
        _eglDisplay = _egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (_eglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed: " + _egl.eglGetError());
        }

        logInfo("Initialize EGL...");
        // eglInitialize fills this array with the major and minor EGL version, logged below.
        int[] version = new int[2];
        if (!_egl.eglInitialize(_eglDisplay, version)) {
            throw new RuntimeException("eglInitialize failed: " + _egl.eglGetError());
        }
        logInfo("EGL initialized: v" + version[0] + '.' + version[1]);

        logVerbose("Selecting config...");
        // findBestConfig returns null when no config supports the ES 2 bit, including when the
        // display reports zero configs.
        Config config = Config.findBestConfig(_egl, _eglDisplay);
        if (config == null) {
            throw new RuntimeException("No config found");
        }

        logInfo("Selected config: " + config);

        _eglConfig = config.getEGLConfig();

        logVerbose("Create EGL context...");
        // The attribute list requests client version 2 and is terminated by EGL_NONE.
        _eglContext = _egl.eglCreateContext(_eglDisplay, _eglConfig, EGL10.EGL_NO_CONTEXT, new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        if (_eglContext == null || _eglContext == EGL10.EGL_NO_CONTEXT) {
            throw new RuntimeException("Create context failed: " + _egl.eglGetError());
        }

        logInfo("EGL context created.");
    }

    private void destroyEGLContext() {
        logInfo("Destroying EGL context...");

        // The context is destroyed before the display is terminated; if destruction fails the
        // exception leaves the display initialized.
        if (_eglContext != null && _eglContext != EGL10.EGL_NO_CONTEXT) {
            if (!_egl.eglDestroyContext(_eglDisplay, _eglContext)) {
                throw new RuntimeException("Destroy context failed: " + _egl.eglGetError());
            }
            _eglContext = null;
        }

        logInfo("Context destroyed.");

        logInfo("Terminating display...");
        // The null checks let this run after a partial createEGLContext, skipping handles that
        // were never created.
        if (_eglDisplay != null) {
            _egl.eglTerminate(_eglDisplay);
            _eglDisplay = null;
        }
        logInfo("Display terminated.");

        _egl = null;
    }

    private native void createNative();

    private native void destroyNative();

    static {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("hdmlog");
        System.loadLibrary("hdmmapcore");

        // initializeNative is called only after the libraries are loaded, since a native method
        // can be invoked only once its library is loaded.
        initializeNative();
    }

    /**
     * Snapshot of one EGL config's attributes, read once at construction, used to rank configs in
     * findBestConfig.
     */
    private static class Config {
        private static final int EGL_OPENGL_ES2_BIT = 4;

        int _id;
        int _renderableType;
        int _surfaceType;
        int _transparentType;
        int _caveat;
        int _redSize;
        int _greenSize;
        int _blueSize;
        int _alphaSize;
        int _depthSize;
        int _stencilSize;
        int _sampleBuffers;
        int _samples;

        /**
         * One-element buffer reused by every findConfigAttrib call to receive the queried value.
         */
        private int[] __value = new int[1];
        private EGL10 _egl = null;
        private EGLDisplay _eglDisplay = null;
        private EGLConfig _eglConfig = null;

        /**
         * Uses the two-call EGL pattern: the first call with a null array only reports the count,
         * the second fills an array of that size. A count of zero returns an empty list without
         * the second call.
         */
        public static List<Config> getConfigs(EGL10 egl, EGLDisplay eglDisplay) {
            int[] num_config = new int[1];
            if (!egl.eglGetConfigs(eglDisplay, null, 0, num_config)) {
                throw new RuntimeException("Get num configs failed: " + egl.eglGetError());
            }

            int configsCount = num_config[0];
            ArrayList<Config> configs = new ArrayList<Context.Config>(configsCount);

            if (configsCount > 0) {
                EGLConfig[] eglConfigs = new EGLConfig[configsCount];
                if (!egl.eglGetConfigs(eglDisplay, eglConfigs, configsCount, num_config)) {
                    throw new RuntimeException("Get configs failed: " + egl.eglGetError());
                }

                for (EGLConfig config : eglConfigs) {
                    configs.add(new Config(egl, eglDisplay, config));
                }
            }

            return configs;
        }

        /**
         * Keeps only configs whose renderable type includes the ES 2 bit and replaces the current
         * best whenever isBetterThan says the candidate wins; the first eligible config always
         * wins against null.
         */
        public static Config findBestConfig(EGL10 egl, EGLDisplay eglDisplay) {
            List<Config> allConfigs = getConfigs(egl, eglDisplay);
            logVerbose("Display has " + allConfigs.size() + " configs.");

            Config bestConfig = null;
            for (Config config : allConfigs) {
                logVerbose("Config: " + config);
                // isBetterThan weighs its criteria in order, so the first difference decides and
                // the result does not depend on enumeration order.
                if ((config._renderableType & EGL_OPENGL_ES2_BIT) != 0 && config.isBetterThan(bestConfig)) {
                    bestConfig = config;
                }
            }

            return bestConfig;
        }

        public EGLConfig getEGLConfig() {
            return _eglConfig;
        }

        @Override
        public String toString() {
            // The four channel sizes are concatenated with no separator, so 8, 8, 8, 8 prints as
            // rgba: 8888.
            return "{ id: " + _id + ", rt: " + _renderableType + ", st: " + _surfaceType +
                    ", tt: " + _transparentType + ", c: " + _caveat +
                    ", rgba: " + _redSize + _greenSize + _blueSize + _alphaSize +
                    ", ds: " + _depthSize + '/' + _stencilSize +
                    ", ms: " + _sampleBuffers + '/' + _samples + " }";
        }

        private Config(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
            _egl = egl;
            _eglDisplay = eglDisplay;
            _eglConfig = eglConfig;

            queryAttributes();
        }

        /**
         * Criteria in order: deeper depth buffer, then a 5/6/5 colour layout, then having sample
         * buffers, then more samples, then smaller alpha, then smaller stencil. Example: two
         * configs with depth 16, both 5/6/5, no multisampling, alpha 8 versus 0: the alpha 0 one
         * wins. Fully equal configs return false, so the earlier one is kept.
         */
        private boolean isBetterThan(Config other) {
            return
                    other == null
                            || (_depthSize != other._depthSize ? _depthSize > other._depthSize
                            : other.isRGB8() != isRGB8() ? isRGB8()
                            : (_sampleBuffers != 0) != (other._sampleBuffers != 0) ? _sampleBuffers != 0
                            : _samples != other._samples ? _samples > other._samples
                            : _alphaSize != other._alphaSize ? _alphaSize < other._alphaSize
                            : _stencilSize < other._stencilSize);
        }

        /**
         * True only for red 5, green 6 and blue 5 bits.
         */
        private boolean isRGB8() {
            return _redSize == 5 && _greenSize == 6 && _blueSize == 5;
        }

        /**
         * Returns defaultValue when the EGL query fails, rather than throwing.
         */
        private int findConfigAttrib(int attributeId, int defaultValue) {
            return _egl.eglGetConfigAttrib(_eglDisplay, _eglConfig, attributeId, __value) ? __value[0] : defaultValue;
        }

        private int findConfigAttrib(int attributeId) {
            return findConfigAttrib(attributeId, 0);
        }

        /**
         * Any attribute whose query fails reads as 0, so a config with an unreadable renderable
         * type is never selected by findBestConfig.
         */
        private void queryAttributes() {
            _id = findConfigAttrib(EGL10.EGL_CONFIG_ID);
            _renderableType = findConfigAttrib(EGL10.EGL_RENDERABLE_TYPE);
            _surfaceType = findConfigAttrib(EGL10.EGL_SURFACE_TYPE);
            _transparentType = findConfigAttrib(EGL10.EGL_TRANSPARENT_TYPE);
            _caveat = findConfigAttrib(EGL10.EGL_CONFIG_CAVEAT);
            _redSize = findConfigAttrib(EGL10.EGL_RED_SIZE);
            _greenSize = findConfigAttrib(EGL10.EGL_GREEN_SIZE);
            _blueSize = findConfigAttrib(EGL10.EGL_BLUE_SIZE);
            _alphaSize = findConfigAttrib(EGL10.EGL_ALPHA_SIZE);
            _depthSize = findConfigAttrib(EGL10.EGL_DEPTH_SIZE);
            _stencilSize = findConfigAttrib(EGL10.EGL_STENCIL_SIZE);
            _sampleBuffers = findConfigAttrib(EGL10.EGL_SAMPLE_BUFFERS);
            _samples = findConfigAttrib(EGL10.EGL_SAMPLES);
        }
    }
}
