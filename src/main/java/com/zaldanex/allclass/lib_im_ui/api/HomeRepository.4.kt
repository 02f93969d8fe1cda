package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMImageNotice
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import io.reactivex.Single

/**
 * Each call reads ApiManager.instance.api and the UserSession defaults at the moment it is
 * invoked, so a default uid, timestamp or token is taken fresh for every request.
 */
object HomeRepository {

    /**
     * Kotlin evaluates defaults after the parameters before them, so the default yySign is built
     * from the photoId and switchValue actually passed.
     */
    fun setPhotoVipStatus(photoId: String, switchValue: Int, yySign: String = SignedRequests.buildPhotoVipRequest(photoId, switchValue)): Single<Any> =
        ApiManager.instance.api.setPhotoVipStatus(photoId, switchValue, yySign).map(::unwrapAnyOrEmpty)

    fun getOrderResult(orderNo: String): Single<OrderEntity> =
        ApiManager.instance.api.getOrderResult(orderNo).map(::unwrapOrder)

    /**
     * The default signature takes status only; uid is sent alongside it but is not an input to
     * buildStatusOnlyRequest.
     */
    fun setPreventHarassStatus(
        status: String,
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildStatusOnlyRequest(status)
    ): Single<Any> =
        ApiManager.instance.api.setPreventHarassStatus(status, uid, yySign).map(::unwrapObjectOrNull)

    fun redPacketsNotify(): Single<RedEnvelopNotityEntity> =
        ApiManager.instance.api.redPacketsNotify().map(::unwrapRedEnvelop)

    /**
     * The default yySign is built from the uid actually passed, plus type, accountType, receiptNo
     * and receiptName; bankName and amount are sent without being inputs to it.
     */
    fun withDrawSubmit(
        type: String,
        accountType: String,
        receiptNo: String,
        receiptName: String,
        bankName: String,
        amount: String,
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildWithdrawRequest(uid, type, accountType, receiptNo, receiptName)
    ): Single<Any> =
        ApiManager.instance.api.withDrawSubmit(
            type, accountType, receiptNo, receiptName, bankName, amount, uid, yySign
        ).map(::unwrapAny)

    fun getMsgImageResult(): Single<IMImageNotice> =
        ApiManager.instance.api.getMsgImageResult().map(::unwrapImageNotice)

    /**
     * The signature inputs are price, orderNo, pak, targetUserId, num and singleComboSwitch, in a
     * different order from the request's; uid, timestamp and accessToken are sent but not passed
     * to buildGiftOrderRequest.
     */
    fun payGiftOrderResult(
        orderNo: String,
        pak: Int,
        targetUserId: String,
        num: Int,
        price: Long,
        singleComboSwitch: Int = 0,
        uid: String = UserSession.userId,
        timestamp: String = UserSession.timeStamp,
        accessToken: String = UserSession.accessToken,
        yySign: String = SignedRequests.buildGiftOrderRequest(price, orderNo, pak, targetUserId, num, singleComboSwitch)
    ): Single<Any> =
        ApiManager.instance.api.payGiftOrderResult(
            orderNo, pak, targetUserId, num, price, singleComboSwitch, uid, timestamp, accessToken, yySign
        ).map(::unwrapValue)

    /**
     * uid is declared before item here, but the request takes item before uid; keep the call's
     * argument order if these parameters are reordered.
     */
    fun buyDiamondsResult(
        diamondNum: String,
        uid: String = UserSession.userId,
        item: String = "1",
        timestamp: String = UserSession.timeStamp,
        accessToken: String = UserSession.accessToken,
        yySign: String = SignedRequests.buildDiamondRequest(diamondNum, uid, item, timestamp, accessToken)
    ): Single<Any> =
        ApiManager.instance.api.buyDiamondsResult(diamondNum, item, uid, timestamp, accessToken, yySign)
            .map(::unwrapPayload)

    /**
     * buildUidOnlyRequest takes no arguments, so the default yySign does not change with the uid
     * argument.
     */
    fun goldBoxResult(
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildUidOnlyRequest() 
    ): Single<GoldBoxEntity> =
        ApiManager.instance.api.goldBoxResult(uid,yySign).map(::unwrapGoldBox)

    /**
     * id_card is signed together with uid; username is sent but is not an input to the signature.
     */
    fun signStatusResult(
        id_card:String,
        username:String,
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildUidIdCardRequest(uid, id_card) 
    ): Single<SignStatusEntity> =
        ApiManager.instance.api.signStatusResult(id_card,username,uid,yySign).map(::unwrapSignStatus)

    fun fetchAntiHarass(
        uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildUidOnlyRequest() 
    ): Single<PreventHarassEntity> =
        ApiManager.instance.api.fetchAntiHarass(uid,yySign).map(::unwrapData)

    // The helpers below throw ApiException for a failed result; a missing or mistyped payload
    // falls back to a new instance built through the no-argument constructor, or null.
    private fun unwrapRedEnvelop(it: HttpResult<*>): RedEnvelopNotityEntity? {
        // A failed result always becomes an ApiException, and a null ret_msg becomes an empty
        // message.
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // Data of any other type is treated like missing data and replaced by the fallback below.
        return (if (it.data is RedEnvelopNotityEntity) it.data as RedEnvelopNotityEntity else null)
            ?: runCatching {
                // isAccessible lets a private no-argument constructor be used. If the class has no
                // no-argument constructor, getDeclaredConstructor throws and runCatching turns
                // that into null.
                RedEnvelopNotityEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun unwrapBody(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        // For Any results the fallback is a plain Object, since Object has a public no-argument
        // constructor. After a successful result this helper and the other Any helpers
        // (unwrapContent, unwrapAnyOrEmpty, unwrapAny, unwrapValue, unwrapPayload) therefore never
        // return null.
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

    private fun unwrapSignStatus(it: HttpResult<*>): SignStatusEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        return (if (it.data is SignStatusEntity) it.data as SignStatusEntity else null)
            ?: runCatching {
                SignStatusEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

}
