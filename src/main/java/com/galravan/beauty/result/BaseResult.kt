package com.galravan.beauty.result

/** A result of the beauty SDK: its code, and whether it succeeded. */
abstract class BaseResult {
    abstract fun getCode(): Int

    abstract fun isSuccess(): Boolean
}
