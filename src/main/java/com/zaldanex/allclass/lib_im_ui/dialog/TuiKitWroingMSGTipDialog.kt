/*
 * Shows a centred warning dialog built from a TUIKITWoringMsgEntity passed as JSON under
 * intentJsonParam. onViewCreated parses it and shows msgcontent, then uses blackType to show
 * either the warning text with btn_agree or the hang-up button with a countdown. The countdown is
 * an Rx timer observed on the main thread that refreshes enddeduction_tv each second. When it
 * completes, it posts UIAppTuiKitMSGEvent(0, "") on RxBus and closes the dialog, just as
 * btn_enddeduction does. The timer is disposed on close and in onDestroyView, and on detach the
 * route parser is asked to show the next main page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.TUIKITWoringMsgEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSGEvent
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_im_ui.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

class TuiKitWroingMSGTipDialog : BaseDialogFragment() {

    companion object {
        fun create(block: Bundle.() -> Any): TuiKitWroingMSGTipDialog {
            val fragment = TuiKitWroingMSGTipDialog()
            val bundle = Bundle().apply { block() }
            fragment.arguments = bundle
            return fragment
        }
    }

    var entity: TUIKITWoringMsgEntity? = null
    var disposable: Disposable? = null
    /**
     * Starting value of the countdown, taken from msgtime; updateCountdownText subtracts the tick
     * index from it.
     */
    var remainingSeconds: Long = 0L

    override fun fetchData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_tuikit_wroing_msg_tip, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // 通知主页显示下一个弹窗
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onDestroyView() {
        // Stops the timer before the view is destroyed, so after that it no longer posts the
        // hang-up event or dismisses the dialog.
        disposable?.dispose()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        //设置dialog的宽度
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            val jsonData = getString("intentJsonParam")
            val dataBean = try {
                Gson().fromJson<TUIKITWoringMsgEntity>(jsonData, TUIKITWoringMsgEntityTypeToken().type)
            } catch (e: Exception) {
                null
            }
            dataBean?.apply {
                this@TuiKitWroingMSGTipDialog.entity = this
                requireView().findViewById<TextView>(R.id.tuikit_tv_content).text = this.msgcontent
                // A blackType of 1 shows the warning text and the close button; any other value
                // shows the hang-up button and starts the countdown.
                if (blackType == 1) {
                    ViewUtils.setVisibility(requireView().findViewById(R.id.msg_wroning_tv), true)
                    ViewUtils.setVisibility(requireView().findViewById(R.id.btn_agree), true)
                    ViewUtils.setVisibility(requireView().findViewById(R.id.btn_enddeduction), false)
                    ViewUtils.setVisibility(requireView().findViewById(R.id.enddeduction_tv), false)
                } else {
                    ViewUtils.setVisibility(requireView().findViewById(R.id.msg_wroning_tv), false)
                    ViewUtils.setVisibility(requireView().findViewById(R.id.btn_agree), false)
                    ViewUtils.setVisibility(requireView().findViewById(R.id.btn_enddeduction), true)
                    ViewUtils.setVisibility(requireView().findViewById(R.id.enddeduction_tv), true)
                    requireView().findViewById<TextView>(R.id.enddeduction_tv).text = "本次视频将在" + msgtime + "后自动挂断"
                    // 保存初始倒计时时间
                    remainingSeconds = msgtime.toLong()
                    // 释放之前的 disposable
                    disposable?.dispose()
                    // 创建新的倒计时计时器
                    disposable = Flowable.intervalRange(
                        0, remainingSeconds, 0, 1, TimeUnit.SECONDS
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .onBackpressureDrop()
                        .doOnComplete {
                            // 倒计时结束时挂断
                            onCountdownFinished()
                        }
                        .subscribe { tick ->
                            // 更新倒计时显示
                            updateCountdownText(tick)
                        }
                }
            }
        }

        requireView().findViewById<Button>(R.id.btn_enddeduction).setOnClickListener {
            // Posts the same event the countdown posts when it ends, then closes the dialog.
            RxBus.post(UIAppTuiKitMSGEvent(0, ""))
            disposeAndDismiss()
        }

        requireView().findViewById<Button>(R.id.btn_agree)?.setOnClickListener {
            disposeAndDismiss()
        }
    }

    /**
     * 释放定时器并关闭Dialog
     */
    fun disposeAndDismiss() {
        // Disposing first stops further ticks and keeps onCountdownFinished from firing after a
        // manual close.
        disposable?.dispose()
        dismissDialog()
    }

    /**
     * 更新倒计时显示
     */
    private fun updateCountdownText(tick: Long) {
        // With remainingSeconds 10 and tick 4, the text shows 6.
        val remaining = remainingSeconds - tick.toInt()
        val countdownTextView = view?.findViewById<TextView>(R.id.enddeduction_tv)
        countdownTextView?.text = "本次视频将在  $remaining 后自动挂断"
    }

    /**
     * 倒计时结束时的处理
     */
    private fun onCountdownFinished() {
        RxBus.post(UIAppTuiKitMSGEvent(0, ""))
        disposeAndDismiss()
    }

}
