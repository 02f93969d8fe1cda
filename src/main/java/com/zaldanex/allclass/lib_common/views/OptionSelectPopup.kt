/*
 * Shows a bottom popup with one row per option and routes taps. A row's own menuBlock runs if it
 * has one; otherwise the popup-wide itemClickListener receives the option. The close view
 * dismisses the popup. All wiring happens once in init, against views that mContentView already
 * contains.
 */
package com.zaldanex.allclass.lib_common.views

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity

class OptionSelectPopup(
    mContentView: View,
    var optionList: ArrayList<OptionSelectEntity>,
    backgroundColor: Int = ContextCompat.getColor(
        mContentView.context,
        R.color.transparent
    ),
    val itemClickListener: ((v: OptionSelectEntity) -> Unit)? = null
) : BottomPopupWindow(mContentView, backgroundColor) {


    init {
        // An empty option list turns the receiver into null, so the apply block is skipped and
        // ll_content keeps whatever children the layout already had.
        mContentView.findViewById<ViewGroup>(R.id.ll_content)?.run {
            if(optionList.isNullOrEmpty()){
                null
            }else{
                this
            }
        }?.apply {
            removeAllViews()
            optionList.forEach { item ->
                addView(OptionSelectItemView(context, item).apply {
                    setOnClickListener {
                        onItemClick(item, this@OptionSelectPopup, it)
                    }
                })
            }
        }

        mContentView.findViewById<View>(R.id.id_dialog_close)?.apply {
            setOnClickListener {
                onCloseClick(this@OptionSelectPopup, it)
            }
        }

    }

    private fun onCloseClick(popup: OptionSelectPopup, view: View) {
        popup.dismiss()
    }

    private fun onItemClick(itemData: OptionSelectEntity, popup: OptionSelectPopup, view: View) {
        if (itemData.menuBlock != null) {
            itemData.menuBlock?.invoke()
        } else {
            popup.itemClickListener?.invoke(itemData)
        }

        // With neither a menuBlock nor a listener the tap does nothing and the popup stays open.
        if (popup.itemClickListener != null || itemData.menuBlock != null) {
            popup.dismiss()
        }
    }


}
