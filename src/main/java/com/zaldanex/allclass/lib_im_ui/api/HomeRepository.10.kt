package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.CallRecordsEntity
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserTaskInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity

// Private parsers that turn an HttpResult into an entity, list or raw value, and fall back to a
// default-constructed instance when the payload is missing.
class HomeRepository {

    companion object {

        /** 当天运势 */
        private val todayLuckParser: RemoteParser<TodayLuckEntity> =
            { it ->
                if (it.isSuccessful()) {
                    (it.data as? TodayLuckEntity) ?: safeEmpty<TodayLuckEntity>()
                } else {
                    // Any unsuccessful result throws, and a null ret_msg becomes an empty message.
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }

        /** 推荐运势 */
        private val luckRecommendParser: RemoteParser<List<LuckRecommendEntity>> =
            { it ->
                if (it.isSuccessful()) {
                    (it.data as? List<LuckRecommendEntity>) ?: safeEmpty<List<LuckRecommendEntity>>()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }

        /**
         * The cast checks only that data is a List, not its element type. A missing payload gives
         * null, because safeEmpty cannot build a List.
         */
        private val editUserTaskInfoListParser: RemoteParser<List<EditUserTaskInfoEntity>> =
            { it ->
                if (it.isSuccessful()) {
                    (it.data as? List<EditUserTaskInfoEntity>) ?: safeEmpty<List<EditUserTaskInfoEntity>>()
                } else {
                    throw (ApiException(it.ret_code, it.ret_msg ?: ""))
                }
            }

        /**
         * A payload of another type is treated like a missing one. The result is null if the
         * entity has no no-argument constructor.
         */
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
                    // emptyList() is the fallback that actually applies, since safeEmpty of a List
                    // is always null, so this parser never returns null on success.
                    it.data as? List<CallRecordsEntity> ?: safeEmpty<List<CallRecordsEntity>>() ?: emptyList()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }

        private val selectAlbumInfoParser: RemoteParser<List<MixMomentEntity>> =
            { it ->
                if (it.isSuccessful()) {
                    it.data as? List<MixMomentEntity> ?: safeEmpty<List<MixMomentEntity>>() ?: emptyList()
                } else {
                    throw ApiException(it.ret_code, it.ret_msg ?: "")
                }
            }

        private val boxKtvListParser: RemoteParser<Any> =
            { it ->
                if (it.isSuccessful()) {
                    // safeEmpty<Any>() builds a plain Object, so a successful result never yields
                    // null here.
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

    }

}

/** Creates an instance through the no-argument constructor of [T], or returns null if that fails. */
private inline fun <reified T : Any> safeEmpty(): T? =
    runCatching {
        // getDeclaredConstructor throws when T has no no-argument constructor, for example for an
        // interface such as List; runCatching turns that, or a throwing constructor, into null.
        T::class.java.getDeclaredConstructor()?.let { constructor ->
            constructor.isAccessible = true
            constructor.newInstance()
        }
    }.getOrNull()

/**
 * Checks that an HttpResult succeeded, throwing ApiException otherwise, and returns its payload.
 */
private typealias RemoteParser<T> = (HttpResult<*>) -> T?
