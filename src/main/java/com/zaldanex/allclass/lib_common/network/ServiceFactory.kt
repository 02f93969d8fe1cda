/*
 * Builds one Retrofit instance lazily and hands out cached API proxies from it. The first create
 * call fixes the client, the Gson converter and the base URL. Later calls reuse them and return
 * the same proxy for each interface.
 */
package com.zaldanex.allclass.lib_common.network

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ServiceFactory {

    /**
     * Volatile together with the locked second check in initRetrofit, so only one Retrofit is
     * built when threads race on first use.
     */
    @Volatile
    private var retrofit: Retrofit? = null
    private const val TIMEOUT_SECONDS = 15
    private val cache = LinkedHashMap<String, Any>()

    private val gson = GsonBuilder()
        .registerTypeAdapter(object : TypeToken<Map<String, Any?>>() {}.type, ObjectTypeAdapter())
        .create()

    /**
     * Application interceptors run in the order they are added. The given one sees the request
     * first and the response last, and RouteInterceptor's proceed passes through HeaderManager's
     * interceptor.
     */
    private fun buildClient(interceptor: Interceptor): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .addInterceptor(RouteInterceptor())
            .addInterceptor(HeaderManager.interceptor)
            .build()
    }

    private fun initRetrofit() {
        if (retrofit == null) {
            synchronized(ServiceFactory::class.java) {
                if (retrofit == null) {
                    retrofit = Retrofit.Builder()
                        .client(buildClient(DomainInterceptor.getInterceptor()))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .baseUrl(AppGlobals.skinHelper.baseUrl)
                        .build()
                }
            }
        }
    }

    fun <T : Any> create(clazz: Class<T>): T {
        initRetrofit()
        val key = clazz.canonicalName.orEmpty()
        @Suppress("UNCHECKED_CAST")
        return synchronized(cache) { cache.getOrPut(key) { retrofit!!.create(clazz) } } as T
    }
}
