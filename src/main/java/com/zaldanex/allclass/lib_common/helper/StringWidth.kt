package com.zaldanex.allclass.lib_common.helper

/**
 * 获取字符串的实际宽度
 */
fun String.getStringWidth(): Int {
    var valueString = 0
    for (i in this.indices) {
        val temp = this.codePointAt(i)
        // Code points 0..255 count as width 1 and all others as 2, e.g. "ab中" gives 4. Each char
        // index is visited, so a surrogate pair adds 4.
        if (temp in 0..255) {
            valueString++
        } else {
            valueString += 2
        }
    }
    return valueString
}

/**
 * 按照一定的宽度截取字符串
 */
fun String.substringByWidth(startIndex: Int = 0, maxWidth: Int): String {
    var currentValueString = 0
    var result = this.substring(startIndex)
    for (i in startIndex until this.length) {
        val temp = this.codePointAt(i)
        if (temp in 0..255) {
            currentValueString++
        } else {
            currentValueString += 2
        }
        // An exact fit keeps char i, while overshooting drops it. For example, "ab中" with maxWidth
        // 3 gives "ab". If the limit is never reached, the rest of the string from startIndex is returned.
        if (currentValueString == maxWidth) {
            result = this.substring(startIndex, i + 1)
            break
        } else if (currentValueString > maxWidth) {
            result = this.substring(startIndex, i)
            break
        }
    }
    return result
}

fun String.ellipsize(maxLength: Int): String {
    // Keeps maxLength chars and appends "..", e.g. "abcdef" with 4 gives "abcd..". If substring
    // throws, the original string is returned.
    return if (length > maxLength) {
        try {
            return substring(0, maxLength) + ".."
        } catch (e: Exception) {
            this
        }
    } else {
        this
    }
}
