/*
 * Wraps every content view of the activity in a RelativeLayout holding a SwipeBackLayout, so the
 * page can be dragged away, and receives the swipe callbacks itself through SwipeBackListener.
 * Both setContentView overloads end in the View overload, which builds a fresh wrapper each time
 * and resets rootLayout and swipeBackLayout. Status bar helpers switch between a transparent and a
 * normal bar and can pad rootLayout below the bar.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldanex.allclass.lib_basecore.ConnectionChecker;
import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils2;

public class SwipeBackAppCompatActivity extends AppCompatActivity implements SwipeBackLayout.SwipeBackListener, ConnectionChecker {
    protected RelativeLayout rootLayout;
    private SwipeBackLayout swipeBackLayout;
    private boolean isTransparentBarApplied = false;
    private boolean isTintApplied = false;

    private View createSwipeLayout() {
        RelativeLayout layout = new RelativeLayout(this);
        rootLayout = layout;
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setOnSwipeBackListener(this);
        layout.addView(swipeBackLayout);
        return layout;
    }

    // 从子类控制滑动返回
    protected void setPullToBackEnabled(boolean enabled) {
        if (swipeBackLayout != null) {
            // Does nothing before setContentView has created swipeBackLayout, and the same holds
            // for setDragEdge.
            swipeBackLayout.setEnablePullToBack(enabled);
        }
    }

    @DrawableRes
    protected int getBackgroundRes() {
        return R.drawable.bg_base_theme;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    protected void applyStatusBarPadding() {
        ScreenUtils2.initStatusBar(this);
        setStatusBarNormal();

        if (rootLayout != null) {
            // Top padding equals the status bar height so content starts below the bar, or 0 when
            // isImmersiveEnabled lets it draw underneath; needs setContentView to have run.
            rootLayout.setPadding(0, (isImmersiveEnabled() ? 0 : ScreenUtils2.getStatusBarHeight(this)), 0, 0);
        }
    }

    public void setDragEdge(SwipeBackLayout.DragEdge edge) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setDragEdge(edge);
        }
    }

    protected void setStatusBarTransparent() {
        // The two flags make each mode apply once: a second setStatusBarTransparent is skipped
        // until setStatusBarNormal clears isTintApplied, and the same holds the other way round.
        isTransparentBarApplied = false;
        if (isTintApplied) {
            return;
        }
        isTintApplied = true;
        if (Build.VERSION.SDK_INT >= 21) {
            ScreenUtils2.applyTransparentStatusBar(this);
        }
    }

    protected void setStatusBarNormal() {
        isTintApplied = false;
        if (isTransparentBarApplied) {
            return;
        }
        isTransparentBarApplied = true;
        if (Build.VERSION.SDK_INT >= 21) {
            ScreenUtils2.applyNormalStatusBar(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the support library's saved fragment state means the fragment manager
            // restores no fragments, so after recreation the activity must build them afresh.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, then given the background from getBackgroundRes before being
        // wrapped.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        contentView.setBackgroundResource(getBackgroundRes());
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(createSwipeLayout());
        this.swipeBackLayout.addView(view);
    }

    @Override
    public void onSwipeProgress(float fraction, float scrollPercent) {
    }

    protected boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
