package com.zaldanex.allclass.lib_im_ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.common.util.UriUtil
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import java.io.File

/**
 * The video pickers' image engine, which PictureSelector needs to open: each picture, or a video's
 * frame, that the picker hands it (a file path, or a content:// address on Android 10 and later) is
 * decoded by the app's Fresco pipeline and shown in the picker's ImageView.
 */
object PickerImageEngine : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) = show(url, imageView)

    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) =
        show(url, imageView)

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) = show(url, imageView)

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = show(url, imageView)

    private fun show(url: String, imageView: ImageView) {
        val uri = Uri.parse(url).let { if (it.scheme == null) UriUtil.getUriForFile(File(url)) else it }
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null).subscribe(object : BaseBitmapDataSubscriber() {
            // The pipeline's bitmap is released once this callback returns, so the view gets a copy.
            override fun onNewResultImpl(bitmap: Bitmap?) {
                bitmap?.let { imageView.setImageBitmap(it.copy(it.config, false)) }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                Log.w("PickerImageEngine", "cannot show $url", dataSource.failureCause)
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }
}
