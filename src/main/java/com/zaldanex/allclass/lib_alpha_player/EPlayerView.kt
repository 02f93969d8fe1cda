/*
 * Plays a player's video through a SurfaceTexture bound to an external OES texture, drawn with a
 * shader that reads colour from one half of each frame and alpha from the other. The player
 * decodes into a Surface made from that texture. Each new frame sets frameAvailable and requests a
 * render, and onDrawFrame latches the frame and then draws one blended quad. Whenever the GL
 * surface is recreated, a new Surface is made and the player is moved onto it on the UI thread.
 */
package com.zaldanex.allclass.lib_alpha_player

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.view.Surface
import com.google.android.exoplayer2.SimpleExoPlayer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws the player's frames with OpenGL for a transparent video: the top half of each frame holds
 * the colours and the bottom half their alpha as grey levels, so only half the frame height shows.
 */
class EPlayerView(context: Context) : GLSurfaceView(context), GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    private var player: SimpleExoPlayer? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    private var program = 0
    private var frameAvailable = false
    /**
     * Written only when a frame is latched; each draw reuses the most recent matrix.
     */
    private val textureMatrix = FloatArray(16)

    /** x, y, u, v of a quad over the whole view. */
    private val quad = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(floatArrayOf(-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f))

    init {
        setEGLContextClientVersion(2)
        // An 8-bit alpha channel is requested so that the transparent clear and the shader's alpha
        // reach the translucent window.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        holder.setFormat(PixelFormat.TRANSLUCENT)
        setZOrderOnTop(true)
        setRenderer(this)
        // Frames are drawn only on requestRender, which onFrameAvailable issues.
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    fun setSimpleExoPlayer(player: SimpleExoPlayer?) {
        this.player = player
        // If a Surface already exists, the player is attached now; otherwise onSurfaceCreated
        // attaches it once the Surface is made.
        surface?.let { player?.setVideoSurface(it) }
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0])
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        program = GLES20.glCreateProgram().also {
            GLES20.glAttachShader(it, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
            GLES20.glAttachShader(it, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER))
            GLES20.glLinkProgram(it)
        }
        // The old Surface and texture are released only after the player has been moved to the new
        // ones, both inside the posted UI-thread block.
        val oldTexture = surfaceTexture
        val oldSurface = surface
        val texture = SurfaceTexture(textures[0])
        texture.setOnFrameAvailableListener(this)
        surfaceTexture = texture
        val newSurface = Surface(texture)
        surface = newSurface
        post {
            player?.setVideoSurface(newSurface)
            oldSurface?.release()
            oldTexture?.release()
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        // frameAvailable is set on the frame-listener thread and read here on the GL thread, hence
        // the lock; updateTexImage must run on the thread that owns the GL context.
        synchronized(this) {
            if (frameAvailable) {
                surfaceTexture?.updateTexImage()
                surfaceTexture?.getTransformMatrix(textureMatrix)
                frameAvailable = false
            }
        }
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val coord = GLES20.glGetAttribLocation(program, "aTexCoord")
        quad.position(0)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad)
        quad.position(2)
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, quad)
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glEnableVertexAttribArray(coord)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, textureMatrix, 0)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Premultiplied blending: the shader has already multiplied colour by alpha, so the source
        // factor is one.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        synchronized(this) { frameAvailable = true }
        requestRender()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The player is detached before the Surface and texture are released.
        player?.setVideoSurface(null)
        surface?.release()
        surfaceTexture?.release()
        surface = null
        surfaceTexture = null
    }

    private fun shader(type: Int, source: String): Int = GLES20.glCreateShader(type).also {
        GLES20.glShaderSource(it, source)
        GLES20.glCompileShader(it)
    }

    companion object {
        /**
         * For example, a quad v of 1 samples colour at 1.0 and alpha at 0.5, and a v of 0 samples
         * colour at 0.5 and alpha at 0.0, before the texture matrix applies.
         */
        private const val VERTEX_SHADER = """
            attribute vec4 aPosition;
            attribute vec4 aTexCoord;
            uniform mat4 uTexMatrix;
            varying vec2 vColorCoord;
            varying vec2 vAlphaCoord;
            void main() {
                gl_Position = aPosition;
                vColorCoord = (uTexMatrix * vec4(aTexCoord.x, 0.5 + aTexCoord.y * 0.5, 0.0, 1.0)).xy;
                vAlphaCoord = (uTexMatrix * vec4(aTexCoord.x, aTexCoord.y * 0.5, 0.0, 1.0)).xy;
            }"""
        /**
         * Alpha comes from the red channel of the grey half, and colour is premultiplied by it to
         * match the blend function.
         */
        private const val FRAGMENT_SHADER = """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            varying vec2 vColorCoord;
            varying vec2 vAlphaCoord;
            uniform samplerExternalOES sTexture;
            void main() {
                float alpha = texture2D(sTexture, vAlphaCoord).r;
                gl_FragColor = vec4(texture2D(sTexture, vColorCoord).rgb * alpha, alpha);
            }"""
    }
}
