package com.zaldanex.allclass.lib_im_ui.api

import android.content.Context
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_im_ui.bean.AlbumVideoEntity
import com.zaldanex.allclass.lib_im_ui.bean.AppUpgradeEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.RecommandGreetInfo

// Unwraps HTTP results into typed entities (falling back to a fresh instance when the
// data is missing or of another type) and opens the upgrade or default route.
object HomeRepository {

    private fun unwrapImmortalAuth(it: HttpResult<*>): ImmortalAuthEntity? {
        if (!it.isSuccessful()) { throw ApiException(it.ret_code, it.ret_msg ?: "") }
        return unwrapAny(it) as? ImmortalAuthEntity ?: createEntity(ImmortalAuthEntity::class.java)
    }

    private fun unwrapAlbumVideo(it: HttpResult<*>): AlbumVideoEntity? {
        if (!it.isSuccessful()) { throw ApiException(it.ret_code, it.ret_msg ?: "") }
        return unwrapAny(it) as? AlbumVideoEntity ?: createEntity(AlbumVideoEntity::class.java)
    }

    private fun unwrapRechargePay(it: HttpResult<*>): RechargePayEntity? {
        if (!it.isSuccessful()) { throw ApiException(it.ret_code, it.ret_msg ?: "") }
        return unwrapAny(it) as? RechargePayEntity ?: createEntity(RechargePayEntity::class.java)
    }

    private fun unwrapGreetInfo(it: HttpResult<*>): RecommandGreetInfo? {
        if (!it.isSuccessful()) { throw ApiException(it.ret_code, it.ret_msg ?: "") }
        return unwrapAny(it) as? RecommandGreetInfo ?: createEntity(RecommandGreetInfo::class.java)
    }

    private fun unwrapHttpResult(it: HttpResult<*>): HttpResult<*>? {
        if (!it.isSuccessful()) { throw ApiException(it.ret_code, it.ret_msg ?: "") }
        return unwrapAny(it) as? HttpResult<*> ?: createEntity(HttpResult::class.java)
    }

    private fun unwrapAny(it: HttpResult<*>): Any? {
        if (!it.isSuccessful()) { throw ApiException(it.ret_code, it.ret_msg ?: "") }
        val data = it.data
        // Null data becomes a plain Object, which the typed unwrappers reject with as? and then
        // replace with their own fallback.
        return data ?: createEntity(Any::class.java)
    }

    private fun handleUpgradeResult(result: HttpResult<*>) {
        var jumped = false
        if (!result.isSuccessful()) { throw ApiException(result.ret_code, result.ret_msg ?: "") }
        val entity = result.data as? AppUpgradeEntity ?: createEntity(AppUpgradeEntity::class.java)
        if (entity != null) {
            // The upgrade route needs all three: a newer target version, a non-empty apkUrl and
            // isUpgrade == 1.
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
                    // Throws if routeParser is null while a context exists.
                    router!!.parserRouteAction(context, actionEntity)
                }

                // This is set even when the context is null, so the default route is skipped
                // although nothing was opened.
                jumped = true
            }
        }
        if (!jumped) {
            openDefaultRoute()
        }
    }

    private fun handleRouteError(error: Throwable) {
        openDefaultRoute()
    }

    private fun openDefaultRoute() {
        // The default route needs both flags. Otherwise navigation goes through
        // routeAfterHeadimgCheck.
        if (UserSession.isGenderUnset && UserSession.isNeedYouthSwitchDialog) {
            val context: Context? = AppGlobals.appContext
            val actionEntity = ActionEntity()
            actionEntity.id = ActionIds.defaultRouteId()

            if (context != null) {
                val router = AppGlobals.routeParser
                router!!.parserRouteAction(context, actionEntity)
            }
        } else routeAfterHeadimgCheck()
    }

    /**
     * Reflection needs a no-argument constructor. Interfaces, abstract classes or a throwing
     * constructor give null, so callers falling back to this can still return null.
     */
    private fun <T> createEntity(clazz: Class<T>): T? = runCatching {
        clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    }.getOrNull()

    private fun unwrapMixUserList2(it: HttpResult<*>): List<MixUserEntity>? {
        if (!it.isSuccessful()) { throw ApiException(it.ret_code, it.ret_msg ?: "") }
        val data = unwrapAny(it)

        // The cast checks only that data is a List, not its elements. A wrong element type fails
        // later, where an element is read.
        @Suppress("UNCHECKED_CAST")
        val ll = (data as? List<MixUserEntity>)
            ?: (@Suppress("UNCHECKED_CAST") (createEntity(List::class.java) as? List<MixUserEntity>))
        return ll
    }
}
