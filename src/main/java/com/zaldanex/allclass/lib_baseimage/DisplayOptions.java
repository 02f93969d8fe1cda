/*
 * Carries per-request image display settings (sizes, scale types, corners, border, placeholder and
 * failure images, fade, retry, listener, postprocessor) from callers to the image engine. A
 * Builder collects values through chained setters, and build() copies every one of them into a new
 * DisplayOptions. Object references such as the listener are shared rather than copied. After
 * that, builder changes no longer reach the built instance. The built object is mostly read
 * through getters, but five setters let callers change it afterwards, as ImageLoader.display does
 * for the resize size. Two getters substitute FIT_XY for a null scale type, and getResizeOptions
 * yields a value only when both resize sides are positive.
 */
package com.zaldanex.allclass.lib_baseimage;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.zaldanex.allclass.lib_baseimage.fresco.ControllerListener;

/**
 * 自定义加载参数
 *
 */
public class DisplayOptions {

    private com.zaldanex.allclass.lib_baseimage.fresco.ControllerListener controllerListener;
    private BasePostprocessor postprocessor;
    private boolean rotationEnabled,fadeEnabled;
    private boolean localThumbnailPreviews,progressiveRendering;
    /**
     * direction is 1 or -1 when set through Builder.setReversed, 0 when neither that nor
     * setDirection was called, and any int through setDirection.
     */
    private int direction,fadeDuration,retryCount;

    private float aspectRatio;

    /**
     * 是否带圆角
     */
    public boolean hasRadius() {
        // Only strictly positive radii count, so zero or negative values on all four corners
        // report no rounding; e.g. radii (0, 4, 0, 0) give true because top-right is 4.
        return radiusTopRight > 0 || radiusTopLeft > 0 || radiusBottomRight > 0 || radiusBottomLeft > 0;
    }
    public boolean getRotationEnabled() {
        return rotationEnabled;
    }
    public boolean getProgressiveRendering() {
        return progressiveRendering;
    }

    /**
     * This and the four setters below are the only ways to change an instance after build(); the
     * change is seen by every holder of the same reference.
     */
    public void setPostprocessor(BasePostprocessor postprocessor) {
        this.postprocessor = postprocessor;
    }
    public void setOverrideHeight(int overrideHeight) {
        this.overrideHeight = overrideHeight;
    }
    public void setControllerListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }
    /**
     * Both resize sides feed getResizeOptions, so setting only one of them leaves that getter
     * returning null.
     */
    public void setResizeHeight(int resizeHeight) {
        this.resizeHeight = resizeHeight;
    }
    public void setResizeWidth(int resizeWidth) {
        this.resizeWidth = resizeWidth;
    }

    public ScalingUtils.ScaleType getActualScaleType() {
        return actualScaleType;
    }
    public float getAspectRatio() {
        return aspectRatio;
    }

    public BasePostprocessor getPostprocessor() {
        return postprocessor;
    }
    public int getOverrideHeight() {
        return overrideHeight;
    }
    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }
    public float getBorderWidth() {
        return borderWidth;
    }

    public ControllerListener getControllerListener() {
        return controllerListener;
    }

    public int getFailureResId() {
        return failureResId;
    }
    public ScalingUtils.ScaleType getFailureScaleType() {
        // Falls back to FIT_XY when null, which happens only if null was passed to
        // Builder.setFailureResIdAndScaleType, since the builder starts at FIT_XY.
        if (failureScaleType == null){
            return ScalingUtils.ScaleType.FIT_XY;
        }
        return failureScaleType;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public float getRadiusTopRight() {
        return radiusTopRight;
    }
    public float getRadiusTopLeft() {
        return radiusTopLeft;
    }

    public int getDirection() {
        return direction;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
    // 背景色
    private @ColorInt
    int backgroundColor = Color.TRANSPARENT;

    // 边框颜色和宽度,默认无
    private @ColorInt
    int borderColor = Color.TRANSPARENT;
    /**
     * Like every field initializer in this class, this default is overwritten in the constructor
     * by the builder's value, which starts from the same default.
     */
    private float borderWidth = 0;

    // 四个方向的圆角半径
    private float radiusTopLeft = 0;
    private float radiusTopRight = 0;
    private float radiusBottomLeft = 0;
    private float radiusBottomRight = 0;
    private @DrawableRes
    int placeholderResId = 0;
    private ScalingUtils.ScaleType placeholderScaleType;
    private @DrawableRes
    int failureResId = 0;
    private ScalingUtils.ScaleType failureScaleType;



    public int getPlaceholderResId() {
        return placeholderResId;
    }
    public ScalingUtils.ScaleType getPlaceholderScaleType() {
        // Same fallback as for the failure scale type: null only arises from passing null to
        // Builder.setPlaceholderResIdAndScaleType, and is reported as FIT_XY.
        if (placeholderScaleType == null){
            return ScalingUtils.ScaleType.FIT_XY;
        }
        return placeholderScaleType;
    }


    public ResizeOptions getResizeOptions() {
        // Both sides must be positive; e.g. width 300 with height 0 returns null, while 300 by 300
        // returns a fresh ResizeOptions on each call.
        if (resizeWidth > 0 && resizeHeight > 0) {
            return new ResizeOptions(resizeWidth, resizeHeight);
        }
        return null;
    }

    public float getRadiusBottomRight() {
        return radiusBottomRight;
    }

    public float getRadiusBottomLeft() {
        return radiusBottomLeft;
    }

    public int getResizeHeight() {
        return resizeHeight;
    }

    public int getResizeWidth() {
        return resizeWidth;
    }

    public String getTag() {
        return tag;
    }

    public int getRetryCount() {
        return retryCount;
    }
    public boolean getLocalThumbnailPreviews() {
        return localThumbnailPreviews;
    }
    public boolean getFadeEnabled() {
        return fadeEnabled;
    }
    /**
     * ImageLoader.display and displayWithPlaceholder always fill both resize sides with the same
     * value, giving a square resize.
     */
    private int resizeHeight;
    private int resizeWidth;
    private String tag;
    private ScalingUtils.ScaleType actualScaleType;
    private int overrideWidth;
    private int overrideHeight;

    /**
     * Private so instances come only from Builder.build(); each field is copied one by one, so any
     * field added to the class keeps its initializer unless it is also copied here.
     */
    private DisplayOptions(Builder builder){
        this.rotationEnabled = builder.rotationEnabled;
        this.postprocessor = builder.postprocessor;
        this.resizeHeight = builder.resizeHeight;
        this.resizeWidth = builder.resizeWidth;
        this.overrideWidth = builder.overrideWidth;
        this.overrideHeight = builder.overrideHeight;
        this.tag = builder.tag;
        this.direction = builder.direction;
        this.fadeEnabled = builder.fadeEnabled;
        this.controllerListener = builder.controllerListener;
        this.actualScaleType = builder.actualScaleType;
        this.localThumbnailPreviews = builder.localThumbnailPreviews;
        this.progressiveRendering = builder.progressiveRendering;
        this.borderWidth = builder.borderWidth;
        this.radiusTopLeft = builder.radiusTopLeft;
        this.radiusTopRight = builder.radiusTopRight;
        this.radiusBottomLeft = builder.radiusBottomLeft;
        this.radiusBottomRight = builder.radiusBottomRight;
        this.placeholderResId = builder.placeholderResId;
        this.placeholderScaleType = builder.placeholderScaleType;
        this.failureResId = builder.failureResId;
        this.failureScaleType = builder.failureScaleType;
        this.fadeDuration = builder.fadeDuration;
        this.retryCount = builder.retryCount;
        this.aspectRatio = builder.aspectRatio;
        this.backgroundColor = builder.backgroundColor;
        this.borderColor = builder.borderColor;
    }

    /**
     * Each build() copies the current values, so one Builder can produce several DisplayOptions.
     * Defaults are fade on; rotation, local thumbnail previews and progressive rendering off;
     * FIT_XY for placeholder and failure scale; transparent background and border; null actual
     * scale type, listener, postprocessor and tag. Every number defaults to 0, including fade
     * duration, retry count, aspect ratio and direction.
     */
    public static class Builder {

        /**
         * 是否启用本地缩略图预览
         */
        private boolean localThumbnailPreviews = false;

        /**
         * 是否需要淡入动画
         */
        private boolean fadeEnabled = true;
        /**
         * 宽高比
         */
        private float aspectRatio;
        /**
         * 执行顺序
         */
        private int direction;
        /**
         * 是否允许旋转
         */
        private boolean rotationEnabled = false;
        /**
         * 是否渐进式加载
         */
        private boolean progressiveRendering = false;
        /**
         * 加载监听
         */
        private ControllerListener controllerListener;
        /**
         * 后处理
         */
        private BasePostprocessor postprocessor;
        /**
         * 重置宽度
         */
        private int resizeWidth;
        /**
         * 重置高度
         */
        private int resizeHeight;
        /**
         * Override宽度
         */
        private int overrideWidth;
        /**
         * Override高度
         */
        private int overrideHeight;
        /**
         * 背景色
         */
        private @ColorInt
        int backgroundColor = Color.TRANSPARENT;

        // 边框颜色和宽度,默认无
        private @ColorInt
        int borderColor = Color.TRANSPARENT;
        private float borderWidth = 0;

        // 四个方向的圆角半径
        private float radiusTopLeft = 0;
        private float radiusTopRight = 0;
        private float radiusBottomLeft = 0;
        private float radiusBottomRight = 0;
        private @DrawableRes
        int placeholderResId = 0;
        private ScalingUtils.ScaleType placeholderScaleType = ScalingUtils.ScaleType.FIT_XY;
        private @DrawableRes
        int failureResId = 0;
        private ScalingUtils.ScaleType failureScaleType = ScalingUtils.ScaleType.FIT_XY;
        /**
         * 实际图片缩放方式
         */
        private ScalingUtils.ScaleType actualScaleType = null;

        /**
         * 设置淡入过渡时长
         */
        private int fadeDuration;
        /**
         * 重试次数
         */
        private int retryCount;

        private String tag;

        public Builder() {

        }

        /**
         * 设置加载完成后图片的缩放方式
         */
        public Builder setActualScaleType(ScalingUtils.ScaleType actualScaleType) {
            this.actualScaleType = actualScaleType;
            return this;
        }

        public Builder setLocalThumbnailPreviews(boolean localThumbnailPreviews) {
            this.localThumbnailPreviews = localThumbnailPreviews;
            return this;
        }

        /**
         * 设置宽高比
         */
        public Builder setAspectRatio(float aspectRatio){
            this.aspectRatio = aspectRatio;
            return this;
        }

        /**
         * 是否带淡入过渡动画
         */
        public Builder setFadeEnabled(boolean fadeEnabled) {
            this.fadeEnabled = fadeEnabled;
            return this;
        }

        /**
         * 设置后处理
         */
        public Builder setPostprocessor(BasePostprocessor postprocessor) {
            this.postprocessor = postprocessor;
            return this;
        }

        /**
         * 设置Override高度
         */
        public Builder setOverrideHeight(int overrideHeight) {
            this.overrideHeight = overrideHeight;
            return this;
        }

        /**
         * 设置Override宽度
         */
        public Builder setOverrideWidth(int overrideWidth) {
            this.overrideWidth = overrideWidth;
            return this;
        }

        /**
         * 设置边框颜色和宽
         */
        public Builder setBorder(@ColorInt int borderColor, float width) {
            // Color and width are always stored together; there is no separate setter for either.
            this.borderColor = borderColor;
            this.borderWidth = width;
            return this;
        }


        /**
         * 完成配置
         */
        public DisplayOptions build() {
            // Can be called repeatedly; each call returns a new instance built from the builder's
            // state at that moment.
            return new DisplayOptions(this);
        }

        /**
         * 设置请求监听
         */
        public Builder setControllerListener(ControllerListener controllerListener) {
            this.controllerListener = controllerListener;
            return this;
        }

        /**
         * 将四个方向的角全部设置为指定大小的正圆角半径
         */
        public Builder setRadius(float radius) {
            // Writes the same fields as setRadii, so whichever of the two is called last decides
            // all four corners.
            this.radiusTopLeft = radius;
            this.radiusTopRight = radius;
            this.radiusBottomLeft = radius;
            this.radiusBottomRight = radius;
            return this;
        }

        /**
         * 分别设置四个方向的独立圆角半径
         */
        public Builder setRadii(float radiusTopLeft, float radiusTopRight, float radiusBottomLeft,
                                float radiusBottomRight) {
            this.radiusTopLeft = radiusTopLeft;
            this.radiusTopRight = radiusTopRight;
            this.radiusBottomLeft = radiusBottomLeft;
            this.radiusBottomRight = radiusBottomRight;
            return this;
        }


        /**
         * 仅设置失败时置位图资源ID
         */
        public Builder setFailureResId(@DrawableRes int failureResId) {
            // Leaves failureScaleType as it was, which is FIT_XY unless it was changed earlier.
            this.failureResId = failureResId;
            return this;
        }

        /**
         * 设置失败时置位图的资源ID和缩放方式
         */
        public Builder setFailureResIdAndScaleType(@DrawableRes int failureResId,
                                                   ScalingUtils.ScaleType failureScaleType) {
            this.failureResId = failureResId;
            this.failureScaleType = failureScaleType;
            return this;
        }

        /**
         * 设置淡入动画时长
         */
        public Builder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        /**
         * 设置是否允许旋转,默认为否
         */
        public Builder setRotationEnabled(boolean rotationEnabled) {
            this.rotationEnabled = rotationEnabled;
            return this;
        }

        /**
         * 设置是否倒序排列
         */
        public Builder setReversed(boolean reversed) {
            // true gives -1 and false gives 1. The value stays 0 only if neither this nor
            // setDirection is called. Both setters write the same field, so the last call wins.
            this.direction = reversed ?  -1 : 1;
            return this;
        }

        /**
         * Stores any int unchecked, including values other than -1, 0 and 1.
         */
        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        /**
         * 设置背景色
         */
        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * 仅设置占位图资源ID
         */
        public Builder setPlaceholderResId(@DrawableRes int placeholderResId) {
            // Leaves placeholderScaleType as it was, which is FIT_XY unless it was changed
            // earlier.
            this.placeholderResId = placeholderResId;
            return this;
        }

        /**
         * 设置占位图的资源ID和缩放方式
         */
        public Builder setPlaceholderResIdAndScaleType(@DrawableRes int placeholderResId,
                                                       ScalingUtils.ScaleType placeholderScaleType) {
            this.placeholderResId = placeholderResId;
            this.placeholderScaleType = placeholderScaleType;
            return this;
        }

        /**
         * 设置是否渐进式加载
         */
        public Builder setProgressiveRendering(boolean progressiveRendering) {
            this.progressiveRendering = progressiveRendering;
            return this;
        }

        /**
         * 设置resize高度,当宽度或高度任一小于等于0时,不会生效
         */
        public Builder setResizeHeight(int resizeHeight) {
            this.resizeHeight = resizeHeight;
            return this;
        }

        /**
         * 设置resize宽度,当宽度或高度任一小于等于0时,不会生效
         */
        public Builder setResizeWidth(int resizeWidth) {
            this.resizeWidth = resizeWidth;
            return this;
        }

        /**
         * 设置额外tag
         */
        public Builder setTag(String tag) {
            // ImageLoader.displayWithName builds options that carry only this tag.
            this.tag = tag;
            return this;
        }

        /**
         * 设置重试次数
         */
        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }
    }
}
