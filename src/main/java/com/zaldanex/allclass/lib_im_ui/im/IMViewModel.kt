/*
 * Issues the IM screens' network requests and exposes their results to observers. Each request
 * method subscribes to an Rx call from AccountRepository or HomeRepository. Successful values are
 * posted into one of the four MutableLiveData fields, and the subscription is added to the
 * inherited disposables if that container is non-null. Where a yySign parameter exists, its
 * default is built from the other arguments through SignedRequests at call time, and a caller may
 * pass a precomputed one instead. fetchGreet hands its result to the global route parser instead
 * of to LiveData, and failures are either swallowed or shown as a toast.
 */
package com.zaldanex.allclass.lib_im_ui.im

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.network.HeaderManager
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.api.AccountRepository
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMChatUserInfo
import com.zaldanex.allclass.lib_im_ui.bean.UserCloseFriendRelation

class IMViewModel : BaseViewModel() {

    /**
     * Posts the gift effect entity into giftLiveData. A failed request is ignored, so observers
     * simply get no new value.
     */
    fun requestGift(
        userId: String,
        aid: String,
        g_id: String,
        yySign: String = SignedRequests.buildGidRequest(aid, g_id)
    ) {
        disposables?.add(
            AccountRepository.getGiftEffectUrl(
                userId,
                aid,
                g_id,
                yySign
            ).subscribe({ giftLiveData.postValue(it) }, { })
        )
    }

    //私信

    fun sendAccostMessage(toUserId: String, contentId: String, type: String) {
        // The header user id is switched to the recipient for this request. Both the success and
        // the error callback restore UserSession.userId, so the recipient's id never stays set
        // after the request finishes.
        HeaderManager.updateUserId(toUserId)
        val disposable =
            HomeRepository.sendAccostMessage(toUserId, contentId, type).subscribe({
                HeaderManager.updateUserId(UserSession.userId)
            }, {
                HeaderManager.updateUserId(UserSession.userId)
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    fun fetchActivityBanner() {
        // The first argument is 0 while the session's gender is unset and 1 otherwise. The request
        // also carries the skin pfid, the session JWT and a fresh signature from
        // SignedRequests.buildRequest().
        val disposable =
            HomeRepository.fetchActivityData(
                if (UserSession.isGenderUnset) 0 else 1,
                AppGlobals.skinHelper.pfid,
                UserSession.userJwt,
                SignedRequests.buildRequest()
            ).subscribe(
                { bannerSuccessResult.postValue(it) },
                { ToastUtils.showToast(ErrorUtils.getErrorMessage(it)) }
            )
        disposables?.add(disposable)
    }


    /**
     * Posts the chat partner's info into userInfoLiveData. Errors are swallowed.
     */
    fun fetchUserInfo(
        userId: String,
        yySign: String = SignedRequests.buildCounterpartyRequest(userId)
    ) {
        disposables?.add(
            AccountRepository.getChatUserInfo(userId, yySign)
                .subscribe({ userInfoLiveData.postValue(it) }, { })
        )
    }

    fun fetchGreet(type: String) {
        // Only types "1" and "3" trigger routing, to the text and photo greeting actions
        // respectively; any other type discards the result. A null result returns from the lambda
        // before routing. With no app context the action is skipped silently, while a null
        // routeParser throws.
        val disposable = HomeRepository.fetchGreetData(type).subscribe({
            when (type) {
                "1" -> {
                    val context = AppGlobals.appContext
                    val action = ActionEntity()
                    action.id = ActionIds.greetTextId()
                    action.param = it ?: return@subscribe
                    if (context != null) {
                        AppGlobals.routeParser!!.parserRouteAction(context, action)
                    }
                }
                "3" -> {
                    val context = AppGlobals.appContext
                    val action = ActionEntity()
                    action.id = ActionIds.greetPhotoId()
                    action.param = it ?: return@subscribe
                    if (context != null) {
                        AppGlobals.routeParser!!.parserRouteAction(context, action)
                    }
                }
            }
        }, { ToastUtils.showToast(ErrorUtils.getErrorMessage(it)) })
        disposables?.add(disposable)

    }

    /**
     * targetUserIds travels as a single string and is signed under the key "uids", alongside
     * fromUserId under "uid". The resulting relation list goes to closeFriendLiveData, and errors
     * are ignored.
     */
    fun fetchCloseFriends(
        fromUserId: String,
        targetUserIds: String,
        yySign: String = SignedRequests.sign("uid" to fromUserId, "uids" to targetUserIds)
    ) {
        disposables?.add(
            AccountRepository.getCloseFriends(fromUserId, targetUserIds, yySign).subscribe({
                closeFriendLiveData.postValue(it)
            }, {

            })
        )

    }

    /**
     * Ignores modelClass and always builds a new IMViewModel, casting it to T without a check.
     */
    class IMViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return IMViewModel() as T
        }
    }

    /**
     * These fields are initialised at construction, before any request method can run. postValue
     * hands values to the main thread, so if several posts land before dispatch, observers see
     * only the latest.
     */
    val userInfoLiveData = MutableLiveData<IMChatUserInfo>()
    val closeFriendLiveData = MutableLiveData<List<UserCloseFriendRelation>>()
    val giftLiveData = MutableLiveData<GiftCellEntity>()
    val bannerSuccessResult = MutableLiveData<ActivityBannerListEntity>()


}
