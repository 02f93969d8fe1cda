/*
 * Builds a moment from text and up to three photos. Each pick is uploaded by ImagePicker and comes
 * back as EventImgUpLoad. A success stores the upload's storage path in photos and adds it to the
 * grid, so both hold the photos in the same order, and deleting one in the grid removes the same
 * index from photos. The send button calls publishDynamic, and the page closes when
 * publishDynamicResult arrives.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests

/**
 * Publishing a moment (route publishDynamicId): text and up to three photos, each uploaded
 * through the upload service before it joins PublishPhotoAdapter; publishDynamic sends the text
 * and the photos' paths joined by commas.
 */
class PublishDynamicActivity : BaseActivity() {

    /**
     * Storage paths, not urls, of uploaded photos; index i matches the grid's item i.
     */
    private val photos = mutableListOf<String>()
    private val photoAdapter = PublishPhotoAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_publish_dynamic)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.publish_title))
        setRightBtnText(getString(R.string.publish_send))
        val viewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildRequest())
        findViewById<RecyclerView>(R.id.rvPhotos).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = photoAdapter
        }
        photoAdapter.setOnDeleteItemClickListener(object : PublishPhotoAdapter.OnDeleteItemClickListener {
            override fun onItemDelete(position: Int) {
                // Relies on the adapter reporting positions in the same order that photos holds.
                photos.removeAt(position)
            }
        })
        viewModel.disposables?.add(RxBus.observe(EventImgUpLoad::class) { event ->
            val path = event.uploadBean?.cosPathname
            // A missing url or path counts as failure: the toast shows and nothing is added.
            if (event.url.isNullOrEmpty() || path.isNullOrEmpty()) {
                ToastUtils.showToastRes(R.string.upload_fail)
            } else {
                photos.add(path)
                // Each photo arrives as a one-item page, numbered one past the adapter's current
                // page.
                photoAdapter.addPage(PageHead<String>().apply { pindex = photoAdapter.pageIndex + 1; list = mutableListOf(path) })
            }
        })
        viewModel.publishDynamicResult.observe(this) { finish() }
        findViewById<TextView>(R.id.tvAddPhoto).setOnClickListener {
            // With three photos stored, the button does nothing.
            if (photos.size < 3) {
                ImagePicker.showPickOptions(this, UpLoadEntity("dynamic", 2).apply {
                    cosPathname = UploadImpl.instance.genCosPath("dynamic/${UserSession.userId}", "png")
                })
            }
        }
        rightBtnText.setOnClickListener {
            val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
            // Sending needs text or at least one photo; text alone, photos alone or both are
            // accepted.
            if (content.isEmpty() && photos.isEmpty()) {
                ToastUtils.showToast(getString(R.string.publish_hint))
            } else {
                // Example: two photos give "p1,p2"; with none the empty string becomes null, so
                // publishDynamic gets null for the photos.
                viewModel.publishDynamic(content, photos.joinToString(",").ifEmpty { null })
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
        ImagePicker.onActivityResult(this, requestCode, resultCode, data)
    }
}
