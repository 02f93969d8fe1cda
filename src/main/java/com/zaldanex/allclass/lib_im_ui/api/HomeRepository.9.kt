package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.BlackListsEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatMatchingEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerTagEntity
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult

// Response parsers for home, heartbeat, notice, label and blacklist results, and default-argument
// forms of the calls that fill in signed request values and the current user session.
object HomeRepository {

    private fun parseBlackLists(it: HttpResult): List<BlackListsEntity>? {
        // A failed result always throws. A null ret_msg becomes an empty message.
        if (!it.isSuccessful) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseHomeBannerTag(it: HttpResult): HomeBannerTagEntity? {
        if (!it.isSuccessful) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    /**
     * With T as Any, null data becomes a new plain Object, so this never returns null.
     */
    private fun parseRawData(it: HttpResult): Any? {
        if (!it.isSuccessful) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseRawPayload(it: HttpResult): Any? {
        if (!it.isSuccessful) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    /**
     * inputPhone should be the number sent in the request, because it replaces the session phone.
     */
    private fun parseEditUserUpdate(inputPhone: String, it: HttpResult): EditUserUpdateEntity? {
        // The phone is saved to the session only on success, and before the data is resolved, so
        // it is kept even when the payload falls back to a default object.
        if (it.isSuccessful) UserSession.updateUserPhone(inputPhone)
        if (!it.isSuccessful) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseLabelList(it: HttpResult): List<LabelEntity>? {
        if (!it.isSuccessful) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseWaitcallStartMatch(it: HttpResult): WaitcallStartMatchResult? {
        if (!it.isSuccessful) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseHeartbeatMatching(it: HttpResult): HeartbeatMatchingEntity? {
        if (!it.isSuccessful) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseHeartbeatRecord(it: HttpResult): HeartbeatRecordEntity? {
        if (!it.isSuccessful) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

    private fun parseSysNotice(it: HttpResult): SysNoticeEntity? {
        if (!it.isSuccessful) throw ApiException(it.ret_code, it.ret_msg ?: "")
        return it.resolveData()
    }

}

/**
 * Returns `data` if it is a [T]; otherwise a new [T] made through its no-argument constructor,
 * or null when that cannot be done.
 */
private inline fun <reified T : Any> HttpResult.resolveData(): T? =
    (data as? T) ?: runCatching {
        // A private no-argument constructor is also used. A missing constructor or an interface
        // type gives null. For List results only the List type is checked, not its elements, and
        // List has no constructor, so non-list data returns null.
        T::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    }.getOrNull()

/** 心跳记录 */
fun HomeRepository.heartbeatRecordList(
    uid: String,
    pfid: String,
    userJwt: String,

    yySign: String = SignedRequests.buildUidOnlyRequest()
) = heartbeatRecordList(uid, pfid,userJwt, yySign)


/** 绑定手机号 */
fun HomeRepository.requestBindingPhone(
    phone: String,
    code: String,
    uid: String = UserSession.userId,
    yySign: String = SignedRequests.buildPhoneCodeUidRequest(phone, code)
) = requestBindingPhone(phone,code,uid, yySign)

/**
 * This request is signed with no parameters.
 */
fun HomeRepository.fetchLabelData(
    yySign: String = SignedRequests.buildEmptyRequest()
) = fetchLabelData(yySign)

fun HomeRepository.fetchSysNoticeData(
    uid: String = UserSession.userId,
    yySign: String = SignedRequests.buildUidOnlyRequest()
) = fetchSysNoticeData(uid, yySign)

fun HomeRepository.cancelWaitCallMatch(yySign: String = SignedRequests.buildUidRequest()) = cancelWaitCallMatch(yySign)

/** 拉取黑名单 */
fun HomeRepository.fetchBlackListData(
    uid: String = UserSession.userId,
    yySign: String = SignedRequests.buildUidOnlyRequest()
) = fetchBlackListData(uid, yySign)

/**
 * Defaults are evaluated in order, so the signature uses whatever timeStamp and token are passed.
 * Only pictureUrl, timeStamp and token are signed, not content or uid.
 */
fun HomeRepository.submitFeedBackData(
    pictureUrl: String,
    content: String,
    uid: String = UserSession.userId,
    timeStamp: String = UserSession.timeStamp,
    token: String = UserSession.accessToken,
    yySign: String = SignedRequests.buildImageRequest(
        pictureUrl = pictureUrl,
        timeStamp = timeStamp,
        token = token
    )
) = submitFeedBackData(pictureUrl, content, uid, timeStamp, token, yySign)

/** 心跳匹配 */
fun HomeRepository.startHeartbeatMatching(
    pfid: String,
    uid: String,
    jwt: String,
    yySign: String = SignedRequests.buildPfidRequest(pfid)
) = startHeartbeatMatching(pfid = pfid, uid = uid, jwt = jwt, yySign = yySign)

fun HomeRepository.fetchVoiceConfig(
    uid: String = UserSession.userId,
    yySign: String = SignedRequests.buildUidOnlyRequest()
) = fetchVoiceConfig(uid = uid, yySign = yySign)

fun HomeRepository.fetchLuckList(
    uid: String = UserSession.userId,
    yySign: String = SignedRequests.buildUidOnlyRequest()
) = fetchLuckList(uid = uid, yySign = yySign)

fun HomeRepository.fetchTaskInfo(
    uid: String = UserSession.userId,
    yySign: String = SignedRequests.buildUidOnlyRequest()
) = fetchTaskInfo(uid = uid, yySign = yySign)
