/*
 * File helpers for an Android app: deleting files, CRC32 checksums, building and creating storage
 * directories, timestamp file names and saving bitmaps. saveImageAsync hands the work to a
 * background thread. That thread writes a JPEG to the given file and asks the media scanner to
 * index it. From the scan callback it posts a toast to the main thread and inserts a PNG copy of
 * the decoded file into MediaStore under DCIM/Camera. Errors are printed or swallowed rather than
 * thrown.
 */
package com.zaldanex.allclass.lib_utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Toast

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.CheckedInputStream

object FileUtils2 {
    /**
     * Any exception is swallowed and the delete result is discarded, so callers cannot tell
     * whether the file is gone.
     */
    fun deleteFile(file: File) {
        try {
            if (file.exists()) {
                file.delete()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Reads the whole file through a CheckedInputStream in 64 KiB chunks, so the CRC32 accumulates
     * as the bytes pass. The value is printed as eight hex digits, zero-padded and lower-cased, so
     * 0x1A2B becomes "00001a2b". A missing or unreadable file gives an empty string.
     */
    fun getCrc32(file: File): String {
        try {
            val fileInputStream = FileInputStream(file)
            val crc32 = CRC32()
            val buf = ByteArray(65536)
            val cis = CheckedInputStream(fileInputStream, crc32)
            cis.use {
                // The loop body is empty because reading alone updates the checksum.
                while (cis.read(buf) != -1) {
                }
            }
            return String.format("%08X", crc32.value).lowercase()
        } catch (ignored: IOException) {
        }
        return ""
    }

    /**
     * Returns a directory, creating it if it is absent. The external files directory is chosen
     * only when externalFirst is set, storage is mounted and write permission is granted.
     * Otherwise, or when that directory is null, the internal files directory is used. For base
     * "/x/files" and dirName "logs" the result is "/x/files/logs/", and an empty dirName returns
     * the base itself.
     */
    fun getStorageDir(context: Context, dirName: String, externalFirst: Boolean = true): File {
        var preferDir = if (externalFirst &&
            Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && hasStoragePermission(
                context
            )
        ) context.getExternalFilesDir(null) else null
        preferDir = preferDir ?: (context.filesDir ?: File("/data/data/" + context.packageName + "/files/"))
        var pathUrl = preferDir.absolutePath
        // Guarantees a separator before dirName is appended.
        if (!pathUrl.endsWith("/")) {
            pathUrl += "/"
        }
        if (!TextUtils.isEmpty(dirName)) {
            var out = pathUrl
            out += dirName
            out += "/"
            pathUrl = out
        }
        return File(ensurePathExists(pathUrl)!!)
    }

    private fun hasStoragePermission(context: Context): Boolean {
        // Passes if either the calling process of an IPC or this app itself holds the permission.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Creates missing directories and returns the argument unchanged. Null passes straight
     * through, and a failed mkdirs is not reported.
     */
    fun ensureDirExists(dir: File?): File? {
        if (dir != null && !dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Same contract as ensureDirExists, but for a path string; a null path creates nothing and
     * returns null.
     */
    fun ensurePathExists(filePath: String?): String? {
        if (filePath != null) {
            val file = File(filePath)
            if (!file.exists()) {
                file.mkdirs()
            }
        }
        return filePath
    }

    /**
     * Produces 15 digits, from the two-digit year down to milliseconds, followed by ext, which
     * must carry its own dot. Calls within the same millisecond return the same name.
     */
    fun generateFileName(ext: String): String {
        return formatTime(System.currentTimeMillis(), "yyMMddHHmmssSSS") + ext
    }

    /**
     * Builds a new SimpleDateFormat on every call, using the default locale and time zone.
     */
    fun formatTime(millis: Long, format: String?): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(Date(millis))
    }

    /**
     * Inserts a MediaStore image row first, then writes PNG data through the returned URI; if the
     * insert yields null, nothing is written. PNG is lossless, so the quality value 90 has no
     * effect.
     */
    private fun saveBitmapToGallery(context: Context, bitmap: Bitmap) {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "This is an image")
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Image.png")
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
        contentValues.put(MediaStore.MediaColumns.TITLE, System.currentTimeMillis().toString()+".png")
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
        val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = context.contentResolver
        val insertUri =resolver.insert(external, contentValues)
        insertUri?.let {
            try {
                resolver.openOutputStream(it).use { os ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, os)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Returns at once. A fresh single-thread executor runs the save, and shutdown lets that queued
     * task finish before the thread ends.
     */
    fun saveImageAsync(
        context: Context, bitmap: Bitmap?,
        file: File
    ) {
        val mainHandler = Handler(Looper.getMainLooper())
        val singleThreadExecutor = Executors.newSingleThreadExecutor()
        singleThreadExecutor.execute { saveAndScan(bitmap, context, file, mainHandler) }
        singleThreadExecutor.shutdown()
    }
    private fun saveAndScan(
        bitmap: Bitmap?,
        context: Context,
        file: File,
        mainHandler: Handler
    ) {
        try {
            // Only a non-null bitmap that fails to save stops here. With a null bitmap the write
            // is skipped and the existing file is still scanned.
            if (bitmap?.let { saveJpeg(it, file) } == false) return
            MediaScannerConnection.scanFile(
                context,
                arrayOf<String?>(file.absolutePath), arrayOf<String>("image/jpeg"),
                object : MediaScannerConnection.OnScanCompletedListener {
                    override fun onScanCompleted(path: String?, uri: Uri?) {
                        // 在后台线程保存，UI 在主线程中更新
                        showSavedMessage(context, file)
                    }
                })
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun showSavedMessage(
        context: Context,
        file: File
    ) {
        // Posting to the main looper lets the toast show no matter which thread runs the scan
        // callback.
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, "已保存到相册！", Toast.LENGTH_SHORT).show() }

        try {
            // Decodes the JPEG just written and stores it again as a PNG gallery entry. Decoding
            // or insert failures are printed after the toast has already been posted.
            val decodeFile = BitmapFactory.decodeFile(file.absolutePath)
            saveBitmapToGallery(context, decodeFile)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 文件过大会非常耗时，为何使用同步，禁止放在主线程（ANR）
     */
    private fun saveJpeg(bitmap: Bitmap?, file: File?): Boolean {
        // A null bitmap gives false. If the stream cannot be opened, compress receives null and
        // its exception is swallowed, leaving false; otherwise the result is compress's return
        // value. Flush and close each have their own try, so a failure in one does not skip the
        // other.
        return bitmap?.let {
            var result = false
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            try {
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            } catch (ignored: Exception) {
            }

            try {
                fos?.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            result
        } ?: false
    }

}
