/*
 * Backs the user-center screens by turning each user action into one repository request whose
 * reply is published through a MutableLiveData field that those screens observe. Each public
 * method follows the same path: call HomeRepository, or AccountRepository for the center info,
 * subscribe with a success and an error lambda, then register the returned disposable in
 * disposables. On success most methods post the reply unchanged, and on failure most show
 * ErrorUtils' message as a toast. A few branch on the reply instead: slideLuckCard and
 * accostToOther open dialogs that route elsewhere, the greet methods pick a field by type,
 * fetchDiamondBill reports failures through errorResult, and fetchVerifyCode turns failures into a
 * result. Only fetchSysNotice chains a second request, marking notices read once the list has
 * arrived.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.AccountRepository
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.AlbumVideoEntity
import com.zaldanex.allclass.lib_im_ui.bean.BlackListsEntity
import com.zaldanex.allclass.lib_im_ui.bean.CallRecordsEntity
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningsEntity
import com.zaldanex.allclass.lib_im_ui.bean.DaySignEntity
import com.zaldanex.allclass.lib_im_ui.bean.DiamondBillEntity
import com.zaldanex.allclass.lib_im_ui.bean.DrawsignEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserTaskInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.SettingStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoPageListEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import java.lang.ref.WeakReference

/**
 * Holds no request state apart from its LiveData fields. A method can be called any number of
 * times, and each reply replaces the previous value of its field, so observers see only the
 * latest. If two calls to the same method overlap, the reply that arrives last wins. If several
 * posts happen before the main thread runs, LiveData delivers only the last of them.
 */
class UserCenterViewModel : BaseViewModel() {

    /**
     * Builds this view model for ViewModelProvider, since the class has a no-argument constructor
     * and needs no dependencies passed in.
     */
    class ViewModeFactory : ViewModelProvider.Factory {

        /**
         * Returns a new UserCenterViewModel whatever modelClass is asked for, and the cast is
         * unchecked, so it only works when the requested class is UserCenterViewModel or one of
         * its supertypes.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return UserCenterViewModel() as T
        }

    }

    /**
     * Filled by fetchCenterInfo, the only method here that reads from AccountRepository rather
     * than HomeRepository.
     */
    val centerInfoEvent = MutableLiveData<UserHomePageEntity>()

    val targetUserResult = MutableLiveData<TargetUserEntity>()
    val targetUserFollowStatusResult = MutableLiveData<TargetUserFollowStatus>()
    /**
     * Typed Any because the reply body is passed through untouched, so observers can use a new
     * value only as a sign that the follow change succeeded.
     */
    val changeFollowStatusResult = MutableLiveData<Any>()
    val saveUserInfoResult = MutableLiveData<Any>()
    val dailyEarningsResult = MutableLiveData<DailyEarningsEntity>()
    val authWithDrawResult = MutableLiveData<Any>()
    val cashParamResult = MutableLiveData<CashParmEntity>()
    val withDrawResult = MutableLiveData<Any>()
    /**
     * Each list field holds the list from the latest call only; a paged screen must append pages
     * itself if it wants to show more than one.
     */
    val withDrawDetailListResult = MutableLiveData<List<WithDrawDetailEntity>>()
    val myDynamicListResult = MutableLiveData<List<MixMomentEntity>>()
    val publishDynamicResult = MutableLiveData<Any>()
    val albumResult = MutableLiveData<AlbumVideoEntity>()
    /**
     * Shared by uploadPhoto and uploadVideo, so the field alone does not tell an observer which of
     * the two uploads finished.
     */
    val albumCommonResult = MutableLiveData<EditUserUpdateEntity>()
    val labelResult = MutableLiveData<List<LabelEntity>>()
    val submitLabelResult = MutableLiveData<Any>()
    val daySignResult = MutableLiveData<DaySignEntity>()
    /**
     * The four greet lists are keyed by the type strings "1" to "4" in fetchGreet, in the order
     * text, voice, photo, video. The delete and upload fields below use the same mapping.
     */
    val textGreetListResult = MutableLiveData<List<ConfigGreetEntity>>()
    val voiceGreetListResult = MutableLiveData<List<ConfigGreetEntity>>()
    val photoGreetListResult = MutableLiveData<List<ConfigGreetEntity>>()
    val videoGreetListResult = MutableLiveData<List<ConfigGreetEntity>>()
    val deleteTextGreetSuccessResult = MutableLiveData<Any>()
    val deleteVoiceGreetSuccessResult = MutableLiveData<Any>()
    val deletePhotoGreetSuccessResult = MutableLiveData<Any>()
    val deleteVideoGreetSuccessResult = MutableLiveData<Any>()
    val uploadTextGreetSuccessResult = MutableLiveData<Any>()
    val uploadVoiceGreetSuccessResult = MutableLiveData<Any>()
    val uploadPhotoGreetSuccessResult = MutableLiveData<Any>()
    val uploadVideoGreetSuccessResult = MutableLiveData<Any>()
    val settingStatusResult = MutableLiveData<SettingStatusEntity>()
    val setClassHideSuccessResult = MutableLiveData<Any>()
    val preventHarassResult = MutableLiveData<PreventHarassEntity>()
    val setPreventHarassSuccessResult = MutableLiveData<Any>()
    /**
     * Receives both real replies and the ret_code -1 results that fetchVerifyCode builds from
     * errors, so observers must check ret_code rather than treat every value as a successful send.
     */
    val getPhoneCodeSuccessResult = MutableLiveData<HttpResult<Any>>()
    val bindingPhoneSuccessResult = MutableLiveData<EditUserUpdateEntity>()
    val writeOffSuccessResult = MutableLiveData<Any>()
    val feedbackSuccessResult = MutableLiveData<Any>()
    val sysNoticeResult = MutableLiveData<SysNoticeEntity>()
    val changeSysNoticeReadStatusResult = MutableLiveData<Any>()
    val rechargePayTypeResult = MutableLiveData<RechargePayEntity>()
    val aliPayOrderResult = MutableLiveData<PayOrderParamsEntity>()
    val searchDataList = MutableLiveData<List<MixUserEntity>>()
    val videoPageListResult = MutableLiveData<List<VideoPageListEntity>>()
    val ingotProfitResult = MutableLiveData<IngotProfitEntity>()
    val exchangeDiamondSuccess = MutableLiveData<Any>()
    val saveAccountResult = MutableLiveData<Any>()
    val immortalAuthResult = MutableLiveData<ImmortalAuthEntity>()
    val saveImmortalAuthResult = MutableLiveData<EditUserUpdateEntity>()
    /**
     * Filled by fetchImmortalStatus, while immortalAuthResult above comes from fetchImmortaData
     * and saveImmortalAuthResult from saveImmortalAuthData.
     */
    val immortalAuthStatusResult = MutableLiveData<ImmortalAuthStatusEntity>()
    val luckRecommendListResult = MutableLiveData<List<LuckRecommendEntity>>()
    val sendMessageSuccessResult = MutableLiveData<Any>()
    val whoSeeListResult = MutableLiveData<List<WhoSeeEntity>>()
    val callRecordsListResult = MutableLiveData<List<CallRecordsEntity>>()
    val dynamicLikeResult = MutableLiveData<HttpResult<Any>>()
    val reportSuccessResult = MutableLiveData<Any>()
    val deleteDynamicSuccessResult = MutableLiveData<Any>()
    /**
     * The value carries the pageIndex of the request that produced it, set in fetchDiamondBill, so
     * an observer can tell whether to replace the list or append to it.
     */
    val diamondBillResult = MutableLiveData<DiamondBillEntity>()
    /**
     * Posted only by fetchDiamondBill; every other method reports its failures through a toast or
     * a field of its own.
     */
    val errorResult = MutableLiveData<String>()
    val todayLuckListResult = MutableLiveData<TodayLuckEntity>()
    /**
     * Receives only swipe replies whose ret_code is 0; refused swipes are handled inside
     * slideLuckCard and never reach this field.
     */
    val swipeLuckCardResult = MutableLiveData<HttpResult<Any>>()
    val blackListResult = MutableLiveData<List<BlackListsEntity>>()
    val taskInfoResult = MutableLiveData<List<EditUserTaskInfoEntity>>()
    val redEnvelopEntityResult = MutableLiveData<RedEnvelopNotityEntity>()
    val updateEditInfoSuccResult = MutableLiveData<EditUserUpdateEntity>()
    val voiceSignatureParamSuccResult = MutableLiveData<VoiceSignatureParamEntity>()
    /**
     * Posted only when updateEditInfo fails for the key "audio_signature", which lets the
     * voice-signature screen react to the failure.
     */
    val updateEditInfoErrorResult = MutableLiveData<Throwable>()
    val delVoiceSignatureSuccResult = MutableLiveData<Any>()
    /**
     * Posted by deleteAlbumPhoto for both photo and video deletions, as chosen by its type
     * argument.
     */
    val deleteSuccResult = MutableLiveData<Any>()
    val listeningCardListResult = MutableLiveData<ListningCardEntity>()
    val signStatusInfoEvent = MutableLiveData<SignStatusEntity>()
    val drawSignInfoEvent = MutableLiveData<DrawsignEntity>()
    val activityBannerListEvent = MutableLiveData<ActivityBannerListEntity>()
    val accostSuccResult = MutableLiveData<Any>()

    /**
     * Sends the new follow status for the target user and posts the reply to
     * changeFollowStatusResult.
     */
    fun changeFollowStatus(
        mTargetUserId: String,
        followStatus: Int,
    ) {
        // The repository returns a stream. subscribe takes a success lambda and an error lambda,
        // and postValue hands each value to observers on the main thread, whatever thread the
        // lambda runs on.
        val disposable = HomeRepository.changeUserFollowStatus(mTargetUserId, followStatus)
            .subscribe({
                changeFollowStatusResult.postValue(it)
                // Only a followStatus of 0 shows the follow-success toast; for example, calling
                // with 1 still posts the reply but shows no toast.
                if (followStatus == 0) {
                    ToastUtils.showToastRes(R.string.user_page_follow_success)
                }
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        // disposables is nullable; when it is null the subscription is not registered anywhere in
        // this class and runs until the request ends.
        disposables?.add(disposable)
    }

    /**
     * Loads today's luck list into todayLuckListResult as one object, not a list, and toasts on
     * failure.
     */
    fun fetchTodayLuckList() {
        val disposable = HomeRepository.fetchLuckListlData()
            .subscribe({
                todayLuckListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Passes id_card and username to the sign-status request unchanged and posts the reply to
     * signStatusInfoEvent.
     */
    fun fetchSignStatus(
        id_card: String,
        username: String
    ) {
        val disposable = HomeRepository.fetchSignStatus(id_card,username)
            .subscribe({
                signStatusInfoEvent.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Asks the server to hide the user's class and posts the bare reply to
     * setClassHideSuccessResult as a success signal.
     */
    fun setUserClassHide() {
        val disposable = HomeRepository.setUserClassHide()
            .subscribe({
                setClassHideSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Sends isRead as given; fetchSysNotice calls this with "1" right after each notice list
     * arrives.
     */
    fun changeSysNoticeReadStatus(isRead: String) {
        val disposable = HomeRepository.changeSysNoticeReadStatus(isRead)
            .subscribe({
                changeSysNoticeReadStatusResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }


    /**
     * Requests one page of luck recommendations. Each page replaces the previous value of
     * luckRecommendListResult rather than adding to it.
     */
    fun fetchLuckRecommend(page: Int) {
        val disposable = HomeRepository.fetchLuckRecommendList(page)
            .subscribe({
                luckRecommendListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Handles the swipe response by ret_code instead of treating any non-error reply as success.
     * Only code 0 reaches swipeLuckCardResult, so observers never see a refused swipe. Codes 2001,
     * 2002 and 2003 open dialogs, and any other code only toasts ret_msg. `activity` is held
     * weakly; a dialog is shown on it, or on the current TodayLuckActivity, only while that screen
     * can still show one, and otherwise ret_msg is toasted.
     */
    fun slideLuckCard(activity: TodayLuckActivity, userId: String, type: Int) {
        // The subscription can outlive the screen. Holding the activity through a WeakReference
        // means a late reply does not keep a closed TodayLuckActivity in memory.
        val activityRef = WeakReference(activity)
        val disposable = HomeRepository.slideLuckCard(userId, type)
            .subscribe({
                // A ret_code of 0 is a successful swipe. It is posted and nothing else runs, so no
                // dialog or toast appears for it.
                if (it.ret_code == 0) {
                    swipeLuckCardResult.postValue(it)
                    return@subscribe
                }
                // If neither the passed activity nor the current one can show a dialog, the
                // server's message is toasted instead and no dialog is built.
                val activity = usableLuckHost(activityRef) ?: run {
                    ToastUtils.showToast(it.ret_msg.orEmpty())
                    return@subscribe
                }
                when (it.ret_code) {
                    // Code 2001 shows a confirm dialog labelled with the immortal-auth string,
                    // whose action routes to the immortal authentication screen.
                    2001 -> {
                        val textAction = AppGlobals.appContext.getString(R.string.todyluck_immortalauth)
                        val dialog = CommonAlertDialog.Builder()
                            .withContent(it.ret_msg.orEmpty())
                            .withConfirmAction(textAction) {
                                val actionEntity = ActionEntity()
                                actionEntity.id = ActionIds.immortalAuthenticationId()
                                // The route starts from the resolved host activity captured by the
                                // lambda, which is the same screen the dialog is shown on.
                                AppGlobals.routeParser!!.parserRouteAction(activity, actionEntity)
                            }
                            .build()
                        dialog.show(activity.supportFragmentManager, CommonAlertDialog::class.java.name)
                    }
                    // Code 2003 routes to the same immortal authentication screen as 2001, but
                    // with the todayluck_ok label on the button.
                    2003 -> {
                        val textAction = AppGlobals.appContext.getString(R.string.todayluck_ok)
                        val dialog = CommonAlertDialog.Builder()
                            .withContent(it.ret_msg.orEmpty())
                            .withConfirmAction(textAction) {
                                val actionEntity = ActionEntity()
                                actionEntity.id = ActionIds.immortalAuthenticationId()
                                AppGlobals.routeParser!!.parserRouteAction(activity, actionEntity)
                            }
                            .build()
                        dialog.show(activity.supportFragmentManager, CommonAlertDialog::class.java.name)
                    }
                    // Code 2002 shows a two-button dialog whose confirm routes to a home tab, and
                    // its cancel does nothing but close the dialog.
                    2002 -> {
                        val titleAction = AppGlobals.appContext.getString(R.string.todayluck_gorgeous)
                        val cancelAction = AppGlobals.appContext.getString(R.string.todayluck_continue)
                        val dialog = ActionAlertDialog.Builder()
                            .withContent(it.ret_msg.orEmpty())
                            .setConfirmWithCallback(titleAction) {
                                val actionEntity = ActionEntity()
                                actionEntity.id = ActionIds.homeTabId()
                                // HomeTabEntity is built through its declared no-argument
                                // constructor with isAccessible set, so this works even when that
                                // constructor is not public.
                                val param = HomeTabEntity::class.java
                                    .getDeclaredConstructor()
                                    .apply {
                                        isAccessible = true
                                    }
                                    .let {
                                        it.newInstance()
                                    }
                                // recharge VIP tab
                                param.id = 1024
                                actionEntity.param = param
                                AppGlobals.routeParser!!.parserRouteAction(activity, actionEntity)
                            }
                            .setCancelWithCallback(cancelAction) { true }
                            .build()
                        dialog.show(activity.supportFragmentManager, ActionAlertDialog::class.java.name)
                    }
                    else -> {
                        // Any other non-zero code, for example 1001, shows ret_msg as a toast, or
                        // an empty toast when ret_msg is null.
                        ToastUtils.showToast(it.ret_msg.orEmpty())
                    }
                }

            }, {
                // This lambda handles errors from the stream itself rather than refusals in
                // ret_code, and it only toasts; swipeLuckCardResult is not posted.
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Picks the activity that may show a dialog. It prefers the weakly held one while it is
     * neither finishing nor destroyed, and otherwise falls back to the app's current activity if
     * that is a TodayLuckActivity. For example, after a rotation the old instance is destroyed, so
     * the new TodayLuckActivity is returned. A null result tells the caller to toast instead.
     */
    private fun usableLuckHost(ref: WeakReference<TodayLuckActivity>): TodayLuckActivity? {
        val host = ref.get()?.takeIf { !it.isFinishing && !it.isDestroyed }
            ?: AppGlobals.getCurrentActivity() as? TodayLuckActivity
        return host?.takeIf {
            // The fallback is checked again, and isStateSaved is tested as well, because
            // DialogFragment.show commits a transaction, which throws once the fragment manager
            // has saved its state.
            !it.isFinishing && !it.isDestroyed && !it.supportFragmentManager.isStateSaved
        }
    }

    /**
     * Deletes one album item of the given type and posts the reply to deleteSuccResult.
     */
    fun deleteAlbumPhoto(type: String, photoId: String) {
        val disposable = HomeRepository.deleteAlbumPhoto(type, photoId)
            .subscribe({
                deleteSuccResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the moment video list into videoPageListResult; this call takes no paging argument.
     */
    fun fetchMomentVideoList() {
        val disposable = HomeRepository.fetchMomentVideos()
            .subscribe({
                videoPageListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Sends one picture URL string and the text content as feedback, and posts the reply as a
     * success signal.
     */
    fun submitFeedback(pictureUrl: String, content: String) {
        val disposable = HomeRepository.submitFeedBackData(pictureUrl, content)
            .subscribe({
                feedbackSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Deletes one of the user's posts by id and posts the bare reply to
     * deleteDynamicSuccessResult.
     */
    fun deleteDynamicItem(itemId: String) {
        val disposable = HomeRepository.deleteDynamicItem(itemId)
            .subscribe({
                deleteDynamicSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the profile-editing task list into taskInfoResult.
     */
    fun fetchTaskInfo() {
        val disposable = HomeRepository.fetchTaskInfo()
            .subscribe({
                taskInfoResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Reads the current harassment-prevention settings into preventHarassResult; setPreventHarass
     * changes them.
     */
    fun fetchPreventHarass() {
        val disposable = HomeRepository.fetchPreventHarass()
            .subscribe({
                preventHarassResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Passes id_card, mobile and username unchanged to fetchDrawSign and posts the reply to
     * drawSignInfoEvent.
     */
    fun getDrawSign(id_card:String,mobile:String,username:String) {
        val disposable = HomeRepository.fetchDrawSign(id_card,mobile,username)
            .subscribe({
                drawSignInfoEvent.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Submits the head picture and uploaded video URL for immortal authentication and posts the
     * returned update entity.
     */
    fun saveImmortalAuthData(mHeadPic: String, uploadVideoUrl: String) {
        val disposable = HomeRepository.saveImmortalAuthData(mHeadPic, uploadVideoUrl)
            .subscribe({
                saveImmortalAuthResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Only id is sent to the server; type just chooses which delete field is posted. It defaults
     * to "1", the text greet, and any type other than "1" to "4" still deletes but posts nothing.
     */
    fun deleteGreet(id: String, type: String = "1") {
        val disposable = HomeRepository.deleteGreetData(id)
            .subscribe({
                when (type) {
                    "1" -> deleteTextGreetSuccessResult.postValue(it)
                    "2" -> deleteVoiceGreetSuccessResult.postValue(it)
                    "3" -> deletePhotoGreetSuccessResult.postValue(it)
                    "4" -> deleteVideoGreetSuccessResult.postValue(it)
                }
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the ingot profit summary into ingotProfitResult.
     */
    fun fetchProfitData() {
        val disposable = HomeRepository.fetchProfitData()
            .subscribe({
                ingotProfitResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * selectList goes to the server as one string, so the caller joins the chosen labels before
     * calling.
     */
    fun submitSelectLabel(selectList: String) {
        val disposable = HomeRepository.submitSelectLabel(selectList)
            .subscribe({
                submitLabelResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Requests one page of daily earnings for the month string mMonth and posts it to
     * dailyEarningsResult.
     */
    fun fetchEarningsList(
        mMonth: String,
        page: Int
    ) {
        val disposable = HomeRepository.fetchEarningsList(mMonth,page)
            .subscribe({
                dailyEarningsResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Creates an order for the chosen item and pay type. The reply goes to aliPayOrderResult
     * whatever selectPayType is.
     */
    fun payOrder(
        selectItemPid: Int,
        selectPayType: Int
    ) {
        val disposable = HomeRepository.payOrder(selectItemPid, selectPayType)
            .subscribe({
                aliPayOrderResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Deletes the user's voice signature and posts the bare reply to delVoiceSignatureSuccResult.
     */
    fun delVoiceSignature() {
        val disposable = HomeRepository.deleteVoiceSignature()
            .subscribe({
                delVoiceSignatureSuccResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the recharge options for payType into rechargePayTypeResult.
     */
    fun fetchRechargePayType(payType: String) {
        val disposable = HomeRepository.fetchRechargePayType(payType)
            .subscribe({
                rechargePayTypeResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Updates one profile field, named by key and holding value. voiceTime defaults to "0" for
     * fields that are not voice recordings.
     */
    fun updateEditInfo(
        tid: String,
        key: String,
        value: String,
        voiceTime: String = "0"
    ) {
        val disposable = HomeRepository.updateEditInfo(tid, key, value, voiceTime)
            .subscribe({
                updateEditInfoSuccResult.postValue(it)
            }, {
                // For "audio_signature" the error is shown as a long toast on the current activity
                // and also posted, so the voice screen can react. Other keys get only the usual
                // toast.
                if(key == "audio_signature"){
                    Toast.makeText(AppGlobals.getCurrentActivity(), ErrorUtils.getErrorMessage(it), Toast.LENGTH_LONG).show()
                    updateEditInfoErrorResult.postValue(it)
                } else {
                    ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
                }
            })
        disposables?.add(disposable)
    }

    /**
     * photoStr may be null for a text-only post and is passed on unchanged.
     */
    fun publishDynamic(
        content: String,
        photoStr: String?
    ) {
        val disposable = HomeRepository.publishDynamic(content, photoStr)
            .subscribe({
                publishDynamicResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Sends a like for cid with the given type. Failures toast, and success posts nothing.
     */
    fun dynamicLike(cid: Int, type: Int) {
        val disposable = HomeRepository.dynamicLike(cid, type)
            .subscribe({
                // a successful like is not handled for now
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the settings switches into settingStatusResult.
     */
    fun fetchSettingStatus() {
        val disposable = HomeRepository.fetchSettingStatus()
            .subscribe({
                settingStatusResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads whether the user follows mTargetUserId; changeFollowStatus is the call that changes
     * it.
     */
    fun fetchTargetUserStatus(mTargetUserId: String) {
        val disposable = HomeRepository.fetchTargetUserFollowStatus(mTargetUserId)
            .subscribe({
                targetUserFollowStatusResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Here type is sent to the server and also selects the upload field, using the same "1" to "4"
     * mapping as fetchGreet. An unknown type still uploads but posts nothing.
     */
    fun uploadGreet(
        type: String,
        second: String,
        content: String
    ) {
        val disposable = HomeRepository.uploadGreet(type, second, content)
            .subscribe({
                when (type) {
                    "1" -> uploadTextGreetSuccessResult.postValue(it)
                    "2" -> uploadVoiceGreetSuccessResult.postValue(it)
                    "3" -> uploadPhotoGreetSuccessResult.postValue(it)
                    "4" -> uploadVideoGreetSuccessResult.postValue(it)
                }
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Exchanges diamondNum, passed as a string, and posts the bare reply to
     * exchangeDiamondSuccess.
     */
    fun exchangeDiamond(diamondNum: String) {
        val disposable = HomeRepository.exchangeDiamond(diamondNum)
            .subscribe({
                exchangeDiamondSuccess.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the daily sign-in state into daySignResult.
     */
    fun fetchDaySign() {
        val disposable = HomeRepository.fetchDaySign()
            .subscribe({
                daySignResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Claims the award for task tid through receiveInfoAward and posts the red-envelope reply.
     */
    fun receiveRedEnvelope(tid: String) {
        val disposable = HomeRepository.receiveInfoAward(tid)
            .subscribe({
                redEnvelopEntityResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Adds a photo to the album, with isVip defaulting to "0", and posts to albumCommonResult,
     * which uploadVideo shares.
     */
    fun uploadPhoto(
        photo: String,
        isVip: String = "0"
    ) {
        val disposable = HomeRepository.uploadPhoto(photo, isVip)
            .subscribe({
                albumCommonResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Adds a video to the album, with isVip defaulting to "0", and posts to the same
     * albumCommonResult as uploadPhoto.
     */
    fun uploadVideo(
        video: String,
        isVip: String = "0"
    ) {
        val disposable = HomeRepository.uploadVideo(video, isVip)
            .subscribe({
                albumCommonResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the voice-signature recording parameters into voiceSignatureParamSuccResult.
     */
    fun requestVoiceConfig() {
        val disposable = HomeRepository.requestVoiceConfig()
            .subscribe({
                voiceSignatureParamSuccResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the activity banners into activityBannerListEvent.
     */
    fun fetchActivityBanners() {
        val disposable = HomeRepository.fetchActivityListData()
            .subscribe({
                activityBannerListEvent.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the system notices and then marks them read. The second request starts only after the
     * list arrives, and a failure to load means nothing is marked read.
     */
    fun fetchSysNotice() {
        val disposable = HomeRepository.fetchSysNoticeData()
            .subscribe({
                sysNoticeResult.postValue(it)
                // This is a separate request. If it fails it shows its own toast, and the notices
                // already posted stay as they are.
                changeSysNoticeReadStatus("1")

            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Reports targetUserId with a reason and free text and posts the bare reply to
     * reportSuccessResult.
     */
    fun reportUser(
        targetUserId: String,
        reason: String,
        content: String
    ) {
        val disposable = HomeRepository.reportUser(targetUserId, reason, content)
            .subscribe({
                reportSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the user's album into albumResult; uploads and deletions do not reload it here.
     */
    fun fetchAlbum() {
        val disposable = HomeRepository.fetchAlbumData()
            .subscribe({
                albumResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the available labels; submitSelectLabel sends the chosen ones back.
     */
    fun fetchLabels() {
        val disposable = HomeRepository.fetchLabelData()
            .subscribe({
                labelResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Binds phone using the code obtained through fetchVerifyCode and posts the returned update
     * entity.
     */
    fun bindPhone(phone: String, code: String) {
        val disposable = HomeRepository.requestBindingPhone(phone, code)
            .subscribe({
                bindingPhoneSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the current user's own center page from AccountRepository into centerInfoEvent.
     */
    fun fetchCenterInfo() {
        val disposable = AccountRepository.getMyCenterInfo()
            .subscribe({
                centerInfoEvent.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the withdrawal history into withDrawDetailListResult.
     */
    fun fetchWithDrawDetails() {
        val disposable = HomeRepository.fetchWithDrawDetailList()
            .subscribe({
                withDrawDetailListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the blocked-user list into blackListResult.
     */
    fun fetchBlackList() {
        val disposable = HomeRepository.fetchBlackListData()
            .subscribe({
                blackListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the target user's profile; the follow state comes separately from
     * fetchTargetUserStatus.
     */
    fun fetchTargetUser(mTargetUserId: String) {
        val disposable = HomeRepository.fetchTargetUserData(mTargetUserId)
            .subscribe({
                targetUserResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Passes the withdrawal fields to withDrawSubmit in the order shown, both bank and Alipay
     * accounts, with cashType telling the server which applies.
     */
    fun submitWithDraw(
        remainDiamondNum: String,
        bankCardAccount: String,
        aliPayAccount: String,
        cashType: String,
        realName: String,
        bankName: String
    ) {
        val disposable = HomeRepository.withDrawSubmit(remainDiamondNum, bankCardAccount, aliPayAccount,cashType, realName, bankName)
            .subscribe({
                withDrawResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Saves a payout account of accountType and posts the bare reply to saveAccountResult.
     */
    fun saveAccount(accountType: String, account: String) {
        val disposable = HomeRepository.saveAccount(accountType, account)
            .subscribe({
                saveAccountResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Requests one page of the user's own posts; each page replaces the previous value of
     * myDynamicListResult.
     */
    fun fetchMyDynamics(page: Int) {
        val disposable = HomeRepository.fetchMyDynamicList(page)
            .subscribe({
                myDynamicListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Requests one page of call records; each page replaces the previous value of
     * callRecordsListResult.
     */
    fun fetchCallRecords(page: Int) {
        val disposable = HomeRepository.fetchCallRecordsData(page)
            .subscribe({
                callRecordsListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Both outcomes go to getPhoneCodeSuccessResult. A server reply is posted as received, and a
     * stream error becomes a result with ret_code -1 and ErrorUtils' message.
     */
    fun fetchVerifyCode(phone: String, type: String) {
        val disposable = HomeRepository.requestVerifyCode(phone, type)
            .subscribe({
                getPhoneCodeSuccessResult.postValue(it)
            }, {
                // A refused send reaches the screen as a failed result, so it unlocks the get-code
                // button and shows its message.
                getPhoneCodeSuccessResult.postValue(HttpResult<Any>().apply { ret_code = -1; ret_msg = ErrorUtils.getErrorMessage(it) })
            })
        disposables?.add(disposable)
    }

    /**
     * Deletes the account on the server and posts the bare reply to writeOffSuccessResult.
     */
    fun writeOffAccount() {
        val disposable = HomeRepository.writeOffAccount()
            .subscribe({
                writeOffSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Sends all seven profile fields in one request, in the order shown, so the caller passes
     * every field, including unchanged ones.
     */
    fun saveUserInfo(
        mHeadPic: String,
        birthday: String,
        nickname: String,
        province: String,
        city: String,
        area: String,
        signature: String
    ) {
        val disposable = HomeRepository.saveEditUserInfo(mHeadPic, birthday, nickname, province, city, area, signature)
            .subscribe({
                saveUserInfoResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the withdrawal rules for cashType into cashParamResult.
     */
    fun fetchCashRule(cashType: String) {
        val disposable = HomeRepository.fetchCashRule(cashType)
            .subscribe({
                cashParamResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Requests one page of profile visitors, with vip passed through as a string.
     */
    fun fetchWhoSee(vip: String, page: Int) {
        val disposable = HomeRepository.fetchWhoSeeData(vip, page)
            .subscribe({
                whoSeeListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Sends the accost message with a fixed third argument of "0" and posts the bare reply to
     * sendMessageSuccessResult.
     */
    fun sendAccostMessage(messageFormatStr: String, unAccostFormatStr: String) {
        val disposable = HomeRepository.sendAccostMessage(messageFormatStr, unAccostFormatStr, "0")
            .subscribe({
                sendMessageSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the listening-card list into listeningCardListResult as a single entity.
     */
    fun fetchListeningCards() {
        val disposable = HomeRepository.fetchCardListData()
            .subscribe({
                listeningCardListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Requests a page of the diamond bill. pageIndex defaults to 1, but pageSize and listType have
     * no defaults, so a call relying on the default must name its arguments, for example
     * fetchDiamondBill(pageSize = 20, listType = t).
     */
    fun fetchDiamondBill(pageIndex: Int = 1, pageSize: Int, listType: String) {
        val disposable = HomeRepository.fetchDiamondBills(pageIndex, pageSize, listType)
            .subscribe({
                // The requested pageIndex is written into the reply before it is posted, so a
                // reply to page 1 carries pageIndex 1 even if the server sent something else.
                it.pageIndex = pageIndex
                diamondBillResult.postValue(it)
            }, {
                // Unlike the other methods, a failure here is posted as a message to errorResult
                // and shows no toast; the screen decides how to show it.
                errorResult.postValue(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Sends the location-update status and shows the setting-success toast; no field is posted.
     */
    fun setLocationUpdate(status: String) {
        val disposable = HomeRepository.setLocationUpdate(status)
            .subscribe({
                ToastUtils.showToast(AppGlobals.appContext.getString(R.string.setting_success))
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Sends an accost to targetUserId and posts the bare reply on success. Failures with error
     * code 120007 show a dialog, and all other failures toast.
     */
    fun accostToOther(targetUserId: String) {
        val disposable = HomeRepository.accostToOther(targetUserId)
            .subscribe({
                accostSuccResult.postValue(it)
            }, {
                // Error code 120007 opens a dialog offering to route to a home tab, using the
                // userpage_accost_limit message as its content.
                if (ErrorUtils.getErrorCode(it) == 120007) {
                    val activity = AppGlobals.getCurrentActivity() as? FragmentActivity
                    // If the current activity is not a FragmentActivity, no dialog can be shown,
                    // and this error produces no message at all.
                    if (activity != null) {
                        val title = AppGlobals.appContext.getString(R.string.userpage_accost_limit)
                        val leftButtonText = AppGlobals.appContext.getString(R.string.todayluck_gorgeous)
                        val rightButtonText = AppGlobals.appContext.getString(R.string.sure_do)
                        val dialog = ActionAlertDialog.Builder()
                            .withContent(title)
                            .setConfirmWithCallback(leftButtonText) {
                                val actionEntity = ActionEntity()
                                actionEntity.id = ActionIds.homeTabId()
                                val param = HomeTabEntity::class.java
                                    .getDeclaredConstructor()
                                    .apply {
                                        isAccessible = true
                                    }
                                    .newInstance()
                                // param is attached before its id is set, which gives the same
                                // result because the action holds a reference to the same object.
                                actionEntity.param = param
                                // recharge VIP tab
                                param.id = 1024
                                // This route starts from the application context instead of an
                                // activity, unlike the one in slideLuckCard.
                                AppGlobals.routeParser!!.parserRouteAction(AppGlobals.appContext, actionEntity)
                            }
                            .setCancelWithCallback(rightButtonText) { true }
                            .build()
                        dialog.show(activity.supportFragmentManager, ActionAlertDialog::class.java.name)
                    }
                } else {
                    ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
                }
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the greets of one type and posts them to the list field for that type. An unknown type
     * still sends the request but posts nothing.
     */
    fun fetchGreet(
        type: String
    ) {
        val disposable = HomeRepository.fetchGreetData(type)
            .subscribe({
                when (type) {
                    "1" -> textGreetListResult.postValue(it)
                    "2" -> voiceGreetListResult.postValue(it)
                    "3" -> photoGreetListResult.postValue(it)
                    "4" -> videoGreetListResult.postValue(it)
                }
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Sets the VIP flag of one album photo and shows the setting-success toast; no field is
     * posted.
     */
    fun setPhotoVip(photoId: String, vip: Int) {
        val disposable = HomeRepository.setPhotoVipStatus(photoId, vip)
            .subscribe({
                ToastUtils.showToast(AppGlobals.appContext.getString(R.string.setting_success))
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Searches users by str and posts the matches to searchDataList; a later search replaces
     * earlier results.
     */
    fun searchData(str: String) {
        val disposable = HomeRepository.fetchSearchList(str)
            .subscribe({
                searchDataList.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Makes one album photo the background and shows the setting-success toast; no field is
     * posted.
     */
    fun setAlbumBg(photoId: String) {
        val disposable = HomeRepository.setAlbumPhotoBg(photoId)
            .subscribe({
                ToastUtils.showToast(AppGlobals.appContext.getString(R.string.setting_success))
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the immortal authentication status into immortalAuthStatusResult.
     */
    fun fetchImmortalStatus() {
        val disposable = HomeRepository.fetchImmortalStatus()
            .subscribe({
                immortalAuthStatusResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Sets the mystery-prevention status and shows the setting-success toast; no field is posted.
     */
    fun setPreventMystery(status: String) {
        val disposable = HomeRepository.setPreventMysteryStatus(status)
            .subscribe({
                ToastUtils.showToast(AppGlobals.appContext.getString(R.string.setting_success))
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Asks for withdrawal authorisation and posts the bare reply to authWithDrawResult.
     */
    fun authWithDraw() {
        val disposable = HomeRepository.withdrawAuth()
            .subscribe({
                authWithDrawResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Loads the immortal authentication form data into immortalAuthResult.
     */
    fun fetchImmortaData() {
        val disposable = HomeRepository.fetchImmortalData()
            .subscribe({
                immortalAuthResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }

    /**
     * Sets the harassment-prevention status; unlike setPreventMystery, it posts the reply instead
     * of showing a toast.
     */
    fun setPreventHarass(status: String) {
        val disposable = HomeRepository.setPreventHarassStatus(status)
            .subscribe({
                setPreventHarassSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            })
        disposables?.add(disposable)
    }


}
