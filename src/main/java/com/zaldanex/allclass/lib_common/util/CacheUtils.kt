package com.zaldanex.allclass.lib_common.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

object CacheUtils {

    /**
     * Recursively deletes files and directories.
     * @param file The root file or directory to delete.
     * @return true if the deletion was successful.
     */
    private fun deleteRecursively(file: File?): Boolean {
        // A null directory, such as an unavailable external cache dir, counts as nothing to delete
        // and succeeds.
        if (file == null) return true

        if (file.isDirectory) {
            // Children go first because File.delete fails on a non-empty directory. The first
            // failure stops the walk and returns false.
            file.list()?.forEach { child ->
                if (!deleteRecursively(File(file, child))) return false
            }
        }
        // The root is deleted too, so clearCache removes the cache directories themselves, not
        // just their contents.
        return file.delete()
    }

    /**
     * Clears cache located at [Context.getCacheDir] and [Context.getExternalCacheDir].
     * @param context Application or activity context.
     */
    fun clearCache(context: Context) {
        deleteRecursively(context.cacheDir)
        // External cache is touched only while external storage is mounted.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            deleteRecursively(context.externalCacheDir)
        }
    }

    /**
     * Calculates the total size of a file or directory recursively.
     * @param file The root file or directory to calculate the size of.
     * @return The size of the file or directory in bytes.
     */
    @Throws(Exception::class)
    fun calculateSize(file: File?): Long {
        var totalSize: Long = 0
        try {
            // A null file throws here and is caught below, giving 0. A plain file has no listing
            // and also gives 0. An error partway returns the sum so far.
            val fileList = file!!.listFiles()
            if (fileList != null) {
                for (fileEntry in fileList) {
                    totalSize += if (fileEntry.isDirectory) {
                        calculateSize(fileEntry)
                    } else {
                        fileEntry.length()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return totalSize
    }

    /**
     * Formats an absolute byte size into a readable representation prioritizing units up to TB.
     * @param size The absolute size value in bytes.
     * @return A readable number string suffixed with MB, KB, GB or TB as necessary.
     */
    fun formatSize(size: Double): String? {
        // Under 1024 bytes gives "0M". For example, 1536 bytes is 1.5 KB, shown as "1.50KB". 5 *
        // 1024 * 1024 bytes gives "5.00MB".
        var kiloByte = size / 1024
        if (kiloByte < 1) return "0M"

        var megaByte = kiloByte / 1024
        if (megaByte < 1) {
            return BigDecimal(kiloByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
        }

        var gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return BigDecimal(megaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }

        var teraByte = gigaByte / 1024
        if (teraByte < 1) {
            return BigDecimal(gigaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        }

        return BigDecimal(teraByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }

    /**
     * Retrieves total combined cache sizes from internal and selected external storage folders.
     * @param context Application or activity context.
     * @return Formatted size text e.g. "0M", "4.53MB"
     */
    @Throws(Exception::class)
    fun getTotalCacheSize(context: Context): String? {
        var cacheSize = calculateSize(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            cacheSize += calculateSize(context.externalCacheDir)
        }
        return formatSize(cacheSize.toDouble())
    }
}
