/*
 * Shows the gift picker, pays for the chosen gift and plays a full-screen video effect for it. The
 * gift lists, diamond balance and last fetch time live in the companion object, so every instance
 * shares one cache and one 30-minute refresh window. A successful payment sets the fetch time back
 * to zero, refetches, and hands the gift to a GiftEffectQueue. That queue and its view are built
 * lazily from the ViewStub on the first gift played.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import android.annotation.SuppressLint
import android.view.ViewStub

import androidx.fragment.app.FragmentManager

import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.download.DownTaskEntity
import com.zaldanex.allclass.lib_common.download.ResEntity
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.TimeUtils
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventCustomGift

class GiftEffectManager(var viewStub: ViewStub) {
    private var effectQueue: GiftEffectQueue? = null

    companion object{
        /**
         * Zero means never fetched, or marked stale after a payment, and it forces the next
         * fetchGiftList to hit the server.
         */
        var lastRequestTime:Long = 0
        var balanceDiamond:Int = 0
        var giftList = ArrayList<GiftCellEntity>()
        var advanceGiftList = ArrayList<GiftCellEntity>()
    }

    fun clearEffects() {
        effectQueue?.clearEffects()
    }

    @SuppressLint("CheckResult")
    fun fetchGiftList(){
        var nowTime = TimeUtils.currentTimeMillis()
        // Returns early only when all three hold: the last success was at most 1,800,000 ms (30
        // minutes) ago, a fetch has happened, and giftList has items. For example, a call 10
        // minutes after a fetch returns, while an empty list always refetches.
        if((nowTime - lastRequestTime) <= (1000 * 30 * 60) && lastRequestTime != 0L && giftList.isNotEmpty()){
            return
        }
        HomeRepository.fetchGiftList().subscribe({
            // The stamp is the time the request started and is written only on success, so a
            // failed request lets the next call retry at once.
            lastRequestTime = nowTime
            // Null fields in the response keep the previous balance and lists instead of clearing
            // them.
            it.giftGoldEntity?.balanceDiamond?.let { balanceDiamond = it }
            it.giftList?.let {
                giftList.clear()
                giftList.addAll(it)
            }
            it.advanceGiftList?.let {
                advanceGiftList.clear()
                advanceGiftList.addAll(it)
            }
        }, {
            // 忽略错误
        })
    }

    fun playGiftEffect(giftItem: GiftCellEntity) {
        // A ViewStub can be inflated only once, so the null check makes the first call inflate it
        // and later calls reuse the same queue and view.
        if (effectQueue == null) {
            val view = viewStub.inflate() as BigGiftEffectView
            effectQueue = GiftEffectQueue(view)
        }
        effectQueue?.apply {
            val effects = ArrayList<EffectTaskInfo>()
            // Each gift becomes one task whose resource carries the gift's video url and id, which
            // the queue uses to find or download the file.
            val task = EffectTaskInfo()
            val downTask = DownTaskEntity()
            val resEntity = ResEntity()
            resEntity.url = giftItem.giftVideo
            resEntity.id = giftItem.giftID
            downTask.res = resEntity
            task.setDownTask(downTask)
            effects.add(task)
            enqueueEffects(effects)
        }
    }

    @SuppressLint("CheckResult")
    fun showGiftDialog(fm: FragmentManager, targetUserId: String,sendType:Int = 0): GiftListDialog {
        // The callback runs on the user's choice; a null gift does nothing. Paying takes two
        // requests in order: first an order number, then payGift with that number, both passing
        // the literal 5.
        var dialog = GiftListDialog { gift, count ->
            if (gift != null) {
                HomeRepository.fetchGiftOrderNumber(targetUserId, 5).subscribe({
                    HomeRepository.payGift(
                        it.balanceTimeOrderNo ?: "", count, targetUserId, 5, gift.giftID,sendType
                    ).subscribe({
                        // Zeroing the stamp defeats the 30-minute check, so the balance and lists
                        // are reloaded right after the payment.
                        lastRequestTime = 0
                        fetchGiftList()
                        playGiftEffect(gift)
                        // Only sendType 0 posts UIEventCustomGift on RxBus; other values just play
                        // the effect here.
                        if(sendType == 0){
                            RxBus.post(UIEventCustomGift(gift,count))
                        }
                    }, {
                        // Error code 1004 opens the sendGiftFailedActionId action through the
                        // app's route parser, and only if there is a current activity. The !!
                        // throws if no route parser is set. Every other error shows its message as
                        // a toast.
                        if(ErrorUtils.getErrorCode(it) == 1004){
                            var activity = AppGlobals.getCurrentActivity()
                            if(activity != null){
                                ActionIds.sendGiftFailedActionId().let {
                                    ActionEntity().apply {
                                        id = it
                                    }
                                }.also {

                                    var routeHandler = AppGlobals.routeParser!!
                                    routeHandler.parserRouteAction(activity,it)
                                }
                            }

                        }else{
                            ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
                        }
                    })
                }, {
                    ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
                })
            }
        }
        dialog.showDialog(fm, GiftListDialog::class.java.name)
        return dialog
    }
}
