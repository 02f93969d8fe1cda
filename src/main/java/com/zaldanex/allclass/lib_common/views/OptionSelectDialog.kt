/*
 * Bottom dialog that lists options from a builder as item views and reports the choice. The
 * builder collects the options, title, dim amount and callbacks, and build passes the item and
 * dismiss callbacks to the dialog. onViewCreated fills the list, onStart makes the window
 * transparent, full width and bottom-aligned, and onDestroyView passes result to the dismiss
 * callback: false after an item tap, true for the close button, outside touches or back.
 */
package com.zaldanex.allclass.lib_common.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import kotlinx.android.synthetic.main.dialog_optionselect.*

/**
 * 底部选择对话框
 */
class OptionSelectDialog constructor(
    private val builder: OptionSelectDialogBuilder,
    val onItemSelected: ((dialog:OptionSelectDialog,OptionSelectEntity)->Unit)? = null,
    val onDismiss :((isBackPressed:Boolean)->Unit)? = null
) : BaseDialogFragment() {

    // Used by the system when the dialog is recreated; options and callbacks are not restored.
    constructor() : this(OptionSelectDialogBuilder())

    class OptionSelectDialogBuilder(val itemClickListener:((dialog:OptionSelectDialog,OptionSelectEntity)->Unit)? = null) {
        var optionList:ArrayList<OptionSelectEntity>?=null//展示的 数据
        var title:String?=null //标题
        var dismissBlock :((isBackPressed:Boolean)->Unit)? = null
        var dimAmount = 0.45f

        fun withTitle(title: String):OptionSelectDialogBuilder {
            this.title = title
            return this
        }

        fun withDimAmount(dimAmount: Float): OptionSelectDialogBuilder {
            this.dimAmount = dimAmount
            return this
        }

        fun withOptionList(optionList: ArrayList<OptionSelectEntity>): OptionSelectDialogBuilder{
            this.optionList = optionList
            return this
        }

        fun withDismissBlock(dismissBlock : ((isBackPressed:Boolean)->Unit)) : OptionSelectDialogBuilder {
            this.dismissBlock = dismissBlock
            return this
        }


        fun build(): OptionSelectDialog{
            return OptionSelectDialog(this,itemClickListener,dismissBlock)
        }

    }

    var result : Boolean = true//是用户通过点击按钮关闭了dialog,还是点击外部 或者返回键关闭了dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style, so the dialog shows only the bottom_pop_dialog look and its own layout.
        setStyle(STYLE_NO_FRAME, R.style.bottom_pop_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  = inflater.inflate(R.layout.dialog_optionselect, container, false)


    override fun onDestroyView() {
        super.onDestroyView()
        // An item tap sets result to false before dismissing; any other way of closing leaves it
        // true.
        onDismiss?.invoke(result)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reset on each view creation so a false result from an earlier view does not carry over.
        result = true
        view?.let {
            // With null or empty options the container keeps its layout contents; otherwise it is
            // cleared and one OptionSelectItemView is added per option, in list order.
            ll_content?.takeIf {
                !builder.optionList.isNullOrEmpty()
            }?.run {
                removeAllViews()
                builder.optionList!!.forEach {option->
                    OptionSelectItemView(context, option).let {
                        addView(it)
                        it.setOnClickListener {
                            onItemClick(it,option)
                        }
                    }
                }
            }
        }

        id_dialog_close.setOnClickListener {onCloseClick(it) }
    }

    private fun onCloseClick(it: View?) {
        dismiss()
    }

    private fun onItemClick(it:View?,itemData:OptionSelectEntity) {
        //点击item关闭时，标记为非外部关闭
        result = false

        // An option's own menuBlock takes precedence, and onItemSelected is skipped for that
        // option.
        if (itemData.menuBlock != null) {
            itemData.menuBlock?.invoke()
        } else {
            //处理点击事件，先执行外部回调，再进行关闭
            onItemSelected?.invoke(this,itemData)
        }

        // With neither callback the dialog stays open, yet result is already false; a later back
        // press would then report false.
        if(onItemSelected!=null||itemData.menuBlock!=null) {
            dismiss()
        }
    }


    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.apply {
                //设置背景透明
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Fills the screen width, while the height follows the list content.
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                // 设置起始位置
                setGravity(Gravity.BOTTOM)
            }
        }
    }

}
