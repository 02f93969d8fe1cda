package com.galravan.beauty.model

/** A frame that the filter chain renders: its size. */
abstract class RenderFrame {
    abstract fun width(): Int

    abstract fun height(): Int
}
