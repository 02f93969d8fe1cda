/*
 * Turns a RecyclerView into a centred gallery. attach installs a plain LinearLayoutManager,
 * scrolls to the start position and listens to scrolling. Each scroll step runs the transformer
 * over every attached child with its signed distance from the centre, measured in item sizes. Each
 * time scrolling comes to rest, the nearest child becomes curSelectedPosition and the listener is
 * told. The transformer and listener are read on each pass, so they may be set before or after
 * attach, but one set after the first posted pass misses that pass.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Lays a list out as a gallery: one row or column whose centred item is the selected one. Each
 * item is handed to the transformer with how far it is from the centre (0 centred, 1 one item
 * away), and the listener hears which item settles in the centre.
 */
class GalleryLayoutManager(private val orientation: Int) {

    interface ItemTransformer {
        fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(parent: RecyclerView?, item: View?, position: Int)

        /** The first item that settles after attach. */
        fun onFirstSelected(view: View?, position: Int)

        /** The item that was selected before the one now selected. */
        fun onItemDeselected(parent: RecyclerView?, item: View?, position: Int)
    }

    private var recyclerView: RecyclerView? = null
    private var transformer: ItemTransformer? = null
    private var selectedListener: OnItemSelectedListener? = null
    /**
     * NO_POSITION until the first item settles.
     */
    var curSelectedPosition = RecyclerView.NO_POSITION
        private set

    fun attach(recyclerView: RecyclerView, selectedPosition: Int) {
        this.recyclerView = recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, orientation, false)
        recyclerView.scrollToPosition(selectedPosition)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) = transformAll()

            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                // Selection changes only at rest; during a fling the children are only
                // transformed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) selectCentre()
            }
        })
        // Posted so it runs after the first layout, when children exist and have sizes. Without it
        // nothing would be transformed or selected until the user scrolled.
        recyclerView.post {
            transformAll()
            selectCentre()
        }
    }

    fun setItemTransformer(transformer: ItemTransformer) {
        this.transformer = transformer
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        selectedListener = listener
    }

    private fun centreOf(view: View) =
        if (orientation == RecyclerView.HORIZONTAL) (view.left + view.right) / 2f else (view.top + view.bottom) / 2f

    private fun distance(rv: RecyclerView, view: View): Float {
        val centre = if (orientation == RecyclerView.HORIZONTAL) rv.width / 2f else rv.height / 2f
        val size = if (orientation == RecyclerView.HORIZONTAL) view.width else view.height
        // Negative left of or above the centre, positive past it. Example: a RecyclerView 1000
        // wide and a child from 600 to 900 give (750 - 500) / 300 = 0.83. A child not yet measured
        // (size 0) counts as centred.
        return if (size == 0) 0f else (centreOf(view) - centre) / size
    }

    private fun transformAll() {
        val rv = recyclerView ?: return
        val t = transformer ?: return
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            t.transformItem(this, child, distance(rv, child))
        }
    }

    private fun selectCentre() {
        val rv = recyclerView ?: return
        // The child with the smallest absolute distance wins; with no children nothing happens.
        val child = (0 until rv.childCount).map { rv.getChildAt(it) }.minByOrNull { abs(distance(rv, it)) } ?: return
        val position = rv.getChildAdapterPosition(child)
        // Settling again on the same item, or on a child with no adapter position, fires nothing.
        if (position == RecyclerView.NO_POSITION || position == curSelectedPosition) return
        val previous = curSelectedPosition
        // Updated before any callback, so listeners already read the new value.
        curSelectedPosition = position
        // The first selection gets onFirstSelected and then onItemSelected. Later ones get
        // onItemDeselected first, but only while the previous item's view is still attached.
        if (previous == RecyclerView.NO_POSITION) {
            selectedListener?.onFirstSelected(child, position)
        } else {
            rv.findViewHolderForAdapterPosition(previous)?.itemView?.let { selectedListener?.onItemDeselected(rv, it, previous) }
        }
        selectedListener?.onItemSelected(rv, child, position)
    }
}
