/*
 * Shows a red-envelope dialog at 85% of screen width. Tapping the closed envelope plays a flip
 * animation, swaps to the opened layout and posts UIRedpacketGetEvent on RxBus. The amount on the
 * opened side comes from UIRedPacketNotifyEvent, which is observed through RxBus from
 * onViewCreated and kept in disposables. That text is therefore filled only if such an event
 * arrives while the view exists. The close button just dismisses.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIRedpacketGetEvent
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.event.UIRedPacketNotifyEvent

class CenterEnvelopesTipDialog : BaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.envelopes_dialog_layout, container, false)
    }

    companion object {
        /**
         * The block runs on a new Bundle whose contents become the fragment arguments; the block's
         * return value is ignored.
         */
        fun newInstance(block: Bundle.() -> Any): CenterEnvelopesTipDialog {
            val dialog = CenterEnvelopesTipDialog()
            val args = Bundle()
            args.block()
            dialog.arguments = args
            return dialog
        }
    }

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    /**
     * The annotation means lint requires callers to guard this for Android N (API 24) and later.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        disposables?.add(RxBus.observe(UIRedPacketNotifyEvent::class, {
            val envelopType = it.entity.envelopType
            // Types 1, 2 and 3 pick the diamond, gold and gold ingot strings; any other value
            // falls back to diamond.
            val type = when (envelopType) {
                1 -> getString(R.string.envelopes_diamond)
                2 -> getString(R.string.envelopes_gold)
                3 -> getString(R.string.envelopes_goldingot)
                else -> getString(R.string.envelopes_diamond)
            }

            // Joins title, type, "x" and the count, so type 2 with envelopNum 5 shows the title,
            // then the gold string, then x5.
            requireView().findViewById<TextView>(R.id.envelopes_ye_money).text = getString(R.string.red_paclet_no_title) + type + "x" + it.entity.envelopNum
        }))

        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener(this::onCloseClicked)

        requireView().findViewById<RelativeLayout>(R.id.envelopes_no_layout).setOnClickListener(this::onEnvelopeClicked)

    }

    override fun fetchData() {

    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }


    // 领取红包
    private fun onEnvelopeClicked(v: View) {
        val backSet = requireView().findViewById<FrameLayout>(R.id.envelopes_bg_framelayout)
        val backAnmition = AnimationUtils.loadAnimation(context, R.anim.dialog_back)
        backAnmition.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // If the view was destroyed before the animation ended, the layouts cannot be
                // touched, yet the get event is still posted so listeners hear of it either way.
                if (view == null) {
                    RxBus.post(UIRedpacketGetEvent(""))
                    return
                }
                // Hiding the closed layout also removes its click target, so the envelope cannot
                // be tapped open again after this point.
                ViewUtils.setVisibility(requireView().findViewById<RelativeLayout>(R.id.envelopes_no_layout), false)
                ViewUtils.setVisibility(requireView().findViewById<View>(R.id.envelopes_ye_layout), true)
                val fontSet = requireView().findViewById<FrameLayout>(R.id.envelopes_bg_framelayout)
                // The front animation runs on the same frame that played the back animation,
                // finishing the flip onto the opened side.
                val animation = AnimationUtils.loadAnimation(context, R.anim.dialog_font)
                fontSet.startAnimation(animation)

                RxBus.post(UIRedpacketGetEvent(""))

            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })

        backSet.startAnimation(backAnmition)
    }

}
