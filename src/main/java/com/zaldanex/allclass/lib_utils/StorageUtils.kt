package com.zaldanex.allclass.lib_utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment

import androidx.annotation.WorkerThread

object StorageUtils {
    /**
     * See if it's really possible to write.
     *
     * @return Can it be?
     */
    @JvmStatic
    @WorkerThread
    fun isExternalStorageWritable(): Boolean {
        try {
            return Environment.getExternalStorageDirectory().canWrite()
        } catch (ignored: Exception) {
        }
        return false
    }

    /**
     * Size of the free zone external storage (SD)
     */
    @JvmStatic
    @SuppressLint("UsableSpace")
    fun getExternalCacheAvailableMb(context: Context): Long {
        val externalCacheDir = context.externalCacheDir
        return if (externalCacheDir == null) {
            0L
        } else externalCacheDir.usableSpace / (1024 * 1024)
    }
}
