/*
 * Builds WeChat share requests and sends them through the WeChat open SDK. Each entry point
 * creates and registers an IWXAPI for the configured app id on every call. shareEntity moves work
 * onto an RxJava io thread, where dispatchShare either downloads the entity's image and sends it
 * as a picture or sends a webpage card with an optional downloaded thumbnail. An exception thrown
 * there, including a failed picture download, goes to logShareError. shareBitmap sends a bitmap
 * that is already available, on the caller's thread.
 */
package com.zaldanex.allclass.lib_thirdparty.share

import android.graphics.Bitmap
import android.util.Log
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.ShareEntity
import com.zaldanex.allclass.lib_thirdparty.PayConfig
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import java.io.ByteArrayOutputStream

object WxMessageSender {

    fun shareEntity(shareEntity: ShareEntity, isTimeline: Boolean, config: PayConfig) {
        // The third argument true enables the SDK's signature check.
        val api = WXAPIFactory.createWXAPI(AppGlobals.appContext, config.wechatAppID, true)
        if (api != null) {
            api.registerApp(config.wechatAppID)
            // just emits the entity once; with both schedulers on io, dispatchShare and its
            // network downloads run off the caller's thread.
            Observable.just(shareEntity)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe({ entity -> dispatchShare(entity, api, isTimeline) }, { throwable -> logShareError(throwable) })
        }
    }

    /**
     * Runs on the calling thread and recycles the passed bitmap in sendImage, so the caller must
     * not draw it afterwards.
     */
    fun shareBitmap(bitmap: Bitmap, isTimeline: Boolean, config: PayConfig) {
        val api = WXAPIFactory.createWXAPI(AppGlobals.appContext, config.wechatAppID, true)
        if (api != null) {
            api.registerApp(config.wechatAppID)
            sendImage(api, bitmap, isTimeline)
        }
    }

    private fun dispatchShare(entity: ShareEntity, api: IWXAPI, isTimeline: Boolean) {
        // imgOnly picks between a picture-only message and a webpage card.
        if (entity.imgOnly) {
            // A failed download throws here, so the stream ends in logShareError and no request is
            // sent.
            val bitmap = WeChatShareUtil.downloadBitmap(entity.imgurl)
                    ?: throw NullPointerException("shareBitmap is Null")
            sendImage(api, bitmap, isTimeline)
        } else {
            sendWebpage(api, entity, isTimeline)
        }
    }

    private fun sendImage(api: IWXAPI, shareBitmap: Bitmap, isTimeline: Boolean) {
        val imgObj = WXImageObject(shareBitmap)
        val message = WXMediaMessage().apply {
            this.mediaObject = imgObj
        }
        // The 80x80 thumbnail is built before the source bitmap is recycled two lines below.
        val thumbBmp = Bitmap.createScaledBitmap(shareBitmap, 80, 80, true)
        message.thumbData = compressToPng(thumbBmp)
        shareBitmap.recycle()
        // compressToPng has already recycled thumbBmp, so this check normally skips a second
        // recycle.
        if (!thumbBmp.isRecycled) {
            thumbBmp.recycle()
        }

        val req = SendMessageToWX.Req().apply {
            // The id is the tag followed by the current millis, for example
            // "imgshareappdata12345".
            this.transaction = buildTransactionId("imgshareappdata")
            this.message = message
            this.scene = if (isTimeline) 1 else 0
        }
        api.sendReq(req)
    }

    private fun sendWebpage(api: IWXAPI, entity: ShareEntity, isTimeline: Boolean) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = entity.url
        val message = WXMediaMessage(webpage).apply {
            title = entity.title
            description = entity.desc
        }
        // A failed thumbnail download is tolerated, and the card is still sent without a
        // thumbnail.
        val thumb = WeChatShareUtil.downloadBitmap(entity.imgurl)
        if (thumb != null) {
            val thump = Bitmap.createScaledBitmap(thumb!!, 80, 80, true)
            if (thump != null) {
                message.setThumbImage(thump)
            }
        }
        val req = SendMessageToWX.Req().apply {
            // This id is the bare millisecond timestamp, with no type tag as sendImage uses.
            transaction = System.currentTimeMillis().toString()
            this.message = message
            scene = if (isTimeline) {  // 是否分享至朋友圈
                SendMessageToWX.Req.WXSceneTimeline
            } else {
                SendMessageToWX.Req.WXSceneSession
            }
        }

        api.sendReq(req)
    }

    /**
     * Recycles the bitmap it is given, so callers must not use it afterwards; PNG is lossless, so
     * the quality value of 100 has no effect on the output.
     */
    private fun compressToPng(bitmap: Bitmap): ByteArray {
        val baosImg = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baosImg)
        bitmap.recycle()

        val bytesImg = baosImg.toByteArray()
        try {
            baosImg.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bytesImg
    }

    private fun buildTransactionId(type: String?): String {
        // A null or empty type falls back to the bare timestamp.
        return if (type == null || type.isEmpty()) {
            System.currentTimeMillis().toString()
        } else type + System.currentTimeMillis()
    }

    private fun logShareError(throwable: Throwable) {
        // Failures are only logged at debug level; no message is shown to the user.
        Log.d("VoiceShare", "share err:$throwable")
    }
}
