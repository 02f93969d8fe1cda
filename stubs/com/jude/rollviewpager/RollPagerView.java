// Stand-in for RollViewPager (not served; shrunk names kept): a ViewPager that turns to the next
// page on its own every few seconds, pauses (p) and resumes (q), and reports taps on a page.
package com.jude.rollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class RollPagerView extends FrameLayout {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager viewPager;
    private long delay = 3000;
    private boolean playing;
    private OnItemClickListener itemClickListener;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (playing && adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            if (playing) postDelayed(this, delay);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GestureDetector taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                PagerAdapter adapter = viewPager.getAdapter();
                if (itemClickListener != null && adapter instanceof com.jude.rollviewpager.e.b_2) {
                    int real = ((com.jude.rollviewpager.e.b_2) adapter).b();
                    if (real > 0) itemClickListener.onItemClick(viewPager.getCurrentItem() % real);
                }
                return false;
            }
        });
        viewPager.setOnTouchListener((v, event) -> {
            taps.onTouchEvent(event);
            return false;
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (adapter instanceof com.jude.rollviewpager.e.b_2) {
            viewPager.setCurrentItem(((com.jude.rollviewpager.e.b_2) adapter).startPosition(), false);
        }
        q();
    }

    public void setPlayDelay(int millis) {
        delay = millis;
    }

    /** This stand-in draws no page dots, so a hint view is not kept. */
    public void setHintView(View hintView) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Stops turning pages. */
    public void p() {
        playing = false;
        removeCallbacks(turn);
    }

    /** Starts turning pages again. */
    public void q() {
        removeCallbacks(turn);
        playing = true;
        postDelayed(turn, delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        p();
        super.onDetachedFromWindow();
    }
}
