/*
 * Plays gift video effects one at a time in a BigGiftEffectView. Tasks wait in a Vector. Adding
 * tasks starts a one-second timer on the main thread if none is live. Each tick calls
 * playNextEffect, which drops a head with no url, starts a download when its file is missing, and
 * plays it once the file exists and nothing else is playing. The view reports start and end
 * through onPlayCallback. End clears currentEffect so the next tick can play, and when nothing
 * waits it stops the timer through clearEffects.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import android.util.Log

import com.zaldanex.allclass.lib_common.download.ResourceManager

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Collections
import java.util.Comparator
import java.util.Vector
import java.util.concurrent.TimeUnit

class GiftEffectQueue(var effectView: BigGiftEffectView) {
    companion object {
        const val STATE_START = 0
        const val STATE_END = 1
    }

    private val effectList = Vector<EffectTaskInfo>()
    private var currentEffect: EffectTaskInfo? = null
    private var disposable: Disposable? = null
    private var listener: EffectListener? = null


    init {
        effectView.onPlayCallback = {
            when(it) {
                STATE_START -> {
                    listener?.onStart(currentEffect)
                }
                STATE_END -> {
                    // With nothing queued, clearEffects disposes the timer and hides the view; the
                    // next enqueueEffects starts a fresh timer.
                    if(effectList.isEmpty()) {
                        clearEffects()
                    }
                    // currentEffect is cleared before onFinish, so onFinish is passed null.
                    currentEffect = null
                    listener?.onFinish(currentEffect)
                }
            }
        }
    }

    private fun playNextEffect() {
        if (!effectList.isEmpty()) {
            val info = effectList.get(0)
            val resId = getEffectResId(info)
            val videoUrl = getEffectUrl(info)

            // When ResourceManager already holds an entity for this url, it replaces the task's
            // download entity, so the status check below reads that record.
            val resEntity = ResourceManager.getResource(videoUrl)
            if (resEntity != null){
                info.setDownTask(resEntity)
            }

            // A head with no url can never play, so it is removed and the next tick moves on.
            if (videoUrl == null || videoUrl.isEmpty()) {
                effectList.removeAt(0)
                return
            }

            val file = ResourceManager.getResourceFile(resId, videoUrl)
            // The file is missing. Status 1 means a download is running, so none is started again.
            // Otherwise a download is started and the head stays queued, retried each second until
            // the file exists. A failed download removes the head so the queue does not stall on
            // it.
            if (file == null || file.isEmpty()) {
                val task = info.downTask!!

                if(task.status == 1){
                    Log.d("ResourceManager","$resId:正在下载")
                }else{
                    Log.d("ResourceManager","$resId:需要下载")
                    ResourceManager.downloadResource(videoUrl) {
                        Log.d("ResourceManager","$resId:下载结果：${it.first}")
                        if (!it.first) {
                            if (!effectList.isEmpty())
                                effectList.removeAt(0)
                        }
                    }

                }

            } else {
                // Only one effect plays at a time; while one is showing, a ready head just stays
                // in the list until a later tick.
                if (currentEffect == null) {
                    currentEffect = effectList.removeAt(0)
                    Log.d("ResourceManager","$resId:正在播放")
                    effectView.showEffect(currentEffect!!)
                } else {
                    Log.d("ResourceManager","已经有特效在播放，等待")
                }
            }
        }
    }

    /**
     * Resets the whole queue: pending tasks, the current effect and the timer, and hides the view.
     * Both the end callback and GiftEffectManager call it.
     */
    fun clearEffects() {
        Log.d("ResourceManager","清除大礼物信息")
        effectList.clear()
        currentEffect = null
        disposable?.dispose()
        disposable = null
        effectView.hideEffect()
    }

    fun enqueueEffects(effects: ArrayList<EffectTaskInfo>?) {
        if (effects != null && !effects.isEmpty()) {
            for (info in effects) {
                effectList.add(info)
            }
            // The comparator returns 0 for every pair and Collections.sort is stable, so tasks
            // keep their insertion order.
            Collections.sort(effectList, EffectOrderComparator())

            // A timer starts only if none is live, so repeated enqueues share one ticker. The zero
            // initial delay tries the head at once.
            if (disposable == null || disposable?.isDisposed == true) {
                Log.d("ResourceManager","开启定时器")
                // 每秒尝试播放队首的特效
                Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Long> {
                        override fun onSubscribe(d: Disposable) {
                            // The Disposable is kept so clearEffects can stop the ticker.
                            disposable = d
                        }

                        override fun onNext(t: Long) {
                            playNextEffect()
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
            }
        }
    }

    /**
     * Returns the resource id, or 0 when the task, download entity or resource is missing or the
     * id is not positive; for example, an id of -3 gives 0.
     */
    private fun getEffectResId(effect: EffectTaskInfo?): Long {
        return effect?.downTask?.res?.let {
            if (it.id <= 0) {
                null
            } else {
                it
            }
        }?.id ?: 0
    }

    private fun getEffectUrl(effect: EffectTaskInfo?): String? {
        return effect?.downTask?.res?.url
    }

    // 所有特效视为同等优先级，排序后保持加入顺序
    class EffectOrderComparator : Comparator<EffectTaskInfo> {
        override fun compare(s1: EffectTaskInfo, s2: EffectTaskInfo): Int {

            return 0
        }
    }
}
