/*
 * Detects the soft keyboard's height by showing a zero-width, full-height popup whose window
 * resizes when the keyboard opens. On every layout pass it compares the popup content's height
 * with the activity's content view. The first height difference, or any difference of 200 pixels
 * or less, becomes the baseline. Larger gaps above that baseline are reported to the listener as
 * the keyboard height, together with the current orientation. Call show() once the activity window
 * has a token, and release() to drop the listener and dismiss.
 */
package com.zaldanex.allclass.lib_common.keyboard

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.zaldanex.allclass.lib_common.R

internal class KeyboardPopupWindow(private val activity: Activity) : PopupWindow(activity) {

    private val rootView: View
    private val contentView: View?
    private var listener: SizeChangeListener? = null

    private var landscapeKeyboardHeight: Int = 0
    private var portraitKeyboardHeight: Int = 0

    private var baselineSet = false
    private var baselineHeight = -1

    private val orientation: Int
        get() = activity.resources.configuration.orientation

    init {
        val inflator = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        contentView = inflator.inflate(R.layout.keyborad_popupwindow, null, false)

        rootView = activity.findViewById(android.R.id.content)

        setContentView(contentView)

        // Adjust-resize makes the popup's window shrink by the keyboard height, which is what the
        // layout listener measures.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE

        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED

        // Zero width leaves nothing visible on screen, while the full height still tracks the
        // resized window.
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT

        contentView!!.viewTreeObserver.addOnGlobalLayoutListener {
            if (contentView != null) {
                handleGlobalLayout()
            }
        }
    }

    fun release() {
        listener = null
        dismiss()
    }


    fun setListener(listener: SizeChangeListener?) {
        this.listener = listener
    }

    fun show() {
        // Without a window token the activity is not attached yet and showAtLocation would throw,
        // so the call is skipped until a later show().
        if (!isShowing && rootView.windowToken != null) {
            setBackgroundDrawable(ColorDrawable(0))
            showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    private fun handleGlobalLayout() {
        val screenHeight = contentView!!.height
        val rootViewHeight = rootView.height

        if (screenHeight == 0 || rootViewHeight == 0) {
            return
        }

        val heightDifference = rootViewHeight - screenHeight
        // Example: root 2000 and popup 2000 give a difference of 0, which becomes the baseline and
        // reports 0. A popup of 1200 then gives 800, which is above 200, so the baseline stays 0
        // and 800 is reported as the keyboard height.
        if (!baselineSet || heightDifference <= 200) {
            baselineSet = true
            baselineHeight = heightDifference
        }
        val delta = heightDifference - baselineHeight

        if (delta < 0) {
            return
        }
        if (delta > 0 && delta <= 200) {
            return
        }

        val currentOrientation = orientation

        if (delta == 0) {
            notifyListener(0, currentOrientation)
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitKeyboardHeight = delta
            notifyListener(portraitKeyboardHeight, currentOrientation)
        } else {
            landscapeKeyboardHeight = delta
            notifyListener(landscapeKeyboardHeight, currentOrientation)
        }
    }

    private fun notifyListener(keyboardSize: Int, orientation: Int) {
        listener?.onSizeChanged(keyboardSize, orientation)
    }

    companion object {
        private val TAG = KeyboardPopupWindow::class.java.simpleName
    }
}
