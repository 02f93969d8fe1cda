/*
 * Footer for the pull-to-refresh list that inflates its layout into itself and runs a looping
 * frame animation from construction on. Each loading callback only shows or hides the loading
 * image, and this class never stops the animation. loadMore starts true and is set true again
 * whenever the footer is shown.
 */
package com.zaldanex.allclass.lib_basecore.view.pull2refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldanex.allclass.lib_basecore.R;

public class XRVRainbowRecyclerFooter extends LinearLayout implements RefreshCallbacks.FooterCallback {

    private Context context;
    private ImageView loadingView;

    private boolean loadMore = true;

    public XRVRainbowRecyclerFooter(Context context) {
        super(context);
        initView(context);
    }

    public XRVRainbowRecyclerFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout and returns this, so the layout params
        // set next apply to the footer itself.
        ViewGroup moveFooter = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.xrefreshview_rainbow_recycler_footer, this);
        moveFooter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.loadingView = moveFooter.findViewById(R.id.iv_loading);
        loadingView.setBackgroundResource(R.drawable.xrefreshview_rainbow_loading);
        // The cast needs the background drawable to be an animation-list, or it throws
        // ClassCastException.
        AnimationDrawable animation = (AnimationDrawable) loadingView.getBackground();
        animation.start();
    }

    @Override
    public void attachTo(XRefreshView headerView) {

    }

    @Override
    public boolean isLoadMore() {
        return loadMore;
    }

    @Override
    public void hideFooter() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showFooter() {
        loadingView.setVisibility(View.VISIBLE);
        setLoadMore(true);
    }

    @Override
    public void onComplete() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshEnd() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void finishLoading(boolean moveToBottom) {
        loadingView.setVisibility(GONE);
    }

    @Override
    public int getFooterHeight() {
        // Zero until the view has been measured.
        return getMeasuredHeight();
    }

    @Override
    public void setLoadMore(boolean loadMore) {
        if (loadMore == this.loadMore) {
            return;
        }
        this.loadMore = loadMore;
    }
}
