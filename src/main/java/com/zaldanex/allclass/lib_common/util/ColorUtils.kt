package com.zaldanex.allclass.lib_common.util

object ColorUtils {

    /**
     * Parses a color string into an Int integer safely.
     * @param colorStr The string representation of color ("0xffffff", "#000", "FF0000", etc.)
     * @param defaultColor The default color fallback if parsing fails.
     * @return The parsed color value as an Int.
     */
    fun parseColor(colorStr: String?, defaultColor: Int): Int {
        var color = defaultColor
        try {
            if (colorStr != null) {
                // "0xff0000" becomes "#ff0000". A string with no prefix gets "#" added in front.
                color = if (colorStr.startsWith("0x")) {
                    android.graphics.Color.parseColor(colorStr.replace("0x", "#"))
                } else if (colorStr.startsWith("#")) {
                    android.graphics.Color.parseColor(colorStr)
                } else {
                    android.graphics.Color.parseColor("#$colorStr")
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return color
    }

    /**
     * Parses a color string into an Int integer safely, defaulting to White ("#ffffff").
     * @param colorStr The string representation of color.
     * @return The parsed color value as an Int.
     */
    fun parseColorOrWhite(colorStr: String?): Int {
        return parseColor(colorStr, android.graphics.Color.parseColor("#ffffff"))
    }
}
