package com.zaldanex.allclass.lib_common.beans

/** A page's calendar reminder; the times are in seconds. */
class CalendarEntity {
    var title: String = ""
    var description: String = ""
    var begintime: Long = 0
    var endtime: Long = 0
    var remind_minutes: Int = 0
}
