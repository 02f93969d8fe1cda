/*
 * Keeps a list of downloadable resource tasks in memory, saved as JSON under one settings key,
 * refreshed from a remote service and downloaded on demand. The object reads the saved list when
 * first used. pullResourceList swaps in fresh entries, keeps unchanged old ones, saves the list
 * and starts downloading the first entry. Lookups and downloads find entries by calling indexOf
 * with a probe DownTaskEntity built from only an id or a url, so they depend on DownTaskEntity
 * equality. All Rx subscriptions go into one CompositeDisposable, which clean disposes.
 */
package com.zaldanex.allclass.lib_common.download

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_common.util.VoiceSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

object ResourceManager {

    private const val CACHE_KEY = "keyglobalrescache"
    /**
     * Time of the last refresh that returned entries, in milliseconds. At zero, the elapsed time
     * is huge, so the first pull always goes to the network.
     */
    private var lastUpdateTime = 0L
    private val compositeDisposable = CompositeDisposable()
    /**
     * Changed in place by pulls and by getResourceFile, so callers holding this reference see the
     * updates.
     */
    var resourceList: MutableList<DownTaskEntity> = mutableListOf()

    init {
        load2Cache()
    }

    private fun load2Cache() {
        val cache2 = VoiceSettings.getString(AppGlobals.appContext, CACHE_KEY, "")
        if (cache2 != null && cache2.isNotEmpty()) {
            // A parse exception or a JSON null both fall back to an empty list. An empty stored
            // string leaves the initial empty list.
            resourceList = try {
                val type = object : TypeToken<MutableList<DownTaskEntity>>() {}.type
                Gson().fromJson(cache2, type)
            } catch (ex: Exception) {
                null
            } ?: mutableListOf()
        }
    }

    private fun cache2File() {
        // An empty list is never written, so emptying the list keeps the previously stored JSON.
        if (resourceList.isNotEmpty()) {
            val ct = AppGlobals.appContext
            val str = Gson().toJson(resourceList)
            VoiceSettings.putValue(ct, CACHE_KEY, str)
        }
    }

    @JvmStatic
    fun clean() {
        cache2File()
        // After dispose, any later subscription added to the container is disposed at once, so
        // downloads requested after clean do not run.
        compositeDisposable.dispose()
    }

    @JvmStatic
    fun pullResourceList(force: Boolean = false) {
        // Skips the network if the last refresh was under 60 s ago and entries exist, unless force
        // is set. For example, a refresh at t=0 and a call at t=30000 returns early, while a call
        // at t=60000 fetches.
        if (System.currentTimeMillis() - lastUpdateTime < 60_000 && !force && resourceList.isNotEmpty())
            return
        compositeDisposable.add(
            ServiceFactory.create(DownloadService::class.java)
                .fetchResourceList()
                .subscribeOn(Schedulers.io())
                .map { result ->
                    val newList = mutableListOf<DownTaskEntity>()
                    val list = result.data ?: listOf()
                    if (list.isNotEmpty()) {
                        //res list
                        list.forEach { res ->
                            if (res.isValid()) {
                                val cache = DownTaskEntity.toDownloadTask(res)
                                // Entries failing isValid are dropped. A matching old entry that
                                // isNotUpdated reports as unchanged is kept with its local state;
                                // otherwise the fresh entry replaces it.
                                val index = resourceList.indexOf(cache)
                                if (index >= 0 && resourceList[index].isNotUpdated(cache)) {
                                    newList.add(resourceList[index])
                                } else {
                                    newList.add(cache)
                                }
                            }
                        }
                    }
                    newList
                }
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    if (list.isNotEmpty()) {
                        //保存资源缓存
                        lastUpdateTime = System.currentTimeMillis()
                        // Only reached for a non-empty result, so an empty reply keeps the old
                        // list and timestamp and lets the next pull retry. Errors are ignored.
                        resourceList.clear()
                        resourceList.addAll(list)
                        cache2File()
                        // Only the first entry is downloaded automatically.
                        downloadResource(resourceList[0].res.id)
                    }
                }, {

                })
        )
    }

    @JvmStatic
    fun getResource(resId: Long): DownTaskEntity? {
        val cache = DownTaskEntity(ResEntity(resId))
        val index = resourceList.indexOf(cache)
        return if (index >= 0) resourceList[index] else null
    }

    @JvmStatic
    fun getResource(resUrl: String?): DownTaskEntity? {
        if (resUrl == null || resUrl.isEmpty()) return null
        val cache = DownTaskEntity(ResEntity(resUrl))
        val index = resourceList.indexOf(cache)
        return if (index >= 0) resourceList[index] else null
    }

    @JvmStatic
    fun getResourceFile(resId: Long, resUrl: String?, down: Boolean = false): String {
        val cache = DownTaskEntity(ResEntity(resId, resUrl))
        var index = resourceList.indexOf(cache)
        // Unknown resources are appended, with a zero id replaced by the current time. They are
        // not saved until the next cache2File.
        if (index < 0) {
            if (cache.res.id == 0L) {
                cache.res.id = System.currentTimeMillis()
            }
            resourceList.add(cache)
            index = resourceList.size - 1
        }
        var path: String = ""
        if (index >= 0) {
            path = resourceList[index].filePath ?: ""
        }
        // Returns the current path at once, which stays empty until a download fills filePath.
        if (path.isEmpty() && down) {
            downloadResource(resourceList[index].res.id)
        }
        return path
    }

    @JvmStatic
    fun downloadResource(
        resId: Long,
        callbackBlock: ((Pair<Boolean, DownTaskEntity>) -> Any)? = null
    ) {
        val resTask = DownTaskEntity(ResEntity(resId))
        val index = resourceList.indexOf(resTask)
        if (index < 0) {
            callbackBlock?.invoke(Pair(false, resTask))
            return
        }
        val finalTask = resourceList[index]
        // Status is 1 while downloading and returns to 0 after either success or error.
        finalTask.status = 1
        compositeDisposable.add(
            Downloader.download(finalTask)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    finalTask.status = 0
                    callbackBlock?.invoke(it)
                }, {
                    finalTask.status = 0
                    callbackBlock?.invoke(Pair(false, finalTask))
                })
        )
    }

    @JvmStatic
    fun downloadResource(
        resUrl: String?,
        callbackBlock: ((Pair<Boolean, DownTaskEntity>) -> Any)? = null
    ) {
        // Same flow as the id version, but the entry is matched from a url-only probe. A missing
        // entry reports false with that probe.
        val resTask = DownTaskEntity(ResEntity(resUrl))
        val index = resourceList.indexOf(resTask)
        if (index < 0) {
            callbackBlock?.invoke(Pair(false, resTask))
            return
        }
        val finalTask = resourceList[index]
        finalTask.status = 1
        compositeDisposable.add(
            Downloader.download(finalTask)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    finalTask.status = 0
                    callbackBlock?.invoke(it)
                }, {
                    finalTask.status = 0
                    callbackBlock?.invoke(Pair(false, finalTask))
                })
        )
    }
}
