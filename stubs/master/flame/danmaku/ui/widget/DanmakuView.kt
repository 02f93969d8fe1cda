// Stand-in for DanmakuFlameMaster's danmaku view (not served): each text added crosses the view
// once from right to left, in the order added.
package master.flame.danmaku.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Shows one text at a time, each crossing in six seconds, whereas DanmakuFlameMaster's view takes
 * danmaku objects and shows many together.
 */
class DanmakuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val pending = ArrayDeque<String>()
    private var running = false

    fun addDanmaku(text: String) {
        pending.addLast(text)
        if (!running) showNext()
    }

    private fun showNext() {
        val text = pending.removeFirstOrNull() ?: run { running = false; return }
        running = true
        val item = TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setShadowLayer(2f, 1f, 1f, Color.BLACK)
        }
        addView(item, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        item.translationX = width.toFloat()
        item.animate().translationX(-width.toFloat()).setDuration(DURATION_MS).withEndAction {
            removeView(item)
            showNext()
        }.start()
    }

    companion object {
        private const val DURATION_MS = 6000L
    }
}
