/*
 * Network error with a numeric code: message returns the raw msg, while the superclass text is
 * formatted "code=…, message=…".
 */
package com.zaldanex.allclass.lib_common.beans.base

/**
 * 可识别code的业务错误
 */
class NetException(val code: Int, private val msg: String?):
    Exception(String.format("code=%s, message=%s", code, msg)) {
    override val message: String?
        get() = msg
}
