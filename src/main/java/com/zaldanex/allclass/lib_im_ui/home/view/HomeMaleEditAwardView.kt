/*
 * A prompt card whose complete button routes an ActionEntity, with its id from
 * ActionIds.regInfoEditId(), through AppGlobals.routeParser. Its close tap is handed to the host
 * through clickClose, and the host fills the gold text with setCompleteGoldText.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import kotlinx.android.synthetic.main.layout_home_edit_award_view.view.*

class HomeMaleEditAwardView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_home_edit_award_view, this)
        btnComplete.setOnClickListener {
            val actionId = ActionIds.regInfoEditId()
            val actionEntity = ActionEntity()
            actionEntity.id = actionId
            if (null != context) {
                // AppGlobals.routeParser must be set before a tap, since !! throws otherwise; a
                // null context skips routing.
                AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
            }
        }

        ivCompleteInfoClose.setOnClickListener {
            clickClose?.invoke()
        }
    }

    // Left null, the close button does nothing, because the view never hides itself.
    var clickClose: (() -> Any)? = null

    fun setCompleteGoldText(content: String) {
        tvCompleteGold.text = content
    }
}
