package com.zaldanex.allclass.lib_common.network

import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import retrofit2.HttpException
import java.io.IOException

/** What a failed request tells the user, and its code: the server's errno, or the HTTP status. */
object ErrorUtils {

    @JvmStatic
    fun getErrorMessage(throwable: Throwable?): String = when (throwable) {
        is ApiException -> throwable.message ?: AppGlobals.getString2(R.string.default_error)
        is IOException -> AppGlobals.getString2(R.string.network_error)
        else -> AppGlobals.getString2(R.string.default_error)
    }

    @JvmStatic
    fun getErrorCode(throwable: Throwable?): Int = when (throwable) {
        is ApiException -> throwable.code
        is HttpException -> throwable.code()
        else -> -1
    }
}
