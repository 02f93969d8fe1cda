/*
 * Shows a notice pop-up built from NoticeEntity JSON under "intentJsonParam", with a title, an
 * optional subtitle, HTML-rendered content and a detail button. The detail button navigates
 * through AppGlobals.routeParser. An action carried by the entity takes precedence. Otherwise
 * jumpType 1 or 3 opens jumpUrl as a web page, and any other type reads jumpUrl as a code that
 * picks a home tab, the recommend page, a page depending on whether gender is set, or the invite
 * web page. The close icon posts UIFetchNewPeopleGiftDataEvent before dismissing, and every detach
 * asks the route parser for the next main-page pop-up dialog.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIFetchNewPeopleGiftDataEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import kotlinx.android.synthetic.main.dialog_text_notice_alert.*

class TextNoticeDialog : BaseDialogFragment() {

    override fun fetchData() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_text_notice_alert, container, false)
    }
    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, however the dialog was closed.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }
    //宽度为屏幕的 85%，高度自适应
    override fun onStart() {
        super.onStart()
        // For example, a 1080 px wide screen gives a dialog width of 918 px.
        val width = (ScreenUtils.getScreenWidth(context) * 0.85f).toInt()
        setCenterPopupAttr(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    // The subclass captures the generic type so Gson can use it as a Type.
    class NoticeEntityTypeToken : TypeToken<NoticeEntity?>()
    // This annotation is a lint marker for API 24 and above; it adds no check at runtime.
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //解析参数绑定数据
        arguments?.let {
            val paramJson = it.getString("intentJsonParam")
            // If parsing fails, bindData is skipped and the layout's default texts remain, but the
            // close icon is still wired.
            val noticeEntity: NoticeEntity? = if (paramJson != null) {
                try {
                    val gson = Gson()
                    val type = NoticeEntityTypeToken().type
                    gson.fromJson<NoticeEntity>(paramJson, type)
                } catch (exception: Exception) {
                    null
                }
            } else {
                null
            }
            noticeEntity?.let {
                bindData(it)
            }
        }

        ivClose.setOnClickListener {
            // The event is posted only from the close icon, not when the detail button or anything
            // else dismisses the dialog.
            RxBus.post(UIFetchNewPeopleGiftDataEvent())
            dismissDialog()
        }
    }

    private fun bindData(noticeEntity: NoticeEntity) {
        tvTitle?.text = noticeEntity.title
        tvSubTitle?.text = noticeEntity.subTitle
        // The content is parsed as HTML, so its tags show as styled text instead of raw markup.
        tvContent?.text = Html.fromHtml(noticeEntity.content)

        // The subtitle is hidden when it is null or empty.
        tvSubTitle?.let { ViewUtils.setVisibility(it,!noticeEntity.subTitle.isNullOrEmpty()) }
        // A jumpType of 0 hides the detail button; any other value shows it.
        btnDetail?.let { ViewUtils.setVisibility(it,noticeEntity.jumpType != 0) }

        btnDetail?.setOnClickListener {
            // A non-null action is routed as given, and the early return skips the dismissDialog
            // at the end, so the dialog stays open.
            noticeEntity.action?.let { action ->
                context?.let {
                    AppGlobals.routeParser!!.parserRouteAction(it,action)
                }
                return@setOnClickListener
            }
            when(noticeEntity.jumpType){
                //类型 1 和 3 按网页地址打开，其余按 jumpUrl 中的编号跳转
                1, 3 -> {
                    context?.let {
                        AppGlobals.routeParser!!.parserRouteAction(it, ActionEntity().apply {
                            id = ActionIds.webActivityId()
                            // WebIntent is built by reflection through its declared no-arg
                            // constructor made accessible, so this works even when that
                            // constructor is not public.
                            param = WebIntent::class.java.getDeclaredConstructor().apply{ isAccessible = true }.newInstance().apply {
                                url = noticeEntity.jumpUrl
                            }
                        })
                    }
                }
                else -> {
                    // A code that matches no branch, such as "5", navigates nowhere, but the
                    // dialog is still dismissed.
                    when(noticeEntity.jumpUrl){
                        "1" -> {
                            context?.let {
                                AppGlobals.routeParser!!.parserRouteAction(it, ActionEntity().apply {
                                    id = ActionIds.homeTabId()
                                    param = HomeTabEntity::class.java.getDeclaredConstructor().apply{ isAccessible = true }.newInstance().apply {
                                        id = 1024
                                    }
                                })
                            }
                        }
                        "2" -> {
                            context?.let {
                                AppGlobals.routeParser!!.parserRouteAction(it, ActionEntity().apply {
                                    // Codes "2" and "3" route to the same page.
                                    id = ActionIds.luckRecommendId()
                                })
                            }
                        }
                        "3" -> {
                            context?.let {
                                AppGlobals.routeParser!!.parserRouteAction(it, ActionEntity().apply {
                                    id = ActionIds.luckRecommendId()
                                })
                            }
                        }
                        "4" -> {
                            context?.let {
                                AppGlobals.routeParser!!.parserRouteAction(it, ActionEntity().apply {
                                    // The target page depends on whether the session's gender is
                                    // still unset.
                                    id = if(UserSession.isGenderUnset){
                                        ActionIds.genderUnsetPage()
                                    }else{
                                        ActionIds.genderSetPage()
                                    }
                                })
                            }
                        }
                        "6" -> {
                            context?.let {
                                AppGlobals.routeParser!!.parserRouteAction(it, ActionEntity().apply {
                                    id = ActionIds.webActivityId()
                                    // The web page opens the session's invite URL, not the
                                    // notice's jumpUrl.
                                    param = WebIntent::class.java.getDeclaredConstructor().apply{ isAccessible = true }.newInstance().apply{ url = UserSession.inviteUrl}
                                })
                            }
                        }
                    }
                }
            }
            // Reached on every path except the action shortcut, including unmatched codes and a
            // null context.
            dismissDialog()
        }
    }

    companion object{
        /**
         * The caller fills the new Bundle through the lambda, for example by putting the notice
         * JSON under "intentJsonParam"; the lambda's return value is discarded.
         */
        fun newInstance(option : Bundle.() -> Any): TextNoticeDialog {
            return TextNoticeDialog().apply {
                arguments = Bundle().also { option(it) }
            }
        }
    }
}
