package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config

import com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl.BeautyCacheManager
import com.tencent.beauty.config.StickerItemEntity

object StickerSelector {
    /** Applies a sticker whose files are on the device; one that is not reports failure. */
    fun select(item: StickerItemEntity, callback: (Boolean, StickerItemEntity) -> Unit) {
        val dir = item.localFileDir
        if (dir.isNullOrEmpty()) {
            callback(false, item)
            return
        }
        BeautyCacheManager.stickerResId = item.resId
        BeautyCacheManager.stickerListener?.invoke(dir)
        callback(true, item)
    }
}
