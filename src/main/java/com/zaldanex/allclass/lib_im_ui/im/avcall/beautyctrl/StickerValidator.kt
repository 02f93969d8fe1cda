package com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl

import com.tencent.beauty.config.StickerItemEntity

object StickerValidator {
    /** The "no sticker" item has no resource id. */
    fun isValid(item: StickerItemEntity): Boolean = item.resId != 0
}
