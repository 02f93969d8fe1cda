/*
 * Finds the disk file Fresco holds for an image URI and loads bitmaps as an RxJava Single.
 * getCachedFile rebuilds Fresco's encoded cache key for the request and checks the main disk cache
 * before the small-image cache. It returns the first hit's backing file, or null for a null URI or
 * a miss. The loaders only choose a pixel format and delegate to ImageLoader.createBitmapSingle.
 */
package com.zaldanex.allclass.lib_common.util

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.binaryresource.BinaryResource
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.zaldanex.allclass.lib_baseimage.DisplayOptions
import com.zaldanex.allclass.lib_common.upload.ImageLoader
import io.reactivex.Single
import java.io.File

object ImageCache {
    fun getCachedFile(uri: Uri?): File? {
        var cachedFile: File? = null
        if (uri != null) {
            val cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                ImageRequest.fromUri(uri)!!, null
            )
            val imagePipelineFactory = ImagePipelineFactory.getInstance()
            // If the entry is not file-backed or disappears between hasKey and getResource, the
            // cast throws; the exception is printed and null is returned.
            try {
                if (imagePipelineFactory.mainFileCache.hasKey(cacheKey)) {
                    // Find the path to File cache first
                    val resource: BinaryResource? = imagePipelineFactory.mainFileCache.getResource(cacheKey)
                    cachedFile = (resource as FileBinaryResource).file
                } else if (imagePipelineFactory.smallImageFileCache.hasKey(cacheKey)) {
                    val resource =
                        imagePipelineFactory.smallImageFileCache.getResource(cacheKey)
                    cachedFile = (resource as FileBinaryResource).file
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return cachedFile
    }

    fun loadBitmap(url: String, imageOptions: DisplayOptions): Single<Bitmap> {
        // RGB_565 uses two bytes per pixel and has no alpha.
        return loadBitmapWithConfig(url, imageOptions, Bitmap.Config.RGB_565)
    }

    fun loadBitmapWithConfig(
        url: String,
        imageOptions: DisplayOptions,
        bitmapConfig: Bitmap.Config?
    ): Single<Bitmap> {
        return ImageLoader.createBitmapSingle(url, imageOptions, bitmapConfig)
    }
}
