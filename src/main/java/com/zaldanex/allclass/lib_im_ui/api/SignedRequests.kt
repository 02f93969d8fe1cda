/*
 * Gives each request a builder of its own, but every builder ends in RequestSigner.sign, which
 * receives the named parameters as key-value pairs and returns the string sent as yysign. Several
 * builders pass the same pairs under different names, and the ones without parameters all sign an
 * empty list. The last five functions read device details from Build, display metrics and system
 * services. The network and SIM ones fall back to an empty string.
 */
package com.zaldanex.allclass.lib_im_ui.api

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo
import com.zaldanex.allclass.lib_common.network.RequestSigner

/** The `yysign` value of each request, by the names its callers use ([RequestSigner] signs it). */
object SignedRequests {
    @JvmStatic
    fun sign(vararg values: Pair<String, Any?>): String = RequestSigner.sign(*values)

    /**
     * This builder and the eight after it produce the same value: a signature over no parameters.
     */
    @JvmStatic fun buildRequest() = sign()
    @JvmStatic fun buildEmptyRequest() = sign()
    @JvmStatic fun buildDefaultRequest() = sign()
    @JvmStatic fun buildUidRequest() = sign()
    @JvmStatic fun buildUidOnlyRequest() = sign()
    @JvmStatic fun buildParams() = sign()
    @JvmStatic fun buildUploadConfigRequest() = sign()
    @JvmStatic fun signUploadConfigParams() = sign()
    @JvmStatic fun buildLocationRequest() = sign()
    /**
     * Uses the same key, aid, as buildCounterpartyRequest, so both give the same signature for the
     * same argument.
     */
    @JvmStatic fun buildAidUidRequest(aid: String?) = sign("aid" to aid)
    @JvmStatic fun buildCounterpartyRequest(aid: String?) = sign("aid" to aid)
    /**
     * The key is add_uid, matching the query name of friend/add.
     */
    @JvmStatic fun buildFriendRequest(addUid: String?) = sign("add_uid" to addUid)
    @JvmStatic fun buildToUidRequest(toUid: String?) = sign("to_uid" to toUid)
    @JvmStatic fun buildTypeAidRequest(type: String?) = sign("type" to type)
    @JvmStatic fun buildSexRequest(sex: Int) = sign("sex" to sex)
    @JvmStatic fun buildPfidRequest(pfid: String?) = sign("pfid" to pfid)
    @JvmStatic fun buildStatusOnlyRequest(status: Any?) = sign("status" to status)
    /**
     * sex is read from UserSession at call time, so it follows the current user's gender.
     */
    @JvmStatic fun buildPageByGenderRequest(page: Int) = sign("page" to page, "sex" to UserSession.gender)
    @JvmStatic fun buildPositionRequest(position: Any?, size: Any?) = sign("position" to position, "psize" to size)
    @JvmStatic fun buildChatRequest(aid: String?, chat: Any?) = sign("aid" to aid, "chat" to chat)
    @JvmStatic fun buildGidRequest(aid: String?, gid: Any?) = sign("aid" to aid, "g_id" to gid)
    @JvmStatic fun buildRefuseRequest(otherId: String?, refuseId: String?) = sign("other_id" to otherId, "refuse_id" to refuseId)
    @JvmStatic fun buildAvatarPhotosRequest(avatar: String?, photos: String?) = sign("avatar" to avatar, "photos" to photos)
    @JvmStatic fun buildPhotoVipRequest(photoId: String?, isVip: Int) = sign("id" to photoId, "is_vip" to isVip)
    @JvmStatic fun buildUidIdCardRequest(uid: String?, idCard: String?) = sign("uid" to uid, "id_card" to idCard)
    @JvmStatic fun buildPhoneCodeRequest(mobile: String?, code: String?) = sign("mobile" to mobile, "vericode" to code)
    /**
     * Signs the same pairs as buildPhoneCodeRequest, so both give the same result for the same
     * arguments.
     */
    @JvmStatic fun buildPhoneCodeUidRequest(mobile: String?, code: String?) = sign("mobile" to mobile, "vericode" to code)
    @JvmStatic fun buildPhoneIdCardRequest(mobile: String?, idCard: String?) = sign("mobile" to mobile, "id_card" to idCard)
    @JvmStatic fun buildPhoneTypeRequest(mobile: String?, type: String?) = sign("mobile" to mobile, "type" to type)
    @JvmStatic fun buildAliTokenRequest(token: String?) = sign("token" to token)
    @JvmStatic fun buildUserRequest(type: Int, uid: String?) = sign("type" to type, "uid" to uid)
    @JvmStatic @JvmOverloads
    fun buildTagRequest(type: Int = -1, uid: String? = UserSession.userId, tag: Any? = null) = sign("type" to type, "uid" to uid, "tag" to tag)
    @JvmStatic fun buildIdCardRequest(idCard: String?, timeStamp: Any?, token: String?) = sign("id_card" to idCard, "ts" to timeStamp, "token" to token)
    @JvmStatic fun buildIdCardImagesRequest(portrait: String?, emblem: String?, handle: String?) = sign("portrait" to portrait, "emblem" to emblem, "handle" to handle)
    @JvmStatic fun buildImageRequest(pictureUrl: String?, timeStamp: Any?, token: String?) = sign("picture" to pictureUrl, "ts" to timeStamp, "token" to token)
    /**
     * The keys match the query names of userinfo/protect: mobile, vericode and status.
     */
    @JvmStatic fun buildVerifyCodeRequest(mobile: String?, code: String?, status: Any?) = sign("mobile" to mobile, "vericode" to code, "status" to status)
    @JvmStatic fun buildWithdrawRequest(uid: String?, type: Any?, accountType: Any?, receiptNo: String?, receiptName: String?) =
        sign("uid" to uid, "type" to type, "account_type" to accountType, "receipt_no" to receiptNo, "receipt_name" to receiptName)
    @JvmStatic fun buildDiamondRequest(num: Any?, uid: String?, item: Any?, ts: Any?, token: String?) =
        sign("num" to num, "uid" to uid, "item" to item, "ts" to ts, "token" to token)
    @JvmStatic fun buildGiftOrderRequest(price: Any?, orderNo: Any?, pak: Any?, aid: String?, num: Any?, combo: Any?) =
        sign("price" to price, "order_no" to orderNo, "pak" to pak, "aid" to aid, "num" to num, "combo" to combo)
    /**
     * The token key carries the WeChat access token, next to openid and unionid.
     */
    @JvmStatic fun buildWxAuthRequest(info: WXAuthUserInfo) = sign("openid" to info.openid, "unionid" to info.unionid, "token" to info.access_token)

    @JvmStatic fun getOsVersion(): String = Build.VERSION.RELEASE.orEmpty()
    /**
     * The manufacturer and model, joined by one space.
     */
    @JvmStatic fun getDeviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
    /**
     * Pixel width, then height, joined by an asterisk, for example "1080*2340".
     */
    @JvmStatic fun getResolution(context: Context): String =
        context.resources.displayMetrics.let { "${it.widthPixels}*${it.heightPixels}" }
    /**
     * Empty when the service is unavailable or no network is active. Otherwise it is the
     * connection's type name, such as WIFI or MOBILE.
     */
    @JvmStatic fun getNetworkType2(context: Context): String =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.typeName.orEmpty()
    /**
     * Empty when there is no telephony service or no operator name is reported.
     */
    @JvmStatic fun getSimOperatorName2(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperatorName.orEmpty()
}
