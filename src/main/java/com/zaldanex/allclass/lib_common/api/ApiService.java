/*
 * Declares two Retrofit GET endpoints, each returning an RxJava Single that emits the
 * HttpResult-wrapped body once or fails with an error. Every method carries a Domain:API header
 * and takes yysign as a query parameter. Each @Query argument becomes one name=value pair on the
 * request URL.
 */
package com.zaldanex.allclass.lib_common.api;

import com.zaldanex.allclass.lib_common.beans.AppInitEntity;
import com.zaldanex.allclass.lib_common.beans.UploadConfigEntity;
import com.zaldanex.allclass.lib_common.beans.base.HttpResult;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ApiService {
    @GET("app/getCosUploadKey")
    @Headers({"Domain:API"})
    @NotNull
    Single<HttpResult<UploadConfigEntity>> fetchUploadConfig(@Query("yysign") @NotNull String yysign);

    /**
     * All eleven values are strings, so numeric device data must be turned into text before this
     * call.
     */
    @GET("app/v2Uinit")
    @Headers({"Domain:API"})
    @NotNull
    Single<HttpResult<AppInitEntity>> fetchAppInit(@Query("yysign") @NotNull String yysign, @Query("pub_key") @NotNull String pub_key, @Query("android_id") @NotNull String android_id, @Query("oaid") @NotNull String oaid, @Query("channelNum") @NotNull String channelNum, @Query("pfid") @NotNull String pfid, @Query("os_version") @NotNull String os_version, @Query("resolution") @NotNull String resolution, @Query("net_type") @NotNull String net_type, @Query("net_market") @NotNull String net_market, @Query("device_name") @NotNull String device_name);
}
