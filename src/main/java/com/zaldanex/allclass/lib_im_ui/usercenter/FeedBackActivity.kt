/*
 * Collects a feedback text and one screenshot. Tapping the photo opens the image picker, whose
 * upload comes back as EventImgUpLoad, and the returned url is kept and shown. The submit button
 * checks the text and the url before it calls submitFeedback, and feedbackSuccessResult toasts and
 * closes the page. Permission and activity results are passed to ImagePicker so the pick can
 * finish.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests

/**
 * Feedback (route feedBackId, from the settings): a text and a screenshot, sent by submitFeedback.
 */
class FeedBackActivity : BaseActivity() {

    /**
     * Url of the last successful upload: empty until one arrives, and replaced by any later one.
     */
    private var pictureUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_feedback)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.feedback_title))
        val viewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildRequest())
        // Taken from any upload event whose url is non-empty; an empty or null url keeps the
        // current picture.
        viewModel.disposables?.add(RxBus.observe(EventImgUpLoad::class) { event ->
            event.url?.takeIf { it.isNotEmpty() }?.let {
                pictureUrl = it
                findViewById<SimpleDraweeView>(R.id.sdPhoto).loadInto(it)
            }
        })
        viewModel.feedbackSuccessResult.observe(this) {
            ToastUtils.showToast(getString(R.string.feedback_success))
            finish()
        }
        findViewById<SimpleDraweeView>(R.id.sdPhoto).setOnClickListener {
            ImagePicker.showPickOptions(this, UpLoadEntity("feedback", 3).apply {
                cosPathname = UploadImpl.instance.genCosPath("feedback/${UserSession.userId}", "png")
            })
        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
            // The text is checked first. A blank or whitespace-only text shows the hint even when
            // no picture is chosen either, and a text without a picture asks for a photo.
            when {
                content.isEmpty() -> ToastUtils.showToast(getString(R.string.feedback_hint))
                pictureUrl.isEmpty() -> ToastUtils.showToast(getString(R.string.feedback_input_photo))
                else -> viewModel.submitFeedback(pictureUrl, content)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so a granted permission can continue the image pick.
        ImagePicker.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results come back here; this page handles no request codes of its own.
        ImagePicker.onActivityResult(this, requestCode, resultCode, data)
    }
}
