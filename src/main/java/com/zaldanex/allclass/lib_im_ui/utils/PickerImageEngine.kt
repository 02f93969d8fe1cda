package com.zaldanex.allclass.lib_im_ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.zaldanex.allclass.lib_baseimage.DisplayOptions
import com.zaldanex.allclass.lib_common.upload.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The video pickers' image engine, which PictureSelector needs to open: each picture, or a video's
 * frame, that the picker hands it is decoded by the app's Fresco pipeline and shown in the
 * picker's ImageView.
 */
object PickerImageEngine : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) = show(url, imageView)

    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) =
        show(url, imageView)

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) = show(url, imageView)

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = show(url, imageView)

    private fun show(url: String, imageView: ImageView) {
        ImageLoader.createBitmapSingle(url, DisplayOptions.Builder().build(), Bitmap.Config.ARGB_8888)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ imageView.setImageBitmap(it) }, {})
    }
}
