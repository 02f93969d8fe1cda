/*
 * Starts the animated image as soon as Fresco has set the final image, so it plays without any
 * extra call.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.graphics.drawable.Animatable

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo

class AnimatedIdleImageListener  : BaseControllerListener<ImageInfo>() {
    override fun onFinalImageSet(
        id: String?,
        imageInfo: ImageInfo?,
        animatable: Animatable?
    ) {
        animatable?.start() // 启动动画
    }
}
