/*
 * Wraps the ImUiApi endpoints for the IM home, profile, wallet, greeting and matching screens as
 * RxJava Singles. Each request is subscribed on the io scheduler and observed on the Android main
 * thread. Most responses pass through a private unwrapper here: a failed HttpResult becomes an
 * ApiException for onError, and a missing or mistyped payload is replaced by a reflectively built
 * instance, an empty list, a bare Any or null. The later methods hand the result to checkData
 * instead. Default parameters build signatures from SignedRequests, UserSession, AppGlobals and
 * DeviceInfo at call time. Some methods subscribe themselves and chain: loadHomeData leads to the
 * upgrade route, the default route or checkHeadImageUpload, then the greet list,
 * subscribeNoticeData and syncUserInfo.
 */
package com.zaldanex.allclass.lib_im_ui.api

import android.annotation.SuppressLint
import android.content.Context
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.util.DeviceInfo
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.beans.base.checkData
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.RouteHandler
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.AlbumVideoEntity
import com.zaldanex.allclass.lib_im_ui.bean.AppUpgradeEntity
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
import com.zaldanex.allclass.lib_im_ui.bean.GiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.GreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatInitEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatMatchingEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerTagEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMImageNotice
import com.zaldanex.allclass.lib_im_ui.bean.IMSysMsgInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixRankData
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.NewPeopleGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.RecommandGreetInfo
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.SettingStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserpagePhotoEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoPageListEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A Kotlin object, so one instance holds homeApi for the whole process. Every other value a
 * request needs comes from its arguments or from UserSession and AppGlobals, read when the call is
 * made.
 */
object HomeRepository {

    /**
     * Created once, when the object is first touched, and shared by every request below.
     * ServiceFactory decides how the ImUiApi implementation is produced.
     */
    private val homeApi: ImUiApi = ServiceFactory.create(ImUiApi::class.java)
    /**
     * Throws an [ApiException] for an unsuccessful response. Otherwise returns the data when it is
     * a [T], else a new [T] built through its no-argument constructor, else null.
     */
    private inline fun <reified T : Any> HttpResult<*>.unwrapData(): T? {
        // The failure check runs before any cast, so a failed response always throws, even when it
        // also carries data.
        if (!isSuccessful()) {
            throw ApiException(ret_code, ret_msg ?: "")
        }
        // Because of erasure, a T such as List<MixUserEntity> is checked only as a List here, so
        // the element type is never verified. For T = Any, any non-null data passes unchanged.
        return data as? T ?: runCatching {
            // runCatching turns a missing no-arg constructor, or a constructor that throws, into
            // null. An interface such as List has no constructor, so for a list T this step yields
            // null and the emptyList() fallbacks of the callers take over.
            T::class.java.getDeclaredConstructor()?.let {
                // Setting isAccessible lets a private no-arg constructor be used as well as a
                // public one.
                it.isAccessible = true
                it.newInstance()
            }
        }.getOrNull()
    }

    /**
     * parseMixUsers and parseMixUserList share one body: a payload that is not a list ends as an
     * empty list rather than null, because List cannot be built reflectively.
     */
    private fun parseMixUsers(result: HttpResult<*>): List<MixUserEntity> =
        result.unwrapData<List<MixUserEntity>>() ?: emptyList()

    private fun parseMixUserList(result: HttpResult<*>): List<MixUserEntity> =
        result.unwrapData<List<MixUserEntity>>() ?: emptyList()

    /**
     * Used by fetchMomentList. Success with no list payload therefore emits an empty list instead
     * of failing.
     */
    private fun parseMomentList(result: HttpResult<*>): List<MixMomentEntity> =
        result.unwrapData<List<MixMomentEntity>>() ?: emptyList()

    /**
     * The cast succeeds only when the payload is itself an HttpResult. Otherwise the result
     * depends on whether HttpResult can be built through a no-arg constructor, and is null if it
     * cannot.
     */
    private fun parsePhoneCodeResult(result: HttpResult<*>): HttpResult<Any>? =
        result.unwrapData<HttpResult<Any>>()

    private fun parsePublishResult(result: HttpResult<*>): Any? =
        result.unwrapData<Any>()

    private fun parseDaySign(result: HttpResult<*>): DaySignEntity? =
        result.unwrapData<DaySignEntity>()

    private fun parseContentActionResult(result: HttpResult<*>): Any? =
        result.unwrapData<Any>()

    /**
     * Unwraps the payload as a VoiceSignatureParamEntity but widens the return type to Any? to
     * match the Single<Any> of deleteVoiceSignature.
     */
    private fun parseVoiceSignatureParam(result: HttpResult<*>): Any? =
        result.unwrapData<VoiceSignatureParamEntity>()

    /**
     * No emptyList() fallback here: when the payload is not a list, the reflective step fails for
     * List and the method returns null.
     */
    private fun parseVideoPageList(result: HttpResult<*>): List<VideoPageListEntity>? =
        result.unwrapData<List<VideoPageListEntity>>()

    /**
     * Throws [ApiException] when the request failed; otherwise returns the result's data when it is a [T],
     * else a new [T] from its no-arg constructor, or null when that cannot be created.
     */
    private inline fun <reified T : Any> parseData(result: HttpResult<*>): T? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        val data = result.data
        // The same erasure rule as in unwrapData applies: for a generic T only the raw class is
        // checked.
        val typed = if (data != null && data is T) data else null
        return typed
            ?: runCatching {
                T::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun parseVideoGreet(result: HttpResult<*>): VideoGreetEntity? = parseData(result)

    private fun parseAnyResult(result: HttpResult<*>): Any? = parseData(result)

    /**
     * parseDiamondBill and parseDiamondBillResult behave the same. fetchDiamondBills uses one in
     * each branch.
     */
    private fun parseDiamondBill(result: HttpResult<*>): DiamondBillEntity? = parseData(result)

    private fun parseOptionalResult(result: HttpResult<*>): Any? = parseData(result)

    private fun parseDiamondBillResult(result: HttpResult<*>): DiamondBillEntity? = parseData(result)

    /** Routes a pending new-user gift: the gift itself when the session flag is set, otherwise its notice. */
    private fun handleNewPeopleGift(result: HttpResult<*>?) {
        // The nullable cast accepts null or a NewPeopleGiftEntity. A null result or null data
        // returns without routing, and a payload of any other type makes the cast throw.
        val payload = result?.data as NewPeopleGiftEntity? ?: return
        // With status 0 nothing is routed. Any other value, for example 1, goes on to one of the
        // two routes below.
        if (payload.status == 0) return
        val ctx = AppGlobals.appContext
        // On the flagged path the whole payload becomes the action param. On the other path only
        // payload.notice is copied into a new NoticeEntity, so the text-notice route never sees
        // the gift fields.
        if (UserSession.isGenderUnset) {
            val action =
                ActionEntity().apply {
                    id = ActionIds.newUserGiftBagId()
                    param = payload
                }
            if (ctx != null) {
                // routeParser is force-unwrapped, so it must be set before any route runs, or a
                // NullPointerException is thrown. The same precondition holds for every
                // parserRouteAction call in this object.
                AppGlobals.routeParser!!.parserRouteAction(ctx, action)
            }
            return
        }
        val action =
            ActionEntity().apply {
                id = ActionIds.textNoticeId()
                param = NoticeEntity().apply { content = payload.notice }
            }
        if (ctx != null) {
            AppGlobals.routeParser!!.parserRouteAction(ctx, action)
        }
    }

    private fun parseWaitCallSummary(result: HttpResult<*>): WaitCallSummaryEntity? = parseData(result)

    private fun parseEditUserUpdate(result: HttpResult<*>): EditUserUpdateEntity? = parseData(result)

    private fun parseObjectResult(result: HttpResult<*>): Any? = parseData(result)

    private fun parseDailyEarnings(result: HttpResult<*>): DailyEarningsEntity? = parseData(result)

    /**
     * When the call succeeds but data is missing or of another type, a new NoticeEntity() is built
     * directly through its constructor rather than by reflection. The Single then emits an empty
     * notice instead of failing.
     */
    private fun parseNotice(it: HttpResult<*>): NoticeEntity {
        return if (it.isSuccessful()) {
            (it.data as? NoticeEntity) ?: NoticeEntity()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseGift(it: HttpResult<*>): GiftEntity {
        return if (it.isSuccessful()) {
            (it.data as? GiftEntity) ?: GiftEntity()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseEditUserUpdate2(it: HttpResult<*>): EditUserUpdateEntity {
        return if (it.isSuccessful()) {
            (it.data as? EditUserUpdateEntity) ?: EditUserUpdateEntity()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseDrawsign(it: HttpResult<*>): DrawsignEntity {
        return if (it.isSuccessful()) {
            (it.data as? DrawsignEntity) ?: DrawsignEntity()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    /**
     * Unlike parseWhoSeeList, a missing payload returns null here, not an empty list. The list
     * cast is unchecked, so only the raw List type is tested.
     */
    private fun parseWithDrawDetails(it: HttpResult<*>): List<WithDrawDetailEntity>? {
        return if (it.isSuccessful()) {
            it.data as? List<WithDrawDetailEntity>
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    /**
     * Same rule as parseWithDrawDetails, used by fetchMyDynamicList: a non-list payload gives
     * null.
     */
    private fun parseMixMoments(it: HttpResult<*>): List<MixMomentEntity>? {
        return if (it.isSuccessful()) {
            it.data as? List<MixMomentEntity>
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    /**
     * Success consumer of subscribeNoticeData. The result's success flag is not checked. Null data
     * or type 0 continues with syncUserInfo. Type 1 routes the image notice and any other non-zero
     * type, such as 2, routes the text notice, each with the NoticeEntity as its param.
     */
    private fun handleNoticeResult(result: HttpResult<*>?) {
        val data = result?.data as NoticeEntity?
        if (data != null && data.type != 0) {
            val context: Context? = AppGlobals.appContext
            val actionId =
                if (data.type == 1) ActionIds.imageNoticeId() else ActionIds.textNoticeId()
            val action = ActionEntity()
            action.id = actionId
            action.param = data
            // With no context the method returns here, so on this path neither the notice route
            // nor syncUserInfo runs.
            if (context == null) {
                return
            }
            val handler: RouteHandler = AppGlobals.routeParser!!
            handler.parserRouteAction(context, action)
        } else {
            syncUserInfo()
        }
    }

    /**
     * Missing data on success becomes an empty list, so fetchWhoSeeData always emits a non-null
     * list.
     */
    private fun parseWhoSeeList(it: HttpResult<*>): List<WhoSeeEntity> {
        return if (it.isSuccessful()) {
            (it.data as? List<WhoSeeEntity>) ?: emptyList()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    /**
     * parseObjectData, parseObjectPayload and parseObjectResult2 follow one rule: success with
     * null data yields a new Object(), so the Single still emits a value.
     */
    private fun parseObjectData(it: HttpResult<*>): Any {
        return if (it.isSuccessful()) {
            it.data ?: Object()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseObjectPayload(it: HttpResult<*>): Any {
        return if (it.isSuccessful()) {
            it.data ?: Object()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseObjectResult2(it: HttpResult<*>): Any {
        return if (it.isSuccessful()) {
            it.data ?: Object()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    /**
     * Error consumer of subscribeNoticeData. The throwable is ignored, but the chain still
     * continues with syncUserInfo, so a failed popup request does not skip the new-user gift
     * check.
     */
    private fun handleError(e: Throwable) = syncUserInfo()

    // The helpers below throw ApiException for a failed result; a missing or mistyped payload
    // falls back to a new instance built through the no-argument constructor, or null.
    private fun unwrapRedEnvelop(it: HttpResult<*>): RedEnvelopNotityEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The instance check keeps a payload of another type from reaching the caller; such a
        // payload goes to the reflective fallback instead.
        return (if (it.data is RedEnvelopNotityEntity) it.data as RedEnvelopNotityEntity else null)
            ?: runCatching {
                RedEnvelopNotityEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    /**
     * unwrapBody, unwrapContent, unwrapAnyOrEmpty, unwrapAny, unwrapValue and unwrapPayload share
     * one rule. Non-null data is returned as it is, whatever its type. Null data becomes a new
     * Object, because Any::class.java is java.lang.Object and that has a public no-arg
     * constructor.
     */
    private fun unwrapBody(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return (if (it.data != null) it.data as Any else null)
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun unwrapOrder(it: HttpResult<*>): OrderEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return (if (it.data is OrderEntity) it.data as OrderEntity else null)
            ?: runCatching {
                OrderEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun unwrapContent(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return (if (it.data != null) it.data as Any else null)
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun unwrapAnyOrEmpty(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return (if (it.data != null) it.data as Any else null)
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun unwrapImageNotice(it: HttpResult<*>): IMImageNotice? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return (if (it.data is IMImageNotice) it.data as IMImageNotice else null)
            ?: runCatching {
                IMImageNotice::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    /**
     * Also called by unwrapImmortalAuth, unwrapGreetInfo and unwrapMixUserList2. On success it
     * returns either the data or a plain Object, and those callers then cast the result.
     */
    private fun unwrapAny(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return (if (it.data != null) it.data as Any else null)
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun unwrapValue(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return (if (it.data != null) it.data as Any else null)
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun unwrapPayload(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return (if (it.data != null) it.data as Any else null)
            ?: runCatching {
                Any::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun unwrapGoldBox(it: HttpResult<*>): GoldBoxEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return (if (it.data is GoldBoxEntity) it.data as GoldBoxEntity else null)
            ?: runCatching {
                GoldBoxEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    // Response mappers: a failed result becomes an ApiException; a missing or mistyped payload
    // falls back to an instance built through the type's no-arg constructor, or null if that fails.
    private fun mapToObject(result: HttpResult<Any>): Any? {
        // Typed as HttpResult<Any> to match the result of sendGift in payGift. Null data on
        // success becomes a new Object.
        if (result.isSuccessful()) {
            return result.data ?: runCatching {
                Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapPayOrderParams(result: HttpResult<*>): PayOrderParamsEntity? {
        if (result.isSuccessful()) {
            return (result.data as? PayOrderParamsEntity)
                ?: runCatching {
                    PayOrderParamsEntity::class.java.getDeclaredConstructor().apply {
                        isAccessible = true
                    }.newInstance()
                }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    /**
     * Same rule as mapToObject, for a result typed HttpResult<Any?>. setPreventMysteryStatus uses
     * it.
     */
    private fun mapToAnyValue(result: HttpResult<Any?>): Any? {
        if (result.isSuccessful()) {
            return result.data ?: runCatching {
                Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapIngotProfit(result: HttpResult<*>): IngotProfitEntity? {
        if (result.isSuccessful()) {
            return (result.data as? IngotProfitEntity)
                ?: runCatching {
                    IngotProfitEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapActivityBannerList(result: HttpResult<*>): ActivityBannerListEntity? {
        if (result.isSuccessful()) {
            return (result.data as? ActivityBannerListEntity)
                ?: runCatching {
                    ActivityBannerListEntity::class.java.getDeclaredConstructor().apply {
                        isAccessible = true
                    }.newInstance()
                }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    /**
     * Compared with GreetEntity.showStatus in routeGreetResult. Only this value lets the greet
     * alert be routed.
     */
    private const val GREET_SHOW_STATUS_ON = 1

    /**
     * 根据打招呼接口结果：有新人列表且需展示时分发路由动作，否则走默认流程 subscribeNoticeData
     */
    private fun routeGreetResult(res: HttpResult<GreetEntity>?) {
        // takeIf keeps the entity only when both conditions hold. For example, two entries in
        // greedNewList with showStatus 1 pass, while an empty or null list, or showStatus 0, gives
        // null. The result's success flag is not consulted.
        val entity = res?.data?.takeIf {
            !it.greedNewList.isNullOrEmpty() && it.showStatus == GREET_SHOW_STATUS_ON
        }
        if (entity == null) {
            subscribeNoticeData()
            return
        }
        val context = AppGlobals.appContext
        val actionId = ActionIds.greetAlertId()
        val action = ActionEntity().apply {
            id = actionId
            param = entity
        }
        // When appContext is null, the greet action is not routed and subscribeNoticeData is not
        // called either, so neither path runs.
        if (context != null) {
            AppGlobals.routeParser!!.parserRouteAction(context, action)
        }
    }

    /**
     * 打招呼接口异常时同样走默认流程 subscribeNoticeData
     */
    private fun routeGreetError(throwable: Throwable) {
        subscribeNoticeData()
    }

    /**
     * 以下解析方法：接口失败时抛出 ApiException；无匹配数据时通过反射创建空实例，创建失败则返回 null
     */
    private fun unwrapObjectData(result: HttpResult<Any>): Any? {
        // Backs uploadGreet. Null data on success becomes a new Object, so the Single<Any> has a
        // value to emit.
        if (!result.isSuccessful()) throw ApiException(result.ret_code, result.ret_msg ?: "")
        return result.data ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }.getOrNull()
    }

    private fun unwrapImmortalAuth(it: HttpResult<*>): ImmortalAuthEntity? {
        if (!it.isSuccessful()) { throw ApiException(it.ret_code, it.ret_msg ?: "") }
        // The success check above repeats the one inside unwrapAny. On success unwrapAny turns
        // null data into a plain Object, which fails the cast, so missing and mistyped data both
        // end in createEntity.
        return unwrapAny(it) as? ImmortalAuthEntity ?: createEntity(ImmortalAuthEntity::class.java)
    }

    private fun unwrapGreetInfo(it: HttpResult<*>): RecommandGreetInfo? {
        if (!it.isSuccessful()) { throw ApiException(it.ret_code, it.ret_msg ?: "") }
        // Same two-step path as unwrapImmortalAuth, for RecommandGreetInfo.
        return unwrapAny(it) as? RecommandGreetInfo ?: createEntity(RecommandGreetInfo::class.java)
    }

    /**
     * Success consumer of loadHomeData. An upgrade is routed only when all three checks pass. With
     * versionCode 10, targetVersionCode 12, a non-empty apkUrl and isUpgrade 1, the upgrade action
     * carries the entity. With isUpgrade 0, a target of 10, or an empty apkUrl, the method falls
     * through to openDefaultRoute.
     */
    private fun handleUpgradeResult(result: HttpResult<*>) {
        var jumped = false
        // A failed response throws here before any route is chosen, so openDefaultRoute is not
        // reached on that path.
        if (!result.isSuccessful()) { throw ApiException(result.ret_code, result.ret_msg ?: "") }
        // If the payload is missing and the entity cannot be built reflectively, entity is null
        // and the method goes straight to openDefaultRoute.
        val entity = result.data as? AppUpgradeEntity ?: createEntity(AppUpgradeEntity::class.java)
        if (entity != null) {
            val hasNewVersion = AppGlobals.versionCode < entity.targetVersionCode
                    && !entity.apkUrl.isNullOrEmpty()
                    && entity.isUpgrade == 1

            if (hasNewVersion) {
                val context: Context? = AppGlobals.appContext
                val actionEntity = ActionEntity()
                actionEntity.id = ActionIds.appUpgradeId()
                actionEntity.param = entity

                if (context != null) {
                    val router = AppGlobals.routeParser
                    router!!.parserRouteAction(context, actionEntity)
                }

                // jumped is set even when the context is null and nothing was routed, so the
                // default route is skipped in that case as well.
                jumped = true
            }
        }
        if (!jumped) {
            openDefaultRoute()
        }
    }

    /**
     * Error consumer of loadHomeData. The error is not shown; a failed upgrade check still
     * continues the startup chain through openDefaultRoute.
     */
    private fun handleRouteError(error: Throwable) {
        openDefaultRoute()
    }

    /**
     * The default-route branch ends the chain: it sends an action with no param and does not go on
     * to the head-image check, the greet list or the notice popup.
     */
    private fun openDefaultRoute() {
        // The default route needs both flags. Otherwise navigation goes through
        // checkHeadImageUpload.
        if (UserSession.isGenderUnset && UserSession.isNeedYouthSwitchDialog) {
            val context: Context? = AppGlobals.appContext
            val actionEntity = ActionEntity()
            actionEntity.id = ActionIds.defaultRouteId()

            if (context != null) {
                val router = AppGlobals.routeParser
                router!!.parserRouteAction(context, actionEntity)
            }
        } else checkHeadImageUpload()
    }

    /**
     * Shared reflective fallback. runCatching turns a missing no-arg constructor, an interface or
     * abstract class, or a constructor that throws into null.
     */
    private fun <T> createEntity(clazz: Class<T>): T? = runCatching {
        clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    }.getOrNull()

    /**
     * Missing data on success returns null here. unwrapAny yields a plain Object, which is not a
     * List, and createEntity(List::class.java) cannot instantiate an interface.
     */
    private fun unwrapMixUserList2(it: HttpResult<*>): List<MixUserEntity>? {
        if (!it.isSuccessful()) { throw ApiException(it.ret_code, it.ret_msg ?: "") }
        val data = unwrapAny(it)

        @Suppress("UNCHECKED_CAST")
        val ll = (data as? List<MixUserEntity>)
            ?: (@Suppress("UNCHECKED_CAST") (createEntity(List::class.java) as? List<MixUserEntity>))
        return ll
    }

    private fun mapAnyData(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: Any? = if (it.data != null) it.data as Any else null
        return data ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    private fun mapRedEnvelop(it: HttpResult<*>): RedEnvelopEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // The safe cast only tests the type, so the plain cast that follows cannot fail. The same
        // pattern repeats in the other map* helpers below.
        val data: RedEnvelopEntity? =
            if ((it.data as? RedEnvelopEntity) != null) it.data as RedEnvelopEntity else null
        return data ?: runCatching {
            RedEnvelopEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    private fun mapImmortalAuthStatus(it: HttpResult<*>): ImmortalAuthStatusEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: ImmortalAuthStatusEntity? =
            if ((it.data as? ImmortalAuthStatusEntity) != null) it.data as ImmortalAuthStatusEntity else null
        return data ?: runCatching {
            ImmortalAuthStatusEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    private fun mapSettingStatus(it: HttpResult<*>): SettingStatusEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: SettingStatusEntity? =
            if ((it.data as? SettingStatusEntity) != null) it.data as SettingStatusEntity else null
        return data ?: runCatching {
            SettingStatusEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    private fun mapOperatePhotoResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: Any? = if (it.data != null) it.data as Any else null
        return data ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun mapMixUserList(it: HttpResult<*>): List<MixUserEntity> {
        val empty = emptyList<MixUserEntity>()
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // Any List payload is accepted without checking its elements. A missing or non-list
        // payload goes through the reflective step, which yields null for List, and ends as the
        // empty list made above.
        val list: List<MixUserEntity>? =
            if ((it.data as? List<*>) != null) it.data as List<MixUserEntity> else null
        return list ?: runCatching {
            List::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance() as List<MixUserEntity>
            }
        }.getOrNull() ?: empty
    }

    private fun reportError(e: Throwable) {
        // ErrorUtils turns the throwable into the text that is then shown as a toast.
        ToastUtils.showToast(ErrorUtils.getErrorMessage(e))
    }

    private fun mapHeartbeatInit(it: HttpResult<*>): HeartbeatInitEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: HeartbeatInitEntity? =
            if ((it.data as? HeartbeatInitEntity) != null) it.data as HeartbeatInitEntity else null
        return data ?: runCatching {
            HeartbeatInitEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    private fun mapReportResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: Any? = if (it.data != null) it.data as Any else null
        return data ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    private fun mapHomeInfoStatus(it: HttpResult<*>): HomeInfoStatusEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: HomeInfoStatusEntity? =
            if ((it.data as? HomeInfoStatusEntity) != null) it.data as HomeInfoStatusEntity else null
        return data ?: runCatching {
            HomeInfoStatusEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    private fun mapIMSysMsgInfo(it: HttpResult<*>): IMSysMsgInfoEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: IMSysMsgInfoEntity? =
            if ((it.data as? IMSysMsgInfoEntity) != null) it.data as IMSysMsgInfoEntity else null
        return data ?: runCatching {
            IMSysMsgInfoEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    private fun mapSubmitUidResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: Any? = if (it.data != null) it.data as Any else null
        return data ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    /**
     * These parse* helpers throw for a failed result first and then hand the payload to the
     * file-level resolveData, which has no failure check of its own.
     */
    private fun parseBlackLists(it: HttpResult<*>): List<BlackListsEntity>? {
        if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseHomeBannerTag(it: HttpResult<*>): HomeBannerTagEntity? {
        if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseRawData(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseRawPayload(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseEditUserUpdate(inputPhone: String, it: HttpResult<*>): EditUserUpdateEntity? {
        // The phone is written to UserSession only on success and before the payload is parsed. A
        // failed result leaves the stored phone unchanged and then throws.
        if (it.isSuccessful()) UserSession.updateUserPhone(inputPhone)
        if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseLabelList(it: HttpResult<*>): List<LabelEntity>? {
        if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseWaitcallStartMatch(it: HttpResult<*>): WaitcallStartMatchResult? {
        if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseHeartbeatMatching(it: HttpResult<*>): HeartbeatMatchingEntity? {
        if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseHeartbeatRecord(it: HttpResult<*>): HeartbeatRecordEntity? {
        if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseSysNotice(it: HttpResult<*>): SysNoticeEntity? {
        if (!it.isSuccessful()) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }


    /** 当天运势 */
    private val todayLuckParser: RemoteParser<TodayLuckEntity> =
        { it ->
            if (it.isSuccessful()) {
                (it.data as? TodayLuckEntity) ?: safeEmpty<TodayLuckEntity>()
            } else {
                // Each RemoteParser lambda throws for a failed result. On success it returns the
                // typed data, else a safeEmpty instance, else null.
                throw ApiException(it.ret_code, it.ret_msg ?: "")
            }
        }

    /** 推荐运势 */
    private val luckRecommendParser: RemoteParser<List<LuckRecommendEntity>> =
        { it ->
            if (it.isSuccessful()) {
                (it.data as? List<LuckRecommendEntity>) ?: safeEmpty<List<LuckRecommendEntity>>()
            } else {
                // For a List type safeEmpty cannot build an instance, so a missing payload yields
                // null from this parser.
                throw ApiException(it.ret_code, it.ret_msg ?: "")
            }
        }

    /**
     * Same shape as luckRecommendParser, so a missing task list also ends as null.
     */
    private val editUserTaskInfoListParser: RemoteParser<List<EditUserTaskInfoEntity>> =
        { it ->
            if (it.isSuccessful()) {
                (it.data as? List<EditUserTaskInfoEntity>) ?: safeEmpty<List<EditUserTaskInfoEntity>>()
            } else {
                throw (ApiException(it.ret_code, it.ret_msg ?: ""))
            }
        }

    private val voiceSignatureParamParser: RemoteParser<VoiceSignatureParamEntity> =
        { it ->
            if (it.isSuccessful()) {
                (it.data as? VoiceSignatureParamEntity)
                    ?: safeEmpty<VoiceSignatureParamEntity>()
            } else {
                throw ApiException(
                    it.ret_code,
                    it.ret_msg ?: ""
                )
            }
        }

    /** 通话记录 */
    private val callRecordsParser: RemoteParser<List<CallRecordsEntity>> =
        { it ->
            if (it.isSuccessful()) {
                // The final emptyList() step catches the null that safeEmpty returns for List, so
                // this parser never returns null on success.
                it.data as? List<CallRecordsEntity> ?: safeEmpty<List<CallRecordsEntity>>() ?: emptyList()
            } else {
                throw ApiException(it.ret_code, it.ret_msg ?: "")
            }
        }

    private val selectAlbumInfoParser: RemoteParser<List<MixMomentEntity>> =
        { it ->
            if (it.isSuccessful()) {
                // Same chain as callRecordsParser: a missing album list ends as an empty list.
                it.data as? List<MixMomentEntity> ?: safeEmpty<List<MixMomentEntity>>() ?: emptyList()
            } else {
                throw ApiException(it.ret_code, it.ret_msg ?: "")
            }
        }

    /**
     * boxKtvListParser, anyResultParser2, accountResultParser and readStateResultParser return any
     * non-null data unchanged; null data becomes a new Object from safeEmpty<Any>().
     */
    private val boxKtvListParser: RemoteParser<Any> =
        { it ->
            if (it.isSuccessful()) {
                it.data ?: safeEmpty<Any>()
            } else {
                throw ApiException(it.ret_code, it.ret_msg ?: "")
            }
        }

    private val anyResultParser2: RemoteParser<Any> =
        { it ->
            if (it.isSuccessful()) {
                it.data ?: safeEmpty<Any>()
            } else {
                throw ApiException(it.ret_code, it.ret_msg ?: "")
            }
        }

    private val accountResultParser: RemoteParser<Any> =
        { it ->
            if (it.isSuccessful()) {
                it.data ?: safeEmpty<Any>()
            } else {
                throw ApiException(it.ret_code, it.ret_msg ?: "")
            }
        }

    private val readStateResultParser: RemoteParser<Any> =
        { it ->
            if (it.isSuccessful()) {
                it.data ?: safeEmpty<Any>()
            } else {
                throw ApiException(it.ret_code, it.ret_msg ?: "")
            }
        }

    private val cashParmParser: RemoteParser<CashParmEntity> =
        { it ->
            if (it.isSuccessful()) {
                (it.data as? CashParmEntity) ?: safeEmpty<CashParmEntity>()
            } else {
                throw ApiException(it.ret_code, it.ret_msg ?: "")
            }
        }

    @Suppress("UNCHECKED_CAST")
    private fun unwrapUserPhotos(result: HttpResult<*>): List<UserpagePhotoEntity> {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        // Only the raw List type is checked here. Elements are cast unchecked, so a list of other
        // objects passes and fails only where an element is used.
        val data = if (result.data is List<*>) result.data as List<UserpagePhotoEntity> else null
        // Falls back to a reflectively created instance, then to an empty list
        return data ?: runCatching {
            List::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull() as List<UserpagePhotoEntity>? ?: emptyList()
    }

    @Suppress("UNCHECKED_CAST")
    private fun unwrapHttpResult(result: HttpResult<*>): HttpResult<Any>? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        // Expects a nested HttpResult in the data field. Any other payload goes to the reflective
        // fallback, whose success depends on HttpResult having a no-arg constructor.
        val data = if (result.data is HttpResult<*>) result.data as HttpResult<Any> else null
        // Falls back to a reflectively created instance, or null if that fails
        return data ?: runCatching {
            HttpResult::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull() as HttpResult<Any>?
    }

    private fun unwrapEditUserUpdate(result: HttpResult<*>): EditUserUpdateEntity? {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        val data = if (result.data is EditUserUpdateEntity) result.data as EditUserUpdateEntity else null
        // Falls back to a reflectively created instance, or null if that fails
        return data ?: runCatching {
            EditUserUpdateEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun unwrapMixUsers(result: HttpResult<*>): List<MixUserEntity> {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        val data = if (result.data is List<*>) result.data as List<MixUserEntity> else null
        // Falls back to a reflectively created instance, then to an empty list
        return data ?: runCatching {
            List::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull() as List<MixUserEntity>? ?: emptyList()
    }

    @Suppress("UNCHECKED_CAST")
    private fun unwrapPhotoList(result: HttpResult<*>): List<UserpagePhotoEntity> {
        if (!result.isSuccessful()) {
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        val data = if (result.data is List<*>) result.data as List<UserpagePhotoEntity> else null
        // Falls back to a reflectively created instance, then to an empty list
        return data ?: runCatching {
            List::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull() as List<UserpagePhotoEntity>? ?: emptyList()
    }

    /**
     * map comes after observeOn, so the parsing runs on the main thread, and the request methods
     * below keep the same order. pageIndex defaults to 1, but yySign has no default, so the caller
     * must supply the signature.
     */
    fun fetchMomentList(url: String, pageIndex: Int = 1, yySign: String): Single<List<MixMomentEntity>> {
        return homeApi.getMixMoments(url, pageIndex, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseMomentList(it) }
    }

    /**
     * Kotlin evaluates default arguments in order at each call. A caller that passes only phone
     * and type therefore gets a signature built from those same two values.
     */
    fun requestVerifyCode(phone: String, type: String, yySign: String = SignedRequests.buildPhoneTypeRequest(phone, type)): Single<HttpResult<Any>> {
        return homeApi.getVerifyCode(phone, type, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parsePhoneCodeResult(it) }
    }

    /**
     * The default signature covers type and second only. content and uid are sent but are not part
     * of it.
     */
    fun uploadGreet(type: String, second: String, content: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("type" to type, "second" to second)): Single<Any> {
        return homeApi.sendGreetMessage(uid, type, second, yySign, content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { unwrapObjectData(it) }
    }

    fun fetchDaySign(uid: String = UserSession.userId, yySign: String = SignedRequests.buildUidRequest()): Single<DaySignEntity> {
        return homeApi.getSignShow(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseDaySign(it) }
    }

    /**
     * toUserId is signed under the key aid. The separate aid parameter defaults to the current
     * user's id and is passed as the second argument of strikeUpAll.
     */
    fun sendAccostMessage(toUserId: String, contentId: String, type: String, aid: String = UserSession.userId, yySign: String = SignedRequests.sign("aid" to toUserId, "content_id" to contentId)): Single<Any> {
        return homeApi.strikeUpAll(toUserId, aid, contentId, yySign, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseContentActionResult(it) }
    }

    fun deleteVoiceSignature(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<Any> {
        return homeApi.deleteAudioSignature(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseVoiceSignatureParam(it) }
    }

    fun fetchMomentVideos(uid: String = UserSession.userId, yySign: String = SignedRequests.buildUidRequest()): Single<List<VideoPageListEntity>> {
        return homeApi.getNewVideos(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseVideoPageList(it) }
    }

    /**
     * targetUserId defaults to "0" when no user is given. greetNum is signed under the key type
     * and sent as the second argument of sendGreet.
     */
    fun fetchVideoGreetUser(targetUserId: String = "0", greetNum: Int, yySign: String = SignedRequests.sign("aid" to targetUserId, "type" to greetNum)): Single<VideoGreetEntity> {
        return homeApi.sendGreet(targetUserId, greetNum, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseVideoGreet(it) }
    }

    fun uploadHeadPhoto(avatar: String, uid: String, yySign: String): Single<Any> {
        return homeApi.editAvatar(uid, avatar, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseAnyResult(it) }
    }

    /**
     * typeList picks the endpoint. Exactly "gold" requests getGoldRecords; any other value, such
     * as "coin", requests getCoinRecords. typeList is part of the signature in both cases.
     */
    fun fetchDiamondBills(page: Int, pageSize: Int, typeList: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("page" to page, "pageSize" to pageSize, "typeList" to typeList)): Single<DiamondBillEntity> {
        return if (typeList == "gold") {
            homeApi.getGoldRecords(page, pageSize, uid, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { parseDiamondBill(it) }
        } else {
            homeApi.getCoinRecords(page, pageSize, uid, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { parseDiamondBillResult(it) }
        }
    }

    /**
     * Fire-and-forget: the Disposable is discarded and both callbacks are empty, so neither
     * success nor failure reaches the caller.
     */
    fun reportAppStatus(appStatus: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("appStatus" to appStatus)) {
        homeApi.reportForeground(appStatus, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { },
                { }
            )
    }

    fun deleteAlbumPhoto(type: String, photoId: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("type" to type, "photoId" to photoId)): Single<Any> {
        return homeApi.deleteVideoOrImg(type, photoId, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseOptionalResult(it) }
    }

    /**
     * Last step of the startup chain, reached from handleNoticeResult and from handleError. Its
     * result goes to handleNewPeopleGift.
     */
    @SuppressLint("CheckResult")
    fun syncUserInfo(uid: String = UserSession.userId, yySign: String = SignedRequests.buildUidRequest()) {
        // The Disposable is dropped on purpose, which is why CheckResult is suppressed. Errors go
        // to an empty handler and never reach the caller.
        homeApi.getNewPeopleGuide(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { handleNewPeopleGift(it) },
                { }
            )
    }

    fun fetchWaitCallSummary(yySign: String = SignedRequests.buildRequest()): Single<WaitCallSummaryEntity> {
        return homeApi.getWaitCallSummary(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { parseWaitCallSummary(it) }
    }

    fun uploadPhoto(photo: String, vip: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("photo" to photo, "vip" to vip)): Single<EditUserUpdateEntity> {
        return homeApi.uploadAnchorPhotos(photo, vip, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                // Overload resolution picks the one-argument parseEditUserUpdate here, so the
                // stored phone is not touched.
                parseEditUserUpdate(it)
            }

    }

    fun deleteDynamicItem(itemId: String, yySign: String = SignedRequests.sign("itemId" to itemId)): Single<Any> {
        return homeApi.deleteContent(itemId, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseObjectResult(it)
            }

    }

    fun fetchEarningsList(mMonth: String, page: Int, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("mMonth" to mMonth, "page" to page)): Single<DailyEarningsEntity> {
        return homeApi.getAnchorProfit(uid, mMonth, page, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseDailyEarnings(it)
            }

    }

    fun fetchWhoSeeData(vip: String, page: Int, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("vip" to vip, "page" to page)): Single<List<WhoSeeEntity>> {
        return homeApi.getVisitors(uid, vip, yySign, page)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseWhoSeeList(it)
            }

    }

    fun setBlackRequest(userAid: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("aid" to userAid)): Single<Any> {
        return homeApi.addBlack(uid, userAid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseObjectData(it)
            }

    }

    /**
     * Same popup request as subscribeNoticeData, but returned as a Single for the caller instead
     * of driving the routing chain. poptime defaults to "1", and the default signature is built
     * from the pfid actually used.
     */
    fun fetchNoticeData(pfid: String = AppGlobals.skinHelper.pfid, poptime: String = "1", yySign: String = SignedRequests.buildPfidRequest(pfid)): Single<NoticeEntity> {
        return homeApi.getPopup(pfid, poptime, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseNotice(it)
            }


    }

    fun uploadVideo(video: String, vip: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("video" to video, "vip" to vip)): Single<EditUserUpdateEntity> {
        return homeApi.uploadAnchorVideos(video, vip, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                // parseEditUserUpdate2 builds a plain EditUserUpdateEntity() when data is missing,
                // whereas uploadPhoto's parser uses the reflective fallback.
                parseEditUserUpdate2(it)
            }
    }

    fun fetchMyDynamicList(page: Int, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("page" to page)): Single<List<MixMomentEntity>> {
        return homeApi.getContents(page, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseMixMoments(it)

            }
    }

    fun deleteGreetData(id: String, yySign: String = SignedRequests.sign("id" to id)): Single<Any> {
        return homeApi.deleteGreet(id, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseObjectResult2(it)
            }

    }

    fun fetchGiftList(yySign: String = SignedRequests.buildEmptyRequest()): Single<GiftEntity> {
        return homeApi.getGiftList(yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseGift(it)
            }

    }

    fun fetchDrawSign(id_card: String, mobile: String, username: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("id_card" to id_card, "mobile" to mobile, "username" to username)): Single<DrawsignEntity> {
        return homeApi.signInvite(uid, id_card, mobile, yySign, username)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseDrawsign(it)
            }

    }

    fun setLocationUpdate(status: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("status" to status)): Single<Any> {
        return homeApi.updatePositionSwitch(status, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseObjectPayload(it)
            }

    }

    @SuppressLint("CheckResult")
    fun subscribeNoticeData(
        pfid: String = AppGlobals.skinHelper.pfid,
        poptime: String = "1",
        yySign: String = SignedRequests.buildPfidRequest(pfid)
    ) {
        // The Disposable is dropped. A result goes to handleNoticeResult and an error to
        // handleError, so both outcomes keep the startup chain going.
        homeApi.getPopup(pfid, poptime, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                handleNoticeResult(it)
            }, {
                handleError(it)
            })

    }

    fun fetchWithDrawDetailList(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<List<WithDrawDetailEntity>> {
        return homeApi.getCashLog(uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseWithDrawDetails(it)
            }

    }

    /**
     * fetchRedPacketData is overloaded. This version takes a user JWT and calls getRedEnvelope;
     * the two-argument version further down calls checkRedEnvelope and a different result type.
     */
    fun fetchRedPacketData(uid: String, userJwt: String, yySign: String): Single<RedEnvelopNotityEntity> {
        return homeApi.getRedEnvelope(uid, userJwt, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapRedEnvelop(it)
            }


    }

    fun dynamicLike(cid: Int, type: Int, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("cid" to cid, "type" to type)): Single<Any> {
        return homeApi.likeContent(cid, type, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseObjectData(it)
            }

    }

    /**
     * ts is the current time in whole seconds: for example, 12345678 ms becomes "12345". ts and
     * token are evaluated before yySign, which signs token but not ts.
     */
    fun fetchGiftOrderNumber(targetUserId: String, chatType: Int, uid: String = UserSession.userId, ts: String = (System.currentTimeMillis() / 1000).toString(), token: String = UserSession.accessToken, yySign: String = SignedRequests.sign("aid" to targetUserId, "chat" to chatType, "token" to token)): Single<OrderEntity> {
        return homeApi.getChatTimeOrder(targetUserId, chatType, uid, ts, token, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapOrder(it)
            }
    }

    fun fetchGoldAward(uid: String = UserSession.userId, userJwt: String = UserSession.userJwt, yySign: String = SignedRequests.sign("user_jwt" to userJwt)): Single<Any> {
        return homeApi.signGold(uid, yySign, userJwt)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                parseObjectData(it)
            }
    }

    fun setPhotoVipStatus(photoId: String, vip: Int, yySign: String = SignedRequests.sign("photoId" to photoId, "vip" to vip)): Single<Any> {
        return homeApi.editAnchorUpload(photoId, vip, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapAny(it)
            }

    }

    /**
     * All six account fields are both sent and signed by default. realName and bankName are passed
     * after yySign in the call to withdrawCash.
     */
    fun withDrawSubmit(remainDiamondNum: String, bankCardAccount: String, aliPayAccount: String, cashType: String, realName: String, bankName: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("remainDiamondNum" to remainDiamondNum, "bankCardAccount" to bankCardAccount, "aliPayAccount" to aliPayAccount, "cashType" to cashType, "realName" to realName, "bankName" to bankName)): Single<Any> {
        return homeApi.withdrawCash(uid, remainDiamondNum, bankCardAccount, aliPayAccount, cashType, yySign, realName, bankName)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapValue(it)
            }
    }

    /**
     * Takes no parameters: uid, signature and JWT are all read from UserSession and SignedRequests
     * when the call is made.
     */
    fun fetchPictureNotice(): Single<IMImageNotice> {
        return homeApi.getPofLayer(UserSession.userId, SignedRequests.buildUidOnlyRequest(), UserSession.userJwt).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapImageNotice(it)
            }
    }

    fun payGift(orderNo: String, numChooseGift: Int, targetUserId: String, orderTypeGift: Int, giftId: Long, payment: Int, uid: String = UserSession.userId, ts: String = (System.currentTimeMillis() / 1000).toString(), token: String = UserSession.accessToken,
                yySign: String = SignedRequests.sign("orderno" to orderNo, "num" to numChooseGift, "aid" to targetUserId, "chat" to orderTypeGift, "gift_id" to giftId, "token" to token)): Single<Any> {
        // payment 1 calls getGiftCost with the fixed extra argument "2". Any other value, such as
        // 0 or 2, calls sendGift. Both unwrappers turn null data on success into a new Object.
        when (payment) {
            1 -> return homeApi.getGiftCost(orderNo, numChooseGift, targetUserId, orderTypeGift, giftId, uid, ts, token, "2", yySign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map {

                    unwrapPayload(it)
                }
            else -> return homeApi.sendGift(orderNo, numChooseGift, targetUserId, orderTypeGift, giftId, uid, ts, token, yySign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map {
                    mapToObject(it)
                }
        }

    }

    fun exchangeDiamond(diamondNum: String, uid: String = UserSession.userId, item: String = "1", ts: String = (System.currentTimeMillis() / 1000).toString(), token: String = UserSession.accessToken, yySign: String = SignedRequests.sign("diamondNum" to diamondNum, "item" to item)): Single<Any> {
        return homeApi.exchangeCharge(diamondNum, uid, item, ts, token, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                // unwrapData<Any> is called directly, so a failure throws and null data becomes a
                // new Object.
                it.unwrapData<Any>()
            }

    }

    fun fetchGoldBoxData(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<GoldBoxEntity> {
        return homeApi.checkSignGoldBox(uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                unwrapGoldBox(it)
            }

    }

    /**
     * This is the contract shared by the typed unwrappers below. A successful result yields its
     * data cast to the return type. A failure with a message becomes ApiException(code, msg). A
     * null result, or a failure without a message, becomes ApiException(-1). Anything thrown here
     * reaches the subscriber's onError.
     */
    private fun unwrapSignStatus(it: HttpResult<*>?): SignStatusEntity? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        // The server's ret_code is lost on this path: a failure with code 500 and an empty message
        // is reported as -1.
        throw ApiException(-1, null)
    }

    private fun mapToAnyData(it: HttpResult<*>?): Any? {
        if (it != null) {
            if (it.isSuccessful()) {
                // A String payload is returned unchanged. Any other payload passes through
                // safeCast; when the data is null, the non-null cast to Any throws instead of
                // returning.
                return if (it.data is String) {
                    it.data
                } else {
                    it.safeCast<Any>() as Any
                }
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun fetchSignStatus(id_card: String, username: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("id_card" to id_card, "username" to username)): Single<SignStatusEntity?> {
        return homeApi.getSignStatus(uid,
                id_card,
                yySign,
                username).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapSignStatus(it) }
    }

    private fun mapPreventHarass(it: HttpResult<*>?): PreventHarassEntity? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun setPreventHarassStatus(status: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("status" to status)): Single<Any?> {
        return homeApi.setPreventHarass(status,
                uid,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapToAnyData(it) }
    }

    /**
     * On success the data is returned as parsed, without safeCast. Null data on success becomes a
     * bare Any().
     */
    private fun mapToRawData(it: HttpResult<*>?): Any? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.data ?: Any()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun fetchPreventHarass(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<PreventHarassEntity?> {
        return homeApi.getPreventStatus(uid, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map {
            return@map mapPreventHarass(it)
        }
    }

    fun writeOffAccount(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<Any?> {
        return homeApi.logout(uid,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapToRawData(it) }
    }

    /**
     * mapAccostList, mapGreetConfigList, mapTargetUser and the extract and unwrap helpers below
     * follow the unwrapSignStatus contract. safeCast turns a payload of the wrong type into null
     * rather than an error, and list casts are unchecked.
     */
    private fun mapAccostList(it: HttpResult<*>?): MutableList<AccostEntity>? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    /**
     * yySign has no default and must come from the caller. aid defaults to the current user, and
     * the API receives url, aid, type and then yySign.
     */
    fun fetchAccostData(url: String, type: Int, yySign: String, aid: String = UserSession.userId): Single<MutableList<AccostEntity>?> {
        return homeApi.getAccostList(
                url,
                aid, type, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapAccostList(it) }
    }

    private fun mapGreetConfigList(it: HttpResult<*>?): MutableList<ConfigGreetEntity>? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun fetchGreetData(type: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("type" to type)): Single<MutableList<ConfigGreetEntity>?> {
        return homeApi.getGreetConfigs(uid,
                type,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapGreetConfigList(it) }
    }

    private fun mapTargetUser(it: HttpResult<*>?): TargetUserEntity? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun fetchTargetUserData(mTargetUserId: String, yySign: String = SignedRequests.sign("mTargetUserId" to mTargetUserId)): Single<TargetUserEntity?> {
        return homeApi.getUserDetail(mTargetUserId,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapTargetUser(it) }
    }

    /**
     * pfid defaults to the skin helper's pfid and oaid to DeviceInfo.androidId. Neither is in the
     * default signature, which covers only selectItemPid and selectPayType.
     */
    fun payOrder(selectItemPid: Int, selectPayType: Int, uid: String = UserSession.userId, ts: String = (System.currentTimeMillis() / 1000).toString(), token: String = UserSession.accessToken, yySign: String = SignedRequests.sign("selectItemPid" to selectItemPid, "selectPayType" to selectPayType), pfid: String = AppGlobals.skinHelper.pfid, oaid: String = DeviceInfo.androidId): Single<PayOrderParamsEntity?> {
        return homeApi.createPayOrder(uid,
                ts,
                token,
                selectItemPid,
                selectPayType,
                yySign,
                pfid,
                oaid).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapPayOrderParams(it) }
    }

    fun setPreventMysteryStatus(status: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("status" to status)): Single<Any?> {
        return homeApi.setMystery(status,
                uid,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapToAnyValue(it) }
    }

    fun fetchProfitData(uid: String = UserSession.userId, item: String = "1", yySign: String = SignedRequests.sign("item" to item)): Single<IngotProfitEntity?> {
        return homeApi.getExchangeParams(uid, item, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { mapIngotProfit(it) }
    }

    /**
     * All four values, including the signature, come from the caller. fetchActivityListData
     * further down calls getActiveCenter instead and fills the same four from the session.
     */
    fun fetchActivityData(gender: Int,
                          pfid: String,
                          jwt: String,
                          activitySign: String): Single<ActivityBannerListEntity?> {
        return homeApi.checkActivity(gender, pfid, jwt, activitySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { mapActivityBannerList(it) }
    }

    @SuppressLint("CheckResult")
    fun refreshGreetUser(yySign: String) {

        // The greet data itself is not passed on. Only a failed response or an error posts an
        // empty GreetEntity on RxBus; a successful response posts nothing.
        homeApi.getGreetList(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result -> handleGreetResult(result) },
                ::handleGreetError)
    }

    private fun handleGreetResult(result: HttpResult<*>) {
        if (!result.isSuccessful()) {
            RxBus.post(GreetEntity())
        }
    }

    private fun handleGreetError(e: Throwable?) {
        RxBus.post(GreetEntity())
    }

    /**
     * This unwrapper passes the server code into ApiException along with the message.
     */
    private fun extractFollowStatus(it: HttpResult<*>?): TargetUserFollowStatus? {
        if (it != null) {
            if (it.isSuccessful()) {
                val status: TargetUserFollowStatus? = it.safeCast()
                return status
            }
            if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun fetchTargetUserFollowStatus(mTargetUserId: String, yySign: String = SignedRequests.sign("mTargetUserId" to mTargetUserId)): Single<TargetUserFollowStatus?> {
        return homeApi.getFollowStatus(mTargetUserId, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { extractFollowStatus(it) }
    }

    private fun unwrapObjectData2(it: HttpResult<*>?): Any? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun publishDynamic(content: String, photoStr: String?, gender: Int = UserSession.gender, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("content" to content, "photoStr" to photoStr, "gender" to gender)): Single<Any?> {
        return homeApi.sendContent(uid,
                gender,
                yySign,
                content,
                photoStr).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapObjectData2(it) }
    }

    /**
     * On success the data is returned as it is, even when null, with no cast and no fallback.
     */
    private fun unwrapRawData(it: HttpResult<*>?): Any? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.data
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun setRemarkRequest(otherId: String,
                         content: String,
                         uid: String = UserSession.userId,
                         yySign: String = SignedRequests.sign("other_uid" to otherId, "remark_name" to content)): Single<Any?> {
        return homeApi.addRemark(uid,
                otherId,
                yySign,
                content).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapRawData(it) }
    }

    private fun extractMixRank(it: HttpResult<*>?): MixRankData? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun fetchRankData(url: String, pageIndex: Int, paramTid: String, yySign: String, userId: String = UserSession.userId): Single<MixRankData?> {
        return homeApi.getMixRank(url,
                pageIndex,
                paramTid,
                yySign,
                userId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { extractMixRank(it) }
    }

    private fun extractListeningCard(it: HttpResult<*>?): ListningCardEntity? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun fetchCardListData(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<ListningCardEntity?> {
        return homeApi.getAudioList(uid, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { extractListeningCard(it) }
    }

    private fun extractActivityBanners(it: HttpResult<*>?): ActivityBannerListEntity? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    /**
     * activitySign is built from the gender, pfid and jwt values actually used, because the
     * earlier defaults are evaluated first.
     */
    fun fetchActivityListData(gender: Int = UserSession.gender, pfid: String = AppGlobals.skinHelper.pfid, jwt: String = UserSession.userJwt, activitySign: String = SignedRequests.sign("gender" to gender, "pfid" to pfid, "jwt" to jwt)): Single<ActivityBannerListEntity?> {
        return homeApi.getActiveCenter(gender,
                pfid,
                jwt,
                activitySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { extractActivityBanners(it) }
    }

    fun goSignIn(prizeId: Int,
                 signDay: Int,
                 uid: String = UserSession.userId,
                 yySign: String = SignedRequests.sign("p_id" to prizeId, "p_day" to signDay)): Single<Any?> {
        return homeApi.signIn(uid, prizeId, signDay, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapPlainData(it) }
    }

    /**
     * Same contract as unwrapRawData; goSignIn uses it.
     */
    private fun unwrapPlainData(it: HttpResult<*>?): Any? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.data
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun receiveInfoAward(tid: String, yySign: String = SignedRequests.sign("tid" to tid)): Single<RedEnvelopNotityEntity?> {
        return homeApi.receiveInfoReward(tid,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { extractRedEnvelope(it) }
    }

    private fun extractRedEnvelope(it: HttpResult<*>?): RedEnvelopNotityEntity? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    /**
     * Unlike the helpers above, a failure without a message does not throw; it returns a bare
     * Any(), as does success with missing data. Only a null result, or a failure with a message,
     * reaches onError.
     */
    private fun unwrapOptionalData(it: HttpResult<*>?): Any? {
        if (it != null) {
            return if (it.isSuccessful()) {
                it.safeCast() ?: Any()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            } else {
                Any()
            }
        }
        throw ApiException(-1, null)
    }

    fun setUserClassHide(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<Any?> {
        return homeApi.setAnchorLevel(uid,
                yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapOptionalData(it) }
    }

    /**
     * Same getGreetList endpoint as refreshGreetUser and checkHeadImageUpload, but here the parsed
     * entity is returned to the caller.
     */
    fun fetchGreetUserList(yySign: String = SignedRequests.buildEmptyRequest()): Single<GreetEntity?> {
        return homeApi.getGreetList(yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { extractGreet(it) }
    }

    private fun extractGreet(it: HttpResult<*>?): GreetEntity? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun fetchRechargePayType(payType: String, uid: String = UserSession.userId, ts: String = (System.currentTimeMillis() / 1000).toString(), token: String = UserSession.accessToken, yySign: String = SignedRequests.sign("payType" to payType), pfid: String = AppGlobals.skinHelper.pfid): Single<RechargePayEntity?> {
        return homeApi.getPayMethod(uid,
                ts,
                token,
                yySign,
                pfid, payType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapRechargePay(it) }
    }

    private fun unwrapRechargePay(it: HttpResult<*>?): RechargePayEntity? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun removeBlack(userAid: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("aid" to userAid)): Single<Any?> {
        return homeApi.removeBlack(uid, userAid, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapAnyResult(it) }
    }

    /**
     * A successful result yields its data, or a bare Any() when that is missing. A failure with a
     * message becomes ApiException(code, msg); a null result or a failure without one, ApiException(-1).
     */
    private fun unwrapAnyResult(it: HttpResult<*>?): Any? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast() ?: Any()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    private fun unwrapAlbumVideo(it: HttpResult<*>?): AlbumVideoEntity? {
        if (it != null) {
            if (it.isSuccessful()) {
                return it.safeCast()
            } else if (!it.ret_msg.isNullOrEmpty()) {
                throw ApiException(it.ret_code, it.ret_msg)
            }
        }
        throw ApiException(-1, null)
    }

    fun fetchAlbumData(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<AlbumVideoEntity?> {
        return homeApi.getAnchorVideo(uid, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapAlbumVideo(it) }
    }

    fun greetCouponStatus(tips: Int, position: Int, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("tips" to tips, "position" to position)): Single<Any?> {
        return homeApi.reportGreetCoupon(tips, position, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { unwrapAnyData(it) }
    }

    /**
     * A failed result is not turned into an error here: it yields a bare Any(), so the Single
     * emits a value whatever the server answers. Only a null result throws.
     */
    private fun unwrapAnyData(it: HttpResult<*>?): Any? {
        if (it != null) {
            return if (it.isSuccessful()) it.data else Any()
        }
        throw ApiException(-1, null)
    }

    /**
     * From here on, most requests hand the whole result to checkData from the shared beans
     * package; the list requests pass emptyList() to it.
     */
    fun fetchRecommandGreetInfo(type: Int, apiSign: String = SignedRequests.sign("times" to type)): Single<RecommandGreetInfo> {
        return homeApi.getRecommendGreet(type, apiSign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchImmortalData(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<ImmortalAuthEntity> {
        return homeApi.getRealman(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchSearchList(str: String, uid: String = UserSession.userId, sex: Int = UserSession.gender, yySign: String = SignedRequests.sign("str" to str, "sex" to sex)): Single<List<MixUserEntity>> {
        return homeApi.searchUsers(str, uid, sex, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun slideLuckCard(userId: String, type: Int, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("userId" to userId, "type" to type)): Single<HttpResult<Any>> {
        return homeApi.sendFate(uid, userId, type, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun accostToOther(targetUserId: String, uid: String = UserSession.userId, yySign: String = SignedRequests.buildAidUidRequest(targetUserId)): Single<Any> {
        return homeApi.sendAccost(targetUserId, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    /**
     * The home screen's start: the upgrade check, then the default route or the head-image check
     * (handleUpgradeResult / handleRouteError). The return value is dropped, hence the suppressed lint.
     */
    @SuppressLint("CheckResult")
    fun loadHomeData(yySign: String = SignedRequests.buildRequest()) {
        // Method references route the result and the error to the private handlers. The Disposable
        // is not kept, so this request cannot be cancelled from here.
        homeApi.getAppUpgrade(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(::handleUpgradeResult, ::handleRouteError)
    }

    /**
     * uid and JWT are read from UserSession on each call rather than taken as parameters.
     */
    fun sendHeartBeat(yySign: String = SignedRequests.buildRequest()): Single<Any> {
        return homeApi.sendHeartbeat(UserSession.userId, UserSession.userJwt, yySign).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map {
                it.checkData()
            }
    }

    /**
     * Overload of the JWT-taking fetchRedPacketData above. This one calls checkRedEnvelope and
     * emits a RedEnvelopEntity.
     */
    fun fetchRedPacketData(uid: String, yySign: String): Single<RedEnvelopEntity> {
        return homeApi.checkRedEnvelope(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchImmortalStatus(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<ImmortalAuthStatusEntity> {
        return homeApi.getRealmanAuthStatus(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchSettingStatus(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<SettingStatusEntity> {
        return homeApi.getUserSetup(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    /**
     * Fire-and-forget: nothing is returned and both callbacks are empty, so a
     * failed upload goes unnoticed here.
     */
    @SuppressLint("CheckResult")
    fun uploadJsonData(toJsonString: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("json" to toJsonString)) {
        homeApi.sendUserGreet(toJsonString, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
        }, {
        })
    }

    fun setAlbumPhotoBg(photoId: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("uid" to uid, "id" to photoId)): Single<Any> {
        return homeApi.setAnchorImage(photoId, uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchAttentionFansData(url: String, pageIndex: Int, yySign: String): Single<List<MixUserEntity>> {
        return homeApi.getRecommendUsers(url, pageIndex, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData(emptyList())
        }
    }

    fun heartbeatInit(pfid: String, uid: String, jwt: String, yySign: String = SignedRequests.buildPfidRequest(pfid)): Single<HeartbeatInitEntity> {
        return homeApi.getMatchingIndex(pfid, uid, yySign, jwt).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun reportUser(
        targetUserId: String,
        reason: String,
        content: String,
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.sign("aid" to targetUserId, "report" to reason),
    ): Single<Any> {
        // uid fills the first two arguments of reportUser. The default signature covers
        // targetUserId and reason but not content.
        return homeApi.reportUser(uid, uid, targetUserId, reason, yySign, content)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
                it.checkData()
            }
    }

    fun fetchInfoStatus(uid: String = UserSession.userId, yySign: String = SignedRequests.buildRequest()): Single<HomeInfoStatusEntity> {
        return homeApi.getHomeInfoStatus(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchSysMsg(uid: String = UserSession.userId, yySign: String = SignedRequests.buildRequest()): Single<IMSysMsgInfoEntity> {
        return homeApi.getNewMessages(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun withdrawAuth(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<Any> {
        return homeApi.authInvite(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchBannerData(url: String, type: Int, yySign: String, position: Int = 1): Single<HomeBannerTagEntity> {
        return homeApi.getHomeBannerTags(url, type, position, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                it.checkData()
            }
    }

    fun startWaitCallMatch(yySign: String = SignedRequests.buildRequest()): Single<WaitcallStartMatchResult> {
        return homeApi.startMatching(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    /** 心跳记录 */
    fun heartbeatRecordList(
        uid: String,
        pfid: String,
        userJwt: String,
        yySign: String = SignedRequests.buildUidOnlyRequest()
    ): Single<HeartbeatRecordEntity> {
        // pfid is passed before uid here, although this method takes uid first.
        return homeApi.getMatchingLog(
            pfid,
            uid,
            yySign,
            userJwt
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    /** 绑定手机号 */
    fun requestBindingPhone(phone: String, code: String, uid: String = UserSession.userId, yySign: String = SignedRequests.buildPhoneCodeUidRequest(phone, code)): Single<EditUserUpdateEntity> {
        return homeApi.bindMobile(phone, code, uid, yySign)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
                // Keep the locally stored phone in sync once binding succeeds
                if (it.isSuccessful()) {
                    UserSession.updateUserPhone(phone)
                }
                it.checkData()
            }
    }

    fun fetchLabelData(yySign: String = SignedRequests.buildEmptyRequest()): Single<List<LabelEntity>> {
        return homeApi.getAnchorTags(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun fetchSysNoticeData(uid: String = UserSession.userId, yySign: String = SignedRequests.buildUidOnlyRequest()): Single<SysNoticeEntity> {
        return homeApi.getSystemNotices(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    fun cancelWaitCallMatch(yySign: String = SignedRequests.buildUidRequest()): Single<Any> {
        return homeApi.closeMatching(yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    /** 拉取黑名单 */
    fun fetchBlackListData(uid: String = UserSession.userId, yySign: String = SignedRequests.buildUidOnlyRequest()): Single<List<BlackListsEntity>> {
        return homeApi.getBlacklist(uid, yySign).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map {
            it.checkData()
        }
    }

    /**
     * timeStamp and token default to UserSession values and feed both the request and
     * buildImageRequest together with pictureUrl. content is sent but not part of the default
     * signature.
     */
    fun submitFeedBackData(
        pictureUrl: String,
        content: String,
        uid: String = UserSession.userId,
        timeStamp: String = UserSession.timeStamp,
        token: String = UserSession.accessToken,
        yySign: String = SignedRequests.buildImageRequest(pictureUrl, timeStamp, token),
    ): Single<Any> {
        return homeApi.submitFeedback(uid, pictureUrl, timeStamp, token, yySign, content).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map {
                it.checkData()
            }
    }

    /**
     * Called directly without a yySign, the signature covers pfid and jwt. The
     * startHeartbeatMatching extension below supplies buildPfidRequest(pfid) instead.
     */
    fun heartbeatStartMatching(pfid: String, uid: String, jwt: String, yySign: String = SignedRequests.sign("pfid" to pfid, "jwt" to jwt)): Single<HeartbeatMatchingEntity> {
        return homeApi.runMatching(pfid, uid, yySign, jwt)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * Its own default signs with buildUidRequest. The fetchVoiceConfig extension below passes
     * buildUidOnlyRequest instead.
     */
    fun requestVoiceConfig(uid: String = UserSession.userId, yySign: String = SignedRequests.buildUidRequest()): Single<VoiceSignatureParamEntity> {
        return homeApi.getAudioConfig(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * Its own default is SignedRequests.sign(). The fetchLuckList extension below passes
     * buildUidOnlyRequest instead.
     */
    fun fetchLuckListlData(uid: String = UserSession.userId, yySign: String = SignedRequests.sign()): Single<TodayLuckEntity> {
        return homeApi.getFateList(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchTaskInfo(uid: String = UserSession.userId, yySign: String = SignedRequests.buildUidOnlyRequest()): Single<List<EditUserTaskInfoEntity>> {
        return homeApi.getTaskInfo(uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun changeUserFollowStatus(mTargetUserId: String, mFollowStatus: Int, yySign: String = SignedRequests.sign("mTargetUserId" to mTargetUserId, "mFollowStatus" to mFollowStatus)): Single<Any> {
        return homeApi.followUser(mTargetUserId, mFollowStatus, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * aid and sex default to the session user and are signed together with page.
     */
    fun fetchCallRecordsData(page: Int, aid: String = UserSession.userId, sex: Int = UserSession.gender, yySign: String = SignedRequests.sign("page" to page, "aid" to aid, "sex" to sex)): Single<List<CallRecordsEntity>> {
        return homeApi.getVideoHistory(aid, sex, yySign, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    fun submitSelectLabel(selectList: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("selectList" to selectList)): Single<Any> {
        return homeApi.chooseAnchorTags(uid, selectList, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun saveAccount(accountType: String, account: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("accountType" to accountType, "account" to account)): Single<Any> {
        return homeApi.addCard(accountType, account, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * limit is sent and signed as the string "20" unless the caller gives another.
     */
    fun fetchLuckRecommendList(page: Int, limit: String = "20", aid: String = UserSession.userId, yySign: String = SignedRequests.sign("page" to page, "limit" to limit, "aid" to aid)): Single<List<LuckRecommendEntity>> {
        return homeApi.getOnlineNotifications(aid, yySign, page, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchUserpageDynamicData(url: String, targetUserId: String?, yySign: String): Single<List<MixMomentEntity>> {
        return homeApi.getMixMomentsByAid(url, targetUserId, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    fun changeSysNoticeReadStatus(isRead: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("isRead" to isRead)): Single<Any> {
        return homeApi.markMessageRead(uid, isRead, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchCashRule(cashType: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("cashType" to cashType)): Single<CashParmEntity> {
        return homeApi.getCashParams(cashType, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun unlockPrivacy(uid: String = UserSession.userId, ts: String = (System.currentTimeMillis() / 1000).toString(), token: String = UserSession.accessToken, yySign: String = SignedRequests.sign("token" to token)): Single<HttpResult<Any>> {
        return homeApi.getChargeMeans(uid, ts, token, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchUserpagePhotoData(url: String, targetUserId: String?, yySign: String): Single<List<UserpagePhotoEntity>> {
        return homeApi.getUserPagePhotos(url, targetUserId, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    fun saveImmortalAuthData(mHeadPic: String, uploadVideoUrl: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("mHeadPic" to mHeadPic, "uploadVideoUrl" to uploadVideoUrl)): Single<EditUserUpdateEntity> {
        return homeApi.submitRealman(mHeadPic, uploadVideoUrl, uid, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    fun fetchMixData(url: String, pageIndex: Int, paramTid: String, yySign: String, userId: String = UserSession.userId): Single<List<MixUserEntity>> {
        return homeApi.getMixUsersByTag(url, pageIndex, paramTid, yySign, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    /**
     * Only the branch with no pending head-image upload fetches the greet list. The
     * upload branch only routes and does not continue.
     */
    fun checkHeadImageUpload() {
        // Users who still have to upload a head image are routed to the upload page first
        if (UserSession.authUserEntity.isNeedUploadHeadimg > 0) {
            val context: Context? = AppGlobals.appContext
            val actionId = ActionIds.uploadHeadGuideId()
            val entity = ActionEntity()
            entity.id = actionId
            if (context != null) {
                val routeParser = AppGlobals.routeParser!!
                routeParser.parserRouteAction(context, entity)
            }
        } else {
            // A new default signature is built for this call. Results go to routeGreetResult and
            // errors to routeGreetError, and unless the greet alert is routed, both continue with
            // subscribeNoticeData.
            homeApi.getGreetList(SignedRequests.buildRequest()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(::routeGreetResult, ::routeGreetError)
        }
    }

    fun fetchCloseFriendData(url: String, pageIndex: Int, yySign: String, uid: String = UserSession.userId): Single<List<MixUserEntity>> {
        // The gender flag picks the endpoint. With isGenderUnset true the uid goes to
        // getMixUsersByUid; otherwise the same uid goes to getMixUsersByAid.
        return if (UserSession.isGenderUnset) {
            homeApi.getMixUsersByUid(url, uid, pageIndex, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.checkData(emptyList()) }
        } else {
            homeApi.getMixUsersByAid(url, uid, pageIndex, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.checkData(emptyList()) }
        }
    }

    fun fetchUserpageVideoData(url: String, targetUserId: String?, yySign: String): Single<List<UserpagePhotoEntity>> {
        return homeApi.getPhotosByCounterparty(url, targetUserId, yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData(emptyList()) }
    }

    fun updateEditInfo(tid: String, key: String, value: String, voiceTime: String, uid: String = UserSession.userId, yySign: String = SignedRequests.sign("tid" to tid, "key" to key, "value" to value, "voiceTime" to voiceTime)): Single<EditUserUpdateEntity> {
        return homeApi.editUserInfo(uid, tid, key, value, yySign, voiceTime)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.checkData() }
    }

    /**
     * Fire-and-forget with empty callbacks. The token argument defaults to AppInitializer.appKey,
     * and the signature is passed first to reportWatchman.
     */
    fun uploadNeteaseToken(yySign: String = SignedRequests.sign(), userJwt: String = UserSession.userJwt, neteaseToken: String = AppInitializer.appKey) {
        homeApi.reportWatchman(yySign, userJwt, neteaseToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})
    }

    /**
     * The default signature covers uid, mHeadPic as value1, gender as type and birthday as value2.
     * The other profile fields are sent unsigned.
     */
    fun saveEditUserInfo(
        mHeadPic: String,
        birthday: String,
        nickname: String,
        province: String,
        city: String,
        area: String,
        signature: String,
        uid: String = UserSession.userId,
        gender: Int = UserSession.gender,
        yySign: String = SignedRequests.sign("uid" to uid, "value1" to mHeadPic, "type" to gender, "value2" to birthday)
    ): Single<Any> {
        return homeApi.editUserInfoFull(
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


/**
 * Returns `data` if it is a [T]; otherwise a new [T] made through its no-argument constructor,
 * or null when that cannot be done.
 */
private inline fun <reified T : Any> HttpResult<*>.resolveData(): T? =
    (data as? T) ?: runCatching {
        // Same reflective fallback as unwrapData but with no success check, so callers throw for
        // failures before calling it.
        T::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    }.getOrNull()

/** 心跳匹配 */
fun HomeRepository.startHeartbeatMatching(
    pfid: String,
    uid: String,
    jwt: String,
    yySign: String = SignedRequests.buildPfidRequest(pfid)
) = heartbeatStartMatching(pfid = pfid, uid = uid, jwt = jwt, yySign = yySign)

/**
 * Without an explicit yySign this wrapper signs with buildUidOnlyRequest, while requestVoiceConfig
 * called directly uses buildUidRequest.
 */
fun HomeRepository.fetchVoiceConfig(
    uid: String = UserSession.userId,
    yySign: String = SignedRequests.buildUidOnlyRequest()
) = requestVoiceConfig(uid = uid, yySign = yySign)

/**
 * Defaults to buildUidOnlyRequest, whereas a direct call to fetchLuckListlData signs with
 * SignedRequests.sign().
 */
fun HomeRepository.fetchLuckList(
    uid: String = UserSession.userId,
    yySign: String = SignedRequests.buildUidOnlyRequest()
) = fetchLuckListlData(uid = uid, yySign = yySign)

/** The data of a result as [T], or null when it is missing or of another type. */
private inline fun <reified T> HttpResult<*>.safeCast(): T? = data as? T

/** Creates an instance through the no-argument constructor of [T], or returns null if that fails. */
private inline fun <reified T : Any> safeEmpty(): T? =
    runCatching {
        // Used by the RemoteParser lambdas. A list type yields null because an interface has no
        // constructor, and Any yields a new Object.
        T::class.java.getDeclaredConstructor()?.let { constructor ->
            constructor.isAccessible = true
            constructor.newInstance()
        }
    }.getOrNull()

/**
 * Checks that an HttpResult succeeded, throwing ApiException otherwise, and returns its payload.
 */
private typealias RemoteParser<T> = (HttpResult<*>) -> T?
