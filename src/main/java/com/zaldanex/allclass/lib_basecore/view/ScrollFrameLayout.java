/*
 * Attaching to a window starts a 20-second linear animator from 0 to 1 that repeats forever in
 * reverse. Each frame shifts every child up by that value times a fifth of the frame's height.
 * Detaching cancels it.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * A background frame whose content drifts slowly up and back while it is on screen.
 */
public class ScrollFrameLayout extends FrameLayout {
    private ValueAnimator animator;

    public ScrollFrameLayout(Context context) {
        this(context, null);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on each attach, so a reattached view restarts from 0.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(20000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            // On a 1000px-tall frame the children move from 0 to -200px over 20 seconds, then
            // back.
            float travel = getHeight() * 0.2f * (float) a.getAnimatedValue();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationY(-travel);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
