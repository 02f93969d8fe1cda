/*
 * Shows HomeBannerEntity items in an auto-playing LoopBannerPager, with a row of dot indicators
 * that this class builds and recolours itself. setData feeds the adapter, hides the whole view for
 * an empty list, and creates or reuses one dot per page. The page-change listener maps each
 * selected position onto a dot through selectIndex, and reset empties the adapter and removes
 * every dot. dispatchTouchEvent keeps the parent from taking horizontal drags, so swipes reach the
 * pager.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity
import kotlinx.android.synthetic.main.layout_loop_banner.view.*
import kotlin.math.abs

class LoopBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * This holds the size of the last non-empty list and is used to hide dots left over from a
     * longer earlier list.
     */
    private var pageCount: Int = 0
    /**
     * Counts how often a selected position maps to the first page; each multi-page setData resets
     * it to 0.
     */
    private var loopCount = 0
    private var touchStartX: Int = 0
    private var touchStartY: Int = 0

    private val bannerAdapter: HomeBannerAdapter by lazy {
        HomeBannerAdapter(LoopBannerPager)
    }
    /**
     * A value of -1 means no dot is lit, so the next selectIndex lights one and unlights nothing.
     */
    private var selectedIndex: Int = -1
    /**
     * One drawable instance for each state is shared by every dot in that state.
     */
    private var selectedDrawable: LayerDrawable? = null
    private var unselectedDrawable: LayerDrawable? = null
    private val indicators = ArrayList<ImageView>()

    init {
        View.inflate(context, R.layout.layout_loop_banner, this)
        val selectedDrawableRes = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(getContext(), R.color.cl_7C86E4))
        }
        val unselectedDrawableRes = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.argb(153, 220, 220, 220))
        }
        // 取点大小
        val width: Float = resources.getDimension(R.dimen.dp_6)
        // Each dot is a 6dp oval. With the 2dp insets on the left and right below, each dot takes
        // 10dp of width and 6dp of height.
        val height: Float = resources.getDimension(R.dimen.dp_6)
        setDotSize(selectedDrawableRes, width, height)
        setDotSize(unselectedDrawableRes, width, height)
        selectedDrawable = LayerDrawable(arrayOf(selectedDrawableRes))
        unselectedDrawable = LayerDrawable(arrayOf(unselectedDrawableRes))
        // 取点边距
        val space: Float = resources.getDimension(R.dimen.dp_2)
        setDotInset(selectedDrawable, space, space)
        setDotInset(unselectedDrawable, space, space)

        LoopBannerPager.setPlayDelay(5000)
        // The dots in LoopBannerDots take the place of a hint view from the pager.
        LoopBannerPager.setHintView(null)
        LoopBannerPager.setAdapter(bannerAdapter)
        LoopBannerPager.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Positions can run past the page count in a looping pager, so the position is
                // taken modulo b(). With b() returning 3, position 7 lights dot 1, while position
                // 6 lights dot 0 and adds to loopCount. Once loopCount reaches 10, the dots stop
                // following the pager.
                val count = bannerAdapter.b()
                if (count > 1) {
                    if (loopCount < 10) {
                        val index = position % count
                        if (index == 0) {
                            loopCount++
                        }
                        selectIndex(index)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        LoopBannerPager.setOnItemClickListener {
            onItemClick(it)
        }
    }

    fun reset() {
        bannerAdapter.reset()
        LoopBannerPager.p()
        // The dot views and the list are cleared together, so indicators never holds a dot that is
        // gone from LoopBannerDots.
        LoopBannerDots.removeAllViews()
        indicators.clear()
        pageCount = 0
    }

    fun setData(list: List<HomeBannerEntity>?) {
        // A null or empty list hides the view and keeps the previous adapter data and dots.
        this.setVisibility(null != list && list.isNotEmpty())
        list?.takeIf { it.isNotEmpty() }?.let {
            pageCount = it.size
            bannerAdapter.setData(list)
            // A single banner shows no dots and builds none.
            LoopBannerDots.setVisibility(pageCount > 1)

            if (pageCount > 1) {
                this.loopCount = 0
                this.LoopBannerPager.q()
                var index = 0
                val size = list.size - 1
                while (index <= size) {
                    val tmpIndex = index++
                    var dotView: ImageView
                    // The dot at this index is reused if it exists; otherwise a new one is added.
                    // Every dot shown is reset to unselected.
                    if (indicators.isNotEmpty() && tmpIndex < indicators.size) {
                        dotView = indicators[tmpIndex]
                    } else {
                        val imageView = ImageView(context)
                        imageView.setImageDrawable(unselectedDrawable)
                        LoopBannerDots.addView(imageView)
                        dotView = imageView
                        indicators.add(dotView)
                    }
                    dotView.setVisibility(true)
                    dotView.setImageDrawable(unselectedDrawable)
                }

                // 隐藏多出的指示点
                pageCount.let {
                    // Going from 5 pages to 3 keeps dots 0 to 2 and hides dots 3 and 4.
                    var index = it
                    val size = indicators.size
                    while (index < size) {
                        val tmpIndex = index++
                        indicators[tmpIndex]?.also { dotView ->
                            dotView.setVisibility(false)
                        }
                    }
                }

                // Cleared so that selectIndex(0) always lights dot 0, even if that dot was lit
                // before the reset.
                selectedIndex = -1
                LoopBannerPager?.takeIf { it.viewPager != null }?.let {
                    selectIndex(0)
                }
            }
        }
    }

    private fun selectIndex(index: Int) {
        if (index != selectedIndex) {
            // The new dot is lit before the old one is unlit. updateIndicator ignores -1 and
            // out-of-range indexes.
            updateIndicator(index, true)
            updateIndicator(selectedIndex, false)
            selectedIndex = index
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x.toInt()
                touchStartY = event.y.toInt()
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.x.toInt() - touchStartX
                val deltaY = event.y.toInt() - touchStartY
                // Mostly horizontal moves, ties included, keep the parent barred. A move of 30px
                // across and 10px down stays with the banner; 5px across and 20px down lets the
                // parent scroll.
                if (abs(deltaX) >= abs(deltaY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // The bar is lifted when the gesture ends, and every event still goes on to super.
            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
            else -> {
            }
        }

        return super.dispatchTouchEvent(event)
    }

    private fun updateIndicator(index: Int, selected: Boolean) {
        if (index in 0 until indicators.size) indicators[index].setImageDrawable(if (selected) selectedDrawable else unselectedDrawable)
    }

    private fun onItemClick(position: Int) {
    }

    private fun setDotSize(drawable: GradientDrawable, width: Float, height: Float) {
        drawable.setSize(width.toInt(), height.toInt())
    }

    private fun setDotInset(drawable: LayerDrawable?, left: Float, right: Float){
        drawable?.let {
            it.setLayerInset(0, left.toInt(), 0, right.toInt(), 0)
        }
    }
}
