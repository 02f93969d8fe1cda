/*
 * Shows an error or empty state as a vertical, horizontally centred block inflated from a layout,
 * holding a tip image, a main message and a secondary line. Both show methods make the view
 * visible and fill these children. initViews binds them once during construction and, being
 * protected, can be overridden by subclasses.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zaldanex.allclass.lib_basecore.R;

/**
 *
 * @Description:  自定义错误布局页面view
 */
public class ErrorUiView extends LinearLayout {
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_RETRY = 3;
    public static final int TYPE_NETWORK = 4;
    protected TextView errorText;
    protected ImageView tipImage;
    protected TextView retryText;
    protected LinearLayout errorLayout;
    protected int errorType = 0;

    public ErrorUiView(Context context) {
        this(context, null);
    }

    public ErrorUiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorUiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     *
     * @Description:(初始化控件)
     */
    protected void initViews() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext())
            .inflate(R.layout.view_error_ui, this, true);
        tipImage = (ImageView)findViewById(R.id.iv_error_tip);
        errorText = (TextView) findViewById(R.id.tv_error_tip);
        retryText = (TextView) findViewById(R.id.tv_retry_tip);
        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
    }

    /**
     * Description: 若要显示该控件，请尽量使用该方法
     * @param mainText 主要文本
     * @param subText 次要文本
     * @param drawableId 图片资源文件
     */
    public void showErrorTip(String mainText, String subText, @DrawableRes int drawableId) {
        setVisibility(VISIBLE);
        // A zero drawable id hides the image instead of loading it; any other id is loaded and
        // shown.
        if (drawableId != 0) {
            tipImage.setImageResource(drawableId);
        }
        tipImage.setVisibility(drawableId == 0 ? GONE : VISIBLE);
        errorText.setText(mainText);
        retryText.setText(subText);
    }

    /**
     * @param resId 图片id
     * @param content 提示文案
     */
    public void showErrorTipWithImage(int resId, String content) {
        setVisibility(VISIBLE);
        // Unlike showErrorTip, this leaves the image's visibility and the secondary line
        // unchanged, so an image hidden by an earlier showErrorTip call stays hidden.
        tipImage.setImageResource(resId);
        errorText.setText(content);
    }

    /**
     * Returns the container bound in initViews, or null if the inflated layout lacks that id.
     */
    public LinearLayout getErrorLl() {
        return errorLayout;
    }
}
