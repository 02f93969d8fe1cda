/*
 * Shows a page status area with one icon and one text line inflated from a layout. It displays
 * either a frame-by-frame loading animation held as the icon's background, or a static image as
 * the icon's foreground with a message. Each mode clears the other's drawable, and only the
 * loading methods start the animation. The constructors run initViews, which binds both children
 * that every show method uses.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldanex.allclass.lib_basecore.R;

/**
 * 通用页面状态view
 */
public class CommonPageStatusView extends FrameLayout {
    private ImageView iconView;
    private TextView textView;
    public CommonPageStatusView(@NonNull Context context) {
        this(context,null);
    }

    public CommonPageStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    /**
     *
     * @Description:(初始化空/网络错误界面控件)
     */
    private void initViews() {
        LayoutInflater.from(getContext())
            .inflate(R.layout.view_voice_abnormal, this, true);
        iconView = (ImageView)findViewById(R.id.iv_img);
        textView = (TextView) findViewById(R.id.tv_text);
    }

    /**
     *
     * @Description:(停止加载动画并清除图片，恢复为加载中文本)
     */
    public void resetToLoadingText(){
        //停止加载动画
        AnimationDrawable animation = (AnimationDrawable) iconView.getBackground();
        // The animation can only be reached through the background, so it is stopped before both
        // drawables are cleared and the text returns to the loading string.
        if (animation != null) {
            animation.stop();
        }
        iconView.setImageResource(0);
        iconView.setBackgroundResource(0);
        textView.setText(R.string.page_loading);
    }

    /**
     *
     * @Description:(显示gif加载，隐藏文本部分)
     */
    public void showAnimatedLoading(){
        textView.setVisibility(GONE);
        iconView.setImageResource(0);
        // The background is set before it is read back, so start runs on the freshly set
        // AnimationDrawable. The text stays hidden until showLoading makes it visible.
        iconView.setBackgroundResource(R.drawable.ani_loading);
        AnimationDrawable animation = (AnimationDrawable) iconView.getBackground();
        if (animation != null) {
            animation.start();
        }
    }

    /**
     *
     * @Description:(显示gif加载，并显示文本) @param title 显示文本
     */
    public void showLoading(String title){
        iconView.setImageResource(0);
        iconView.setBackgroundResource(R.drawable.ani_loading);
        AnimationDrawable animation = (AnimationDrawable) iconView.getBackground();
        if (animation != null) {
            animation.start();
        }
        // A null or empty title falls back to the default loading string.
        if (!TextUtils.isEmpty(title))
            textView.setText(title);
        else
            textView.setText(R.string.page_loading);
        textView.setVisibility(VISIBLE);
    }

    /**
     *
     * @Description:(显示图片和文字) @param src 图片 text 文字
     */
    public void showImageAndTextRes(int src, int text){
        iconView.setBackgroundResource(0);
        // A zero resource id leaves the current image or text in place rather than clearing it.
        if (src != 0)
            iconView.setImageResource(src);
        if (text != 0)
            textView.setText(getContext().getString(text));
    }
    /**
     *
     * @Description:(显示图片和文字) @param src 图片 text 文字
     */
    public void showImageAndText(int src, String text){
        if (src != 0)
            iconView.setImageResource(src);
        iconView.setBackgroundResource(0);
        textView.setText(text);
    }
}
