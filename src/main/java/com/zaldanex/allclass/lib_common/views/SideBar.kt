/*
 * Draws a vertical strip of index letters and reports which one the finger is over. Touch y is
 * mapped proportionally to a letter slot. When the slot changes, the listener gets the letter, an
 * optional TextView shows it, and onDraw repaints with that slot highlighted. Lifting the finger
 * clears the highlight and background and hides the TextView.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.zaldanex.allclass.lib_common.R

class SideBar(context: Context, attr: AttributeSet? = null) :
    View(context, attr) {

    private var letters: Array<String> = arrayOf(
        "A", "B", "C", "D", "E", "F", "G",
        "H", "I", "J", "K", "L", "M", "N",
        "O", "P", "Q", "R", "S", "T", "U",
        "V", "W", "X", "Y", "Z", "#"
    )

    private val paint = Paint()

    private var textDialog: TextView? = null


    /**
     * 为SideBar设置显示字母的TextView
     *
     * @param mTextDialog
     */
    fun setTextView(mTextDialog: TextView) {
        this.textDialog = mTextDialog
    }

    /**
     * Slot currently highlighted; -1 means none, so the first touch on a valid slot always counts
     * as a change.
     */
    private var index = -1


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        val action: Int = event.action
        val y: Float = event.y//点击y坐标
        val oldIndex = index//上次点击 的id
        // Slot from y as a share of the view height, e.g. height 540 with 27 letters and y 100
        // gives 100/540*27 = 5, the letter F; touches above or below the view fall outside the
        // indices and are ignored below.
        val c: Int = (y / height * letters.size).toInt()//点击 的id
        when (action) {
            MotionEvent.ACTION_UP -> {
                setBackgroundDrawable(ColorDrawable(0x00000000))
                index = -1
                invalidate()
                textDialog?.visibility = INVISIBLE
            }
            else -> {
                setBackgroundResource(R.drawable.sidebar_background)
                // Reported only when the slot changes, so dragging within one letter calls the
                // listener once.
                if (oldIndex != c && c in letters.indices) {
                    letterChangedListener?.invoke(letters[c])
                    textDialog?.visibility = VISIBLE
                    textDialog?.text = getLetterList()[c]
                    index = c
                    invalidate()
                }
            }
        }
        // Consumes every event so the strip keeps receiving the rest of the gesture.
        return true
    }

    private var letterChangedListener: ((str: String) -> Unit)? = null

    /**
     * 向外公开的方法
     *
     * @param block
     */
    fun setOnTouchingLetterChangedListener(block: (str: String) -> Unit) {
        this.letterChangedListener = block
    }

    /**
     * 获取字母表数组：
     */
    fun getLetterList(): Array<String> {
        return letters
    }

    /**
     * Replacing the list changes both drawing and touch mapping; this call does not request a
     * redraw itself.
     */
    fun setLetterList(letters: Array<String>) {
        this.letters = letters
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height: Int = height // 获取对应高度
        val width: Int = width // 获取对应宽度
        // Integer division, e.g. 540/27 gives 20 px per letter; any remainder is left unused at
        // the bottom.
        val singleHeight = height / letters.size // 获取每一个字母的高度
        for (i: Int in letters.indices) {
            paint.apply {
                color = Color.rgb(33, 65, 98) //字母颜色
                typeface = Typeface.DEFAULT_BOLD//字体样式
                isAntiAlias = true // 抗锯齿
                textSize = 20f//字体大小
            }

            if (i == index) {
                paint.color = Color.parseColor("#000000") //点击后的颜色
                paint.isFakeBoldText = true
            }
            val xPos: Float = width / 2 - paint.measureText(letters[i]) / 2
            // Baseline sits at the bottom of each slot, so letter i is drawn between i and i+1
            // slot heights, e.g. 20 px slots put letter 0 on baseline 20.
            val yPos = (singleHeight * i + singleHeight).toFloat()
            canvas.drawText(letters[i], xPos, yPos, paint)

            // Reset clears the highlight color and fake bold before the next letter; the loop
            // re-applies the base style on each pass.
            paint.reset()
        }

    }

}
