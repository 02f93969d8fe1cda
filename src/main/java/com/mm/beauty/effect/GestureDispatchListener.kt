package com.mm.beauty.effect

import com.momo.mcamera.cv.detect.IDetectManager

/** The gesture detector's listener of a sticker effect. */
class GestureDispatchListener(val owner: MaskStickerEffect) : IDetectManager.IGestureDetectListener
