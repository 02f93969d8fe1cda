package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatInitEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMSysMsgInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.SettingStatusEntity
import io.reactivex.Single

// Helpers that unwrap HTTP results into typed entities, fill in default request
// arguments and report request errors to the user.
// When the payload is missing or of another type, the unwrappers fall back to an
// instance made through the type's no-arg constructor, or null if that fails.
object HomeRepository {

    private fun mapAnyData(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            // A failed result always throws before any fallback is built. A null ret_msg is passed
            // on as an empty message.
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: Any? = if (it.data != null) it.data as Any else null
        // Object has a public no-arg constructor, so a null payload becomes a plain Object rather
        // than null.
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
        val data: RedEnvelopEntity? =
            if ((it.data as? RedEnvelopEntity) != null) it.data as RedEnvelopEntity else null
        // A payload of another type counts as missing. The fallback is a default-constructed
        // entity. Setting isAccessible lets a private constructor be used, and a type without a
        // no-arg constructor gives null.
        return data ?: runCatching {
            RedEnvelopEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    // Fills in the arguments whose bits are set in mask.
    @JvmStatic
    fun submitJsonDataDefault(
        repository: HomeRepository,
        toJsonString: String,
        uid: String?,
        yySign: String?,
        mask: Int,
        marker: Any?
    ) {
        // Bit 1 shl n fills the nth argument after repository, counting toJsonString as n = 0. So
        // 2 fills uid and 4 fills yySign. A clear bit with a null argument throws
        // NullPointerException.
        repository.submitJsonData(
            toJsonString,
            if ((mask and 2) != 0) UserSession.userId else uid!!,
            if ((mask and 4) != 0) ApiSigner.signSubmitJson(toJsonString) else yySign!!
        )
    }

    // Fills in the arguments whose bits are set in mask.
    @JvmStatic
    fun operatePhotoDefault(
        repository: HomeRepository,
        photoId: String,
        uid: String?,
        yySign: String?,
        mask: Int,
        marker: Any?
    ): Single<Any> {
        // uid is resolved before signing, so the signature covers the filled-in user id.
        var userId = uid
        if ((mask and 2) != 0) {
            userId = UserSession.userId
        }
        return repository.operatePhoto(
            photoId,
            userId!!,
            if ((mask and 4) != 0) ApiSigner.signOperatePhoto(userId, photoId) else yySign!!
        )
    }

    private fun mapImmortalAuthStatus(it: HttpResult<*>): ImmortalAuthStatusEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: ImmortalAuthStatusEntity? =
            if ((it.data as? ImmortalAuthStatusEntity) != null) it.data as ImmortalAuthStatusEntity else null
        // Same fallback rule as mapRedEnvelop.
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
        // Same fallback rule as mapRedEnvelop.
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
        // As in mapAnyData, a null payload yields a plain Object.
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
        // Only the container type is checked. Elements are cast unchecked, so a list of other
        // types passes here and fails only when an element is read as MixUserEntity.
        val list: List<MixUserEntity>? =
            if ((it.data as? List<*>) != null) it.data as List<MixUserEntity> else null
        return list ?: runCatching {
            // java.util.List is an interface with no constructor, so this step always fails and a
            // missing or non-list payload yields the empty list.
            List::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance() as List<MixUserEntity>
            }
        }.getOrNull() ?: empty
    }

    // Fills in the argument whose bit is set in mask.
    @JvmStatic
    fun getHeartbeatInitDataDefault(
        repository: HomeRepository,
        pfid: String,
        uid: String,
        jwt: String,
        yySign: String?,
        mask: Int,
        marker: Any?
    ): Single<HeartbeatInitEntity> {
        // Bits follow parameter order: pfid 1, uid 2, jwt 4, yySign 8. Only yySign has a default,
        // and it is signed over pfid alone.
        return repository.getHeartbeatInitData(
            pfid,
            uid,
            jwt,
            if ((mask and 8) != 0) ApiSigner.signHeartbeatInit(pfid) else yySign!!
        )
    }

    // Fills in the arguments whose bits are set in mask.
    @JvmStatic
    fun sendReportDefault(
        repository: HomeRepository,
        targetUserId: String,
        reason: String,
        content: String,
        uid: String?,
        yySign: String?,
        mask: Int,
        marker: Any?
    ): Single<Any> {
        // Example: mask 0x18 takes uid from the session and signs over targetUserId and reason.
        // Mask 0 requires both uid and yySign to be non-null.
        return repository.sendReport(
            targetUserId,
            reason,
            content,
            if ((mask and 8) != 0) UserSession.userId else uid!!,
            if ((mask and 0x10) != 0) ApiSigner.signReport(targetUserId, reason) else yySign!!
        )
    }

    /**
     * Converts the throwable into a user-facing message and shows it as a toast.
     */
    private fun reportError(e: Throwable) {
        ToastUtils.showToast(ErrorUtils.getErrorMessage(e))
    }

    // Fills in the arguments whose bits are set in mask.
    @JvmStatic
    fun getHomeInfoStatusDefault(
        repository: HomeRepository,
        uid: String?,
        yySign: String?,
        mask: Int,
        marker: Any?
    ): Single<HomeInfoStatusEntity> {
        // uid is the first argument here, so its bit is 1 and yySign's bit is 2.
        return repository.getHomeInfoStatus(
            if ((mask and 1) != 0) UserSession.userId else uid!!,
            if ((mask and 2) != 0) ApiSigner.signCommon() else yySign!!
        )
    }

    // Fills in the arguments whose bits are set in mask.
    @JvmStatic
    fun imSysMsgInfoDefault(
        repository: HomeRepository,
        uid: String?,
        yySign: String?,
        mask: Int,
        marker: Any?
    ): Single<IMSysMsgInfoEntity> {
        return repository.imSysMsgInfo(
            if ((mask and 1) != 0) UserSession.userId else uid!!,
            if ((mask and 2) != 0) ApiSigner.signCommon() else yySign!!
        )
    }

    private fun mapHeartbeatInit(it: HttpResult<*>): HeartbeatInitEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: HeartbeatInitEntity? =
            if ((it.data as? HeartbeatInitEntity) != null) it.data as HeartbeatInitEntity else null
        // Same fallback rule as mapRedEnvelop.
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
        // As in mapAnyData, a null payload yields a plain Object.
        return data ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    // Fills in the arguments whose bits are set in mask.
    @JvmStatic
    fun submitUidDefault(
        repository: HomeRepository,
        uid: String?,
        yySign: String?,
        mask: Int,
        marker: Any?
    ): Single<Any> {
        // Resolved first, so that signSubmitUid receives the session uid when bit 1 is set.
        var userId = uid
        if ((mask and 1) != 0) {
            userId = UserSession.userId
        }
        return repository.submitUid(
            userId!!,
            if ((mask and 2) != 0) ApiSigner.signSubmitUid(userId) else yySign!!
        )
    }

    // Fills in the argument whose bit is set in mask.
    @JvmStatic
    fun getHomeBannerTagDefault(
        repository: HomeRepository,
        url: String,
        type: Int,
        yySign: String,
        page: Int,
        mask: Int,
        marker: Any?
    ): Single<*> {
        // Bit 8 is page, the fourth parameter. When it is set, page 1 is requested and the passed
        // page is ignored.
        return repository.getHomeBannerTag(url, type, yySign, if ((mask and 8) != 0) 1 else page)
    }

    private fun mapHomeInfoStatus(it: HttpResult<*>): HomeInfoStatusEntity? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: HomeInfoStatusEntity? =
            if ((it.data as? HomeInfoStatusEntity) != null) it.data as HomeInfoStatusEntity else null
        // Same fallback rule as mapRedEnvelop.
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
        // Same fallback rule as mapRedEnvelop.
        return data ?: runCatching {
            IMSysMsgInfoEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }

    // Fills in the argument whose bit is set in mask.
    @JvmStatic
    fun waitcallStartMatchDefault(
        repository: HomeRepository,
        yySign: String?,
        mask: Int,
        marker: Any?
    ): Single<*> {
        // yySign is the only argument, so bit 1 selects the default signature.
        return repository.waitcallStartMatch(
            if ((mask and 1) != 0) ApiSigner.signWaitcallStartMatch() else yySign!!
        )
    }

    private fun mapSubmitUidResult(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
        val data: Any? = if (it.data != null) it.data as Any else null
        // As in mapAnyData, a null payload yields a plain Object.
        return data ?: runCatching {
            Any::class.java.getDeclaredConstructor()?.let { constructor ->
                constructor.isAccessible = true
                constructor.newInstance()
            }
        }.getOrNull()
    }
}
