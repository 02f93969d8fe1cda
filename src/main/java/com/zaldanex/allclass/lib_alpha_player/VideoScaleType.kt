package com.zaldanex.allclass.lib_alpha_player

/** How the video is laid out in its view. */
enum class VideoScaleType {
    /** Stretched over the whole view. */
    ScaleToFill,

    /** Scaled, keeping its aspect, until it covers the view, centred across and held at the top. */
    ScaleTopFill
}
