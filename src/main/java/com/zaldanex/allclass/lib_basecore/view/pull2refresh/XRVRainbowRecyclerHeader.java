/*
 * Header for the pull-to-refresh list that steps through a 19-frame image sequence in line with
 * the pull distance, then swaps to a looping animation while refreshing. whiteStyle picks the
 * white or colored frame set and loading drawable. startRefreshing sets the refreshing flag, and
 * onMove ignores pulls until onRefreshEnd stops the animation and clears the flag. Pull progress
 * is also forwarded to an optional OnMoveListener.
 */
package com.zaldanex.allclass.lib_basecore.view.pull2refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldanex.allclass.lib_basecore.R;

public class XRVRainbowRecyclerHeader extends LinearLayout implements RefreshCallbacks.HeaderCallback {

    private ImageView imageView;
    /**
     * Package-private; set only by the three-argument constructor and otherwise null.
     */
    OnMoveListener moveListener;

    private AnimationDrawable animation;
    /**
     * True from startAnimation until stopAnimation; while set, onMove leaves the image alone.
     */
    private boolean refreshing = false;
    private boolean whiteStyle = false;

    /**
     * Both arrays hold 19 frames, so onMove's factor of 18 maps progress 0 to 1 onto indices 0 to
     * 18.
     */
    private int[] colorFrames = new int[]{R.mipmap.ani_refresh_001, R.mipmap.ani_refresh_002, R.mipmap.ani_refresh_003,
            R.mipmap.ani_refresh_004, R.mipmap.ani_refresh_005, R.mipmap.ani_refresh_006,
            R.mipmap.ani_refresh_007, R.mipmap.ani_refresh_008, R.mipmap.ani_refresh_009,
            R.mipmap.ani_refresh_010, R.mipmap.ani_refresh_011, R.mipmap.ani_refresh_012,
            R.mipmap.ani_refresh_013, R.mipmap.ani_refresh_014, R.mipmap.ani_refresh_015,
            R.mipmap.ani_refresh_016, R.mipmap.ani_refresh_017, R.mipmap.ani_refresh_018,
            R.mipmap.ani_refresh_019,};

    private int[] whiteFrames = new int[]{R.mipmap.ani_refresh_white_001, R.mipmap.ani_refresh_white_002, R.mipmap.ani_refresh_white_003,
            R.mipmap.ani_refresh_white_004, R.mipmap.ani_refresh_white_005, R.mipmap.ani_refresh_white_006,
            R.mipmap.ani_refresh_white_007, R.mipmap.ani_refresh_white_008, R.mipmap.ani_refresh_white_009,
            R.mipmap.ani_refresh_white_010, R.mipmap.ani_refresh_white_011, R.mipmap.ani_refresh_white_012,
            R.mipmap.ani_refresh_white_013, R.mipmap.ani_refresh_white_014, R.mipmap.ani_refresh_white_015,
            R.mipmap.ani_refresh_white_016, R.mipmap.ani_refresh_white_017, R.mipmap.ani_refresh_white_018,
            R.mipmap.ani_refresh_white_019,};

    public XRVRainbowRecyclerHeader(Context context) {
        super(context);
        initView(context);
    }

    public XRVRainbowRecyclerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XRVRainbowRecyclerHeader(Context context, boolean whiteStyle) {
        this(context);
        // Set after initView has run; initView does not read it, since the frame set is picked on
        // each onMove and startAnimation call.
        this.whiteStyle = whiteStyle;
    }

    public XRVRainbowRecyclerHeader(Context context, boolean whiteStyle, OnMoveListener moveListener) {
        this(context, whiteStyle);
        this.moveListener = moveListener;
    }

    private void initView(Context context) {
        View moveHeader = LayoutInflater.from(context).inflate(R.layout.xrefreshview_rainbow_recycler_header, this);
        imageView = moveHeader.findViewById(R.id.iv_loading);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onMove(double offset, int moveY, int headerHeight) {
        if (refreshing) {
            return;
        }
        // Example: offset 0.5 gives (int) 9.0 = 9; offset 1.3 gives 23, clamped to 18; a negative
        // offset clamps to 0.
        int index = (int) (18 * offset);
        int len = whiteStyle ? whiteFrames.length : colorFrames.length;
        index = index > (len - 1) ? (len - 1) : index;
        index = index < 0 ? 0 : index;
        imageView.setBackgroundResource(whiteStyle ? whiteFrames[index] :colorFrames[index]);
        // Reached only while not refreshing, because the early return above skips the whole
        // method.
        if (moveListener != null) {
            moveListener.onMove(offset, moveY, headerHeight);
        }
    }

    @Override
    public void onPullReset() {

    }

    @Override
    public void onReleaseReset() {

    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void startRefreshing() {
        startAnimation();
    }

    @Override
    public void onRefreshEnd(boolean success) {
        stopAnimation();
    }

    @Override
    public void setRefreshTime(long refreshTime) {

    }

    @Override
    public int getHeaderHeight() {
        // Zero before measurement.
        return getMeasuredHeight();
    }

    public void startAnimation() {
        refreshing = true;
        // Replaces the current still frame with an animation-list; the cast below needs that
        // drawable to be an AnimationDrawable.
        imageView.setBackgroundResource(whiteStyle ? R.drawable.xrefreshview_rainbow_white_loading : R.drawable.xrefreshview_rainbow_loading);
        animation = (AnimationDrawable) imageView.getBackground();
        animation.start();
    }

    public void stopAnimation() {
        // animation is null if no refresh has started yet; clearing refreshing lets the next pull
        // step through frames again.
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        refreshing = false;
    }

    public interface OnMoveListener {

        void onMove(double offset, int moveY, int headerHeight);
    }
}
