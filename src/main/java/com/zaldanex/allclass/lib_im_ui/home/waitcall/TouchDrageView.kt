/*
 * Turns touches on an overlay into dragging of the window two levels above it, moving that window
 * by setting its x and y within the view three levels up. A press shorter than 150 ms counts as a
 * tap. Otherwise, on release, the window glides to the nearer left or right edge through
 * DragEdgeAnim. The position is saved on request, kept inside a margin, and restored each time the
 * view is attached, with top-right as the default.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zaldanex.allclass.lib_common.helper.DensityUtils

import kotlin.jvm.JvmOverloads

class TouchDrageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    private val edgeMargin = DensityUtils.dpToPx(5f)
    /**
     * A fixed assumed window size, used to keep the window inside the root while clamping.
     */
    private var viewWidth = DensityUtils.dpToPxInt(120)
    private var viewHeight = DensityUtils.dpToPxInt(180)

    private var tapListener: (() -> Unit)? = null
    private var lastRawX = 0F
    private var lastRawY = 0F
    private var downTime = 0L
    private val tapTimeout = 150L

    /**
     * Lazy because the parent chain only exists once the view is attached. It animates the same
     * ancestor that dragging moves.
     */
    private val dragAnim by lazy {
        DragEdgeAnim(this.parent.parent as ViewGroup)
    }

    /**
     * A value of -1 means no position has been saved yet.
     */
    private var savedX = -1F
    private var savedY = -1F

    init{
        isClickable = true
    }

    private fun onDragStart(event: MotionEvent){
        downTime = System.currentTimeMillis()
        lastRawX = event.rawX
        lastRawY = event.rawY
        dragAnim.stopAnimation()
    }

    private fun onDragMove(event: MotionEvent){
        val rawX = event.rawX
        val rawY = event.rawY
        // Moves by the finger's raw-screen change and keeps the window inside the root. For
        // example, with a root 1080 wide and a window 360 wide, x 700 plus 50 gives 750, which is
        // capped at 720.
        parentViewGroup.x = (parentViewGroup.x + rawX - lastRawX).coerceAtMost(rootWidth - viewWidth.toFloat()).coerceAtLeast(0F)
        parentViewGroup.y = (parentViewGroup.y + rawY - lastRawY).coerceAtMost(rootHeight - viewHeight.toFloat()).coerceAtLeast(0F)
        lastRawX = rawX
        lastRawY = rawY
    }

    private fun onDragEnd(event: MotionEvent){
        if(isTap()){
            notifyTap(event)
        }else{
            val start = parentViewGroup
            // Snaps to the half of the root that holds the window's left edge. With a root of
            // 1080, an x of 600 is past 540, so the window goes to 1080 - 360 - margin. The y
            // value is only clamped between the margins.
            val endX = if(start.x >= rootWidth / 2) rootWidth - viewWidth  - edgeMargin else edgeMargin
            val endY = start.y.coerceAtLeast(edgeMargin).coerceAtMost(rootHeight - viewHeight - edgeMargin)
            dragAnim.animateTo(endX, endY)
        }
    }

    /**
     * Only the time since ACTION_DOWN counts, so a short fast swipe is also treated as a tap.
     */
    private fun isTap(): Boolean{
        return System.currentTimeMillis() - downTime < tapTimeout
    }

    private val parentViewGroup: ViewGroup
        get() {
            return this.parent.parent as ViewGroup
        }

    private val root: ViewGroup
        get() {
            return this.parent.parent.parent as ViewGroup
        }

    private val rootHeight: Int
        get() {
            return root.height
        }

    private val rootWidth: Int
        get() {
            return root.width
        }

    fun setOnTapListener(listener: () -> Unit){
        tapListener = listener
    }

    fun notifyTap(event: MotionEvent){
        tapListener?.invoke()
    }

    /**
     * Turns the other view's global rectangle into this view's coordinates and then tests the
     * event's local point against it.
     */
    protected fun isTouchInside(event: MotionEvent, view: View): Boolean {
        val vRect = Rect()
        val pRect = Rect()
        getGlobalVisibleRect(pRect)
        view.getGlobalVisibleRect(vRect)
        vRect.offset(-pRect.left, -pRect.top)
        return vRect.contains(event.x.toInt(), event.y.toInt())
    }

    fun restorePosition(){
        // A negative saved value means nothing is saved yet; the default is top-right, 30 dp from
        // the top. The default needs the root width, so it waits for the root's first layout.
        if(savedX < 0 && rootWidth <= 0){
            val r = root
            // Runs once: it removes itself on the first layout and tries again only if the view is
            // still attached under the same root.
            r.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    r.removeOnLayoutChangeListener(this)
                    if(isAttachedToWindow && root === r){
                        restorePosition()
                    }
                }
            })
            return
        }
        parentViewGroup.x = if(savedX < 0){
            rootWidth - viewWidth - edgeMargin
        }else{
            savedX
        }
        parentViewGroup.y = if(savedY < 0){
            DensityUtils.dpToPxInt(30).toFloat()
        }else{
            savedY
        }
    }

    fun savePosition(){
        // Keeps the earlier saved values while the root has no size, because clamping against it
        // would give a negative upper bound.
        if(rootWidth <= 0 || rootHeight <= 0){
            return
        }
        // Uses the same margins as the edge snap, so a window caught partway through the animation
        // is saved inside the root.
        savedX = (parentViewGroup.x.coerceAtLeast(edgeMargin).coerceAtMost(rootWidth - viewWidth - edgeMargin))
        savedY = (parentViewGroup.y.coerceAtLeast(edgeMargin).coerceAtMost(rootHeight - viewHeight - edgeMargin))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restorePosition()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stopping here keeps the animation from moving the window after it has left the layout.
        dragAnim.stopAnimation()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onDragStart(event)
            }
            MotionEvent.ACTION_MOVE -> {
                onDragMove(event)
            }
            MotionEvent.ACTION_UP ->{
                onDragEnd(event)
            }
        }
        return true
    }
}
