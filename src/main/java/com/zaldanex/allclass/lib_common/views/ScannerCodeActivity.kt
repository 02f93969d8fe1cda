/*
 * Runs a camera scanner screen: onCreate asks for permissions, starts the scan-line animation and
 * initializes CameraManager, and the camera is opened later from the preview surface. The
 * surfaceReady flag decides the path: onResume opens the camera at once when the surface already
 * exists, otherwise it registers for surfaceCreated, which opens it then. onPause stops and drops
 * the CaptureHandler and closes the camera driver, so each resume builds a new one. A non-empty
 * string given to handleResult, directly or through mHandler from DecodeImageTask, triggers a beep
 * and vibration, finishes the screen and routes the string as a web URL.
 */
package com.zaldanex.allclass.lib_common.views

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.scan.CameraManager
import com.zaldanex.allclass.lib_common.scan.CaptureHandler
import com.zaldanex.allclass.lib_common.scan.DecodeManager
import com.zaldanex.allclass.lib_common.scan.InactivityTimer
import com.zaldanex.allclass.lib_common.util.ToastUtils
import java.io.IOException
import java.lang.reflect.Constructor

class ScannerCodeActivity : BaseActivity(), SurfaceHolder.Callback {

    private val vibrateDuration = 200L
    /**
     * Applied to both channels of the beep player in initBeepSound.
     */
    private val beepVolume = 0.50f
    private var vibrateEnabled = false
    private var playBeep = false

    private var beepPlayer: MediaPlayer? = null

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to choose between
     * opening the camera now and waiting for the callback.
     */
    private var surfaceReady: Boolean = false
    private var captureHandler: CaptureHandler? = null
    private var inactivityTimer: InactivityTimer? = null

    private var decodeTask: DecodeImageTask? = null

    /**
     * Crop frame offsets in camera-resolution pixels, written by initCamera; they stay 0 when no
     * camera resolution is available.
     */
    var cropLeft = 0
    var cropTop = 0

    /**
     * Null before the camera is opened and again after onPause.
     */
    fun getHandler(): Handler? = captureHandler

    companion object {
        private const val MSG_DECODE_RESULT = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner_code)
        setTitle(R.string.qr_code_scanner)
        initView()
        //Scan animation initialization
        startScanLine()
        CameraManager.instance.initialize(this)
        // Starts false so the first onResume waits for surfaceCreated instead of opening the
        // camera on a surface that does not exist yet.
        surfaceReady = false
        inactivityTimer = InactivityTimer(this)
    }

    override fun onDestroy() {
        inactivityTimer?.shutdown()
        // Cancel the scanning line animation
        findViewById<ImageView>(R.id.capture_scan_line)?.clearAnimation()
        // Removes the decode runnable if it is still queued, so it cannot deliver a result after
        // destruction.
        mHandler.removeCallbacks(decodeTask)
        decodeTask = null
        beepPlayer?.release()
        beepPlayer = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (null != captureHandler) {
            // Decoding is stopped and the handler's work ended before the camera driver is closed
            // below.
            captureHandler!!.stopDecoding()
            captureHandler!!.quitSynchronously()
            captureHandler = null
        }
        CameraManager.instance.closeDriver()
    }

    override fun onResume() {
        super.onResume()
        val surfaceView = findViewById<SurfaceView>(R.id.capture_preview)
        val surfaceHolder = surfaceView.holder
        if (surfaceReady) {
            // The activity changes from pause to resume, and the SurfaceView already has an
            // SurfaceHolder, but there is no call to surfaceCreated
            initCamera(surfaceHolder)
        } else {
            // Reset the callback and wait for surfaceCreated() to initialize the camera during resume
            surfaceHolder.addCallback(this)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
        playBeep = true
        val audioService = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Silent and vibrate ringer modes turn the beep off; this is checked again on every
        // resume.
        if (audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false
        }
        initBeepSound()
        // Vibration is enabled whatever the ringer mode is.
        vibrateEnabled = true
    }

    /**
     * The processing result of the scanning result
     *
     * @param resultString
     */
    fun handleResult(resultString: String?) {
        // Null or empty results are ignored without feedback.
        if (resultString != null && resultString.isNotEmpty()) {
            inactivityTimer?.onActivity()
            playBeepAndVibrate()
            val actionId = ActionIds.webActivityId()
            val action = ActionEntity()
            action.id = actionId
            // WebIntent is built through its declared no-argument constructor made accessible, so
            // a non-public constructor still works; without such a constructor this throws
            // NoSuchMethodException.
            val declaredConstructor: Constructor<WebIntent> = WebIntent::class.java.getDeclaredConstructor()
            declaredConstructor.isAccessible = true
            val intent = declaredConstructor.newInstance() as Any
            action.param = intent
            (intent as WebIntent).url = resultString
            // The screen is finished before the web action is routed, so the scanner does not stay
            // under the opened page.
            finish()
            captureHandler?.sendEmptyMessage(R.id.restart_preview)
            AppGlobals.routeParser!!.parserRouteAction(this, action)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        if (holder == null) {
            return
        }
        // Prevents a second camera open when onResume has already opened it for an existing
        // surface.
        if (!surfaceReady) {
            surfaceReady = true
            initCamera(holder)
        }

    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // The next onResume will therefore register the callback again and wait for a new surface.
        surfaceReady = false
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        // nothing to do here
    }

    /**
     * Initialize the beep
     */
    private fun initBeepSound() {
        // The player is created once and reused across resumes; nothing is built while the beep is
        // off.
        if (playBeep && beepPlayer == null) {
            // Lets the volume keys adjust the music stream the beep plays on.
            volumeControlStream = AudioManager.STREAM_MUSIC
            val mp = MediaPlayer()
            beepPlayer = mp
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Rewinds after each play so the next start plays the beep from the beginning.
            mp.setOnCompletionListener {
                rewindBeep(it)
            }
            val descriptor = resources.openRawResourceFd(R.raw.beep)
            try {
                mp.setDataSource(
                    descriptor.fileDescriptor, descriptor.startOffset,
                    descriptor.length
                )
                // The player no longer needs the descriptor once setDataSource has returned.
                descriptor.close()
                mp.setVolume(beepVolume, beepVolume)
                mp.prepare()
            } catch (ioe: IOException) {
                // On failure the player is dropped, so playBeepAndVibrate finds no player and
                // stays silent.
                mp.release()
                beepPlayer = null
            }

        }
    }

    private fun rewindBeep(mediaPlayer: MediaPlayer) {
        mediaPlayer.seekTo(0)
    }

    /**
     * Request camera and storage permissions when they are missing
     */
    private fun initView() {
        // Both permissions are requested together when either one is missing.
        if (ContextCompat.checkSelfPermission(
                this@ScannerCodeActivity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this@ScannerCodeActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this@ScannerCodeActivity, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 1
            )
        }
    }

    /**
     * start camera
     *
     * @param surfaceHolder
     */
    private fun initCamera(surfaceHolder: SurfaceHolder) {
        try {
            // A failure to open the camera or any runtime error returns early, before a
            // CaptureHandler exists, so no decoding starts.
            CameraManager.instance.openDriver(surfaceHolder)
            // Map the crop frame's position from the view layout onto the camera resolution
            val cameraPoint = CameraManager.instance.getCameraResolution()
            if (null != cameraPoint) {
                // The camera's y is scaled against the root width and its x against the root
                // height; with a crop left of 100 px, a root width of 1080 and y = 720, cropLeft
                // is 100 * 720 / 1080 = 66 after integer truncation. A zero root width throws
                // ArithmeticException, which the RuntimeException catch turns into an early
                // return.
                val screenRes = cameraPoint.y
                val screenHeight = cameraPoint.x
                val cropLeft = findViewById<RelativeLayout>(R.id.capture_crop_layout).left * screenRes / findViewById<RelativeLayout>(
                    R.id.id_activity_root
                ).width
                val cropTop =
                    findViewById<RelativeLayout>(R.id.capture_crop_layout).top * screenHeight / findViewById<RelativeLayout>(
                        R.id.id_activity_root
                    ).height
                this.cropLeft = cropLeft
                this.cropTop = cropTop
            }
        } catch (ioe: IOException) {
            return
        } catch (e: RuntimeException) {
            return
        }
        // Created once per resume, since onPause sets it back to null.
        if (captureHandler == null) {
            captureHandler = CaptureHandler(this)
        }
    }

    /**
     * Repeatedly grows [view] vertically from nothing to full height.
     *
     * @param view
     */
    fun ScaleUpDown(view: View) {
        // Keeps X at full size and scales Y from 0 to 1 around the default pivot at the top-left,
        // so the line grows downward from the top edge every 1200 ms and then restarts.
        val animation = ScaleAnimation(1f, 1f, 0.0f, 1f)
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART
        animation.interpolator = LinearInterpolator()
        animation.duration = 1200
        view.startAnimation(animation)
    }

    private fun startScanLine() {
        val mImageOpear = findViewById<ImageView>(R.id.capture_scan_line)
        ScaleUpDown(mImageOpear)
    }

    private fun playBeepAndVibrate() {
        if (playBeep) {
            // The start position is 0 because the completion listener rewinds the beep.
            beepPlayer?.start()
        }
        if (vibrateEnabled) {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(vibrateDuration)
        }
    }

    /**
     * Delivers decode results on the main thread, where the activity's views and handleResult can
     * be used.
     */
    var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            when (what) {
                MSG_DECODE_RESULT -> {
                    val result = msg.obj as String
                    // An empty result never reaches handleResult; the toast is shown only while
                    // the activity is not finishing.
                    if (TextUtils.isEmpty(result) && !isFinishing) {
                        ToastUtils.showToastRes(R.string.img_wrong_format)
                        return
                    }
                    if (!isFinishing) {
                        handleResult(result)
                    }
                }
            }
        }
    }

    private inner class DecodeImageTask(private val imgPath: String) : Runnable {

        override fun run() {
            // Decoding runs on whatever thread runs this task, and the result is passed back
            // through mHandler as MSG_DECODE_RESULT.
            val result = DecodeManager.instance.decodeImage(imgPath)
            val message = mHandler.obtainMessage()
            message.obj = result
            message.what = MSG_DECODE_RESULT
            message.sendToTarget()
        }
    }

}
