package com.galravan.beauty.result

/** The result of the SDK's licence check: 0 on success, else the SDK's error code and message. */
class AuthResult(private val success: Boolean, private val code: Int, val msg: String) : BaseResult() {
    override fun getCode(): Int = code

    override fun isSuccess(): Boolean = success
}
