/*
 * Shows a half-height grid of greeting pictures, from which at most one can be picked, and posts
 * the picked picture's content on the event bus when send is tapped. The picture list arrives as
 * JSON under "intentJsonParam" and feeds an inline adapter. The selection lives in selectedGreetId
 * and selectedGreetContent, which the adapter reads while binding and writes on clicks. The close,
 * add and send buttons are wired even when the JSON cannot be parsed, and on detach the route
 * parser is asked to show the next main page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.adapter.QuickAdapter
import com.zaldanex.allclass.lib_basecore.adapter.ViewHelper
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIGreetPhotoEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity

class GreetPhotoDialog : BaseDialogFragment(){
    companion object {
        /**
         * Follows the same pattern as GreetAlertDialog.newInstance: block fills the arguments
         * Bundle in place.
         */
        fun newInstance(block: Bundle.() -> Any): GreetPhotoDialog {
            val dialog = GreetPhotoDialog()
            val bundle = Bundle()
            bundle.block()
            dialog.arguments = bundle
            return dialog
        }
    }
    /**
     * Captures List<ConfigGreetEntity> so that Gson restores typed entities rather than generic
     * maps.
     */
    class ConfigGreetListTypeToken: TypeToken<List<ConfigGreetEntity>>()

    var photoAdapter:QuickAdapter<ConfigGreetEntity> ?= null
    /**
     * An empty string means nothing is picked; each row compares its greetId against this value to
     * draw its mark.
     */
    var selectedGreetId:String = ""
    // 被选择打招呼的内容
    var selectedGreetContent:String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_greet_photo_alert, container, false)

    override fun onDetach() {
        super.onDetach()
        // Runs on any detach so the next queued main page popup can appear.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        // Uses the full width and half the screen height, for example 960 px on a 1920 px tall
        // screen.
        val height = (ScreenUtils.getScreenHeight(context) * 0.5f).toInt()
        setCenterPopupAttr(width,height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.getString("intentJsonParam")
            ?.let {
                return@let try {
                    // A parse failure gives null, so no adapter is attached and the grid stays
                    // empty.
                    Gson().fromJson<List<ConfigGreetEntity>>(it,ConfigGreetListTypeToken().type)
                } catch (e:Exception){
                    null
                }
            }?.also {
                // 打招呼图片数据
                photoAdapter = object : QuickAdapter<ConfigGreetEntity>(context,R.layout.layout_itemview_accostphoto){
                    override fun convert(helper: ViewHelper, item: ConfigGreetEntity, position: Int) {
                        // 选中标记
                        val ivSelect = helper.getView(R.id.ivSelect) as ImageView
                        // 打招呼图片
                        val ivAccostPhoto = helper.getView(R.id.ivAccostPhoto) as ImageView
                        ImageLoader.loadInto(ivAccostPhoto,item.greetContent)

                        // 已选中
                        ivSelect.isSelected= selectedGreetId == item.greetId

                        // 点击item
                        ivAccostPhoto.setOnClickListener{
                            // Items whose greetStatus is 0 cannot be picked and only raise a
                            // toast. Tapping an unmarked item makes it the single selection, and
                            // tapping the marked one clears it. notifyDataSetChanged then rebinds
                            // every row, so the previously marked item is redrawn from
                            // selectedGreetId.
                            if(item.greetStatus != 0){
                                if(!ivSelect.isSelected){
                                    selectedGreetId = item.greetId
                                    selectedGreetContent = item.greetContent
                                }else{
                                    selectedGreetId = ""
                                    ivSelect.isSelected = false
                                    selectedGreetContent = ""
                                }
                                notifyDataSetChanged()
                            }else{
                                ToastUtils.showToast(getString(R.string.greet_photo_check_photo))
                            }
                        }
                    }
                }
                (this.view?.findViewById<View>(R.id.rvGreetPhotoList) as GridView).adapter = photoAdapter
                photoAdapter?.setData(it,true)
            }
        // 点击关闭
        (this.view?.findViewById<View>(R.id.ivClose) as ImageView)
            .setOnClickListener{_ ->
                dismissDialog()
            }
        // 点击+
        (this.view?.findViewById<View>(R.id.btnAdd) as Button)
            .setOnClickListener { _ ->
                val context = context
                // Routes to the action named by greetAlertId through the global route parser;
                // nothing happens if the fragment has no context.
                val actionId = ActionIds.greetAlertId()
                val actionEntity = ActionEntity()
                actionEntity.id = actionId
                if(context != null){
                    AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
                }
            }
        // 点击完成
        (this.view?.findViewById<View>(R.id.btnSend) as Button)
            .setOnClickListener{_ ->
                RxBus.post(UIGreetPhotoEvent(selectedGreetContent))
                // The event is posted even when nothing is picked, in which case it carries empty
                // content.
                dismissDialog()
            }
    }

    override fun fetchData() {
    }

}
