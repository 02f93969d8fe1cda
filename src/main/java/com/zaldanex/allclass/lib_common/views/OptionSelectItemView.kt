/*
 * Inflates a title-and-subtitle row into this ConstraintLayout and fills it once, at construction,
 * from an OptionSelectEntity; with a null entity the inflated layout is left as it is. The
 * subtitle is hidden when it is null or empty, a title colour is applied only for a nonzero
 * resource id, and the title comes either from title or from a PhoneAreaEntity held in data.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.PhoneAreaEntity
import com.zaldanex.allclass.lib_common.helper.setVisibility

/**
 * A single option row showing a title and an optional subtitle.
 */
class OptionSelectItemView(
    context: Context,
    itemInfo: OptionSelectEntity?
) : ConstraintLayout(context) {

    init {
        View.inflate(context, R.layout.view_option_select_item, this)
        itemInfo?.apply {
            // A null subtitle is written as an empty string rather than skipped.
            findViewById<TextView>(R.id.tv_subtitle).text = subtitle ?: ""

            findViewById<TextView>(R.id.tv_subtitle).run {
                this.setVisibility(
                    subtitle.isNullOrEmpty().not()
                )
            }
            // Zero means no colour was chosen; passing 0 to ContextCompat.getColor would throw
            // Resources.NotFoundException.
            if (titleColorId != 0) {
                findViewById<TextView>(R.id.tv_title).apply {
                    setTextColor(ContextCompat.getColor(context, titleColorId))
                }
            }
            // 10001: the option holds a phone area entry
            if (type == 10001) {
                findViewById<TextView>(R.id.tv_title).apply {
                    // data must really be a PhoneAreaEntity or this cast throws
                    // ClassCastException; a region of "X" with code "44" displays "X +44".
                    text = "${(data as PhoneAreaEntity).region} +${(data as PhoneAreaEntity).code}"
                }
            } else {
                // A null title leaves the title text from the layout.
                title?.apply {
                    findViewById<TextView>(R.id.tv_title).text = this
                }
            }
        }
    }

}
