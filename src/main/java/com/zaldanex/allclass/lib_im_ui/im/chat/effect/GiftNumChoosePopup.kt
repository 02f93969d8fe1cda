/*
 * Shows a popup that lists gift quantities as radio buttons. Building it inflates the layout, sets
 * the window to wrap its content with a transparent background that touches outside can close, and
 * adds one button per number. The two show methods measure the content and then place the popup
 * relative to an anchor view. Tapping a button passes its number to the callback and closes the
 * popup.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.zaldanex.allclass.lib_common.helper.DensityUtils
import com.zaldanex.allclass.lib_im_ui.R

/**
 *礼物选择数量弹窗
 * */
class GiftNumChoosePopup(
    context: Context,
    numList:IntArray,
    curText:String,
    private val block: (num: Int) -> Unit
) : PopupWindow() {
    private var contentView: View? = null
    private var radioGroup: RadioGroup? = null

    init {
        initView(context)
        addNumberButtons(context, numList, curText)
    }
    private fun initView(context: Context) {
        contentView =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.pop_gift_num_choose,
                null
            )
        // Buttons are added to this group later, so it must be found before addNumberButtons runs
        // in init.
        radioGroup = contentView?.findViewById(R.id.rg)
        setContentView(contentView)

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The popup does not take focus, so the window underneath keeps its key input.
        isFocusable = false
        isOutsideTouchable = true
        update()
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAboveAnchor(parent: View, gravity: Int) {
        if (isShowing) {
            dismiss()
        }
        // With no buttons nothing is shown. The content is measured with UNSPECIFIED because the
        // popup has not been laid out yet, which gives its natural size.
        if ((radioGroup?.childCount ?: 0) > 0) {
            contentView?.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            val popupHeight = contentView?.measuredHeight ?: 0
            val popupWidth = contentView?.measuredWidth ?: 0
            // showAsDropDown puts the popup below the anchor's bottom, so this offset lifts it
            // above the anchor's top with a 5dp gap. For example, a 100px popup over a 40px anchor
            // at density 3 gives -(100+40+15) = -155.
            val verticalOffset = -(popupHeight + parent.height + DensityUtils.dpToPxInt(5))

            // For RIGHT, the popup is moved left by its whole measured width. Any other gravity
            // keeps the x offset at 0.
            val offsetX = if (gravity == Gravity.RIGHT) {
                -popupWidth
            } else {
                0 // 如果是左对齐，则不需要额外的水平偏移
            }
            showAsDropDown(
                parent,
                offsetX,
                verticalOffset,
                gravity
            ) // 使用 showAsDropDown 的重载方法，指定重力和偏移量
        }
    }

    fun showAtBottomStart(parent: View) {
        if (isShowing) {
            dismiss()
        }
        val group = radioGroup
        if (group != null && group.childCount <= 0) {
            return
        }
        // Moving up by its own height puts the popup's bottom level with the anchor's bottom, 5dp
        // to the right.
        contentView!!.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val popupHeight = contentView!!.measuredHeight
        showAsDropDown(
            parent,
            DensityUtils.dpToPxInt(5),
            -popupHeight,
            Gravity.RIGHT
        ) // 使用 showAsDropDown 的重载方法，指定重力和偏移量
    }

    private fun onNumberClicked(num: Int, button: View) {
        // The number reaches the caller before the popup closes.
        block(num)
        dismiss()
    }

    private fun addNumberButtons(context: Context, numList: IntArray, curText: String) {
        if (numList.isEmpty()) {
            return
        }
        numList.forEach { num ->
            val radioButton = createRadioButton(context).apply {
                text = context.resources.getString(R.string.gift_send_unit, num)
                tag = num
                // This is only checked when curText matches the fully formatted label, not the
                // bare number.
                isChecked = (this.text == curText)
                // The number doubles as the view id, so the RadioGroup tracks the checked button
                // by quantity.
                id = num
                setOnClickListener { v ->
                    onNumberClicked(num, v)
                }
            }
            radioGroup?.addView(radioButton)
        }
    }
    private fun createRadioButton(context: Context) = RadioButton(context).apply {
        // Removing the radio circle leaves the background selector to show which button is
        // checked.
        setButtonDrawable(null)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(ContextCompat.getColor(context, R.color.cl_ffffff))

        setBackgroundResource(R.drawable.voice_gift_general_selector_bg)
        gravity = Gravity.CENTER
        layoutParams = RadioGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DensityUtils.dpToPxInt(22)
        ).apply {
            topMargin = DensityUtils.dpToPxInt(5)
        }
        minWidth = DensityUtils.dpToPxInt(70)
    }
}
