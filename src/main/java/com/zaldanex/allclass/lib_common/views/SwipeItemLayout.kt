/*
 * Lays out a row's extra children side by side past its right edge and brings them into view by
 * scrolling the layout itself. The nested touch listener, added to a RecyclerView, tracks the
 * touched row and drags it with the finger. When the finger lifts, the row snaps open or shut. A
 * row that was tracked before is closed as soon as a different row is pressed.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A list row whose first child is its content and whose other children are buttons hidden to the
 * right of it; dragging the row left reveals them.
 */
class SwipeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * The total width of the buttons is the farthest the row may scroll. It is 0 when the row
     * holds only its content.
     */
    private val menuWidth: Int
        get() = (1 until childCount).sumOf { getChildAt(it).measuredWidth }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Buttons start at x = width, just outside the visible area. With width 1080 and buttons
        // 200 and 300 wide, they sit at 1080–1280 and 1280–1580, and a scroll of 500 shows both.
        var x = width
        for (i in 1 until childCount) {
            val menu = getChildAt(i)
            menu.layout(x, 0, x + menu.measuredWidth, menu.measuredHeight)
            x += menu.measuredWidth
        }
    }

    fun open() = scrollTo(menuWidth, 0)

    fun close() = scrollTo(0, 0)

    /**
     * A finger moving left gives a negative dx, which raises scrollX. The clamp keeps the row
     * between closed (0) and fully open (menuWidth).
     */
    internal fun dragBy(dx: Int) = scrollTo((scrollX - dx).coerceIn(0, menuWidth), 0)

    /**
     * The row snaps to the nearer end. With a 500-pixel menu, a row scrolled past 250 opens, and
     * one at 250 or less closes.
     */
    internal fun settle() = if (scrollX > menuWidth / 2) open() else close()

    /** Lets the rows of a list be dragged open, one at a time. */
    class SwipeItemTouchListener(context: Context) : RecyclerView.OnItemTouchListener {
        private val slop = ViewConfiguration.get(context).scaledTouchSlop
        private var row: SwipeItemLayout? = null
        private var downX = 0f
        private var lastX = 0f
        private var dragging = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    val touched = rv.findChildViewUnder(e.x, e.y) as? SwipeItemLayout
                    // A press on another row, or on anything that is not a swipe row, closes the
                    // row tracked before.
                    if (row != null && row != touched) row?.close()
                    row = touched
                    downX = e.x; lastX = e.x; dragging = false
                }
                // Only a move beyond the touch slop starts a drag. Once dragging, returning true
                // makes the list send the rest of the gesture to onTouchEvent, and the parent is
                // asked not to take it.
                MotionEvent.ACTION_MOVE -> if (!dragging && row != null && abs(e.x - downX) > slop) {
                    dragging = true
                    rv.parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            return dragging
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    // dx is measured from the previous event, so the row follows the finger step
                    // by step.
                    row?.dragBy((e.x - lastX).toInt())
                    lastX = e.x
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    row?.settle()
                    dragging = false
                }
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
