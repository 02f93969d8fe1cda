package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity

object HomeRepository {
    // Response mappers: a failed result becomes an ApiException; a missing or mistyped payload
    // falls back to an instance built through the type's no-arg constructor, or null if that fails.
    private fun mapToObject(result: HttpResult<Any>): Any? {
        if (result.isSuccessful) {
            return result.data ?: runCatching {
                // Object has a public no-arg constructor, so a null payload comes back as a bare
                // Object, never null.
                Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
        }
        // A missing ret_msg becomes an empty message, so the exception never carries a null text.
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapToAnyData(result: HttpResult<Any?>): Any? {
        if (result.isSuccessful) {
            return result.data ?: runCatching {
                Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapPreventHarass(result: HttpResult<Any?>): PreventHarassEntity? {
        if (result.isSuccessful) {
            // Any payload of another type is discarded and replaced by the default instance, so
            // callers cannot tell it apart from a missing payload.
            return (result.data as? PreventHarassEntity)
                ?: runCatching {
                    // isAccessible lets a private no-arg constructor be used. A class with no
                    // no-arg constructor throws here, so the result is null.
                    PreventHarassEntity::class.java.getDeclaredConstructor().apply {
                        isAccessible = true
                    }.newInstance()
                }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapToRawData(result: HttpResult<Any?>): Any? {
        if (result.isSuccessful) {
            return result.data ?: runCatching {
                Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapAccostList(result: HttpResult<Any?>): List<AccostEntity> {
        if (result.isSuccessful) {
            // Generic types are erased at runtime, so this cast checks only that data is a List.
            // The element types are not verified.
            return (result.data as? List<AccostEntity>)
                ?: runCatching {
                    // List is an interface with no constructor, so this reflection call always
                    // throws and runCatching yields null. A missing or mistyped list therefore
                    // always ends as emptyList().
                    List::class.java.getDeclaredConstructor().apply {
                        isAccessible = true
                    }.newInstance() as List<AccostEntity>
                }.getOrNull()
                ?: emptyList()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapGreetConfigList(result: HttpResult<Any?>): List<ConfigGreetEntity>? {
        if (result.isSuccessful) {
            return (result.data as? List<ConfigGreetEntity>)
                ?: runCatching {
                    // List has no constructor to call, so this fallback is always null. A
                    // successful response without a list returns null here, unlike mapAccostList.
                    List::class.java.getDeclaredConstructor().apply {
                        isAccessible = true
                    }.newInstance() as List<ConfigGreetEntity>
                }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapTargetUser(result: HttpResult<Any?>): TargetUserEntity? {
        if (result.isSuccessful) {
            return (result.data as? TargetUserEntity)
                ?: runCatching {
                    TargetUserEntity::class.java.getDeclaredConstructor().apply {
                        isAccessible = true
                    }.newInstance()
                }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapPayOrderParams(result: HttpResult<Any?>): PayOrderParamsEntity? {
        if (result.isSuccessful) {
            return (result.data as? PayOrderParamsEntity)
                ?: runCatching {
                    PayOrderParamsEntity::class.java.getDeclaredConstructor().apply {
                        isAccessible = true
                    }.newInstance()
                }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapToAnyValue(result: HttpResult<Any?>): Any? {
        if (result.isSuccessful) {
            return result.data ?: runCatching {
                Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapIngotProfit(result: HttpResult<Any?>): IngotProfitEntity? {
        if (result.isSuccessful) {
            return (result.data as? IngotProfitEntity)
                ?: runCatching {
                    IngotProfitEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }

    private fun mapActivityBannerList(result: HttpResult<Any?>): ActivityBannerListEntity? {
        if (result.isSuccessful) {
            return (result.data as? ActivityBannerListEntity)
                ?: runCatching {
                    ActivityBannerListEntity::class.java.getDeclaredConstructor().apply {
                        isAccessible = true
                    }.newInstance()
                }.getOrNull()
        }
        throw ApiException(result.ret_code, result.ret_msg ?: "")
    }
}
