package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.GreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixRankData
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity

object HomeRepository {

    /**
     * Built once, on first access to HomeRepository, and shared by every call.
     */
    private val homeApi :ImUiApi = ServiceFactory.create(ImUiApi::class.java)

    /**
     * Any other show status, including 0 or a missing value, counts as off.
     */
    private const val GREET_SHOW_STATUS_ON = 1


    /**
     * 根据打招呼接口结果：有新人列表且需展示时分发路由动作，否则走默认流程 postPfidDefault
     */
    private fun handleGreetResult(res: HttpResult<GreetEntity>?) {
        // Both conditions must hold: an empty or null new list falls back to the default flow even
        // when the show status is on.
        val entity = res?.data?.takeIf {
            !it.getGreedNewList().isNullOrEmpty() && it.getShowStatus() == GREET_SHOW_STATUS_ON
        }
        if (entity == null) {
            postPfidDefault()
            return
        }
        val context = AppGlobals.appContext
        val actionId = ActionIds.greetAlertId()
        val action = ActionEntity().apply {
            setId(actionId)
            setParam(entity)
        }
        // When appContext is null, the greet action is not routed and postPfidDefault is not
        // called either, so neither path runs.
        if (context != null) {
            // routeParser must be set before a greet result arrives with a non-empty list; the !!
            // throws otherwise.
            AppGlobals.routeParser!!.parserRouteAction(context, action)
        }
    }

    /**
     * 打招呼接口异常时同样走默认流程 postPfidDefault
     */
    private fun handleGreetError(throwable: Throwable) {
        // The throwable is not inspected, so every error type ends in the same default flow.
        postPfidDefault()
    }


    /**
     * 以下解析方法：接口失败时抛出 ApiException；无匹配数据时通过反射创建空实例，创建失败则返回 null
     */
    private fun unwrapObjectData(result: HttpResult<Any>): Any? {
        // A null ret_msg becomes an empty message, so ApiException never gets a null text.
        if (!result.isSuccessful) throw ApiException(result.ret_code, result.ret_msg ?: "")
        // Any::class.java is java.lang.Object, so a successful response with null data yields a
        // bare Object, not null.
        return result.data ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }.getOrNull()
    }

    private fun unwrapRawData(result: HttpResult<Any>): Any? {
        if (!result.isSuccessful) throw ApiException(result.ret_code, result.ret_msg ?: "")
        return result.data ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }.getOrNull()
    }

    private fun unwrapPlainData(result: HttpResult<Any>): Any? {
        if (!result.isSuccessful) throw ApiException(result.ret_code, result.ret_msg ?: "")
        return result.data ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }.getOrNull()
    }

    private fun unwrapOptionalData(result: HttpResult<Any>): Any? {
        if (!result.isSuccessful) throw ApiException(result.ret_code, result.ret_msg ?: "")
        return result.data ?: runCatching { Any::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }.getOrNull()
    }

    private fun extractFollowStatus(result: HttpResult<TargetUserFollowStatus>): TargetUserFollowStatus? {
        if (!result.isSuccessful) throw ApiException(result.ret_code, result.ret_msg ?: "")
        val data = result.data
        // Only a null data reaches the else branch, since data is already typed as
        // TargetUserFollowStatus. The no-arg constructor may be private (isAccessible is set);
        // without one, runCatching turns the failure into null.
        return when (data) {
            is TargetUserFollowStatus -> data
            else -> runCatching { TargetUserFollowStatus::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }.getOrNull()
        }
    }

    private fun extractMixRank(result: HttpResult<MixRankData>): MixRankData? {
        if (!result.isSuccessful) throw ApiException(result.ret_code, result.ret_msg ?: "")
        val data = result.data
        return when (data) {
            is MixRankData -> data
            else -> runCatching { MixRankData::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }.getOrNull()
        }
    }

    private fun extractListeningCard(result: HttpResult<ListningCardEntity>): ListningCardEntity? {
        if (!result.isSuccessful) throw ApiException(result.ret_code, result.ret_msg ?: "")
        val data = result.data
        return when (data) {
            is ListningCardEntity -> data
            else -> runCatching { ListningCardEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }.getOrNull()
        }
    }

    private fun extractActivityBanners(result: HttpResult<ActivityBannerListEntity>): ActivityBannerListEntity? {
        if (!result.isSuccessful) throw ApiException(result.ret_code, result.ret_msg ?: "")
        val data = result.data
        return when (data) {
            is ActivityBannerListEntity -> data
            else -> runCatching { ActivityBannerListEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }.getOrNull()
        }
    }

    private fun extractRedEnvelope(result: HttpResult<RedEnvelopNotityEntity>): RedEnvelopNotityEntity? {
        if (!result.isSuccessful) throw ApiException(result.ret_code, result.ret_msg ?: "")
        val data = result.data
        return when (data) {
            is RedEnvelopNotityEntity -> data
            else -> runCatching { RedEnvelopNotityEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }.getOrNull()
        }
    }

    private fun extractGreet(result: HttpResult<GreetEntity>): GreetEntity? {
        if (!result.isSuccessful) throw ApiException(result.ret_code, result.ret_msg ?: "")
        val data = result.data
        return when (data) {
            is GreetEntity -> data
            else -> runCatching { GreetEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }.getOrNull()
        }
    }


}
