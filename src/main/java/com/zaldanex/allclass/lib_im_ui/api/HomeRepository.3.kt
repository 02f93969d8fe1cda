package com.zaldanex.allclass.lib_im_ui.api

import android.content.Context
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.RouteHandler
import com.zaldanex.allclass.lib_im_ui.bean.DrawsignEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity

// This excerpt shows part of the home repository: parsers that turn HTTP results
// into entities, plus the handlers for notice results and errors.
// Used here, declared elsewhere:
//   fun refreshUserState(s1: String? = ..., s2: String? = ...)
object HomeRepository {
    /**
     * A failed result always throws ApiException, with a null message turned into "". A success
     * with missing or mistyped data yields a default entity, so callers never get null.
     */
    private fun parseNotice(it: HttpResult): NoticeEntity {
        return if (it.isSuccessful) {
            (it.data as? NoticeEntity) ?: NoticeEntity()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseGift(it: HttpResult): GiftEntity {
        return if (it.isSuccessful) {
            (it.data as? GiftEntity) ?: GiftEntity()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseEditUserUpdate2(it: HttpResult): EditUserUpdateEntity {
        return if (it.isSuccessful) {
            (it.data as? EditUserUpdateEntity) ?: EditUserUpdateEntity()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseDrawsign(it: HttpResult): DrawsignEntity {
        return if (it.isSuccessful) {
            (it.data as? DrawsignEntity) ?: DrawsignEntity()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseWithDrawDetails(it: HttpResult): List<WithDrawDetailEntity>? {
        return if (it.isSuccessful) {
            // Only the List type is checked; element types are erased, and absent data returns
            // null.
            it.data as? List<WithDrawDetailEntity>
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseMixMoments(it: HttpResult): List<MixMomentEntity>? {
        return if (it.isSuccessful) {
            it.data as? List<MixMomentEntity>
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun handleNoticeResult(result: HttpResult?) {
        // Hard cast: a non-null payload of another type throws ClassCastException here instead of
        // falling back as the parsers do.
        val data = result?.data as NoticeEntity?
        if (data != null && data.type != 0) {
            val context: Context? = AppGlobals.appContext
            val actionId =
                if (data.type == 1) ActionIds.imageNoticeId() else ActionIds.textNoticeId()
            val action = ActionEntity()
            action.id = actionId
            action.param = data
            // Without an app context the notice is dropped and user state is not refreshed either.
            if (context == null) {
                return
            }
            // The route parser must already be set; a null here throws.
            val handler: RouteHandler = AppGlobals.routeParser!!
            handler.parserRouteAction(context, action)
        } else {
            refreshUserState()
        }
    }

    private fun parseWhoSeeList(it: HttpResult): List<WhoSeeEntity> {
        return if (it.isSuccessful) {
            (it.data as? List<WhoSeeEntity>) ?: emptyList()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseObjectData(it: HttpResult): Any {
        return if (it.isSuccessful) {
            // A plain Object stands in for absent data so the result is never null.
            it.data ?: Object()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseObjectPayload(it: HttpResult): Any {
        return if (it.isSuccessful) {
            it.data ?: Object()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    private fun parseObjectResult2(it: HttpResult): Any {
        return if (it.isSuccessful) {
            it.data ?: Object()
        } else {
            throw ApiException(it.ret_code, it.ret_msg ?: "")
        }
    }

    /**
     * Any error, whatever its kind, just refreshes user state.
     */
    private fun handleError(e: Throwable) = refreshUserState()
}
