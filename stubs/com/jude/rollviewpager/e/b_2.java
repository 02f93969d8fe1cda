// Stand-in for RollViewPager's looping adapter (not served; shrunk names kept): b() is the number
// of real pages, c() makes the view of one; the pager loops over them endlessly.
package com.jude.rollviewpager.e;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jude.rollviewpager.RollPagerView;

public abstract class b_2 extends PagerAdapter {
    private static final int LOOPS = 1000;
    protected final RollPagerView pager;

    public b_2(RollPagerView pager) {
        this.pager = pager;
    }

    public abstract int b();

    public abstract View c(ViewGroup container, int position);

    public int startPosition() {
        int real = b();
        return real == 0 ? 0 : real * (LOOPS / 2);
    }

    @Override
    public int getCount() {
        int real = b();
        return real <= 1 ? real : real * LOOPS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = c(container, position % Math.max(1, b()));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
