/*
 * Wraps three charging calls of ChargeApi as Single streams that send the request on the IO
 * scheduler and deliver results on the Android main thread. Each public method maps the raw
 * HttpResult through a private check, so a server failure reaches subscribers as an ApiException
 * error rather than as data. The pre-call and order lookups unwrap to their entity, while the
 * recharge call passes the whole HttpResult on.
 */
package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreVideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoChatRechargeResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Rx wrappers for the IM chat and charging API.
 */
object ImApiRepository {
    private val iMService = ServiceFactory.create(ChargeApi::class.java)

    /**
     * A failed result throws ApiException with ret_code and the message, or an empty string if the
     * message is null. A successful result with missing data yields a fresh entity built by
     * reflection through its no-arg constructor, even a private one, or null if that construction
     * fails.
     */
    private fun unwrapPreVideoCall(result: HttpResult<PreVideoCallEntity>): PreVideoCallEntity? {
        if (!result.isSuccessful()) throw ApiException(result.ret_code, result.ret_msg.orEmpty())
        return (result.data as? PreVideoCallEntity)
            ?: runCatching {
                PreVideoCallEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
    }

    fun preVideoCall(
        userId: String,
        aid: String,
        yySign: String
    ): Single<PreVideoCallEntity> {
        val observable =
            iMService.preVideoCall(userId, aid, yySign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { unwrapPreVideoCall(it)!! }
        return observable
    }

    fun queryOrderInfo(
        orderType: Int,
        accessToken: String,
        yySign: String,
        chatFlag: Int,
        toUserId: String
    ): Single<OrderEntity> {
        val observable =
            iMService.queryOrderInfo(orderType, accessToken, yySign, chatFlag, toUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { unwrapOrderInfo(it)!! }
        return observable
    }

    fun videoChatRecharge(
        mark: Long,
        roomId: String,
        toUserId: String,
        mCallType: Int,
        chat: Int = 2,
    ): Single<HttpResult<VideoChatRechargeResult>> {
        // The access token is read from UserSession, and only to_uid, mark and chat are passed to
        // the signer.
        val observable =
            iMService.videoChatRecharge(
                mark,
                UserSession.accessToken,
                chat,
                toUserId,
                SignedRequests.sign("to_uid" to toUserId, "mark" to mark, "chat" to chat),
                roomId,
                mCallType
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { checkRechargeResult(it) }
        return observable
    }

    private fun unwrapOrderInfo(result: HttpResult<OrderEntity>): OrderEntity? {
        if (!result.isSuccessful()) throw ApiException(result.ret_code, result.ret_msg.orEmpty())
        return (result.data as? OrderEntity)
            ?: runCatching {
                OrderEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
    }

    /**
     * Only null data counts as failure here, so a result that carries data passes through whatever
     * its ret_code.
     */
    private fun checkRechargeResult(result: HttpResult<VideoChatRechargeResult>): HttpResult<VideoChatRechargeResult> {
        if (result.data == null) throw ApiException(result.ret_code, result.ret_msg.orEmpty())
        return result
    }
}
