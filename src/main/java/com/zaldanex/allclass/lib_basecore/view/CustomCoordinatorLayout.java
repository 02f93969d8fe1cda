/*
 * Wraps CoordinatorLayout so that a listener hears about each touch event offered for
 * interception, before the normal logic runs. The listener gets no event and cannot change whether
 * the touch is intercepted.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomCoordinatorLayout extends CoordinatorLayout {

    private OnInterceptTouchListener onInterceptTouchListener;

    public CustomCoordinatorLayout(Context context) {
        super(context);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 拦截触摸事件前通知监听者
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs for every event routed through interception, so the listener may fire many times
        // per gesture. With no listener set, behaviour is that of CoordinatorLayout.
        if (onInterceptTouchListener != null) {
            onInterceptTouchListener.onIntercept();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener onInterceptTouchListener) {
        this.onInterceptTouchListener = onInterceptTouchListener;
    }

    public interface OnInterceptTouchListener {
        void onIntercept();
    }
}
