/*
 * Setting the adapter moves the data-set observer onto it and rebuilds the stack. Later changes
 * rebuild it through refill, which shows at most two items and makes item 0 the top card. A drag
 * on the top card moves and tilts it; on release the card is flung out, snapped back or taken as a
 * click. Removing the item is left to the listener: the flung card stays off screen until the
 * adapter reports a change.
 */
package com.zaldanex.allclass.lib_basecore.view.SwipeCardView

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Adapter
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A stack of cards from an adapter: the top card can be dragged or flung to the left or right,
 * which removes it and tells the listener which way it went.
 */
class SwipeFlingAdapterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnFlingListener {
        fun onTopCardRemoved()
        fun onLeftCardExit(dataObject: Any?)
        fun onRightCardExit(dataObject: Any?)
        fun onItemsRemaining(itemsInAdapter: Int)
        fun onScroll(scrollProgressPercent: Float, ignore: Float)
    }

    fun interface OnItemClickListener {
        fun onItemClicked(itemPosition: Int, view: View, dataObject: Any?)
    }

    var swipeEnabled = true
    private var flingListener: OnFlingListener? = null
    private var itemClickListener: OnItemClickListener? = null
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var topCard: View? = null
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var exiting = false
    private val observer = object : DataSetObserver() {
        override fun onChanged() = refill()
        override fun onInvalidated() = refill()
    }

    var adapter: Adapter? = null
        set(value) {
            field?.unregisterDataSetObserver(observer)
            field = value
            value?.registerDataSetObserver(observer)
            refill()
        }

    fun setFlingListener(listener: OnFlingListener) {
        flingListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun swipeLeft() = flingOut(-1)

    fun swipeRight() = flingOut(1)

    /** Shows the first two items, the first on top. */
    private fun refill() {
        removeAllViews()
        topCard = null
        exiting = false
        val a = adapter ?: return
        // With an empty adapter no card is added and topCard stays null, which turns off touches
        // and flings.
        val count = minOf(2, a.count)
        // Item 0 is added last, so it draws on top.
        for (i in count - 1 downTo 0) {
            val card = a.getView(i, null, this)
            addView(card)
            if (i == 0) topCard = card
        }
        flingListener?.onItemsRemaining(a.count)
    }

    private fun flingOut(direction: Int) {
        val card = topCard ?: return
        // Blocks a second fling until the first ends or refill resets the flag.
        if (exiting || !swipeEnabled) return
        exiting = true
        // Read as the fling starts, so the exit callback gets the item that was on top.
        val data = adapter?.takeIf { it.count > 0 }?.getItem(0)
        // On a 400px-wide view, a right fling moves the card 600px and tilts it 20 degrees in
        // 250ms.
        card.animate().translationX(direction * width * 1.5f).rotation(direction * 20f).setDuration(250)
            .withEndAction {
                if (direction < 0) flingListener?.onLeftCardExit(data) else flingListener?.onRightCardExit(data)
                flingListener?.onTopCardRemoved()
                exiting = false
            }.start()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnabled || topCard == null) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = ev.x; downY = ev.y; dragging = false }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > slop) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val card = topCard ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = event.x; downY = event.y; return true }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                if (abs(dx) > slop) dragging = true
                card.translationX = dx
                // Dragging half the width tilts the card 10 degrees; coerceAtLeast(1) avoids
                // dividing by zero before layout.
                card.rotation = 20f * dx / width.coerceAtLeast(1)
                flingListener?.onScroll((dx / width.coerceAtLeast(1)).coerceIn(-1f, 1f), 0f)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val dx = event.x - downX
                when {
                    // Only an UP that never passed the slop is a click, always on position 0; a
                    // CANCEL never clicks.
                    !dragging && event.actionMasked == MotionEvent.ACTION_UP ->
                        itemClickListener?.onItemClicked(0, card, adapter?.takeIf { it.count > 0 }?.getItem(0))
                    // On a 400px view, a dx of -120 flings left while -80 snaps back.
                    abs(dx) > width / 4f -> flingOut(if (dx < 0) -1 else 1)
                    else -> card.animate().translationX(0f).rotation(0f).setDuration(150).start()
                }
                dragging = false
            }
        }
        return true
    }
}
