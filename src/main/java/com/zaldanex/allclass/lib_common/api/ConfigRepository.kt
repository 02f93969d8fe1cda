/*
 * Wraps the shared ApiService for two config calls, each run on the IO scheduler with results
 * delivered on the Android main thread. Device info is reported fire-and-forget, and any returned
 * init data is handed to AppInitializer. The upload config comes back as a Single whose mapping
 * turns a failed HttpResult into an ApiException error.
 */
package com.zaldanex.allclass.lib_common.api

import android.annotation.SuppressLint
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.beans.AppInitEntity
import com.zaldanex.allclass.lib_common.beans.UploadConfigEntity
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object ConfigRepository {

    /**
     * Created when the object is first used; ServiceFactory caches one proxy per interface, so
     * this is the same instance other callers of ApiService get.
     */
    private val commonApi = ServiceFactory.create(ApiService::class.java)

    @SuppressLint("CheckResult")
    fun reportDeviceInfo(
        yySign: String,
        PubKey: String,
        AndroidId: String,
        Oaid: String,
        channelNum: String,
        pfid: String,
        OsVersion: String,
        Resolution: String,
        NetType: String,
        Net_Market: String,
        DeviceName: String,
    ) {
        commonApi.fetchAppInit(
            yySign,
            PubKey,
            AndroidId,
            Oaid,
            channelNum,
            pfid,
            OsVersion,
            Resolution,
            NetType,
            Net_Market,
            DeviceName
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                saveAppInit(it)
            }, { e ->
                onError(e)
            })
    }

    fun fetchUploadConfig(yySign: String): Single<UploadConfigEntity?> {
        return commonApi.fetchUploadConfig(yySign)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(::toUploadConfig)
    }

    /**
     * Data is stored only when present, and a non-null payload is cast to AppInitEntity without a
     * type check.
     */
    private fun saveAppInit(it: HttpResult<*>) {
        if (null != it.data) {
            AppInitializer.saveAppInitEntity(it.data as AppInitEntity)
        }
    }

    private fun onError(e: Throwable) {
    }

    private fun toUploadConfig(it: HttpResult<*>): UploadConfigEntity? {
        if (!it.isSuccessful()) {
            // A null ret_msg becomes an empty message, and an exception thrown inside map reaches
            // the subscriber as the Single's error.
            throw ApiException(it.ret_code, it.ret_msg.orEmpty())
        } else {
            // On success the payload is used if it is already an UploadConfigEntity. Otherwise,
            // including when it is null, a fresh instance is built through its no-argument
            // constructor, and any reflection failure yields null.
            return when (val data = it.data) {
                is UploadConfigEntity -> data
                else -> {
                    runCatching {
                        UploadConfigEntity::class.java.getDeclaredConstructor().apply {
                            isAccessible = true
                        }.newInstance()
                    }.getOrNull()
                }
            }
        }
    }
}
