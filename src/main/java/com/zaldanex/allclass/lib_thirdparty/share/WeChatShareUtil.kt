/*
 * Tracks the last entity handed to WeChat and downloads images used in WeChat shares.
 * shareEntityToWx checks that WeChat is installed, records the entity as pending, and then passes
 * it to WxMessageSender, whose background work calls downloadBitmap. Other code can read, replace
 * or clear the pending entity later. downloadBitmap reads a URL fully into memory and decodes it,
 * returning null on any failure.
 */
package com.zaldanex.allclass.lib_thirdparty.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zaldanex.allclass.lib_basecore.utils.CommonUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.ShareEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_thirdparty.PayConfig
import com.zaldanex.allclass.lib_thirdparty.R
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL

object WeChatShareUtil {

    private var pendingEntity: ShareEntity? = null

    fun getPendingEntity() = pendingEntity

    fun setPendingEntity(entity: ShareEntity?) {
        pendingEntity = entity
    }

    fun clearPendingEntity(channel: String) {
        if (pendingEntity != null) {
            pendingEntity = null
        }
    }

    fun shareEntityToWx(shareEntity: ShareEntity, isTimeline: Boolean, config: PayConfig) {
        if (!CommonUtils.isWeChatInstalled(AppGlobals.appContext)) {
            ToastUtils.showToastRes(R.string.error_wechat_nointall)
            return
        }
        // Set only after the install check passes, so a failed check leaves any earlier pending
        // entity in place.
        pendingEntity = shareEntity
        WxMessageSender.shareEntity(shareEntity, isTimeline, config)
    }

    fun downloadBitmap(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // A blocking network read; WxMessageSender calls this from an io-scheduler thread.
            val input = BufferedInputStream(URL(url).openStream(), 1024)
            val dataStream = ByteArrayOutputStream()
            val out = BufferedOutputStream(dataStream, 1024)
            // use closes the network input; the in-memory output streams hold no outside
            // resources.
            input.use { copyStream(it, out) }
            // Pushes bytes still held in the 1024-byte buffer into dataStream; without this flush,
            // a short final chunk would be missing from the decoded data.
            out.flush()
            val data = dataStream.toByteArray()
            // decodeByteArray yields null for data it cannot decode, and that null is returned as
            // is.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        } catch (ignore: Throwable) {

        }
        return bitmap
    }

    @Throws(IOException::class)
    private fun copyStream(input: InputStream, output: OutputStream) {
        // Copies in 1024-byte chunks until read returns -1 at end of stream; for example, a
        // 2500-byte body is read as 1024, 1024 and 452 bytes.
        val bytes = ByteArray(1024)
        var len: Int = input.read(bytes)
        while (len != -1) {
            output.write(bytes, 0, len)
            len = input.read(bytes)
        }
    }
}
