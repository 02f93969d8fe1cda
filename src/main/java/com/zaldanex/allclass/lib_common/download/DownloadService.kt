/*
 * Retrofit API with two calls: one posts to fetch the resource list wrapped in HttpResult, and the
 * other fetches a file body from any given URL.
 */
package com.zaldanex.allclass.lib_common.download

import com.zaldanex.allclass.lib_common.beans.base.HttpResult

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {
    @POST("voiceapp/resource/list")
    @Headers("Domain:API")
    fun fetchResourceList(): Single<HttpResult<MutableList<ResEntity>>>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Single<ResponseBody>
}
