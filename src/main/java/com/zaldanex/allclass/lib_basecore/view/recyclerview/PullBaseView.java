/*
 * Stacks a header, the list and a footer in one vertical column, with a status view layered over
 * the column. A downward drag while the list sits at its top is intercepted and grows the header
 * to half the finger's travel; releasing at or past the header height starts a header refresh.
 * Scrolling down onto the end of the list starts a footer refresh. The headerRefreshing and
 * footerRefreshing flags allow only one refresh at a time, and the caller must end each one
 * through onHeaderRefreshComplete, onFooterRefreshComplete or refreshComplete, or no further
 * refresh of either kind starts.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanex.allclass.lib_basecore.view.CommonPageStatusView;
import com.zaldanex.allclass.lib_basecore.view.pull2refresh.XRVRainbowRecyclerFooter;
import com.zaldanex.allclass.lib_basecore.view.pull2refresh.XRVRainbowRecyclerHeader;
import com.zaldanex.allclass.lib_basecore.view.pull2refresh.XRefreshView;

/**
 * A list with pull-to-refresh: pulling down from the top past the header's height refreshes,
 * scrolling to the end loads more. A status view over the list shows loading, empty and error.
 */
public class PullBaseView extends FrameLayout implements XRefreshView {

    public interface OnRefreshListener {
        void onHeaderRefresh();

        void onFooterRefresh();
    }

    protected BaseRecyclerView mRecyclerView;
    protected CommonPageStatusView commonPageStatusView;
    private final XRVRainbowRecyclerHeader header;
    private final XRVRainbowRecyclerFooter footer;
    private final int touchSlop;
    private final int defaultHeaderHeight;
    private OnRefreshListener onRefreshListener;
    private boolean canPullDown;
    private boolean canPullUp;
    private boolean showRefreshAnimation = true;
    private boolean headerRefreshing;
    private boolean footerRefreshing;
    private boolean pulling;
    private float downY;

    public PullBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels: on a density-3 screen this is 180 px, the header height a release must
        // reach to refresh.
        defaultHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        header = new XRVRainbowRecyclerHeader(context);
        // The header starts at height 0 and changes only through setHeaderHeight; with weight 1,
        // the list takes all the space the header and footer leave.
        column.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRecyclerView = new BaseRecyclerView(context);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        column.addView(mRecyclerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = new XRVRainbowRecyclerFooter(context);
        footer.attachTo(this);
        // The footer stays gone until a footer refresh shows it, and onFooterRefreshComplete hides
        // it again.
        footer.setVisibility(GONE);
        column.addView(footer);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        commonPageStatusView = new CommonPageStatusView(context);
        // Added after the column, so when visible it is drawn above the list and covers it.
        commonPageStatusView.setVisibility(GONE);
        addView(commonPageStatusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires only on a downward scroll that leaves the list unable to scroll further
                // down. While a load runs, startFooterRefresh's own checks drop repeated calls.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    startFooterRefresh();
                }
            }
        });
    }

    public boolean getCanPullDown() {
        return canPullDown;
    }

    public boolean getCanPullUp() {
        return canPullUp;
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setShowRefreshAnimation(Boolean show) {
        // A null Boolean counts as true, so only an explicit false turns the header and footer
        // animations off. The listener is called either way.
        showRefreshAnimation = show == null || show;
    }

    /** Hides the status view when there is data, else shows the icon and tips over the list. */
    public void updateStatusView(boolean hasData, String tips, int icon) {
        if (hasData) {
            commonPageStatusView.setVisibility(GONE);
        } else {
            commonPageStatusView.showImageAndText(icon, tips);
            commonPageStatusView.setVisibility(VISIBLE);
        }
    }

    public void showLoading(String text) {
        commonPageStatusView.showLoading(text);
        commonPageStatusView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        commonPageStatusView.resetToLoadingText();
        commonPageStatusView.setVisibility(GONE);
    }

    /** Refreshes from the top, as a pull down would, if pulling down is allowed. */
    public void startHeaderRefresh() {
        // Returns early, without calling the listener, while either refresh runs, so a second pull
        // or another bottom hit cannot start an overlapping load.
        if (!canPullDown || headerRefreshing || footerRefreshing) {
            return;
        }
        headerRefreshing = true;
        // A release past the threshold leaves the header at the drag height. With animation it is
        // set to 60 dp; without animation it stays at the drag height until
        // onHeaderRefreshComplete sets it to 0.
        if (showRefreshAnimation) {
            setHeaderHeight(headerHeight());
            header.show();
            header.startRefreshing();
        }
        if (onRefreshListener != null) {
            onRefreshListener.onHeaderRefresh();
        }
    }

    /** Loads the next page, as reaching the end of the list does, if pulling up is allowed. */
    public void startFooterRefresh() {
        // Also requires footer.isLoadMore() to be true, so the footer's own state can stop further
        // page loads.
        if (!canPullUp || headerRefreshing || footerRefreshing || !footer.isLoadMore()) {
            return;
        }
        footerRefreshing = true;
        if (showRefreshAnimation) {
            footer.setVisibility(VISIBLE);
            footer.showFooter();
        }
        if (onRefreshListener != null) {
            onRefreshListener.onFooterRefresh();
        }
    }

    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
        header.onRefreshEnd(true);
        // Height 0 also makes the header GONE through setHeaderHeight.
        setHeaderHeight(0);
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        footer.onComplete();
        footer.setVisibility(GONE);
    }

    /**
     * Ends both kinds, whichever one actually ran. Each completion resets its own flag and view
     * unconditionally.
     */
    public void refreshComplete() {
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every gesture starts with pulling false and records where the finger went down.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPullDown && !headerRefreshing
                && !footerRefreshing && !mRecyclerView.canScrollVertically(-1)) {
            // Interception starts once the finger has moved more than the touch slop downward
            // while the list cannot scroll further up. From then on the list receives
            // ACTION_CANCEL, and this view's onTouchEvent receives the rest of the gesture.
            pulling = ev.getY() - downY > touchSlop;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        // Half the finger's travel, floored at 0. A 300 px drag makes a 150 px header, so against
        // a 180 px threshold the finger must travel 360 px.
        int moveY = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.show();
                setHeaderHeight(moveY);
                // The first argument is the pull progress: 0.5 at half the threshold, 1.0 at the
                // threshold, and above 1.0 past it.
                header.onMove((double) moveY / headerHeight(), moveY, headerHeight());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Only a real lift at or past the threshold refreshes; a cancel always collapses
                // the header.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && moveY >= headerHeight()) {
                    header.onReleaseReset();
                    startHeaderRefresh();
                } else {
                    header.onPullReset();
                    setHeaderHeight(0);
                }
                break;
        }
        return true;
    }

    private int headerHeight() {
        return defaultHeaderHeight;
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        // Making the header GONE at height 0 keeps the empty header out of layout between pulls.
        header.setVisibility(height > 0 ? VISIBLE : GONE);
        header.requestLayout();
    }
}
