package com.zaldanex.allclass.lib_common.util

/** Checks a mainland resident identity card number: 17 digits, then a check digit or X. */
object IdCardValidator {
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    fun isValidIdCard(idCard: String?): Boolean {
        val card = idCard?.trim()?.uppercase() ?: return false
        if (!Regex("\\d{17}[\\dX]").matches(card)) return false
        val sum = (0 until 17).sumOf { (card[it] - '0') * WEIGHTS[it] }
        return CHECK_CODES[sum % 11] == card[17]
    }
}
