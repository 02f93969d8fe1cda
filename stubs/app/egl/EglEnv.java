// Stand-in for the beauty SDK's GL recording helpers (no first-commit source; GL, not rebuilt): the
// EGL display, config and context a frame is drawn with.
package app.egl;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

public class EglEnv {
    public EGLDisplay display;
    public EGLConfig config;
    public EGLContext context;
    public void logError(String message) {}
}
