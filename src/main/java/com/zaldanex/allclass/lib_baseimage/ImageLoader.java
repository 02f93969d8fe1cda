/*
 * Static facade that routes image loading, prefetching and cache clearing to the single Fresco
 * engine from ImageLoaderBase, filling in DisplayOptions on the way. The display helpers force a
 * square resize computed from a dp value before delegating to the engine's loadInto. A second path
 * talks to the Fresco pipeline directly: getCachedFile looks up the encoded image in Fresco's two
 * disk caches. fetchBitmap and loadWithCallback use that lookup as a fast path before starting an
 * asynchronous fetch, whose outcome reaches a LoadCallback through FrescoRequestListener.
 * closeWhenDone closes those fetches once they end. The direct pipeline calls need Fresco to be
 * initialized first.
 */
package com.zaldanex.allclass.lib_baseimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zaldanex.allclass.lib_baseimage.fresco.FrescoRequestListener;
import com.zaldanex.allclass.lib_baseimage.fresco.LoadCallback;

import java.io.File;

public class ImageLoader extends ImageLoaderBase {

    public static final String DEFAULT_ROOM = "room";

    public static void prefetchImage(String url) {
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).prefetch(url);
    }

    public static void loadUrl(String url) {
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).loadUrl(url);
    }

    /**
     * Goes through the engine's clear(), so the effect depends on the engine; clearAllCaches calls
     * Fresco directly instead.
     */
    public static void clearLoaderCache() {
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).clear();
    }

    /**
     * Clears only memory: first the pipeline's memory caches, then the bitmap counting cache.
     * Files in the disk caches that getCachedFile reads are kept.
     */
    public static void clearAllCaches() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();

        Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache().clear();
    }

    public static void display(SimpleDraweeView draweeView, String imageUrl, DisplayOptions options) {

        // With a view present, the resize is always overwritten with DensityUtils.dp2px of 200 for
        // the view's context, even if the caller set one. A passed options object is changed in
        // place, so the caller's instance keeps that resize. With a null view the options are left
        // untouched.
        if (draweeView != null) {
            int aa = 200;
            int change = com.zaldanex.allclass.lib_baseimage.utils.DensityUtils.dp2px(draweeView.getContext(),
                    aa);
            if (null == options) {
                options = new DisplayOptions.Builder().setResizeWidth(change).setResizeHeight(change)
                        .build();
            } else {
                options.setResizeHeight(change);
                options.setResizeWidth(change);
            }

        }

        // Reached even when draweeView is null; the engine receives the null target as is.
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).loadInto(draweeView,
                imageUrl, options);
    }

    public static void display(SimpleDraweeView target, String imageUrl) {
        displayWithPlaceholder(target, imageUrl, 0);
    }

    public static void displayWithPlaceholder(SimpleDraweeView target, String imageUrl, @DimenRes int placeholderResourceId) {
        if (target == null) {
            return;
        }
        // The id is read as a dimension, not a drawable, and its pixel size becomes both resize
        // sides, e.g. a 48 px dimension gives a 48 by 48 resize. Id 0, or a dimension that
        // resolves to 0 px, falls back to dp2px of 32. All other options stay at builder defaults.
        int size = 0;
        if (placeholderResourceId != 0) {
            size = target.getContext().getResources().getDimensionPixelSize(placeholderResourceId);
        }
        // 如果未指定占位资源的尺寸,则使用默认尺寸
        if (size == 0) {
            int aa = 32;
            size = com.zaldanex.allclass.lib_baseimage.utils.DensityUtils.dp2px(target.getContext(), aa);
        }

        if (target != null) {
            DisplayOptions displayOptions = new DisplayOptions.Builder()
                    .setResizeHeight(size)
                    .setResizeWidth(size)
                    .build();
            displayWithOptions(target, imageUrl, displayOptions);
        }
    }

    /**
     * Passes null options, so every display setting is left to the engine.
     */
    public static void loadResource(View target, @DrawableRes int resId) {
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).loadResource(target, resId,
                null);
    }

    /**
     * Only SimpleDraweeView targets are forwarded; any other View is ignored without notice, while
     * loadResource(View, int) forwards every view.
     */
    public static void loadInto(View target, String imagePath) {
        if (target == null){
            return;
        }
        if (target instanceof SimpleDraweeView){
            ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).loadInto(target, imagePath, null);
        }
    }

    public static void loadResource(SimpleDraweeView target, @DrawableRes int resId, DisplayOptions displayOptions) {
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).loadResource(target, resId,
                displayOptions);
    }

    public static void displayUri(SimpleDraweeView target, Uri uri) {
        displayUri(target, uri, null);
    }

    public static void displayUri(SimpleDraweeView target, Uri uri, DisplayOptions displayOptions) {
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).loadUriInto(target, uri,
                displayOptions);
    }

    /**
     * The compiler picks this overload over loadInto(View, String) when the argument's static type
     * is SimpleDraweeView; it forwards without the null and type checks.
     */
    public static void loadInto(SimpleDraweeView target, String imagePath) {
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).loadInto(target, imagePath,
                null);
    }

    public static void displayWithOptions(SimpleDraweeView target, String imagePath, DisplayOptions displayOptions) {
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).loadInto(target, imagePath, displayOptions);
    }

    /**
     * 以指定tag加载图片
     * @param reportTag 图片tag
     */
    public static void displayWithName(SimpleDraweeView view, String url, String reportTag) {
        // The options hold only the tag, so, unlike display and displayWithPlaceholder, no resize
        // is set.
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).loadInto(view, url, new DisplayOptions.Builder().setTag(reportTag).build());
    }

    public static void loadBackground(View target, String url) {
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco)
                .loadBackground(target, url);
    }

    public static File getCachedFile(Uri pUri) {
        File localFile = null;
        if (pUri != null) {
            // The encoded cache key is derived from a request built from the URI alone, with a
            // null caller context, so lookups depend only on the URI. A null URI returns null.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                    ImageRequest.fromUri(pUri), null);
            ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
            try {
                // The main disk cache is checked before the small-image cache, and the first hit
                // wins.
                if (factory.getMainFileCache().hasKey(cacheKey)) {
                    BinaryResource resource = factory.getMainFileCache().getResource(cacheKey);
                    localFile = ((FileBinaryResource) resource).getFile();
                } else if (factory.getSmallImageFileCache().hasKey(cacheKey)) {
                    BinaryResource resource = factory.getSmallImageFileCache().getResource(cacheKey);
                    localFile = ((FileBinaryResource) resource).getFile();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return localFile;
    }


    public static void initialize( Context context, ImageConfig config){
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).initialize(context, config);
    }

    public static Bitmap fetchBitmap(String url, LoadCallback loadCallback) {
        // Unlike loadWithCallback, an empty url returns null without notifying loadCallback.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        File file = ImageLoader.getCachedFile(uri);//从缓存拿
        // Fast path: the cached file is decoded synchronously on the calling thread at full size.
        // A file that fails to decode falls through to the pipeline fetch.
        if (file != null && file.exists()) {
            Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (b != null) {//成功从本地拿到
                return b;
            }
        }

        // On this path the method always returns null, because the fetch is asynchronous. The
        // result reaches the caller only through loadCallback inside FrescoRequestListener, which
        // is created with a null view. FULL_FETCH permits every level down to a full fetch.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(true)
                .setRequestListener(new FrescoRequestListener(null, url, loadCallback))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        closeWhenDone(imagePipeline.fetchDecodedImage(request, null));//异步获取
        return null;
    }


    public static void loadWithCallback(final ImageView img, String url, LoadCallback loadCallback) {
        if (TextUtils.isEmpty(url)) {
            if (loadCallback != null) loadCallback.onLoadFailed(img, url);
            return;
        }

        Uri uri = Uri.parse(url);
        File file = ImageLoader.getCachedFile(uri);//仅从缓存拿
        // On a cache hit, success is reported synchronously with the file itself. Nothing is
        // decoded or set on img; img is only handed to the callback.
        if (file != null && file.exists()) {
            if (loadCallback != null) loadCallback.onLoadSuccess(img, url, file);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(true)
                .setRequestListener(new FrescoRequestListener(img, url, loadCallback))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        closeWhenDone(imagePipeline.fetchDecodedImage(request, null));//异步获取
    }

    /**
     * Callbacks run through CallerThreadExecutor, that is, on whichever thread delivers them.
     * Closing the source releases the result it holds, so this class never keeps a decoded image.
     */
    private static void closeWhenDone(DataSource<CloseableReference<CloseableImage>> dataSource) {
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // Intermediate results arrive with isFinished false and leave the source open;
                // only the final result closes it, while a failure closes it unconditionally.
                if (source.isFinished()) {
                    source.close();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                source.close();
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Sets the drawable directly on an ImageView without the engine or DisplayOptions; any other
     * View type is ignored.
     */
    public static void setImageResource2(View target, @DrawableRes int resId) {
        if (target == null){
            return;
        }
        if (target instanceof ImageView) {
        ((ImageView)target).setImageResource(resId);
        }

    }

    /**
     * An instance method, unlike the static helpers around it; it needs an ImageLoader object but
     * uses only the shared engine.
     */
    public void loadUri(Uri uri) {
        ImageLoaderBase.getInstance().getLoader(ImageLoaderType.image_lib_fresco).loadUri(uri);
    }
}
