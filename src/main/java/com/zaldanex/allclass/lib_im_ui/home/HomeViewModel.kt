/*
 * Fetches home-screen data through HomeRepository and exposes each result through its own
 * MutableLiveData for the UI to observe. Each loader subscribes to a repository stream and adds
 * the subscription to the inherited disposables container. On success it posts the value; on
 * failure it either shows an ErrorUtils message as a toast or ignores the error. Two polling
 * methods run 30-second timers: one sends heartbeats, and the other fetches system messages and
 * passes the response out as RxBus events and UserSession updates. Default arguments read the
 * session's user id, JWT and pfid at call time.
 */
package com.zaldanex.allclass.lib_im_ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.beans.event.UISysNoticeUnReadNumEvent
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatInitEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatMatchingEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMImageNotice
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventIMSysMsgNotify
import com.zaldanex.allclass.lib_im_ui.bean.event.UISysMsgOnlineUserEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class HomeViewModel : BaseViewModel() {

    /**
     * Each LiveData here is written only by its matching loader. postValue lets results arrive off
     * the main thread; if several arrive before dispatch, only the last reaches observers.
     */
    val heartbeatMatchingSuccessResult = MutableLiveData<HeartbeatMatchingEntity>()
    val heartbeatInitResult = MutableLiveData<HeartbeatInitEntity>()
    val heartbeatMatchingRecordResult = MutableLiveData<HeartbeatRecordEntity>()
    val infoStatusSuccessResult = MutableLiveData<HomeInfoStatusEntity>()
    val goldBoxSuccessResult = MutableLiveData<GoldBoxEntity>()
    val bannerSuccessResult = MutableLiveData<ActivityBannerListEntity>()
    val imImageSuccResult = MutableLiveData<IMImageNotice>()
    val redEnvelopSuccessResult = MutableLiveData<RedEnvelopEntity>()
    val redEnvelopNotitySuccessResult = MutableLiveData<RedEnvelopNotityEntity>()
    // 发出推送系统消息通知未读数事件
    fun startSysMsgPolling() {
        // The first tick fires at once, then every 30 seconds until the subscription is disposed,
        // and each tick runs on the main thread. Each call adds a new timer, so calling this twice
        // gives two fetches per period. If disposables is null, the timer is never tracked.
        disposables?.add(
            Observable.interval(0, 30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Load
                    loadSysMsgInfo()
                }, {})
        )
    }

    /**
     * 轮询
     */
    fun startHeartBeatPolling() {
        // Same timing as the system-message poll: one heartbeat immediately, then one every 30
        // seconds, each starting a separate request through sendHeartBeat.
        disposables?.add(
            Observable.interval(0, 30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Load
                    sendHeartBeat()
                }, {})
        )
    }

    fun loadActivityBanners() {
        // The first argument is 0 when the user's gender is unset and 1 otherwise.
        disposables?.add(HomeRepository.fetchActivityData(
            if (UserSession.isGenderUnset) 0 else 1,
            AppGlobals.skinHelper.pfid,
            UserSession.userJwt,
            SignedRequests.buildRequest()
        )
            .subscribe({
                          bannerSuccessResult.postValue(it)
            }, { ToastUtils.showToast(ErrorUtils.getErrorMessage(it)) })
        )
    }

    /**
     * 图片通告
     */
    fun loadPictureNotice() {
        disposables?.add(HomeRepository.fetchPictureNotice()
            .subscribe({
                imImageSuccResult?.postValue(it)
            }, { }))
    }

    // 获取状态
    fun loadInfoStatus() {
        disposables?.add(HomeRepository.fetchInfoStatus()
            .subscribe({
                infoStatusSuccessResult.postValue(it)
            }, { ToastUtils.showToast(ErrorUtils.getErrorMessage(it)) }))
    }

    // 心跳记录
    fun loadHeartbeatRecord(
        uid: String = UserSession.userId,
        pfid: String = AppGlobals.skinHelper.pfid,
        user_jwt: String = UserSession.userJwt
    ) {
        // Defaults are evaluated on each call, so a call with no arguments uses the current
        // session's uid, pfid and JWT.
        disposables?.add(HomeRepository.heartbeatRecordList(uid, pfid, user_jwt)
            .subscribe({
                heartbeatMatchingRecordResult.postValue(it)
            }, { ToastUtils.showToast(ErrorUtils.getErrorMessage(it)) }))
    }

    // 红包
    fun loadRedPacket(uid: String = UserSession.userId) {
        disposables?.add(HomeRepository.fetchRedPacketData(uid, SignedRequests.buildUidRequest())
            .subscribe({
                redEnvelopSuccessResult.postValue(it)
            }, { }))
    }

    // 红包通知
    fun loadRedEnvelopNotity(
        uid: String = UserSession.userId,
        user_jwt: String = UserSession.userJwt
    ) {
        // Uses the three-argument fetchRedPacketData with a signature over only the user_jwt pair.
        // It posts to the notice LiveData rather than redEnvelopSuccessResult, and failures are
        // ignored.
        disposables?.add(HomeRepository.fetchRedPacketData(uid, user_jwt, SignedRequests.sign("user_jwt" to user_jwt))
                              .subscribe({
                                  redEnvelopNotitySuccessResult.postValue(it)
                                        }, {  }))
    }

    // 心跳初始化
    fun loadHeartbeatInit(
        pfid: String = AppGlobals.skinHelper.pfid,
        uid: String = UserSession.userId,
        jwt: String = UserSession.userJwt
    ) {
        disposables?.add(HomeRepository.heartbeatInit(pfid, uid, jwt)
            .subscribe({
                heartbeatInitResult.postValue(it)
            }, { ToastUtils.showToast(ErrorUtils.getErrorMessage(it)) }))
    }
    val bannerListResult = MutableLiveData<List<HomeBannerEntity>>()
    // 仅在横幅列表非空时发布结果
    fun loadUrlWithSign(url: String = "user/getpicture2", position: Int = if (UserSession.isGenderUnset) 0 else 2, ch: Int = 1,  yySign: String = SignedRequests.buildPositionRequest(position, ch)) {
        // Later defaults depend on earlier ones. With no arguments and gender set, position is 2
        // and ch is 1, so yySign is built from (2, 1); with gender unset, position is 0. Arguments
        // are passed to fetchBannerData in the order url, ch, yySign, position. A null or empty
        // bannerList posts nothing, so observers keep their previous list.
        disposables?.add(HomeRepository.fetchBannerData(url, ch, yySign, position)
            .subscribe({ entity ->
                entity.bannerList?.takeIf { list -> list.isNotEmpty() }?.let { list -> bannerListResult.postValue(list) }
            }, { } ))
    }

    /**
     * create ignores modelClass and returns a new HomeViewModel, so the unchecked cast holds only
     * when the requested class is HomeViewModel or one of its supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    class Factory : ViewModelProvider.Factory{
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HomeViewModel() as T
        }
    }

    // 开始心跳匹配
    fun startHeartbeatMatching(
        pfid: String = AppGlobals.skinHelper.pfid,
        uid: String = UserSession.userId,
        jwt: String = UserSession.userJwt
    ) {
        disposables?.add(HomeRepository.heartbeatStartMatching(pfid, uid, jwt)
            .subscribe({
                heartbeatMatchingSuccessResult.postValue(it)
            }, { ToastUtils.showToast(ErrorUtils.getErrorMessage(it)) }))
    }

    // 获取宝箱
    fun loadGoldBox() {
        disposables?.add(HomeRepository.fetchGoldBoxData()
            .subscribe({
                goldBoxSuccessResult.postValue(it)
            }, {   }))
    }

    private fun sendHeartBeat() {
        // Runs on every heartbeat tick and discards the success value. A failing request shows a
        // toast each time, so a lasting error repeats every 30 seconds.
        disposables?.add(
            HomeRepository.sendHeartBeat()
                .subscribe({
                }, {
                    ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
                })

        )
    }


    private fun loadSysMsgInfo() {
        // Runs on every system-message tick. The TV-wall flag is stored in UserSession before any
        // event goes out, then the full response and its unread count are posted. The online-user
        // event and the saved activity center happen only when those fields are non-null. Errors
        // are ignored, and because this request is a separate subscription, the timer keeps
        // running.
        disposables?.add(
            HomeRepository.fetchSysMsg()
                .subscribe({
                    UserSession.updateOpenTVWall(it.isOpenTVWall)
                    RxBus.post(UIEventIMSysMsgNotify(it))
                    // 通知分发未读系统消息
                    RxBus.post(UISysNoticeUnReadNumEvent(it.sysMsgNum))
                    it.onlineUser?.let { user -> RxBus.post(UISysMsgOnlineUserEvent(user)) }
                    it.imActivityCenter?.apply { UserSession.saveActivityCenter(this) }
                }, {
                })
        )
    }

}
