/*
 * Fetches a resource file into the app's "resource" storage directory, reusing an existing copy
 * whose CRC checks out. download first looks for a ready local file named by getLocalFileName,
 * then checks that external storage is writable. It then streams the body on the io scheduler into
 * a ".temp" file, renames it to the final name and verifies the CRC. Any failure, including a CRC
 * mismatch, goes through the fixed retry policy and ends as Pair(false, task) rather than an
 * error. Success yields Pair(true, task) with filePath and fileName set.
 */
package com.zaldanex.allclass.lib_common.download

import android.os.Environment
import android.util.Log

import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.helper.RetryPolicy
import com.zaldanex.allclass.lib_common.helper.writeStreamToFile
import com.zaldanex.allclass.lib_common.network.ServiceFactory
import com.zaldanex.allclass.lib_utils.FileUtils2

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File

object Downloader {
    /**
     * Also accepts a local CRC that has one extra leading "0": for example, an expected "1a2b"
     * matches a local "01a2b".
     */
    @JvmStatic
    fun isCRCMatch(resEntity: ResEntity, fileCRC: String): Boolean {
        return fileCRC == resEntity.crc || fileCRC == "0" + resEntity.crc
    }

    @JvmStatic
    private fun isResourceReady(downTaskEntity: DownTaskEntity): Boolean {
        val localFile = File(FileUtils2.getStorageDir(AppGlobals.appContext, "resource"), downTaskEntity.res.getLocalFileName())
        if (localFile.exists()) {
            val fileCRC = FileUtils2.getCrc32(localFile)
            // A resource with no expected CRC is accepted as soon as the file exists. A file with
            // a mismatching CRC is deleted so that it gets downloaded again.
            return if (downTaskEntity.res.crc.isNullOrEmpty() || isCRCMatch(downTaskEntity.res, fileCRC)) {
                downTaskEntity.filePath = localFile.absolutePath
                downTaskEntity.fileName = localFile.name
                true
            } else {
                FileUtils2.deleteFile(localFile)
                false
            }
        } else {
            return false
        }
    }

    fun download(downTaskEntity: DownTaskEntity): Single<Pair<Boolean, DownTaskEntity>> {
        if (isResourceReady(downTaskEntity)) {
            Log.d("ResourceManager", "res:" + downTaskEntity.res.name + " isExist")
            return Single.just(Pair(true, downTaskEntity))
        }
        if (!Environment.getExternalStorageDirectory().canWrite()) {
            Log.d("ResourceManager", "res:" + downTaskEntity.res.name + " cannot write")
            return Single.just(Pair(false, downTaskEntity))
        }
        val service = ServiceFactory.create(DownloadService::class.java)

        val retryFixed = RetryPolicy.defaultFixedRetry()

        return service.downloadFile(downTaskEntity.res.url)
                .subscribeOn(Schedulers.io())
                .map {
                    // Write to a temporary file first, then rename it to the final name
                    val localTmpFile = File(FileUtils2.getStorageDir(AppGlobals.appContext, "resource"), downTaskEntity.res.getLocalFileName() + ".temp")
                    Log.d("ResourceManager", "write LocalTmp File:" + localTmpFile.absolutePath)
                    // Removes temp output left over from an earlier failed attempt or retry.
                    if (localTmpFile.exists()) {
                        localTmpFile.delete()
                    }
                    val inputStream = it.byteStream()
                    localTmpFile.writeStreamToFile(inputStream)
                    val localFile = File(FileUtils2.getStorageDir(AppGlobals.appContext, "resource"), downTaskEntity.res.getLocalFileName())
                    localTmpFile.renameTo(localFile)
                    if (!downTaskEntity.res.crc.isNullOrEmpty()) {
                        val fileCRC = FileUtils2.getCrc32(localFile)
                        if (!isCRCMatch(downTaskEntity.res, fileCRC)) {
                            // Throwing here sends the error into retryWhen, so a mismatch leads to
                            // another download attempt.
                            throw Throwable("crc not match. file = " + localFile.name + ", API_CRC = " + downTaskEntity.res.crc + ", LOCAL_CRC = " + fileCRC)
                        }
                    }
                    downTaskEntity.filePath = localFile.absolutePath
                    downTaskEntity.fileName = localFile.name
                    Log.d("ResourceManager", "downsuccess, name:" + downTaskEntity.res.name + ",file:" + localFile.absolutePath)
                    downTaskEntity
                }
                .retryWhen {
                    // retryFixed decides whether and when to resubscribe, and each resubscription
                    // sends the HTTP request again.
                    retryFixed(it)
                }
                .map { Pair(true, it) }
                .onErrorReturn { Pair(false, downTaskEntity) }
    }
}
