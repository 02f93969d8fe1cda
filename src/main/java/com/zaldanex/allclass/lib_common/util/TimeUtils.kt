/*
 * Turns second counts into zero-padded clock strings and reads the current time in milliseconds or
 * whole seconds.
 */
package com.zaldanex.allclass.lib_common.util

object TimeUtils {
    /**
     * 获取当前的 Unix 时间（毫秒）
     */
    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }


    /**
     * Below one hour the result is "mm:ss", and from 3600 on it is "hh:mm:ss": 5 gives "00:05", 75
     * gives "01:15" and 3725 gives "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
     */
    fun formatDuration(duration: Int): String {
        val sb = StringBuilder()
        // Under 60 seconds only the seconds field needs padding, and minutes are fixed at "00".
        if (duration < 10) {
            sb.append("00:0").append(duration)
        } else if (duration < 60) {
            sb.append("00:").append(duration)
        } else {
            if (duration < 3600) {
                // 754 splits into min 12 and sec 34, giving "12:34".
                val min = duration / 60
                val sec = duration - min * 60
                if (min < 10) {
                    if (sec < 10) {
                        sb!!.append("0").append(min).append(":0").append(sec)
                    } else {
                        sb!!.append("0").append(min).append(":").append(sec)
                    }
                } else {
                    if (sec < 10) {
                        sb!!.append(min).append(":0").append(sec)
                    } else {
                        sb!!.append(min).append(":").append(sec)
                    }
                }
            } else {
                // 3725 splits into hor 1, mod 125, min 2 and sec 5.
                val hor = duration / 3600
                var mod = duration - hor * 3600
                val min = mod / 60
                val sec = mod - min * 60
                // Each field below 10 gets a leading zero, hence one branch per combination.
                if (hor < 10) {
                    if (min < 10) {
                        if (sec < 10) {
                            sb!!.append("0").append(hor).append(":0").append(min).append(":0")
                                .append(sec)
                        } else {
                            sb!!.append("0").append(hor).append(":0").append(min).append(":")
                                .append(sec)
                        }
                    } else {
                        if (sec < 10) {
                            sb!!.append("0").append(hor).append(":").append(min).append(":0").append(sec)
                        } else {
                            sb!!.append("0").append(hor).append(":").append(min).append(":").append(sec)
                        }
                    }
                } else {
                    if (min < 10) {
                        if (sec < 10) {
                            sb!!.append(hor).append(":0").append(min).append(":0").append(sec)
                        } else {
                            sb!!.append(hor).append(":0").append(min).append(":").append(sec)
                        }
                    } else {
                        if (sec < 10) {
                            sb!!.append(hor).append(":").append(min).append(":0").append(sec)
                        } else {
                            sb!!.append(hor).append(":").append(min).append(":").append(sec)
                        }
                    }
                }
            }
        }
        return sb.toString()
    }
    fun currentUnixTimeSeconds(): String {
        // Integer division drops the milliseconds, so 1,500 ms gives "1".
        return (System.currentTimeMillis() / 1000).toString()
    }

    /**
     * Always returns three fields, unlike formatDuration: 59 gives "00:00:59" and 3725 gives
     * "01:02:05".
     */
    fun formatHms(time: Int): String? {
        var sum = time
        // hou takes the whole hours and sum keeps the rest: 3725 leaves 125, so min is 2 and sec
        // is 5.
        var hou: Int = sum / 3600
        sum -= hou * 60 * 60
        var min = sum / 60
        var sec = sum - min * 60
        if (sec >= 60) {
            sec %= 60
            min += sec / 60
        }
        if (min >= 60) {
            min %= 60
            hou += min / 60
        }

        // Each if yields either a padded String or an Int, so toString gives one String type.
        return (if (hou < 10) "0$hou" else hou).toString() + ":" +
                (if (min < 10) "0$min" else min).toString() + ":" +
                (if (sec < 10) "0$sec" else sec).toString()
    }
}
