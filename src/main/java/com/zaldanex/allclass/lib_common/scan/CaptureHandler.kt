/*
 * Drives the scan loop on the thread that creates it. Construction starts a decode thread and the
 * camera preview, then asks for autofocus and for a frame to go to the decode thread. A failed
 * decode requests another frame. A success hands the text to the activity and pauses until a
 * restart_preview message arrives. stopDecoding ends the loop.
 */
package com.zaldanex.allclass.lib_common.scan

import android.os.Handler
import android.os.Message
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.views.ScannerCodeActivity

class CaptureHandler(
        activity: ScannerCodeActivity
) : Handler() {


    private enum class State {
        /**
         * 预览
         */
        PREVIEW,
        /**
         * 扫描成功
         */
        SUCCESS,
        /**
         * Mark the decoding as completed.
         */


        DONE //将解码过程标记为完成。
    }

    var activity: ScannerCodeActivity? = activity

    var decodeThread: DecodeThread? = DecodeThread(activity)

    /**
     * Starting in SUCCESS lets the guard in restartPreviewAndDecode pass on the first call from
     * init.
     */
    private var state: State = State.SUCCESS


    init {
        decodeThread?.start()
        CameraManager.instance.startPreview()
        restartPreviewAndDecode()
    }

    private fun restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW
            CameraManager.instance.requestAutoFocus(this, R.id.auto_focus)

            // getHandler blocks until the decode thread has created its handler.
            CameraManager.instance.requestPreviewFrame(decodeThread!!.getHandler(), R.id.decode)
        }
    }

    /**
     * Quits the decode looper and interrupts the thread, but returns without waiting for the
     * thread to end.
     */
    fun quitSynchronously() {
        decodeThread?.getHandler()?.looper?.quit()
        decodeThread?.interrupt()
        decodeThread = null
    }

    override fun handleMessage(message: Message) {
        when (message.what) {
            R.id.auto_focus -> message.run {
                if (state == State.PREVIEW) {
                    // Requesting autofocus again after each one keeps focus cycling, but only
                    // while a frame is awaited.
                    CameraManager.instance.requestAutoFocus(this@CaptureHandler, R.id.auto_focus)
                }
            }
            R.id.restart_preview -> restartPreviewAndDecode()
            R.id.decode_succeeded -> {
                state = State.SUCCESS
                activity?.handleResult(message.obj as String)
            }
            R.id.decode_failed -> {
                state = State.PREVIEW
                CameraManager.instance.requestPreviewFrame(decodeThread?.getHandler(), R.id.decode)
            }
        }
    }

    fun stopDecoding() {
        state = State.DONE
        CameraManager.instance.stopPreview()
        removeMessages(R.id.decode_succeeded)
        removeMessages(R.id.decode_failed)
        removeMessages(R.id.decode)
        removeMessages(R.id.auto_focus)
    }
}
