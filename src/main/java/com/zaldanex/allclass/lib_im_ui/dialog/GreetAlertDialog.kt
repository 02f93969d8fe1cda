/*
 * Shows a dialog that lists suggested users, all ticked by default, and lets the viewer greet the
 * ticked ones, swap in a new batch, or close. The batch arrives as JSON under the
 * "intentJsonParam" argument. It is parsed in onViewCreated, stored in greetEntity and handed to
 * GreetUserAdapter, whose rows write each tick back to the entity's isSelect flag. The greet
 * button later reads those flags from greetEntity, so a batch fetched by loadGreetData replaces
 * both the stored entity and the adapter data. When the dialog detaches, the route parser is asked
 * to show the next main page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.adapter.QuickAdapter
import com.zaldanex.allclass.lib_basecore.adapter.ViewHelper
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_basecore.view.NoScrollGridView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIFetchNoticeDataEvent
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.GreetEntity

class GreetAlertDialog : BaseDialogFragment(){
    companion object {
        /**
         * Runs block with the new Bundle as its receiver, so callers fill the arguments inline,
         * for example putString("intentJsonParam", json); the value the block returns is ignored.
         */
        fun newInstance(block: Bundle.() -> Any): GreetAlertDialog {
            val dialog = GreetAlertDialog()
            val bundle = Bundle()
            bundle.block()
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Subclassing TypeToken captures the GreetEntity type, so Gson can read it back through its
     * type property.
     */
    class GreetEntityTypeToken: TypeToken<GreetEntity>()
    var userAdapter:QuickAdapter<UserEntity>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_greet_layout, container, false)

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, whichever way the dialog closed, so the next queued main page
        // popup gets its turn.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Uses 95% of the screen width: on a 1080 px wide screen the dialog is 1026 px wide, and
        // its height follows the content.
        val width = (ScreenUtils.getScreenWidth(context) * 0.95f).toInt()
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        setCenterPopupAttr(width, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 初始化数据
        val greetEntity:GreetEntity ? = arguments?.getString("intentJsonParam")
            ?.let {
                // Malformed JSON yields null instead of throwing, and then the whole also block is
                // skipped, so none of the buttons get listeners.
                try {
                    Gson().fromJson<GreetEntity>(it,GreetEntityTypeToken().type)
                }catch (e:Exception){
                    null
                }
            }
        greetEntity?.also {
            // 保存数据
            this.greetEntity = it
            // 退出
            (this.view?.findViewById<View>(R.id.btnGreetClose) as Button).setOnClickListener{
                // Closing without greeting posts an event so subscribers can refresh notice data.
                RxBus.post(UIFetchNoticeDataEvent())
                dismissDialog()
            }
            // listview
            userAdapter = GreetUserAdapter(context,R.layout.layout_itemview_greet)
            (this.view?.findViewById<View>(R.id.rvGreetUserList) as NoScrollGridView).adapter = userAdapter
            // Every user is ticked before binding, because the adapter reads isSelect to set each
            // button.
            it.greedNewList?.forEach { user -> user.isSelect = true }
            userAdapter?.setData(it.greedNewList,true)
            // 打招呼
            (this.view?.findViewById<View>(R.id.btnToGreet) as LinearLayout).setOnClickListener{ _ ->
                val selectedList = mutableListOf<String>()

                // Reads the field rather than the captured entity, so after a change of batch the
                // newest list is used.
                val list = this@GreetAlertDialog.greetEntity
                    ?.greedNewList
                    ?: emptyList()
                list.forEach { item->
                    if(item.isSelect == true){
                        selectedList.add(item.targetUserId)
                    }
                }

                if(selectedList.isNotEmpty()){
                    // A list's toString joins the ids as in [u1, u2], and that string is what gets
                    // uploaded; the dialog closes right after the call, while an empty selection
                    // only shows a toast and keeps the dialog open.
                    val ids = selectedList.toString()
                    HomeRepository.uploadJsonData(ids)
                    dismissDialog()
                }else{
                    ToastUtils.showToast(getString(R.string.greet_not_nobody))
                }
            }
            // 再换一批
            (this.view?.findViewById<View>(R.id.tvChange) as TextView).setOnClickListener{_ ->
                loadGreetData()
            }
        }
    }

    override fun fetchData() {
    }

    private class GreetUserAdapter(context: Context?, layoutId: Int): QuickAdapter<UserEntity>(context, layoutId){

        override fun convert(helper: ViewHelper, item: UserEntity, position: Int) {
            ImageLoader.loadInto(helper.getView(R.id.greetItemHead) as SimpleDraweeView,item.headImg)
            (helper.getView(R.id.greetItemName) as TextView).text = item.nickName
            // 选中按钮
            val button = helper.getView(R.id.btnSelect) as Button

            // 默认都选中
            button.isSelected = item.isSelect == true
            // Each bind reads the selected flag from the entity, which is set when a batch loads,
            // because greeting reads isSelect rather than the button state.
            item.also { it.isSelect = button.isSelected }

            // Toggling updates the button and the entity together, so the greet button sees the
            // change without another bind.
            button.setOnClickListener { _ ->
                button.isSelected = !button.isSelected
                item.also { it.isSelect = button.isSelected }
            }
        }

    }

    /**
     * Holds the current batch. It is set from the arguments, replaced by loadGreetData, and read
     * for the selections when greeting.
     */
    var greetEntity:GreetEntity ?= null
    /**
     * 加载打招呼列表数据
     */
    private fun loadGreetData(){
        // A fetched batch is applied only if it has users and its showStatus equals 1; otherwise
        // the current batch stays on screen. Errors become a toast, and the subscription is kept
        // in the base class's disposables.
        val disposable = HomeRepository.fetchGreetUserList()
            .subscribe({
                // 更新数据
                it?.takeIf { entity -> entity.greedNewList.isNullOrEmpty() == false && entity.showStatus == 1 }
                    ?.also { entity ->
                        this@GreetAlertDialog.greetEntity = entity
                        entity.greedNewList?.forEach { user -> user.isSelect = true }
                        userAdapter?.setData(entity.greedNewList,true)
                    }
            }){
                // 更新数据出错了，直接转换错误信息
                ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
            }
        disposables.add(disposable)
    }

}
