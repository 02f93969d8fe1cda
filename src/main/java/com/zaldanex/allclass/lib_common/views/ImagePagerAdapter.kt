/*
 * Supplies ViewPager pages that each show one image URL from the list in a zoomable view, and
 * turns touches on those views into callbacks and a swipe-to-dismiss. Every page shares one touch
 * listener and one gesture detector, so the dragging and zoomed flags and the drag start point
 * belong to the adapter, not to a page. Each touch event goes to the gesture detector first, which
 * reports taps and long presses to the registered listener. It then goes to the view itself, and
 * only after that to the drag logic. Replacing the URL list calls notifyDataSetChanged, and
 * getItemPosition makes every page be rebuilt.
 */
package com.zaldanex.allclass.lib_common.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_baseimage.fresco.zoomable.ZoomableDraweeView
import com.zaldanex.allclass.lib_common.R
import kotlin.math.abs

/**
 * imageUrls is kept by reference, so setImageUrl clears and refills the caller's own list.
 */
class ImagePagerAdapter(private val context: Context, private val imageUrls: ArrayList<String>, ) : PagerAdapter() {

    companion object {
        private const val ALPHA_THRESHOLD = 0.5F
    }

    /**
     * Shared by all pages. dragging is set on ACTION_DOWN when not zoomed and cleared only on the
     * restore path of ACTION_UP. zoomed is set once two pointers or a scale above 1.1 is seen, and
     * it blocks dragging until that restore.
     */
    private var dragging = false
    private var zoomed = false
    private var dragStartY = 0F
    private var listener: OnImageClickListener? = null


    @SuppressLint("ClickableViewAccessibility")
    private fun bindImage(itemView: View,i:Int) {
        val targetView = itemView.findViewById<ZoomableDraweeView>(R.id.full_image).apply {
            setIsLongpressEnabled(true)
            setOnTouchListener(onTouchListener)
        }
        ImageLoader.loadBackground(targetView, imageUrls[i])
    }

    /**
     * The page object made by instantiateItem is the view itself, so it can be removed directly.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount() = imageUrls.size

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create all
     * pages instead of keeping the existing ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Inflates without attaching, then adds the view itself and returns it as the page key that
     * isViewFromObject compares by identity.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val convertView = LayoutInflater.from(context).inflate(R.layout.details_imageshow_item, container, false)
        bindImage(convertView,position)
        container.addView(convertView)
        return convertView
    }

    override fun isViewFromObject(view: View, any: Any) = view === any

    // Vertical drag on an unzoomed image fades it out; releasing below the alpha threshold closes the activity
    private val onTouchListener = View.OnTouchListener { v, event ->
        gestureDetector.onTouchEvent(event)
        v.onTouchEvent(event)
        // Two or more pointers, or a scale factor above 1.1, marks the gesture as a zoom, and
        // returning false skips the drag handling below for this event.
        if (event.pointerCount >= 2 || (v as ZoomableDraweeView).zoomableController.scaleFactor > 1.1F) {
            zoomed = true
            return@OnTouchListener false
        }
        // The fade distance is half the screen width. For example, a width of 1080 gives 540, so a
        // 270 px drag gives alpha (540 - 270) / 540 = 0.5.
        val height = context.resources.displayMetrics.widthPixels / 2F
        // deltaY is measured in raw screen coordinates from the point stored on ACTION_DOWN, so
        // moving the view does not change it.
        val deltaY = if (dragging && !zoomed) event.rawY - dragStartY else 0F
        if (dragging && !zoomed)
            v.alpha = (height - abs(deltaY)) / height
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!zoomed) {
                    dragging = true
                    dragStartY = event.rawY
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging && !zoomed)
                    v.animate().translationY(deltaY).setDuration(0).start()
            }

            MotionEvent.ACTION_UP -> {
                // On release the click is performed. If the fade went below 0.5, the context is
                // cast to Activity and finished. Otherwise the view animates back over 100 ms and
                // both flags reset.
                if (dragging) {
                    v.performClick()
                    if (v.alpha < ALPHA_THRESHOLD && !zoomed) {
                        (context as Activity).finish()
                    } else {
                        v.animate().translationX(0F).translationY(0F).setDuration(100).start()
                        v.alpha = 1F
                        dragging = false
                        zoomed = false
                    }
                }
            }

            else -> return@OnTouchListener false
        }
        true
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            listener?.onLongPress2()
            super.onLongPress(e)
        }

        // onSingleTapConfirmed fires only after the detector has ruled out a double tap.
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            listener?.onClick()
            return super.onSingleTapConfirmed(e)
        }
    })

    fun setListener(onclick: OnImageClickListener) {
        this.listener = onclick
    }

    /**
     * Leaves exactly one page, showing this URL.
     */
    fun setImageUrl(url:String){
        imageUrls.clear()
        imageUrls.add(url)
        notifyDataSetChanged()
    }
    interface OnImageClickListener {
        fun onClick()
        fun onLongPress2()
    }
}
