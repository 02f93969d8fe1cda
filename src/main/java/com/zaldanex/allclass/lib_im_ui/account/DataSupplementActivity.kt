/*
 * Collects three identity photos (front, back and handheld) and submits their URLs through
 * AccountViewModel. Each FrameLayout opens ImagePicker with an UpLoadEntity tagged 10, 11 or 12.
 * Upload results arrive as EventImgUpLoad events on RxBus and are written into portraitUrl,
 * emblemUrl or handleUrl according to that tag. The submit button calls uploadAuthImages only once
 * all three fields are filled, and the uploadResult observer then routes onward and finishes the
 * screen. Activity and permission results are forwarded to ImagePicker so the picking flow it
 * starts can complete.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import io.reactivex.disposables.Disposable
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
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests

/**
 * 资料补充页面
 */
class DataSupplementActivity : BaseActivity() {

    /**
     * Set in bindTitleViews. onDestroy reads it only when uploadEvents is non-null, and
     * uploadEvents is set only after this field is assigned, so that path never touches it
     * uninitialized.
     */
    lateinit var accountViewModel: AccountViewModel

    /**
     * Each of the three slots stays empty until an upload event with a non-empty URL arrives for
     * its tag, and the submit check needs all three to be non-empty.
     */
    var portraitUrl: String = "" // 上传正面面单
    var emblemUrl: String = "" // 上传反面面单
    var handleUrl: String = "" // 上传手持面单

    /**
     * Kept so that onDestroy can take the same subscription back out of the view model's
     * disposables.
     */
    private var uploadEvents: Disposable? = null

    override fun onDestroy() {
        // The removal runs before super.onDestroy, and it is skipped when bindTitleViews never set
        // uploadEvents.
        uploadEvents?.let { accountViewModel.disposables?.remove(it) }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_data_supplement)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.auth_realname))
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        accountViewModel = ViewModelProvider(
            this,
            AccountViewModel.ViewModeFactory()
        )[AccountViewModel::class.java]

        // The subscription is held in the view model's disposables until this screen is destroyed,
        // so a screen re-created around the same view model does not leave the old one listening.
        // The param tag (10, 11 or 12) routes the URL to the slot whose picker sent it. A null or
        // empty URL, a missing uploadBean or any other tag changes no field.
        accountViewModel.disposables?.add(RxBus.observe(EventImgUpLoad::class) { eventImgUpload ->
                eventImgUpload.url?.takeIf { it.isNotEmpty() }?.let { url ->
                    eventImgUpload.uploadBean?.let { uploadBean ->
                        when (uploadBean.param) {
                            10 -> {
                                // 上传正面面单
                                portraitUrl = url
                                findViewById<SimpleDraweeView>(R.id.iv_portrait).loadInto(url)
                            }
                            11 -> {
                                // 上传反面面单
                                emblemUrl = url
                                findViewById<SimpleDraweeView>(R.id.iv_emblem).loadInto(url)
                            }
                            12 -> {
                                // 上传手持
                                handleUrl = url
                                findViewById<SimpleDraweeView>(R.id.iv_handle).loadInto(url)
                            }
                        }
                    }
                }
                // The toast is shown for every event, including events whose tag is not 10, 11 or
                // 12. A null or empty URL shows upload_fail and any other URL shows
                // upload_succeed, so a successful upload with an unmatched tag still shows success
                // here.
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
            }.also { uploadEvents = it })
        // Issued on each bindTitleViews call, before any picker can be opened from the click
        // listeners set below.
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildRequest())


        // desc is the Gson-decoded String under "intentJsonParam", and a missing extra or a parse
        // failure leaves it null.
        val str = intent.getStringExtra("intentJsonParam")
        val desc = if (str == null) null else try {
            Gson().fromJson<String>(str, object : TypeToken<String>() {}.type)
        } catch (e: Exception) {
            null
        }

        accountViewModel.uploadResult.observe(this) {
            // A null desc becomes the text "null" here, so only a decoded value of exactly
            // "RealNameAuthActivity" skips the done action. For example, with no extra at all the
            // screen still routes with dataSupplementDoneActionId. In either case finish follows.
            if (desc.toString() != "RealNameAuthActivity"){
                val action = ActionEntity().apply {
                    id = ActionIds.dataSupplementDoneActionId()
                }
                AppGlobals.routeParser!!.parserRouteAction(this@DataSupplementActivity, action)
            }
            finish()
        }

        findViewById<FrameLayout>(R.id.fl_portrait).setOnClickListener {
            ImagePicker.showPickOptions(
                this@DataSupplementActivity,
                UpLoadEntity(
                    "photo", 10
                ).apply {
                    // A new cosPathname is generated on every tap, under "photo/<userId>" with a
                    // png extension, so retaking a photo uses a fresh path instead of the previous
                    // one.
                    cosPathname = UploadImpl.instance.genCosPath(
                        "photo/${UserSession.userId}",
                        "png"
                    )
                })
        }
        // Same flow as the portrait slot, tagged 11 so the result lands in emblemUrl and
        // iv_emblem.
        findViewById<FrameLayout>(R.id.fl_emblem).setOnClickListener {
            ImagePicker.showPickOptions(
                this@DataSupplementActivity,
                UpLoadEntity(
                    "photo", 11
                ).apply {
                    cosPathname = UploadImpl.instance.genCosPath(
                        "photo/${UserSession.userId}",
                        "png"
                    )
                })
        }
        // Tag 12 sends the result to handleUrl and iv_handle.
        findViewById<FrameLayout>(R.id.fl_handle).setOnClickListener {
            ImagePicker.showPickOptions(this@DataSupplementActivity,
                UpLoadEntity(
                    "photo", 12
                ).apply {
                    cosPathname = UploadImpl.instance.genCosPath(
                        "photo/${UserSession.userId}",
                        "png"
                    )
                })
        }

        // 提交
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            // All three URLs are required. If any one is missing, nothing is sent and a prompt
            // toast is shown instead.
            if (portraitUrl.isNotEmpty() && emblemUrl.isNotEmpty() && handleUrl.isNotEmpty()) {
                accountViewModel.uploadAuthImages(portraitUrl, emblemUrl, handleUrl)
            } else {
                ToastUtils.showToast(getString(R.string.data_supplement_upload_request))
            }
        }
    }

    override fun onInitComplete() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed to ImagePicker along with this activity, after the super
        // call, so the pick started by showPickOptions can continue.
        ImagePicker.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results go to ImagePicker the same way, and only the request code and grant
        // results are passed on, not the permissions array.
        ImagePicker.onRequestPermissionsResult(this, requestCode, grantResults)
    }

}
