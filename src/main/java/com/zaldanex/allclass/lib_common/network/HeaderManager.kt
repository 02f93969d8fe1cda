/*
 * Keeps a user id set through updateUserId and adds it as a uid header to each request through the
 * interceptor, leaving requests unchanged while the id is empty.
 */
package com.zaldanex.allclass.lib_common.network

import okhttp3.Interceptor

/** The user id header that every request carries. */
object HeaderManager {
    @Volatile
    private var userId = ""

    fun updateUserId(userId: String?) {
        this.userId = userId.orEmpty()
    }

    val interceptor = Interceptor { chain ->
        val id = userId
        val request = chain.request()
        chain.proceed(if (id.isEmpty()) request else request.newBuilder().header("uid", id).build())
    }
}
