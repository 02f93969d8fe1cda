package com.mm.beauty.sticker

import android.util.Log
import com.galravan.beauty.module.sticker.FaceRect

/** The sticker module's listener of detected gestures: logs each, as the module has no host listener. */
class GestureDetectedListener(val module: StickerModule) : StickerModule.StickerEventListener {
    override fun onGestureDetected(name: String, rect: FaceRect) {
        Log.d("beauty-render", "gesture $name at ${rect.x},${rect.y}")
    }

    override fun onClear() {
        Log.d("beauty-render", "gesture cleared")
    }
}
