package com.galravan.beauty.module.sticker

/** Where a detected gesture or face lies in the frame. */
class FaceRect(val x: Float, val y: Float, val width: Float, val height: Float)
