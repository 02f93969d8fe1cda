/*
 * Implements all four Animator.AnimatorListener callbacks as empty methods, so a subclass
 * overrides only the events it needs; each accepts a null animator.
 */
package com.zaldanex.allclass.lib_common.callbacks;

import android.animation.Animator;

import org.jetbrains.annotations.Nullable;

public class AnimatorListenerAdapter2 implements Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationEnd(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationStart(@Nullable Animator animation) {
    }
}
