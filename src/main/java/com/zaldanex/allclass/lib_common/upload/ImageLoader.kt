/*
 * Loads images through Fresco's pipeline and hands out decoded bitmaps either as an RxJava Single
 * or through an ImageLoadListener. The Single path accepts a URL or a bare file path, applies
 * caller-given resize options and emits a copy of the bitmap. The listener path asks
 * RequestFactory for a request sized to the platform's notification image limits and delivers on
 * the UI thread. Both paths use a BaseBitmapDataSubscriber that passes on only non-null bitmaps
 * and non-null failure causes.
 */
package com.zaldanex.allclass.lib_common.upload

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.common.util.UriUtil
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.zaldanex.allclass.lib_baseimage.DisplayOptions
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.helper.DensityUtils
import io.reactivex.Single
import io.reactivex.SingleEmitter

object ImageLoader {

    /**
     * Completes the emitter with an error for an empty URL or a failed fetch, or with a bitmap on
     * success.
     */
    private fun fetchBitmap(
        url: String, imageOptions: DisplayOptions, config: Bitmap.Config?,
        emitter: SingleEmitter<Bitmap>
    ) {
        if (TextUtils.isEmpty(url)) {
            emitter.tryOnError(IllegalArgumentException("invalid url"))
            return
        }
        val uri = Uri.parse(url)
        val imageRequest = ImageRequestBuilder
            .newBuilderWithSource(if (UriUtil.isNetworkUri(uri) ||
                                        UriUtil.isLocalFileUri(uri)) uri else Uri.parse("file://$url"))
            .setResizeOptions(imageOptions.resizeOptions)
            .build()

        // CallerThreadExecutor runs the callbacks on the thread that delivers the result, with no
        // thread hop.
        Fresco.getImagePipeline()
            .fetchDecodedImage(imageRequest, null)
            .subscribe(object : BaseBitmapDataSubscriber() {
                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    val throwable = dataSource.failureCause
                    throwable?.let {
                        emitter.tryOnError(it)
                    }
                }

                override fun onNewResultImpl(bitmap: Bitmap?) {
                    bitmap?.let {
                        // Fresco keeps the bitmap only for the duration of this callback, so a
                        // copy is emitted. A null config keeps the source's config, and false
                        // makes the copy immutable.
                        emitter.onSuccess(it.copy(config ?: it.config, false))
                    }
                }
            }, CallerThreadExecutor.getInstance())
    }

    /**
     * Unlike fetchBitmap, the listener receives the pipeline's own bitmap, not a copy, and it is
     * called on the UI thread.
     */
    fun loadBitmap(url: String, bigPicture: Boolean, listener: ImageLoadListener) {
        val uri = RequestFactory.buildRequest(url, bigPicture)
        val subscriber = Fresco
            .getImagePipeline()
            .fetchDecodedImage(uri, null)
        val bitmapSubscriber = BitmapSubscriber(listener)
        subscriber.subscribe(bitmapSubscriber,
                UiThreadImmediateExecutorService.getInstance()
        )
    }

    /**
     * Single.create defers the work, so nothing is fetched until subscription, and each subscriber
     * starts its own fetch.
     */
    @WorkerThread
    fun createBitmapSingle(url: String, imageOptions: DisplayOptions, config: Bitmap.Config?): Single<Bitmap> {
        return Single.create({ emitter: SingleEmitter<Bitmap> ->
            fetchBitmap(url, imageOptions, config, emitter)
        })
    }

    private object RequestFactory {
        private fun fromUri(url: String): ImageRequest? {
            return ImageRequest.fromUri(url)
        }

        /**
         * Reads notification dimension resource IDs from the platform's internal R.dimen class by
         * reflection and turns them into pixels. With bigPicture the request is capped at the
         * big-picture maximum width and height; otherwise it is a square of the right-icon size.
         * Low-RAM devices use the _low_ram variants.
         */
        private fun buildResizedRequest(url: String, bigPicture: Boolean): ImageRequest {
            val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            val context = AppGlobals.appContext
            try {
                val am =
                    context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val lowRam = am.isLowRamDevice
                val dimenClass = Class.forName("com.android.internal.R\$dimen")
                val dimenClzObj = dimenClass.newInstance()
                if (bigPicture) {
                    val uiWidthField =
                        if (lowRam) dimenClass.getField("notification_big_picture_max_width_low_ram")
                        else dimenClass.getField("notification_big_picture_max_width")
                    // Each field holds a static int resource ID, which is parsed from its string
                    // form before being converted to pixels.
                    val uiWidthId = Integer.parseInt(uiWidthField[dimenClzObj].toString())
                    val maxTargetWidth = context.resources.getDimensionPixelSize(uiWidthId)
                    val uiHeightField =
                        if (lowRam) dimenClass.getField("notification_big_picture_max_height_low_ram")
                        else dimenClass.getField("notification_big_picture_max_height")
                    val uiHeightId = Integer.parseInt(uiHeightField[dimenClzObj].toString())
                    val maxTargetHeight = context.resources.getDimensionPixelSize(uiHeightId)
                    return ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                            .setResizeOptions(ResizeOptions(maxTargetWidth, maxTargetHeight))
                            .build()
                } else {
                    val imageSizeField =
                        if (lowRam) dimenClass.getField("notification_right_icon_size_low_ram")
                        else dimenClass.getField("notification_right_icon_size")
                    val imageSizeId = Integer.parseInt(imageSizeField[dimenClzObj].toString())
                    val width = context.resources.getDimensionPixelSize(imageSizeId)
                    return builder.setResizeOptions(ResizeOptions(width, width)).build()
                }
            } catch (e: NoSuchFieldException) {
                // If a field is missing or unreadable, icons fall back to a 35 dp square. A
                // big-picture request leaves the catch and is built unresized below.
                if(!bigPicture) {
                    val width = DensityUtils.dpToPxInt(35)
                    return builder.setResizeOptions(ResizeOptions(width, width)).build()
                }
            } catch (e: IllegalArgumentException) {
                if(!bigPicture) {
                    val width = DensityUtils.dpToPxInt(35)
                    return builder.setResizeOptions(ResizeOptions(width, width)).build()
                }
            } catch (e: IllegalAccessException) {
                if(!bigPicture) {
                    val width = DensityUtils.dpToPxInt(35)
                    return builder.setResizeOptions(ResizeOptions(width, width)).build()
                }
            } catch (e: Exception) {
                // Other errors, such as the class not being found, are printed and end in the
                // unresized request, including for icons.
                e.printStackTrace()
            }

            return builder.build()
        }

        fun buildRequest(url: String, bigPicture: Boolean): ImageRequest? {
            // Only API levels above 26 get a resized request; older levels get
            // ImageRequest.fromUri, whose result is nullable.
            return if (Build.VERSION.SDK_INT > 26) {
                buildResizedRequest(url, bigPicture)
            } else fromUri(url)
        }
    }

    class BitmapSubscriber(private val listener: ImageLoadListener)
        : BaseBitmapDataSubscriber() {
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            val throwable = dataSource.failureCause
            throwable?.let {
                listener.onFailure(it)
            }
        }

        override fun onNewResultImpl(bitmap: Bitmap?) {
            bitmap?.let {
                listener.onImageReady(it)
            }
        }
    }
}
