/*
 * Pairs a video URL with its thumbnail bitmap and the ImageView meant to show it; the empty
 * constructor leaves all three null.
 */
package com.zaldanex.allclass.lib_common.beans

import android.graphics.Bitmap
import android.widget.ImageView

class VideoThumbnailInfo {
    var url: String? = null
    var bitmap: Bitmap? = null
    var image: ImageView? = null

    constructor()
    constructor(url: String, videoThumbnail: Bitmap, image: ImageView) {
        this.url = url
        this.bitmap = videoThumbnail
        this.image = image
    }


}
