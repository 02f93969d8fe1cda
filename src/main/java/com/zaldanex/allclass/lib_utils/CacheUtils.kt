/*
 * Measures and clears the app's internal cache directory and, when external storage reads
 * MEDIA_MOUNTED, its external cache directory as well. getCacheSize walks both trees and adds up
 * file lengths, then formats the byte count as a two-decimal string with a unit. clearCache
 * deletes both trees recursively.
 */
package com.zaldanex.allclass.lib_utils

import android.content.Context
import android.os.Environment

import java.io.File
import java.math.BigDecimal

object CacheUtils {
    //递归删除某个目录下所有文件
    private fun deleteDir(dir: File?): Boolean {
        // Null yields false. Children are deleted depth-first, and the first failure returns false
        // at once, leaving the directory and any remaining children in place. A plain file is
        // simply deleted.
        return dir?.let {
            val ss=if(it.isDirectory)
                it
            else
                null
            ss?.let {
                val list=ss.list()
                for (aList in list) {
                    val success = deleteDir(File(dir, aList))
                    if (!success) {
                        return false
                    }
                }
            }
            dir.delete()
        } ?: false

    }

    /**
     * Sums file lengths recursively, and a null file gives 0. Any exception is printed and the sum
     * reached so far is returned, so a directory whose listing is null adds nothing.
     */
    private fun getFolderSize(file: File?): Long {
        var size: Long = 0
        try {
            file?.let {
                val fileList=file.listFiles()
                for (aFileList in fileList!!) {
                    size = if (aFileList.isDirectory) {
                        size + getFolderSize(aFileList)
                    } else {
                        size + aFileList.length()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * Divides by 1024 at each step and stops at the first unit where the value is below 1024,
     * rounding half-up to two places. For example, 1536 bytes is 1.5 KB and prints as "1.50KB",
     * and anything under 1024 bytes gives "0KB". Megabytes use the suffix "M".
     */
    private fun formatSize(size: Double): String {
        var kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0KB"
        }
        var megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // Going through toString makes BigDecimal round the printed decimal form of the double
            // rather than its exact binary value.
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "KB"
        }
        var gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "M"
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        }
        val result4 = BigDecimal(teraBytes)
        return (result4.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "TB")

    }

    fun clearCache(context: Context) {
        // Return values are ignored, so a partial deletion goes unreported.
        deleteDir(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment
                .getExternalStorageState()
        ) {
            deleteDir(context.externalCacheDir)
        }

    }

    fun getCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return formatSize(cacheSize.toDouble())
    }

}
