package com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery

import android.view.View
import kotlin.math.abs

/** Shows the centred card full size and the cards beside it smaller and fainter. */
class CardItemTransformer : GalleryLayoutManager.ItemTransformer {
    override fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float) {
        val away = abs(fraction).coerceAtMost(1f)
        val scale = 1f - 0.15f * away
        item.pivotX = item.width / 2f
        item.pivotY = item.height / 2f
        item.scaleX = scale
        item.scaleY = scale
        item.alpha = 1f - 0.4f * away
    }
}
