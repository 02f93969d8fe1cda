package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_im_ui.bean.DaySignEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoPageListEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity

/**
 * This excerpt shows part of the HomeRepository class. It holds the API client, the entry points
 * that fill in default arguments, and the helpers that check a response and unwrap its data
 * into the expected type.
 */
object HomeRepository {
    private val homeApi = ServiceFactory.create(ImUiApi::class.java)

    /**
     * Throws an [ApiException] for an unsuccessful response. Otherwise returns the data when it is
     * a [T], else a new [T] built through its no-argument constructor, else null.
     */
    private inline fun <reified T : Any> HttpResult<*>.unwrapData(): T? {
        // An unsuccessful response always throws, so callers never see a null that stands for a
        // failed request. A missing ret_msg becomes an empty message.
        if (!isSuccessful) {
            throw ApiException(ret_code, ret_msg ?: "")
        }
        // The cast checks only the raw class, so for List<MixUserEntity> any List passes whatever
        // its element type. The reflective fallback gives a fresh default object when data is null
        // or of another class.
        return data as? T ?: runCatching {
            // Interfaces such as List have no constructor, so this throws and runCatching turns it
            // into null. That is why the list parsers add emptyList(). For Any the target is
            // Object, so null data yields a plain Object rather than null.
            T::class.java.getDeclaredConstructor()?.let {
                // Lets a private no-argument constructor be used as well.
                it.isAccessible = true
                it.newInstance()
            }
        }.getOrNull()
    }

    // The functions below apply the default value of each parameter whose bit is set in mask.

    @JvmStatic
    fun syncLoginTokensDefault(
        repository: HomeRepository,
        yySign: String?,
        userJwt: String?,
        neteaseToken: String?,
        mask: Int,
        marker: Any?
    ) {
        // Bit n of mask marks the n-th parameter as omitted: 1, 2 and 4 map to the three tokens.
        // With a bit clear, a null argument fails at the !! with a NullPointerException.
        repository.syncLoginTokens(
            if (mask and 1 != 0) SignHelper.imTokenSign() else yySign!!,
            if (mask and 2 != 0) UserSession.userJwt else userJwt!!,
            if (mask and 4 != 0) AppInitializer.appKey else neteaseToken!!
        )
    }

    private fun parseMixUsers(result: HttpResult<*>): List<MixUserEntity> =
        result.unwrapData<List<MixUserEntity>>() ?: emptyList()

    @JvmStatic
    fun updateUserInfoDefault(
        repository: HomeRepository,
        value1: String,
        value2: String,
        value3: String,
        value4: String,
        value5: String,
        value6: String,
        value7: String,
        uid: String?,
        userType: Int,
        yySign: String?,
        mask: Int,
        marker: Any?
    ) = run {
        // The user id and type are resolved before the signature because its default is computed
        // from them. Bits 0x80, 0x100 and 0x200 match the 8th, 9th and 10th parameters.
        val userId = if (mask and 0x80 != 0) UserSession.userId else uid!!
        val type = if (mask and 0x100 != 0) UserSession.getUserType() else userType
        repository.updateUserInfo(
            value1, value2, value3, value4, value5, value6, value7, userId, type,
            if (mask and 0x200 != 0) SignHelper.updateUserSign(userId, value1, type, value2) else yySign!!
        )
    }

    private fun parseEditUserUpdate(result: HttpResult<*>): EditUserUpdateEntity? =
        result.unwrapData<EditUserUpdateEntity>()

    private fun parseMixUserList(result: HttpResult<*>): List<MixUserEntity> =
        result.unwrapData<List<MixUserEntity>>() ?: emptyList()

    /**
     * Only page has a default (bit 2, first page 1), so url and yySign must always be passed.
     */
    @JvmStatic
    fun getMomentListDefault(
        repository: HomeRepository,
        url: String,
        page: Int,
        yySign: String,
        mask: Int,
        marker: Any?
    ) = repository.getMomentList(url, if (mask and 2 != 0) 1 else page, yySign)

    @JvmStatic
    fun sendPhoneCodeDefault(
        repository: HomeRepository,
        phone: String,
        type: String,
        yySign: String?,
        mask: Int,
        marker: Any?
    ) = repository.sendPhoneCode(
        phone,
        type,
        if (mask and 4 != 0) SignHelper.phoneCodeSign(phone, type) else yySign!!
    )

    private fun parseAnyResult(result: HttpResult<*>): Any? =
        result.unwrapData<Any>()

    private fun parseMomentList(result: HttpResult<*>): List<MixMomentEntity> =
        result.unwrapData<List<MixMomentEntity>>() ?: emptyList()

    private fun parsePhoneCodeResult(result: HttpResult<*>): HttpResult<Any>? =
        result.unwrapData<HttpResult<Any>>()

    @JvmStatic
    fun publishContentDefault(
        repository: HomeRepository,
        type: String,
        second: String,
        content: String,
        uid: String?,
        yySign: String?,
        mask: Int,
        marker: Any?
    ) = repository.publishContent(
        type,
        second,
        content,
        if (mask and 8 != 0) UserSession.userId else uid!!,
        if (mask and 0x10 != 0) SignHelper.publishSign(type, second) else yySign!!
    )

    @JvmStatic
    fun getDaySignDefault(
        repository: HomeRepository,
        uid: String?,
        yySign: String?,
        mask: Int,
        marker: Any?
    ) = repository.getDaySign(
        if (mask and 1 != 0) UserSession.userId else uid!!,
        if (mask and 2 != 0) SignHelper.uidSign() else yySign!!
    )

    @JvmStatic
    fun sendContentActionDefault(
        repository: HomeRepository,
        toUserId: String,
        contentId: String,
        type: String,
        aid: String?,
        yySign: String?,
        mask: Int,
        marker: Any?
    ) = repository.sendContentAction(
        toUserId,
        contentId,
        type,
        if (mask and 8 != 0) UserSession.userId else aid!!,
        if (mask and 0x10 != 0) SignHelper.contentActionSign(toUserId, contentId) else yySign!!
    )

    private fun parsePublishResult(result: HttpResult<*>): Any? =
        result.unwrapData<Any>()

    @JvmStatic
    fun getVoiceSignatureParamDefault(
        repository: HomeRepository,
        uid: String?,
        yySign: String?,
        mask: Int,
        marker: Any?
    ) = repository.getVoiceSignatureParam(
        if (mask and 1 != 0) UserSession.userId else uid!!,
        if (mask and 2 != 0) SignHelper.uidSign() else yySign!!
    )

    private fun parseDaySign(result: HttpResult<*>): DaySignEntity? =
        result.unwrapData<DaySignEntity>()

    @JvmStatic
    fun getVideoPageListDefault(
        repository: HomeRepository,
        uid: String?,
        yySign: String?,
        mask: Int,
        marker: Any?
    ) = repository.getVideoPageList(
        if (mask and 1 != 0) UserSession.userId else uid!!,
        if (mask and 2 != 0) SignHelper.uidSign() else yySign!!
    )

    @JvmStatic
    fun getVideoGreetDefault(
        repository: HomeRepository,
        targetUserId: String?,
        greetType: Int,
        yySign: String?,
        mask: Int,
        marker: Any?
    ) = run {
        // Resolved first so the default signature covers the same target that is sent. An omitted
        // target becomes "0", and greetType (bit 2) has no default.
        val targetId = if (mask and 1 != 0) "0" else targetUserId!!
        repository.getVideoGreet(
            targetId,
            greetType,
            if (mask and 4 != 0) SignHelper.videoGreetSign(targetId, greetType) else yySign!!
        )
    }

    private fun parseContentActionResult(result: HttpResult<*>): Any? =
        result.unwrapData<Any>()

    private fun parseVoiceSignatureParam(result: HttpResult<*>): Any? =
        result.unwrapData<VoiceSignatureParamEntity>()

    /**
     * Unlike the other list parsers, this one can return null rather than an empty list.
     */
    private fun parseVideoPageList(result: HttpResult<*>): List<VideoPageListEntity>? =
        result.unwrapData<List<VideoPageListEntity>>()
}
