/*
 * Draws each incoming Frame's texture onto an EGL window surface built lazily over the held
 * surface object, and can save the drawn pixels as a PNG. accept drives everything. An
 * end-of-stream frame tears down the EGL surface and shader program. Otherwise, once start has set
 * ready and surface is non-null, the first frame creates the EGL surface and program and builds a
 * projection matrix from the frame and target aspect ratios per scaleMode. Every drawn frame then
 * makes the surface current, draws, calls savePng and swaps buffers, so a capture reads the frame
 * just drawn. width and height come from setSize and drive the projection, the viewport and the
 * capture size.
 */
package app.encoder;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.callback.Callback;
import app.egl.EglEnv;
import app.filter.RenderState;
import app.filter.ShaderProgram;
import app.media.Frame;

import static android.opengl.GLES20.GL_RGBA;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;
import static android.opengl.GLES20.glDeleteProgram;
import static android.opengl.GLES20.glReadPixels;
import static android.opengl.GLES20.glViewport;

public class GlRenderer implements Callback<Frame> {

    public EGLSurface eglSurface;
    public RenderState filter;
    /**
     * Window object handed to eglCreateWindowSurface; accept draws nothing while it is null.
     */
    public Object surface;
    public String name = getClass().getSimpleName() + "---";
    public boolean ready = false;
    public int width;
    public int height;
    /**
     * One-shot request: savePng clears it before capturing, so each set produces at most one file.
     */
    public boolean captureRequested;
    /**
     * Must be non-null whenever captureRequested is set; a single trailing slash is trimmed before
     * use.
     */
    public String captureDir;
    /**
     * 0 stretches the frame to the target; 1 crops to fill; 2 fits the whole frame with borders; 3
     * and 4 fit like 2 but pin the frame to one end of the view range.
     */
    public int scaleMode = 2;

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void savePng(EGLSurface surface, Frame frame) {
        if (captureRequested) {
            captureRequested = false;
            // Stripping the slash avoids a doubled separator, e.g. "/sdcard/" becomes
            // "/sdcard/capture_<ms>.png".
            if (captureDir.endsWith("/")) {
                captureDir = captureDir.substring(0, captureDir.length() - 1);
            }
            String path =
                    captureDir + File.separator + "capture_" + System.currentTimeMillis() + ".png";
            // Reads at the target size, matching the glViewport set in accept, not the frame size.
            int width = this.width;
            int height = this.height;
            // Four bytes per RGBA pixel, e.g. 1280x720 needs 3,686,400 bytes.
            ByteBuffer readBuffer = ByteBuffer.allocateDirect(width * height * 4);
            readBuffer.position(0);
            glReadPixels(0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, readBuffer);
            Bitmap readBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            readBitmap.copyPixelsFromBuffer(readBuffer);
            BufferedOutputStream bos = null;
            // GL rows are bottom-up, so flip vertically before saving
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postScale(1, -1);
            matrix.postRotate(0);
            try {
                bos = new BufferedOutputStream(new FileOutputStream(path));
                // Builds a new, flipped bitmap through the matrix; only this copy is recycled
                // after compressing.
                Bitmap temp = Bitmap.createBitmap(readBitmap, 0, 0, width, height, matrix, true);
                temp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                temp.recycle();
            } catch (IOException e) {
                frame.env.logError("capture failed : " + e);
            } finally {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void accept(Frame frame) {
        // Local snapshots; the local eglSurface is replaced below when the surface is first
        // created, so the rest of the method uses the new one.
        EGLSurface eglSurface = this.eglSurface;
        Object nativeWindow = surface;
        // An end-of-stream frame arriving before any EGL surface exists does not match here and
        // falls into the drawing branch instead.
        if (frame.eos && eglSurface != null) {
            EGL14.eglDestroySurface(frame.env.display, eglSurface);
            this.eglSurface = null;
            if (filter != null) {
                glDeleteProgram(filter.programId);
                filter = null;
            }
        } else if (ready && nativeWindow != null) {
            if (eglSurface == null) {
                EglEnv env = frame.env;
                eglSurface =
                        EGL14.eglCreateWindowSurface(env.display, env.config, nativeWindow,
                                new int[]{EGL14.EGL_NONE}, 0);
                this.eglSurface = eglSurface;
                ShaderProgram program = new ShaderProgram();
                filter = program;
                // The program is initialised only when both shader sources are present.
                if (program.vertexShader != null && program.fragmentShader != null) {
                    program.init();
                }
                filter.inputWidth = frame.width;
                filter.inputHeight = frame.height;
                float[] matrix = filter.matrix;
                int viewHeight = frame.height;
                int viewWidth = frame.width;
                int surfaceWidth = width;
                int surfaceHeight = height;
                // With any zero dimension (e.g. setSize not yet called) this block is skipped and
                // filter.matrix is left as ShaderProgram created it.
                if (viewHeight > 0 && viewWidth > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
                    float[] projection = new float[16];
                    float[] camera = new float[16];

                    if (scaleMode == 0) {
                        Matrix.orthoM(projection, 0, -1, 1, -1, 1, 1, 3);
                        // Eye at z=1 looking at the origin puts the z=0 quad at distance 1, inside
                        // the near 1 / far 3 range.
                        Matrix.setLookAtM(camera, 0, 0, 0, 1, 0, 0, 0, 0, 1f, 0);
                        Matrix.multiplyMM(matrix, 0, projection, 0, camera, 0);
                    } else {
                        // aspect ratios as width / height
                        float ratioVideo = viewWidth / (float) viewHeight;
                        float ratioWindow = surfaceWidth / (float) surfaceHeight;
                        if (ratioVideo > ratioWindow) {
                            float x = 1;
                            // For 16:9 video in a 1:1 window: ratioVideo 1.78, ratioWindow 1, so
                            // zoomY is 1.78.
                            float zoomY = ratioVideo / ratioWindow;
                            if (scaleMode == 1) {
                                float zoomX = ratioWindow / ratioVideo;
                                Matrix.orthoM(projection, 0, -zoomX, zoomX, -x, x, 1, 3);
                            } else if (scaleMode == 2) {
                                // Fit: full width shown, vertical range widened to [-1.78, 1.78]
                                // in the example, leaving bands above and below.
                                Matrix.orthoM(projection, 0, -x, x, -zoomY, zoomY, 1, 3);
                            } else if (scaleMode == 3) {
                                float y = 1;
                                // dis equals the fit span 2*zoomY (3.56 in the example); mode 3
                                // gives y range [-2.56, 1] and mode 4 gives [-1, 2.56].
                                float dis = ratioVideo * 2 / ratioWindow;
                                Matrix.orthoM(projection, 0, -x, x,
                                        y - dis, y, 1, 3);
                            } else if (scaleMode == 4) {
                                float y = 1;
                                float dis = ratioVideo * 2 / ratioWindow;
                                Matrix.orthoM(projection, 0, -x, x,
                                        -y, dis - y, 1, 3);
                            }
                        } else {
                            float y = 1f;
                            // Here the frame is relatively taller, so the horizontal range is the
                            // one widened for fit or narrowed for crop.
                            float zoomX = ratioWindow / ratioVideo;
                            if (scaleMode == 1) {
                                float zoomY = ratioVideo / ratioWindow;
                                Matrix.orthoM(projection, 0, -y, y, -zoomY, zoomY, 1, 3);
                            } else if (scaleMode == 2) {
                                Matrix.orthoM(projection, 0, -zoomX, zoomX, -y, y, 1, 3);
                            } else if (scaleMode == 3) {
                                float x = 1;
                                float dis = ratioWindow * 2 / ratioVideo;
                                Matrix.orthoM(projection, 0, -x, dis - x,
                                        -y, y, 1, 3);
                            } else if (scaleMode == 4) {
                                float x = 1;
                                float dis = ratioWindow * 2 / ratioVideo;
                                Matrix.orthoM(projection, 0, x - dis, x,
                                        -y, y, 1, 3);
                            }
                        }
                        Matrix.setLookAtM(camera, 0, 0, 0, 1, 0, 0, 0, 0, 1f, 0);
                        Matrix.multiplyMM(matrix, 0, projection, 0, camera, 0);
                    }
                }

                matrix = filter.matrix;
                // Flips y in every mode, including when the aspect block was skipped.
                Matrix.scaleM(matrix, 0, 1, -1, 1);
            }
            EglEnv env = frame.env;
            EGLDisplay display = env.display;
            EGLContext context = env.context;
            // A failed eglMakeCurrent is only logged; drawing still proceeds.
            if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
                env.logError("eglMakeCurrent failed : " + EGL14.eglGetError());
            }
            glViewport(0, 0, width, height);
            filter.draw(frame.texture);
            savePng(eglSurface, frame);
            if (eglSurface != null) {
                try {
                    // Any exception from the swap is ignored.
                    EGL14.eglSwapBuffers(frame.env.display, eglSurface);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Until this runs, accept draws nothing.
     */
    public void start() {
        ready = true;
    }
}
