package com.zaldanex.allclass.lib_im_ui.api

import android.content.Context
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.bean.CallRecordsEntity
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserTaskInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatMatchingEntity
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserpagePhotoEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object HomeRepository {
    /**
     * Created once, when HomeRepository is first accessed, and shared by every call below.
     */
    private val homeApi: ImUiApi = ServiceFactory.create(ImUiApi::class.java)

    fun heartbeatStartMatching(pfid: String, uid: String, jwt: String, yySign: String): Single<HeartbeatMatchingEntity> {
        // The service takes yySign before jwt, so the arguments are passed in a different order
        // from this method's parameters. Keep the two lists matched by name when editing either
        // one.
        return homeApi.heartbeatStartMatching(pfid, uid, yySign, jwt)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun requestVoiceConfig(uid: String, yySign: String): Single<VoiceSignatureParamEntity> {
        return homeApi.requestVoiceConfig(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchLuckListlData(uid: String, yySign: String): Single<TodayLuckEntity> {
        return homeApi.fetchLuckListlData(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchTaskInfo(uid: String, yySign: String): Single<List<EditUserTaskInfoEntity>> {
        return homeApi.fetchTaskInfo(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun changeUserFollowStatus(mTargetUserId: String, mFollowStatus: Int, yySign: String): Single<Any> {
        return homeApi.changeUserFollowStatus(mTargetUserId, mFollowStatus, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchCallRecordsData(page: Int, aid: String, sex: Int, yySign: String): Single<List<CallRecordsEntity>> {
        // page moves from first to last here. The wrapper's order is not the service's order.
        return homeApi.fetchCallRecordsData(aid, sex, yySign, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    fun submitSelectLabel(selectList: String, uid: String, yySign: String): Single<Any> {
        // uid goes before selectList, the reverse of this method's parameters.
        return homeApi.submitSelectLabel(uid, selectList, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun saveAccount(accountType: String, account: String, uid: String, yySign: String): Single<Any> {
        return homeApi.saveAccount(accountType, account, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchLuckRecommendList(page: Int, limit: String, aid: String, yySign: String): Single<List<LuckRecommendEntity>> {
        // page and limit come after aid and yySign in the service call.
        return homeApi.fetchLuckRecommendList(aid, yySign, page, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchUserpageDynamicData(url: String, targetUserId: String?, yySign: String): Single<List<MixMomentEntity>> {
        return homeApi.fetchUserpageDynamicData(url, targetUserId, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    fun changeSysNoticeReadStatus(isRead: String, uid: String, yySign: String): Single<Any> {
        // uid goes before isRead, the reverse of this method's parameters.
        return homeApi.changeSysNoticeReadStatus(uid, isRead, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchCashRule(cashType: String, uid: String, yySign: String): Single<CashParmEntity> {
        return homeApi.fetchCashRule(cashType, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun unlockPrivacy(uid: String, ts: String, token: String, yySign: String): Single<HttpResult<Any>> {
        return homeApi.unlockPrivacy(uid, ts, token, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchUserpagePhotoData(url: String, targetUserId: String?, yySign: String): Single<List<UserpagePhotoEntity>> {
        return homeApi.fetchUserpagePhotoData(url, targetUserId, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    fun saveImmortalAuthData(mHeadPic: String, uploadVideoUrl: String, uid: String, yySign: String): Single<EditUserUpdateEntity> {
        return homeApi.saveImmortalAuthData(mHeadPic, uploadVideoUrl, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchMixData(url: String, pageIndex: Int, paramTid: String, yySign: String, userId: String): Single<List<MixUserEntity>> {
        return homeApi.fetchMixData(url, pageIndex, paramTid, yySign, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    /**
     * Only the branch with no pending head-image upload calls continueAfterHeadImageCheck. The
     * upload branch only routes and does not continue.
     */
    fun checkHeadImageUpload() {
        // Users who still have to upload a head image are routed to the upload page first
        if (UserSession.authUserEntity.isNeedUploadHeadimg > 0) {
            val context: Context? = AppGlobals.appContext
            val actionId = ActionIds.uploadHeadGuideId()
            val entity = ActionEntity()
            entity.id = actionId
            // With no context the route is skipped, so nothing happens for a user who still needs
            // to upload.
            if (context != null) {
                // Throws if a context exists but no route parser is registered.
                val routeParser = AppGlobals.routeParser!!
                routeParser.parserRouteAction(context, entity)
            }
        } else {
            continueAfterHeadImageCheck()
        }
    }

    fun fetchCloseFriendData(url: String, pageIndex: Int, yySign: String, uid: String): Single<List<MixUserEntity>> {
        // Regular users use the close-friend endpoint and everyone else uses the anchor endpoint.
        // Both take the same arguments in the same order.
        return if (UserSession.isGenderUnset) {
            homeApi.fetchCloseFriendData(url, uid, pageIndex, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.checkData(emptyList()) }
        } else {
            homeApi.fetchAnchorCloseFriendData(url, uid, pageIndex, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.checkData(emptyList()) }
        }
    }

    fun fetchUserpageVideoData(url: String, targetUserId: String?, yySign: String): Single<List<UserpagePhotoEntity>> {
        return homeApi.fetchUserpageVideoData(url, targetUserId, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    fun updateEditInfo(tid: String, key: String, value: String, voiceTime: String, uid: String, yySign: String): Single<EditUserUpdateEntity> {
        // Arguments are reordered for the service: uid first and voiceTime last.
        return homeApi.updateEditInfo(uid, tid, key, value, yySign, voiceTime)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun uploadNeteaseToken(yySign: String, userJwt: String, neteaseToken: String) {
        // This is fire-and-forget. Success and failure are both ignored, and the Disposable is
        // dropped, so the upload cannot be cancelled and its errors are never surfaced.
        homeApi.uploadNeteaseToken(yySign, userJwt, neteaseToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})
    }

    fun saveEditUserInfo(
        mHeadPic: String,
        birthday: String,
        nickname: String,
        province: String,
        city: String,
        area: String,
        signature: String,
        uid: String,
        gender: Int,
        yySign: String
    ): Single<Any> {
        // Arguments are passed in the same order as this method's parameters, so a change to
        // either list must be mirrored in the other.
        return homeApi.saveEditUserInfo(
            mHeadPic,
            birthday,
            nickname,
            province,
            city,
            area,
            signature,
            uid,
            gender,
            yySign
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }
}
