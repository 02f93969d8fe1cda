/*
 * Unwraps HttpResult: a nonzero code becomes an ApiException with ret_msg, or empty text when it
 * is null.
 */
package com.zaldanex.allclass.lib_common.beans.base

/**
 * 拆包，将Http返回错误code，抛出
 */
inline fun <reified T> HttpResult<T>.checkData(data: T? = null): T? {
    if (!this.isSuccessful()) {
        throw ApiException(this.ret_code, this.ret_msg?:"")
    }
    // Because T is reified, data whose runtime type is not T is treated as missing.
    val value = this.data?.let { if (it is T) this.data as T else null }
    if (value != null) {
        return value
    }
    // 没有数据时，尝试通过无参构造创建一个实例，失败则返回传入的默认值
    val created = runCatching {
        // If T has no no-arg constructor, runCatching turns the failure into null, and the
        // caller's data is returned.
        T::class.java.getDeclaredConstructor()?.let {
            it.isAccessible = true
            it.newInstance()
        }
    }.getOrNull()
    return created ?: data
}

/**
 * On success, returns ret_msg (empty if null) instead of data.
 */
fun <T> HttpResult<T>.checkDataWithRetmsg():String {
    if (!this.isSuccessful()) {
        throw ApiException(this.ret_code, this.ret_msg?:"")
    }
    return this.ret_msg?:""
}
