/*
 * Hosts at most one child view of type T and lets the user drag itself around inside a
 * RelativeLayout parent. Every addView overload ends in one of the two overrides that remove the
 * current child, add the new one and store it as currentView for getView. Dragging is split
 * between the two touch hooks: onInterceptTouchEvent records the down point and claims the gesture
 * once the pointer moves more than 10 px, then onTouchEvent shifts the RelativeLayout margins by
 * the offset from that down point. applyPositionRule turns the plugin entity's position into
 * margins and parent-alignment rules taken from the current on-screen rectangles.
 */
package com.zaldanex.allclass.lib_common.web.view

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.zaldanex.allclass.lib_common.beans.PluginEntity
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

/**
 *WebView 插件
 */
class SingleViewLayout<T : View> @JvmOverloads constructor(context: Context, val webPluginEntity: PluginEntity?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    //当前显示的视图
    private var currentView: T? = null

    //是否可拖动
    private val draggable = true

    /**
     * Down point in this view's local coordinates, set on ACTION_DOWN in onInterceptTouchEvent and
     * read by every ACTION_MOVE in onTouchEvent.
     */
    private var downX = 0
    private var downY = 0

    /**
     * Drops the tracked child whenever the layout has any children, so only the newest added view
     * stays attached.
     */
    private fun removeCurrentView() {
        val count = childCount
        if (count > 0) {

            removeView(currentView)
            currentView = null
        }
    }

    override fun addView(child: View) {
        addView(child, -1)
    }

    /**
     * Does nothing unless param is a RelativeLayout.LayoutParams and the entity has a position; a
     * value of -1 marks a side as unset.
     */
    fun applyPositionRule(param: ViewGroup.LayoutParams) {
        val parent = parent
        (param as? RelativeLayout.LayoutParams)?.apply {
            webPluginEntity?.position?.apply {
                removeRule(RelativeLayout.ALIGN_PARENT_TOP)
                removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                val viewRect = Rect()
                // Both rectangles are in screen coordinates, so the margins below are derived from
                // where the view and parent currently appear, not from their old params.
                getGlobalVisibleRect(viewRect)
                val parentRect = Rect()
                (parent as ViewGroup).getGlobalVisibleRect(parentRect)
                if (-1 != top && -1 != left) {
                    //左上
                    leftMargin = viewRect.left
                    topMargin = viewRect.top
                    rightMargin = 0
                    bottomMargin = 0
                }
                if (-1 != bottom && -1 != left) {
                    //左下
                    leftMargin = viewRect.left
                    topMargin = viewRect.top
                    rightMargin = 0
                    bottomMargin = 0
                }
                if (-1 != right && -1 != top) {
                    //右上
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    // Example: a parent 1080 px wide and a view whose right edge is at 1000 gives
                    // a right margin of 80.
                    rightMargin = parentRect.width() - viewRect.right
                    topMargin = viewRect.top
                }
                if (-1 != right && -1 != bottom) {
                    //右下
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    rightMargin = parentRect.width() - viewRect.right
                    topMargin = viewRect.top
                }
            }
        }
    }

    fun getView(): T? {
        return currentView
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returns true only for a move past the 10 px slop, which makes the parent route the rest
        // of the gesture to onTouchEvent.
        return when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                false
            }
            MotionEvent.ACTION_MOVE -> {
                //自定义视图的文档拖动
                if (draggable && (abs(ev.x - downX) > 10f || abs(ev.y - downY) > 10f)) {
                    true
                } else false
            }
            else -> false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                //自定义视图的文档拖动
                if (draggable) {
                    // The cast to RelativeLayout.LayoutParams further down means dragging expects
                    // this view to sit directly in a RelativeLayout.
                    val parentView = parent as? ViewGroup
                    parentView?.let {
                        val viewRect = Rect()
                        val leftTopPoint = Point()
                        val parentRect = Rect()
                        getGlobalVisibleRect(viewRect, leftTopPoint)
                        it.getGlobalVisibleRect(parentRect)
                        // The offset is measured from the fixed down point, not from the previous
                        // move event.
                        val transX = (event.x - downX).toInt()
                        val transY = (event.y - downY).toInt()
                        //处理超出边界的问题
                        if (leftTopPoint.x + transX > 0
                            && leftTopPoint.y + transY > 0
                            && leftTopPoint.x + viewRect.width() + transX < parentRect.right
                            && leftTopPoint.y + viewRect.height() + transY < parentRect.bottom
                        ) {
                            (layoutParams as RelativeLayout.LayoutParams).apply {
                                leftMargin += transX
                                rightMargin -= transX

                                topMargin += transY
                                bottomMargin -= transY

                                // The changed params are assigned back so the parent lays the view
                                // out again.
                                layoutParams = this
                            }
                        }
                    }
                    true
                } else false
            }
            MotionEvent.ACTION_UP -> {
                // Clears any pressed state left by the drag before the default release handling.
                isPressed = false
                super.onTouchEvent(event)
            }
            else -> super.onTouchEvent(event)
        }
    }

    override fun addView(child: View, index: Int) {
        addView(child, index, generateDefaultLayoutParams())
    }

    /**
     * Every child added without params fills this layout.
     */
    override fun generateDefaultLayoutParams(): LayoutParams? {
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams?) {
        addView(child, -1, params)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        removeCurrentView()
        super.addView(child, index, params)
        // T is not reified, so this cast is not checked against T at runtime.
        val cast = castView<T>(child)
        this.currentView = cast
    }

    override fun addView(child: View, width: Int, height: Int) {
        removeCurrentView()
        super.addView(child, width, height)
        val cast = castView<T>(child)
        this.currentView = cast
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        // Always reports that it can scroll horizontally in both directions, so ancestors that ask
        // this before intercepting leave horizontal drags to this view.
        return true
    }

    fun onReady() {
    }

    fun <T> castView(value: Any): T? {
        return value as? T
    }
}
