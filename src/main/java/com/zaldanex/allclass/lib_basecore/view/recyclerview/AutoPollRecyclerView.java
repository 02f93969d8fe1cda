/*
 * Scrolls the list on its own by posting a runnable to the view's message queue. start() sets the
 * running flag and posts it; each run scrolls one fixed step and posts itself again until the flag
 * is cleared. stop() clears the flag and removes any pending post. Touch, attach and detach only
 * remove or re-post the runnable and leave the flag as it is, so a paused list resumes when the
 * finger lifts or the view returns to a window.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** A list that keeps scrolling by itself, a few pixels every frame, while started. */
public class AutoPollRecyclerView extends RecyclerView {
    /**
     * Delay between steps. At 16 ms and 2 px per step the list moves about 62.5 steps × 2 px = 125
     * px per second on each axis.
     */
    private static final long INTERVAL_MS = 16;
    private static final int STEP_PX = 2;
    private boolean running;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Checked on every run, so a post that was already queued when stop() ran neither
            // scrolls nor posts itself again.
            if (!running) return;
            // Asks to scroll both axes; RecyclerView only moves along the axes its layout manager
            // can scroll.
            scrollBy(STEP_PX, STEP_PX);
            postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Without this guard, a second call would queue a second runnable and the list would
        // scroll twice as fast.
        if (running) return;
        running = true;
        postDelayed(poll, INTERVAL_MS);
    }

    public void stop() {
        running = false;
        removeCallbacks(poll);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A finger on the list pauses it; lifting it lets it run on.
        boolean wasRunning = running;
        if (e.getAction() == MotionEvent.ACTION_DOWN && wasRunning) {
            removeCallbacks(poll);
        } else if ((e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) && running) {
            postDelayed(poll, INTERVAL_MS);
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            // Removes any post still queued before posting again, so exactly one runnable is
            // pending after reattaching.
            removeCallbacks(poll);
            postDelayed(poll, INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending posts while off screen but keeps the flag set, so onAttachedToWindow
        // restarts scrolling.
        removeCallbacks(poll);
        super.onDetachedFromWindow();
    }
}
