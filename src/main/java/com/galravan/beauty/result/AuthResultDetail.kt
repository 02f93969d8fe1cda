/*
 * An auth result whose code is 90 unless another code is passed in.
 */
package com.galravan.beauty.result

internal class AuthResultDetail(val success: Boolean, private val code: Int = 90) : BaseResult() {
    override fun getCode(): Int {
        return code
    }

    override fun isSuccess(): Boolean {
        return success
    }
}
