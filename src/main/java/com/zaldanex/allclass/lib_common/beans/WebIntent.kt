/*
 * Describes a web page to open in a window: its URL, the window height as a fraction of screen
 * height, whether a title shows, and the background color. Each constructor sets the URL, then the
 * ratio, then the color, and leaves every other field at its default.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WebIntent : Serializable {
    var url: String? = null
    var page: String? = null

    /**
     * 指定窗口高度与手机屏幕高度的比率
     */
    @SerializedName("height_ratio")
    var heightRatio = 0.75f

    /**
     * 是否显示title
     */
    var showTitle = true

    /**
     * 窗口背景颜色，默认透明
     */
    @SerializedName("bg_cr")
    var backgroundcolor = "#00000000"
    var jsTitleBarValue = -1

    constructor() {}

    constructor(url: String?) {
        this.url = url
    }

    constructor(url: String?, heightRatio: Float) {
        this.url = url
        this.heightRatio = heightRatio
    }

    constructor(url: String?, heightRatio: Float, backgroundColor: String) {
        this.url = url
        this.heightRatio = heightRatio
        this.backgroundcolor = backgroundColor
    }

}
