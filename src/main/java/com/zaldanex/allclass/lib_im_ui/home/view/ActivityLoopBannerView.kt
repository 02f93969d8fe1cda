/*
 * Shows activity banners in an auto-playing RollPagerView with a row of dot indicators. The
 * constructor inflates the layout, prebuilds the selected and normal dot drawables, and wires the
 * pager. The pager's page listener maps each selected page onto a dot through selectDot.
 * setBanners fills the adapter and reuses or creates one ImageView per banner, while reset empties
 * both. Touch dispatch keeps horizontal drags inside the banner so a scrolling parent does not
 * take them.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerEntity
import com.jude.rollviewpager.RollPagerView

class ActivityLoopBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * pageCount holds the banner count from the last setBanners call. loopCount counts passes
     * through the first page and limits how long dots keep updating.
     */
    private var pageCount = 0
    private var loopCount = 0

    /**
     * Lazy, but first read in init after the layout is inflated, which findViewById needs.
     */
    private val bannerAdapter by lazy {
        findViewById<RollPagerView>(R.id.LoopBannerPager).let {
            ActivityBannerAdapter(
                it
            )
        }
    }

    /**
     * Dot views in the same order as the LoopBannerDots children. They are kept across setBanners
     * calls so the views can be reused.
     */
    private val indicators = arrayListOf<ImageView>()

    private var selectedDrawable: LayerDrawable? = null
    private var normalDrawable: LayerDrawable? = null

    init {
        View.inflate(context, R.layout.layout_activity_loop_banner, this)

        val selectedDrawable = GradientDrawable()
        val normalDrawable = GradientDrawable()
        selectedDrawable.shape = GradientDrawable.OVAL
        normalDrawable.shape = GradientDrawable.OVAL
        selectedDrawable.setColor(
            ContextCompat.getColor(getContext(), R.color.cl_7C86E4)
        )
        // Unselected dots are light grey with alpha 0x99, so they are partly transparent.
        normalDrawable.setColor(Color.argb(0x99, 0xdc, 0xdc, 0xdc))
        val width = resources.getDimension(R.dimen.dp_6)
        val height = resources.getDimension(R.dimen.dp_6)
        val inset = resources.getDimension(R.dimen.dp_2)

        setDotSize(selectedDrawable, width, height)
        setDotSize(normalDrawable, width, height)
        this.selectedDrawable = LayerDrawable(arrayOf<Drawable>(selectedDrawable))
        this.normalDrawable = LayerDrawable(arrayOf<Drawable>(normalDrawable))
        // The layer inset adds dp_2 to the left and right of each dp_6 dot, which spaces
        // neighbouring dots without margins on the ImageViews.
        setDotInset(this.selectedDrawable, inset, inset)
        setDotInset(this.normalDrawable, inset, inset)

        findViewById<RollPagerView>(R.id.LoopBannerPager).setPlayDelay(5000)
        // The pager gets no hint view; the dots in LoopBannerDots show the position instead.
        findViewById<RollPagerView>(R.id.LoopBannerPager).setHintView(null)
        findViewById<RollPagerView>(R.id.LoopBannerPager).setAdapter(bannerAdapter)
        findViewById<RollPagerView>(R.id.LoopBannerPager).viewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(i: Int) {
                val loopbanners = bannerAdapter.count
                if (loopbanners <= 1) {
                    // can't update status
                    return
                }

                if (loopCount < 10) {
                    // The modulo wraps the page number onto a dot: with 3 banners, page 7 maps to
                    // dot 1. Each landing on dot 0 raises loopCount, and after 10 such passes
                    // selections no longer move the dot.
                    val pageIndex = i % loopbanners
                    if (pageIndex == 0) {
                        loopCount++
                    }
                    selectDot(pageIndex)
                }
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
        findViewById<RollPagerView>(R.id.LoopBannerPager).setOnItemClickListener {
            onBannerClick(it)
        }
    }

    /**
     * Out-of-range indexes, including the starting value -1, are ignored, so callers need no
     * bounds checks.
     */
    private fun updateIndicator(selectedIndex: Int, selected: Boolean) {
        if (selectedIndex >= 0 && selectedIndex < indicators.size) {
            indicators[selectedIndex].let {
                it.setImageDrawable(
                    if (selected) {
                        selectedDrawable
                    } else {
                        normalDrawable
                    }
                )
            }
        }
    }

    private fun setDotSize(drawable: GradientDrawable, widthDp: Float, heightDp: Float) {
        drawable.setSize(widthDp.toInt(), heightDp.toInt())
    }

    private fun setDotInset(drawable: LayerDrawable?, leftDp: Float, rightDp: Float) {
        if (drawable != null) {
            drawable.setLayerInset(0, leftDp.toInt(), 0, rightDp.toInt(), 0)
        }
    }

    private var selectedIndex = -1
    /**
     * Highlights the new dot before clearing the old one. selectedIndex is -1 until the first
     * selection, and then the clearing call does nothing.
     */
    private fun selectDot(index: Int) {
        if (index == selectedIndex) {
            return
        }

        updateIndicator(index, true)
        updateIndicator(selectedIndex, false)
        selectedIndex = index
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x.toInt()
                downY = event.y.toInt()
                // Claims the gesture from the parent on press so the pager sees the first move;
                // each move then revisits that decision.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            // Horizontal drags stay with the banner, vertical ones go back to the parent
            MotionEvent.ACTION_MOVE -> {
                val moveX = event.x.toInt()
                val moveY = event.y.toInt()
                val disX = Math.abs(moveX - downX)
                val disY = Math.abs(moveY - downY)
                // Compares total travel from the press point. For example, 30px across and 10px
                // down keeps the banner in control, and a tie also goes to the banner.
                if (disX >= disY) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_UP -> {
                // Release and cancel hand interception back to the parent for the next gesture.
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        return super.dispatchTouchEvent(event)
    }

    /**
     * Empties the adapter and the dot row and drops the cached indicators, so the next setBanners
     * creates fresh dot views.
     */
    fun reset() {
        bannerAdapter.reset()
        findViewById<RollPagerView>(R.id.LoopBannerPager).p()
        findViewById<LinearLayout>(R.id.LoopBannerDots).removeAllViews()
        indicators.clear()
        pageCount = 0
    }

    fun setBanners(banners: List<ActivityBannerEntity>?) {
        // The view is hidden for null or empty input; in that case taskList is null and nothing
        // else changes.
        this.setVisibility(!banners.isNullOrEmpty())
        val taskList: List<ActivityBannerEntity>? = banners?.let { left ->
            left.takeIf {
                left.isNotEmpty()
            }
        }
        if (taskList != null) {
            pageCount = taskList.size
            bannerAdapter.setData(taskList)

            findViewById<LinearLayout>(R.id.LoopBannerDots).setVisibility(pageCount > 1)
            // Dots and loop handling apply only with two or more banners. A single banner keeps
            // the row hidden and leaves loopCount and the selection untouched.
            if (pageCount > 1) {
                loopCount = 0
                findViewById<RollPagerView>(R.id.LoopBannerPager).q()

                var i = 0
                for (itemView in taskList.indices) {
                    // Reuses the dot at the same index when one exists and creates one otherwise.
                    // For example, going from 5 banners to 3 reuses dots 0 to 2, and the loop
                    // below hides dots 3 and 4.
                    val childView = if (this.indicators.size > 0 && i < indicators.size) {
                        this.indicators[i]
                    } else {
                        val view = ImageView(context)
                        view.setImageDrawable(normalDrawable)
                        findViewById<LinearLayout>(R.id.LoopBannerDots).addView(view)
                        indicators.add(view)
                        view
                    }

                    childView.setVisibility(true)
                    childView.setImageDrawable(normalDrawable)
                    i++
                }
                for (i in pageCount until indicators.size) {
                    val childView = this.indicators[i]
                    childView.setVisibility(false)
                }
                // Resetting to -1 makes selectDot(0) repaint dot 0 even if it was selected before.
                selectedIndex = -1
                if (findViewById<RollPagerView?>(R.id.LoopBannerPager)?.viewPager != null) {
                    selectDot(0)
                }
            }
        }
    }

    private fun onBannerClick(position: Int) {
    }

    private var downX: Int = 0
    private var downY: Int = 0
}
