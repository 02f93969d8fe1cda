package com.zaldanex.allclass.lib_common.network

import okhttp3.HttpUrl
import okhttp3.Interceptor

/**
 * Sends a request that carries the header "Domain: <name>" (API, PASSPORT, USER, H5 or EVENT) to
 * that domain of the environment in use, and drops the header.
 */
object DomainInterceptor {
    private const val HEADER = "Domain"

    @JvmStatic
    fun getInterceptor(): Interceptor = Interceptor { chain ->
        val request = chain.request()
        val name = request.header(HEADER) ?: return@Interceptor chain.proceed(request)
        val domains = DomainManager.config().entity
        val domain = when (name.uppercase()) {
            "PASSPORT" -> domains?.passport_domain
            "USER" -> domains?.user_domain
            "H5" -> domains?.h5_domain
            "EVENT" -> domains?.event_domain
            else -> domains?.api_domain
        }
        val base = domain?.let { HttpUrl.parse(it) }
        val url = if (base == null) request.url() else request.url().newBuilder()
            .scheme(base.scheme()).host(base.host()).port(base.port()).build()
        chain.proceed(request.newBuilder().removeHeader(HEADER).url(url).build())
    }
}
