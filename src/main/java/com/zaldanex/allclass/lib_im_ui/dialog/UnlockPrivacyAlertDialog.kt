/*
 * Offers to unlock content at a url that arrives as a JSON string under intentJsonParam, then
 * opens it as a video or an image preview. btnDiamond sends the unlock request through
 * HomeRepository, btnVip routes to the home tab action, and flClose just closes. The request's
 * result picks the next screen from whether url contains "video" and from ret_code, and the dialog
 * closes after any successful response. On detach the route parser is asked to show the next main
 * page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard

import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository

class UnlockPrivacyAlertDialog : BaseDialogFragment() {

    companion object {
        fun create(block: Bundle.() -> Any): UnlockPrivacyAlertDialog {
            val fragment = UnlockPrivacyAlertDialog()
            val bundle = Bundle().apply { block() }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Parsed from the arguments in onViewCreated. It is null when the arguments are missing or the
     * JSON fails to parse, and then btnDiamond sends nothing.
     */
    var url: String? = null

    override fun fetchData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_unlock_privacy_layout, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // 通知主页显示下一个弹窗
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        //设置dialog的宽度
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.95f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        url = arguments?.let {
            val jsonData = it.getString("intentJsonParam")
            try {
                Gson().fromJson<String>(jsonData, StringTypeToken().type)
            } catch (e: Exception) {
                null
            }
        }

        requireView().findViewById<FrameLayout>(R.id.flClose).setOnClickListener {
            dismissDialog()
        }
        requireView().findViewById<Button>(R.id.btnDiamond).setOnClickListener {
            url?.apply {
                submitUnlockRequest()
            }
        }
        requireView().findViewById<Button>(R.id.btnVip).setOnClickListener {
            context?.also {
                val actionId = ActionEntity().apply {
                    id = ActionIds.homeTabId()
                    // HomeTabEntity is made through its no-argument declared constructor with
                    // access forced, so this works even when that constructor is not public; its
                    // id is then set to 1024.
                    param = HomeTabEntity::class.java.getDeclaredConstructor().apply {
                        isAccessible = true
                    }.newInstance().apply {
                        id = 1024
                    }
                }
                AppGlobals.routeParser!!.parserRouteAction(it, actionId)
            }
            // Closes even when context is null and no route was sent.
            dismissDialog()
        }
    }

    private fun submitUnlockRequest(){
        // The subscription goes into the base class's disposables. The success handler always
        // closes the dialog, while an error only shows a toast and leaves it open.
        disposables.add(HomeRepository.unlockPrivacy().subscribe({
            // A url containing "video" is played full screen, and any other url is shown as a
            // one-image preview. ret_code 0 opens it, 1001 routes to the recharge action, and any
            // other code only closes the dialog.
            if ((url ?: "").contains("video")){
                if (it.ret_code == 0) {
                    // Uses the hosting activity and an empty title for the player.
                    JZVideoPlayer.startFullscreen(activity, JZVideoPlayerStandard::class.java, url ?: "", "")
                } else if (it.ret_code == 1001){
                    context?.apply {
                        AppGlobals.routeParser!!
                            .parserRouteAction(this, ActionEntity().apply {
                                id = ActionIds.rechargeId()
                            })
                    }
                }
            } else {
                if (it.ret_code == 0) {
                    context?.apply {
                        AppGlobals.routeParser!!
                            .parserRouteAction(this, ActionEntity().apply {
                                id = ActionIds.imagePreviewId()
                                // ImageShowIntent is built the same reflective way, with imageList
                                // holding just this url.
                                param = ImageShowIntent::class.java.getDeclaredConstructor().apply {
                                    isAccessible = true
                                }.newInstance().apply {
                                    imageList = ArrayList<String>().also {
                                        it.add(url ?: "")
                                    }
                                }
                            })
                    }
                } else if (it.ret_code == 1001){
                    context?.apply {
                        AppGlobals.routeParser!!
                            .parserRouteAction(this, ActionEntity().apply {
                                id = ActionIds.rechargeId()
                            })
                    }
                }
            }
            dismissDialog()
        }, {
            ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
        }))
    }
}
