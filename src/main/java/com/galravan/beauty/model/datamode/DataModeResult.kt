package com.galravan.beauty.model.datamode

/** A frame already turned upright by its producer; the engine only needs to know whether to mirror it. */
class DataModeResult : DataMode() {
    var isMirror = false
}
