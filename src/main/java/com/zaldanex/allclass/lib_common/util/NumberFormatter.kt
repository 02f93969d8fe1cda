/*
 * Formats counts for display, either with thousands grouping or scaled to the Chinese units 万
 * (10,000) and 亿 (100,000,000).
 */
package com.zaldanex.allclass.lib_common.util

import java.math.RoundingMode
import java.text.DecimalFormat

object NumberFormatter {
    private fun formatWithUnit(value: Double, unit: String): String {
        val decimalFormat = DecimalFormat("#.0")
        // DOWN truncates to one decimal, so 123.4567 gives "123.4".
        decimalFormat.roundingMode = RoundingMode.DOWN
        return decimalFormat.format(value) + unit
    }

    fun formatDouble(value: Double): String {
        // The pattern has no fraction digits, so doubles round half-even: 1234.5 gives "1,234".
        // The separator follows the default locale.
        val df = DecimalFormat()
        df.applyPattern("#,###")
        return df.format(value)
    }

    fun formatLong(value: Long): String {
        val df = DecimalFormat()
        df.applyPattern("#,###")
        return df.format(value)
    }

    fun formatCompact(value: Long): String {
        // Example 1,234,567: 123.4567 floors to "123.4", which formatNumberString then rounds to
        // "123", giving "123万".
        return if (value > 999999) {
            val decimalFormat = DecimalFormat("0.#")
            decimalFormat.roundingMode = RoundingMode.FLOOR
            val format: String = decimalFormat.format((value / 10000f).toDouble())
            formatNumberString(format) + "万"
        } else {
            formatNumberString(value.toString()) ?: ""
        }
    }

    fun formatCount(value: Long): String? {
        // Example: 1,234,567 gives "123.4万" and 250,000,000 gives "2.5亿".
        return if (value < 1000000L) {
            value.toString()
        } else if (value < 100000000L) {
            formatWithUnit(value / 10000.0, "万")
        } else {
            formatWithUnit(value / 100000000.0, "亿")
        }
    }

    fun formatNumberString(str: String): String? {
        return DecimalFormat("###,###").format(str.toDouble())
    }
}
