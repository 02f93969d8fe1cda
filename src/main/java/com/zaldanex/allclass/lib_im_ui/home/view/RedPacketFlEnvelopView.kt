/*
 * A red-packet button that counts down a given number of seconds and can be tapped only once the
 * countdown finishes. startCountdown drives the label from an RxJava interval observed on the main
 * thread. Until it completes, taps show a toast instead of calling clickBlock.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zaldanex.allclass.lib_common.util.TimeUtils
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.layout_red_packet_view.view.*
import java.util.concurrent.TimeUnit

class RedPacketFlEnvelopView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_red_packet_view, this)
        redPacketRootView.setOnClickListener {
            if (isredPacketCanClick) {
                clickBlock?.invoke()
            } else {
                ToastUtils.showToastRes(R.string.red_paclet_err_msg)
            }
        }
    }

    var redPacketTimer: Disposable? = null

    var redPacketCallTime = 0L
    /**
     * startCountdown sets this false, and only the timer's completion sets it true;
     * cancelCountdown leaves it unchanged.
     */
    var isredPacketCanClick = false

    fun cancelCountdown() {
        redPacketCallTime = 0L
        redPacketTimer?.dispose()
        redPacketTimer = null
    }

    fun startCountdown(second: Int) {
        isredPacketCanClick = false
        redPacketCallTime = second.toLong()
        // Any earlier timer that is still running is disposed first, so only one countdown updates
        // the label.
        val disposer = redPacketTimer
        if (disposer?.isDisposed == false) {
            disposer.dispose()
        }
        // Emits 0 to second-1, the first at once and then one per second, so 3 shows 3, 2, 1 and
        // then the ready text. A value of 0 completes at once, and a negative count makes
        // intervalRange throw.
        redPacketTimer =
            Flowable.intervalRange(0, redPacketCallTime, 0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    redPacketTvEnvelop.text = TimeUtils.formatHms(
                        0L.coerceAtLeast(redPacketCallTime - it).toInt()
                    )
                }
                .doOnComplete {
                    redPacketTvEnvelop.text = resources.getString(R.string.red_paclet_text_get)
                    isredPacketCanClick = true
                }
                .subscribe()
    }

    var clickBlock: (() -> Any)? = null
}
