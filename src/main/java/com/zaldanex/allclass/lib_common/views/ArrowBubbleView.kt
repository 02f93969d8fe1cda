/*
 * Shows a bubble with an avatar, a user name and a message, placed horizontally by a reference
 * view, with an arrow image pointing at that view's center. show fills the content, cancels
 * pending work through reset, and posts showAtTarget after showDelay. showAtTarget sets the
 * margins, fades in over 500 ms and posts fadeOut so the bubble stays fully visible for
 * displayTime ms. All timing goes through one main-looper handler, and detaching from the window
 * cancels both pending callbacks.
 */
package com.zaldanex.allclass.lib_common.views

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.helper.DensityUtils
import com.zaldanex.allclass.lib_common.util.VoiceSettings

import java.text.SimpleDateFormat
import java.util.Date

/**
 *    desc   : 气泡View
 */
class ArrowBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked on any tap on the bubble, and its return value is ignored; taps still register after
     * fadeOut because alpha does not block clicks.
     */
    var clickBlock: (() -> Any)? = null

    /**
     * Its global visible bounds set both margins; when it is null the bounds stay an empty Rect at
     * zero.
     */
    var targetView: View? = null

    /**
     * Holds the pending showAtTarget call posted by show, so reset can cancel it.
     */
    private var hideRunnable: Runnable? = null
    /**
     * Created once on the first display and reused, so removeCallbacks in reset can always find
     * it.
     */
    private var fadeOutRunnable: Runnable? = null

    var mhandler: Handler = Handler(Looper.getMainLooper())

    init {
        inflate(context, R.layout.arror_bubble_view, this)
        setOnClickListener {
            clickBlock?.invoke()
        }
    }

    /**
     * 显示发言
     */
    fun show(referenceView: View, avatart: String, userName: String, msg: String, displayTime: Int = 5000, showDelay: Long = 500, key: String? = null) {
        targetView = referenceView
        ImageLoader.loadInto(findViewById<SimpleDraweeView>(R.id.sdHeadImg), avatart)
        findViewById<TextView>(R.id.tvUserName).text = userName
        findViewById<TextView>(R.id.tv_msg).text = msg
        reset()

        // Built for each call, with this call's key and time; reset() above removed the one before.
        hideRunnable = Runnable {
            showAtTarget(key, displayTime)
        }
        mhandler.postDelayed(hideRunnable, showDelay)
    }

    /**
     * 在对应view上方显示
     */
    private fun showAtTarget(key: String?, displayTime: Int) {
        // The current date, formatted year/month/day, is stored only when a non-empty key is
        // given.
        if (!key.isNullOrEmpty()) {
            VoiceSettings.putValue(context, key, SimpleDateFormat("yyyy/MM/dd").format(Date()))
        }
        // 测量一下getMeasuredWidth，getMeasuredHeight
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val paramWidth = measuredWidth
        val bounds = Rect()
        targetView?.getGlobalVisibleRect(bounds)
        // The bubble's right edge is aligned with the target's center, but kept at least 20 dp
        // from the left; for example, a center at 600 with width 200 gives 400, while a center at
        // 300 with width 400 gives -100, which is raised to 20 dp.
        val leftMargin =
            DensityUtils.dpToPxInt(20).coerceAtLeast(bounds.left + bounds.width() / 2 - paramWidth)

        // Throws ClassCastException unless the parent is a ConstraintLayout.
        val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.leftMargin = leftMargin
        this.layoutParams = layoutParams
        this.invalidate()
        // 重新调整 triang 的位置
        val layoutParams1 = findViewById<ImageView>(R.id.triang).layoutParams as RelativeLayout.LayoutParams
        // Centers the arrow on the target's center relative to the bubble; for example, a center
        // of 600, an arrow width of 20 and leftMargin 400 give 600 - 10 - 400 = 190.
        layoutParams1.leftMargin =
            bounds.left + bounds.width().div(2) - findViewById<ImageView>(R.id.triang).width.div(2) - leftMargin
        findViewById<ImageView>(R.id.triang).layoutParams = layoutParams1
        findViewById<ImageView>(R.id.triang).invalidate()
        val objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        objectAnimator.duration = 500
        objectAnimator.start()
        if (fadeOutRunnable == null) {
            fadeOutRunnable = Runnable {
                fadeOut()
            }
        }
        // The extra 500 ms covers the fade-in, so the full-opacity time equals displayTime.
        mhandler.postDelayed(fadeOutRunnable, displayTime.toLong() + 500)
    }

    private fun fadeOut() {
        val objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        objectAnimator.duration = 500
        objectAnimator.start()
    }

    fun reset() {
        mhandler.removeCallbacks(hideRunnable)
        mhandler.removeCallbacks(fadeOutRunnable)
        // Alpha 0 hides the bubble but keeps it in the layout, and the next fade-in starts from
        // here.
        alpha = 0F
    }

    fun release() {
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
    }
}
