/*
 * Runs on the decode thread's looper and turns each decode message's frame bytes into a result. It
 * replies to the activity's handler with decode_succeeded carrying the text, or with
 * decode_failed, and a quit message stops that looper.
 */
package com.zaldanex.allclass.lib_common.scan

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.views.ScannerCodeActivity

class DecodeHandler(
        private var activity: ScannerCodeActivity?
) : Handler() {


    private fun decode(data: ByteArray, width: Int, height: Int) {
        val result = DecodeManager.instance.decode(data, width, height)
        activity?.run {
            getHandler()?.run {
                // A null or empty result counts as a failure, so CaptureHandler asks for another
                // frame.
                if (result != null && result.isNotEmpty()) {
                    val msg = Message()
                    msg.obj = result
                    msg.what = R.id.decode_succeeded
                    sendMessage(msg)
                } else {
                    sendEmptyMessage(R.id.decode_failed)
                }
            }
        }
    }

    override fun handleMessage(message: Message) {
        when (message.what) {
            R.id.decode -> {
                // Width and height travel in arg1 and arg2.
                val byteArray = message.obj as ByteArray
                decode(byteArray, message.arg1, message.arg2)
            }
            R.id.quit -> {
                Looper.myLooper()?.run {
                    try {
                        quit()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }
}
