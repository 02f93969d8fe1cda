package d.m.a.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Implementers must supply both callbacks; onDrag receives the event plus per-axis distances.
 */
public interface TouchListener
{
    /**
     * 触摸事件
     * @param e 触摸事件
     * @param view 触摸的View
     */
    public void onTouchView(MotionEvent e, View view);

    /**
     * 拖拽事件
     * @param today 触摸事件
     * @param dx 距离
     * @param dy 距离
     */
    public void onDrag(MotionEvent today, float dx, float dy);

}
