/*
 * Turns epoch-millisecond timestamps into short labels relative to the device's current time and
 * default time zone. formatRelativeDate compares yyyy-MM-dd day strings, while formatChatTime
 * compares Calendar instants against midnight boundaries. Both read the localized yesterday word
 * from AppGlobals.appContext, so that context must be ready before either is called.
 */
package com.zaldanex.allclass.lib_common.helper

import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 今天显示时分，昨天显示昨天加时分，本年显示月日时分，其余显示年月日时分
 */
fun formatRelativeDate(ts: Long): String? {
    // Any exception while formatting yields an empty string instead of propagating.
    return try {
        val sdf1 = SimpleDateFormat("yyyy-MM-dd")
        val sdfTime = SimpleDateFormat("HH:mm")
        val sdfTime2 = SimpleDateFormat("MM-dd HH:mm")
        val sdfTime3 = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val currentDateTime = Date(ts)
        // Yesterday is exactly 24 hours before now, reduced to its day string, so any time on that
        // calendar day matches.
        val dateYesterday = Date(Date().time - 86400000)
        val sDate1 = sdf1.format(currentDateTime)
        val sDate2 = sdf1.format(Date())
        val sDateYesterday = sdf1.format(dateYesterday)
        if (sDate1 == sDate2) {
            sdfTime.format(currentDateTime)
        } else if (sDate1 == sDateYesterday) {
            java.lang.String.format(
                "%s%s", AppGlobals.appContext.getString(R.string.time_yesterday),
                sdfTime.format(currentDateTime)
            )
        } else {
            // Both sides read the same Date.year field, so equality means the same calendar year.
            if (currentDateTime.year == Date(System.currentTimeMillis()).year) {
                sdfTime2.format(currentDateTime)
            } else {
                sdfTime3.format(currentDateTime)
            }
        }
    } catch (e: Exception) {
        ""
    }
}

/**
 * 聊天时间显示：刚刚、今天时分秒、昨天、本年月日、其余年月日
 */
fun formatChatTime(targetTime: Long, isSecondUpdate: Boolean): String? {
    // Zero is treated as no timestamp.
    if (targetTime == 0L) return ""

    //当前APP时间
    val operationTime = Calendar.getInstance()
    //当前APP年
    val currentYear = operationTime[Calendar.YEAR]
    val currentDay = Calendar.getInstance()
    val yesterday = Calendar.getInstance()

    currentDay[Calendar.YEAR] = operationTime[Calendar.YEAR]
    currentDay[Calendar.MONTH] = operationTime[Calendar.MONTH]
    currentDay[Calendar.DAY_OF_MONTH] = operationTime[Calendar.DAY_OF_MONTH]
    // currentDay becomes today's midnight, and only its milliseconds keep the current value.
    currentDay[Calendar.HOUR_OF_DAY] = 0
    currentDay[Calendar.MINUTE] = 0
    currentDay[Calendar.SECOND] = 0

    yesterday[Calendar.YEAR] = operationTime[Calendar.YEAR]
    yesterday[Calendar.MONTH] = operationTime[Calendar.MONTH]
    // On the 1st, day 0 is normalized by the lenient Calendar to the last day of the previous
    // month.
    yesterday[Calendar.DAY_OF_MONTH] = operationTime[Calendar.DAY_OF_MONTH] - 1
    yesterday[Calendar.HOUR_OF_DAY] = 0
    yesterday[Calendar.MINUTE] = 0
    yesterday[Calendar.SECOND] = 0
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = targetTime
    val date = Date(targetTime)//目标时间
    var simpleDateFormat: SimpleDateFormat
    // isSecondUpdate takes priority over every other case, whatever targetTime is.
    return if (isSecondUpdate) {
        AppGlobals.appContext.getString(R.string.time_just)
    } else if (calendar.after(currentDay)) {
        simpleDateFormat = SimpleDateFormat("HH:mm:ss")
        simpleDateFormat.format(date)
    } else if (calendar.before(currentDay) && calendar.after(yesterday)) {
        AppGlobals.appContext.getString(R.string.time_yesterday)
    } else if (currentYear == calendar[Calendar.YEAR]) {
        simpleDateFormat = SimpleDateFormat("MM-dd")
        simpleDateFormat.format(date)
    } else {
        simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        simpleDateFormat.format(date)
    }
}
