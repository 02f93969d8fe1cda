/*
 * Implements ImageEngine on Fresco, so initialize() must run before the other methods that call
 * into Fresco's pipeline or controller builder. Loads into a SimpleDraweeView go through
 * loadUriInto(), which first styles the view's hierarchy from the DisplayOptions and then builds
 * an image request and a controller that replaces the view's old one. prefetch() and loadUri()
 * only fill the disk or bitmap cache, loadBackground() fetches a decoded bitmap and sets it as a
 * background, and clear() empties the caches.
 */
package com.zaldanex.allclass.lib_baseimage.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zaldanex.allclass.lib_baseimage.DisplayOptions;
import com.zaldanex.allclass.lib_baseimage.ImageConfig;
import com.zaldanex.allclass.lib_baseimage.ImageEngine;

/**
 * The image engine on Fresco: loads URLs, URIs and resources into SimpleDraweeViews with the
 * DisplayOptions' size, shape, placeholders and listener, and fetches into its caches.
 */
public class FrescoEngine extends ImageEngine {

    /** The disk cache sits in a folder named after ImageConfig's name. */
    @Override
    public void initialize(Context context, ImageConfig config) {
        // Enables downsampling, which lets Fresco decode large images at a smaller size when a
        // resize is requested, and uses buffer-backed memory chunks.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        // With no config, or an empty name, Fresco keeps its default main disk cache directory.
        if (config != null && !TextUtils.isEmpty(config.getName())) {
            builder.setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryName(config.getName()).build());
        }
        // Turns off Fresco's native code through the experimental settings.
        builder.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(context, builder.build(), null, false);
    }

    @Override
    public void loadResource(View view, int resId, DisplayOptions displayOptions) {
        // A drawee view receives the resource as a resource URI, so it goes through the same
        // hierarchy and options. A plain ImageView gets the resource directly, without any
        // options. Any other view is left untouched.
        if (view instanceof SimpleDraweeView) {
            loadUriInto((SimpleDraweeView) view, UriUtil.getUriForResourceId(resId), displayOptions);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    /** Fetches the image into the memory cache. */
    @Override
    public void loadUri(Uri uri) {
        Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(uri), null);
    }

    @Override
    public void loadInto(View target, String url, DisplayOptions displayOptions) {
        if (target instanceof SimpleDraweeView) {
            // A null or empty url becomes a null URI instead of parsing an empty string, and that
            // yields a null request below. Targets that are not SimpleDraweeViews are ignored.
            loadUriInto((SimpleDraweeView) target, TextUtils.isEmpty(url) ? null : Uri.parse(url), displayOptions);
        }
    }

    /** Fetches the image into the disk cache. */
    @Override
    public void prefetch(String url) {
        if (!TextUtils.isEmpty(url)) {
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null);
        }
    }

    @Override
    public void loadUriInto(SimpleDraweeView target, Uri uri, DisplayOptions displayOptions) {
        if (target == null) {
            return;
        }
        // Null options fall back to a freshly built default, so every call takes the same path.
        DisplayOptions options = displayOptions != null ? displayOptions : new DisplayOptions.Builder().build();
        applyHierarchy(target, options);
        // Applies only a positive ratio; 0 or less leaves the view's current ratio.
        if (options.getAspectRatio() > 0) {
            target.setAspectRatio(options.getAspectRatio());
        }
        // An override width (a low-resolution load, such as a locked cover) resizes when no resize is given.
        ResizeOptions resize = options.getResizeOptions() == null && options.getOverrideWidth() > 0
                ? new ResizeOptions(options.getOverrideWidth(), options.getOverrideHeight() > 0 ? options.getOverrideHeight() : options.getOverrideWidth())
                : options.getResizeOptions();
        // Uses the resize chosen above: an override width of 200 with height 0 gives 200x200, with
        // height 120 gives 200x120, and an explicit resize option takes precedence over both. A
        // null URI gives a null request.
        ImageRequest request = uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resize)
                .setPostprocessor(options.getPostprocessor())
                .setProgressiveRenderingEnabled(options.getProgressiveRendering())
                .setLocalThumbnailPreviewsEnabled(options.getLocalThumbnailPreviews())
                .build();
        // Passing the old controller lets Fresco reuse it where possible. Animations play
        // automatically, and tap-to-retry is on whenever the retry count is positive.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setOldController(target.getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(options.getRetryCount() > 0)
                .setControllerListener(options.getControllerListener());
        // Fresco carries the tag along with the request as its caller context.
        if (options.getTag() != null) {
            builder.setCallerContext(options.getTag());
        }
        target.setController(builder.build());
    }

    /** Fetches the image and sets it as the view's background once it arrives. */
    @Override
    public void loadBackground(View target, String uri) {
        if (target == null || TextUtils.isEmpty(uri)) {
            return;
        }
        // The subscriber runs on the UI thread, immediately if already on it, so setBackground is
        // called on the thread that owns the view.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null)
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap != null) {
                            // Copies the bitmap because the pipeline's bitmap is only guaranteed
                            // valid during this callback; the copy is immutable.
                            target.setBackground(new BitmapDrawable(target.getResources(), bitmap.copy(bitmap.getConfig(), false)));
                        }
                    }

                    // On failure, the view's background is left as it was.
                    @Override
                    protected void onFailureImpl(DataSource dataSource) {
                    }
                }, UiThreadImmediateExecutorService.getInstance());
    }

    /** Empties the memory and disk caches. */
    @Override
    public void clear() {
        Fresco.getImagePipeline().clearCaches();
    }

    private void applyHierarchy(SimpleDraweeView target, DisplayOptions options) {
        GenericDraweeHierarchy hierarchy = target.getHierarchy();
        // With fading off, the fade duration is 0 ms, so images appear at once.
        hierarchy.setFadeDuration(options.getFadeEnabled() ? options.getFadeDuration() : 0);
        // A resource id of 0 leaves whatever placeholder the view already has; the failure image
        // below follows the same rule.
        if (options.getPlaceholderResId() != 0) {
            hierarchy.setPlaceholderImage(options.getPlaceholderResId(), options.getPlaceholderScaleType());
        }
        if (options.getFailureResId() != 0) {
            hierarchy.setFailureImage(options.getFailureResId(), options.getFailureScaleType());
        }
        if (options.getActualScaleType() != null) {
            hierarchy.setActualImageScaleType(options.getActualScaleType());
        }
        // Cleared first so that a reused view does not keep the background colour from a previous
        // load.
        hierarchy.setBackgroundImage(null);
        if (options.getBackgroundColor() != 0) {
            hierarchy.setBackgroundImage(new android.graphics.drawable.ColorDrawable(options.getBackgroundColor()));
        }
        // A border alone also turns rounding on, even when every radius is 0, so the border is
        // drawn. A top-left radius of 8 with the other radii at 0 rounds only that corner.
        boolean rounded = options.getRadiusTopLeft() > 0 || options.getRadiusTopRight() > 0
                || options.getRadiusBottomRight() > 0 || options.getRadiusBottomLeft() > 0 || options.getBorderWidth() > 0;
        if (rounded) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(options.getRadiusTopLeft(), options.getRadiusTopRight(),
                    options.getRadiusBottomRight(), options.getRadiusBottomLeft())
                    .setBorder(options.getBorderColor(), options.getBorderWidth()));
        } else {
            // Null removes rounding left over from a previous load on the same view.
            hierarchy.setRoundingParams(null);
        }
    }
}
