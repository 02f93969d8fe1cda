/*
 * Shows an image notice decoded from the JSON argument and, when the notice allows it, a detail
 * button that routes the user elsewhere. onViewCreated parses a NoticeEntity, loads its content
 * into the drawee view, and wires the detail button. An explicit action on the notice takes
 * priority; otherwise jumpType and jumpUrl choose among a web page, a home tab, the luck recommend
 * screen, gender setting or avatar auth, and an invite web page. A detail tap closes the dialog in
 * every case, and the close icon first posts a UIFetchNewPeopleGiftDataEvent. After detach, the
 * route parser is asked for the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIFetchNewPeopleGiftDataEvent
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity

class ImageNoticeDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(block: Bundle.() -> Any): ImageNoticeDialog {
            val args = ImageNoticeDialog()
            val bundle = Bundle()
            bundle.block()
            args.arguments = bundle
            return args
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_image_notice_alert, container, false)
    }

    override fun fetchData() {
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val intentJsonParam = arguments?.getString("intentJsonParam")

        // Malformed JSON or a missing argument leaves noticeEntity null; then the image and detail
        // button are never set up and only the close icon works.
        val noticeEntity = try {
            intentJsonParam?.let {
                val gson = Gson()
                gson.fromJson<NoticeEntity>(it, object : TypeToken<NoticeEntity>(){}.type)
            }
        }catch (ignore : Exception) {
            null
        }

        noticeEntity?.let { nonNullNoticeEntity ->
            val simpleDraweeView = requireView().findViewById<SimpleDraweeView>(R.id.sdPhotoImg)
            // The notice content is used as the image source for the drawee view.
            ImageLoader.loadInto(simpleDraweeView, nonNullNoticeEntity.content)
            val btnDetail = requireView().findViewById<Button>(R.id.btnDetail)
            // The button is hidden when jumpType is 0 and shown for any other value.
            btnDetail?.let { ViewUtils.setVisibility(it, nonNullNoticeEntity.jumpType != 0) }
            requireView().findViewById<Button>(R.id.btnDetail)?.setOnClickListener {
                val action = nonNullNoticeEntity.action
                // The result is true whenever the notice carries an action, even if context is
                // null and nothing is routed; a null action gives false and falls through to the
                // jumpType and jumpUrl cases.
                val goToJumpUrl = action?.run {
                    context?.let {
                        AppGlobals.routeParser!!.parserRouteAction(it, this)
                    }
                    return@run true
                } ?: false

                if (!goToJumpUrl) {
                    // Cases are tested top to bottom and only the first match runs, so jumpType 1
                    // or 3 opens the web page even when jumpUrl also matches a later string; if no
                    // case matches, nothing is routed but the dialog still closes.
                    when {
                        nonNullNoticeEntity.jumpType == 1 || nonNullNoticeEntity.jumpType == 3 -> {
                            val context = context
                            val actionId = ActionIds.webActivityId()

                            val actionEntity = ActionEntity().also {
                                it.id = actionId
                                // the param object is created through its declared no-arg constructor
                                val declaredConstructor = WebIntent::class.java.getDeclaredConstructor()
                                // Makes the no-arg constructor callable even when it is not
                                // public.
                                declaredConstructor.isAccessible = true
                                val webIntent = declaredConstructor.newInstance()
                                it.param = webIntent as Any
                                // Setting url after the object is stored in param still takes
                                // effect, because param holds the same instance.
                                webIntent.url = nonNullNoticeEntity.jumpUrl
                            }

                            context?.let {
                                AppGlobals.routeParser!!.parserRouteAction(it, actionEntity)
                            }
                        }
                        nonNullNoticeEntity.jumpUrl == "1" -> {
                            val context = context
                            val actionId = ActionIds.homeTabId()

                            val actionEntity = ActionEntity().also {
                                it.id = actionId
                                val declaredConstructor = HomeTabEntity::class.java.getDeclaredConstructor()
                                declaredConstructor.isAccessible = true
                                val homeTabEntity = declaredConstructor.newInstance()
                                it.param = homeTabEntity as Any
                                homeTabEntity.id = 1024
                            }

                            context?.let {
                                AppGlobals.routeParser!!.parserRouteAction(it, actionEntity)
                            }
                        }
                        nonNullNoticeEntity.jumpUrl == "2" || nonNullNoticeEntity.jumpUrl == "3" -> {
                            val context = context
                            val actionId = ActionIds.luckRecommendId()

                            val actionEntity = ActionEntity().also {
                                it.id = actionId
                            }

                            context?.let {
                                AppGlobals.routeParser!!.parserRouteAction(it, actionEntity)
                            }
                        }
                        nonNullNoticeEntity.jumpUrl == "4" -> {
                            val context = context
                            // Users whose gender is unset are sent to gender setting; all others
                            // go to avatar auth.
                            val actionId = if (UserSession.isGenderUnset) ActionIds.genderSetting() else ActionIds.avatarAuth()

                            val actionEntity = ActionEntity().also {
                                it.id = actionId
                            }

                            context?.let {
                                AppGlobals.routeParser!!.parserRouteAction(it, actionEntity)
                            }
                        }
                        nonNullNoticeEntity.jumpUrl == "6" -> {
                            val context = context
                            val actionId = ActionIds.webActivityId()

                            val actionEntity = ActionEntity().also {
                                it.id = actionId
                                val declaredConstructor = WebIntent::class.java.getDeclaredConstructor()
                                declaredConstructor.isAccessible = true
                                val webIntent = declaredConstructor.newInstance()
                                it.param = webIntent as Any
                                // Unlike the jumpType branch, this URL comes from the session's
                                // inviteUrl and not from the notice.
                                webIntent.url = UserSession.inviteUrl
                            }

                            context?.let {
                                AppGlobals.routeParser!!.parserRouteAction(it, actionEntity)
                            }
                        }
                    }
                }

                // Runs after every branch, including when no case matched, so each detail tap
                // closes the dialog.
                dismissDialog()
            }
        }


        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Posted only from the close icon, never from the detail button.
            RxBus.post(UIFetchNewPeopleGiftDataEvent())
            dismissDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is 85% of the screen width truncated, so 1080 px gives 918; the height argument is
        // -2.
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.85f).toInt(), -2)
    }

    override fun onDetach() {
        super.onDetach()
        // Runs however the dialog was closed, and the !! requires the global route parser to be
        // set.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }
}
