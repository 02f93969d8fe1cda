/*
 * Makes a text range tappable. A tap passes the stored ActionEntity and context to the global
 * route parser, and the underline that ClickableSpan draws by default is turned off.
 */
package com.zaldanex.allclass.lib_common.helper

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

class ActionClickableSpan(mContext: Context, action: ActionEntity) : ClickableSpan() {

    var action: ActionEntity
    var context: Context

    init {
        this.context = mContext
        this.action = action
    }

    override fun onClick(widget: View) {
        // The !! throws if AppGlobals.routeParser is still unset when the span is tapped.
        context?.let { AppGlobals.routeParser!!.parserRouteAction(it, action) }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
