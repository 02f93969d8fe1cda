/*
 * ViewPager whose touch interception catches IllegalArgumentException from the base class and
 * reports false, so the touch is not intercepted.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 拦截触摸事件时忽略IllegalArgumentException的ViewPager
 */
class ImageShowViewPager : ViewPager {
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            return super.onInterceptTouchEvent(ev)
        } catch (e:IllegalArgumentException) {
            false
        }
    }

}
