/*
 * Lets the user pick and upload an avatar, then passes its URL to the next step through the route
 * parser. Tapping flHead opens ImagePicker with an UpLoadEntity tagged 1, and the resulting
 * EventImgUpLoad on RxBus stores the URL in avatarUrl, shows the image and hides the tvHead hint.
 * The subscription is added to the view model's disposables and disposed by a lifecycle observer
 * on ON_DESTROY. The next-step button routes only once avatarUrl is set, and the title bar's right
 * button routes to the login action.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity

class FemaleUploadHeadActivity : BaseActivity() {

    lateinit var accountViewModel: AccountViewModel

    /**
     * Empty until an upload event tagged 1 arrives with a non-empty URL, and any later successful
     * upload replaces it.
     */
    var avatarUrl = "" // 头像

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_female_upload_head)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.uploadhead_title))
        setRightBtnText(getString(R.string.sexedit_switch_account))
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        accountViewModel = ViewModelProvider(
            this,
            AccountViewModel.ViewModeFactory()
        )[AccountViewModel::class.java]

        // Issued before the subscription and click listeners are set, so it is requested before
        // any picker can be opened.
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildRequest())

        val uploadSubscription =
            RxBus.observe(EventImgUpLoad::class) { eventImgUpload ->
                eventImgUpload.url?.takeIf { it.isNotEmpty() }?.let { url ->
                    eventImgUpload.uploadBean?.let { uploadBean ->
                        if (uploadBean.param == 1) {
                            avatarUrl = url
                            findViewById<SimpleDraweeView>(R.id.sdHeadImg).loadInto(url)
                            findViewById<TextView>(R.id.tvHead).setVisibility(false)
                        }
                    }
                }
                // Success or failure is judged only by whether the URL is null or empty, not by
                // the tag.
                ToastUtils.showToast(
                    resources.getString(
                        when (eventImgUpload.url.isNullOrEmpty()) {
                            true -> {
                                R.string.upload_fail
                            }
                            else -> {
                                R.string.upload_succeed
                            }
                        }
                    )
                )
            }
        accountViewModel.disposables?.add(uploadSubscription)
        // On ON_DESTROY the observer disposes the subscription and removes it from the view
        // model's set, so events posted afterwards no longer reach this activity's views.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                uploadSubscription.dispose()
                accountViewModel.disposables?.remove(uploadSubscription)
            }
        })

        // rightBtnText carries the sexedit_switch_account label set in onCreate, and tapping it
        // routes to the loginId action.
        rightBtnText.setOnClickListener {
            val action = ActionEntity().apply {
                id = ActionIds.loginId()
            }
            AppGlobals.routeParser!!.parserRouteAction(this@FemaleUploadHeadActivity, action)
        }

        findViewById<FrameLayout>(R.id.flHead).setOnClickListener {
            ImagePicker.showPickOptions(
                this@FemaleUploadHeadActivity,
                UpLoadEntity("face", 1).apply {
                    // Each tap generates a new cosPathname under "avatar/<userId>" with a png
                    // extension.
                    cosPathname = UploadImpl.instance.genCosPath(
                        "avatar/${UserSession.userId}",
                        "png"
                    )
                })
        }
        findViewById<Button>(R.id.btnNextStep).setOnClickListener {
            if (avatarUrl.isEmpty()) {
                ToastUtils.showToast(getString(R.string.seginfo_upload_head_request))
            } else {
                val action = ActionEntity().apply {
                    id = ActionIds.uploadHeadNextActionId()
                    val clz = CommonIntentEntity::class.java
                    // The instance comes from the class's declared no-arg constructor, made
                    // accessible first so it works even when that constructor is not public.
                    // newInstance throws if no such constructor exists.
                    val constructor = clz.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val newParam = constructor.newInstance() as Any
                    // param is assigned before content is set, but both refer to the same object,
                    // so the routed action still carries avatarUrl.
                    param = newParam
                    (newParam as CommonIntentEntity).content = avatarUrl
                }
                AppGlobals.routeParser!!.parserRouteAction(this@FemaleUploadHeadActivity, action)
            }
        }
    }

    override fun onInitComplete() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity and permission results are handed to ImagePicker so the picker started from
        // flHead can finish.
        ImagePicker.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ImagePicker.onRequestPermissionsResult(this, requestCode, grantResults)
    }

}
