package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningsEntity
import com.zaldanex.allclass.lib_im_ui.bean.DiamondBillEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.NewPeopleGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity

class HomeRepository {
    /**
     * Throws [ApiException] when the request failed; otherwise returns the result's data when it is a [T],
     * else a new [T] from its no-arg constructor, or null when that cannot be created.
     */
    private inline fun <reified T : Any> parseData(result: HttpResult): T? {
        if (!result.isSuccessful()) {
            // A null message is sent as an empty string.
            throw ApiException(result.ret_code, result.ret_msg ?: "")
        }
        val data = result.data
        // Data of another type is not cast; it falls through to a fresh default instance.
        val typed = if (data != null && data is T) data else null
        return typed
            ?: runCatching {
                // A missing no-arg constructor throws here, and the exception, like any from
                // newInstance, becomes null through getOrNull.
                T::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
    }

    private fun parseVideoGreet(result: HttpResult): VideoGreetEntity? = parseData(result)

    /**
     * With T as Any, non-null data always matches, and null data yields a new Any(), so this only
     * returns null by throwing.
     */
    private fun parseAnyResult(result: HttpResult): Any? = parseData(result)

    private fun parseDiamondBill(result: HttpResult): DiamondBillEntity? = parseData(result)

    private fun parseOptionalResult(result: HttpResult): Any? = parseData(result)

    private fun parseDiamondBillResult(result: HttpResult): DiamondBillEntity? = parseData(result)

    /** Routes a pending new-user gift: the gift itself when the session flag is set, otherwise its notice. */
    private fun handleNewPeopleGift(result: HttpResult?) {
        // Non-null data of another type throws ClassCastException here rather than returning.
        val payload = result?.data as NewPeopleGiftEntity? ?: return
        if (payload.status == 0) return
        val ctx = AppGlobals.appContext
        if (UserSession.isGenderUnset) {
            val action =
                ActionEntity().apply {
                    id = ActionIds.newUserGiftBagId()
                    param = payload
                }
            // Without an app context nothing is routed; routeParser must be non-null whenever the
            // context is.
            if (ctx != null) {
                AppGlobals.routeParser!!.parserRouteAction(ctx, action)
            }
            return
        }
        val action =
            ActionEntity().apply {
                id = ActionIds.textNoticeId()
                param = payload.notice
            }
        if (ctx != null) {
            AppGlobals.routeParser!!.parserRouteAction(ctx, action)
        }
    }

    private fun parseWaitCallSummary(result: HttpResult): WaitCallSummaryEntity? = parseData(result)

    private fun parseEditUserUpdate(result: HttpResult): EditUserUpdateEntity? = parseData(result)

    private fun parseObjectResult(result: HttpResult): Any? = parseData(result)

    private fun parseDailyEarnings(result: HttpResult): DailyEarningsEntity? = parseData(result)
}
