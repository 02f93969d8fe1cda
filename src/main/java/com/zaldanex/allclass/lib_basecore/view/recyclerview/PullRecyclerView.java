/*
 * Wraps a BaseRecyclerView held by the PullBaseView superclass. Adapter, layout manager,
 * decoration, animator and scroll calls are forwarded to it, and the class adds empty-state,
 * error-state and offset smooth-scroll helpers. Scroll events reach callers through one shared
 * RecyclerView.OnScrollListener, which is registered on the inner view the first time a listener
 * is added and passes each event to the listeners in scrollListeners in the order they were added.
 * emptyCheck and updateApiError both pass updateStatusView whether the adapter currently reports
 * items, together with a message and an icon. smoothScrollToPosition stores an extra pixel offset
 * in a field, and the inner UiSmoothScroller adds it to each fit distance.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.view.CommonPageStatusView;

import java.util.ArrayList;

public class PullRecyclerView extends PullBaseView {

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Listeners added through addOnScrollListener. Duplicates are not filtered, so a listener
     * added twice is called twice for each event.
     */
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    /**
     * The single bridge listener, created lazily on the first add. It stays null until then, and
     * once it is non-null it is not registered on the RecyclerView again.
     */
    private RecyclerView.OnScrollListener onRvScrollListener;
    /**
     * Pixel offset that UiSmoothScroller adds to each fit distance. Every smoothScrollToPosition
     * call sets it, so the one-argument overload resets it to 0.
     */
    private int scrollOffsetY = 0;

    /**
     * True only when the inner view exists, has an adapter, and that adapter reports at least one
     * item. An adapter with zero items counts as no data.
     */
    private boolean hasData() {
        return mRecyclerView != null && mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0;
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        if (listener == null)
            return;
        scrollListeners.add(listener);
        if (onRvScrollListener == null) {
            onRvScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The index loop reads the size on each pass and calls listeners in the order
                    // they were added.
                    for (int i = 0; i < scrollListeners.size(); i++) {
                        scrollListeners.get(i).onRvScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    for (int i = 0; i < scrollListeners.size(); i++) {
                        scrollListeners.get(i).onRvScrolled(recyclerView, dx, dy);
                    }
                }
            };
            // Requires mRecyclerView to be set. Registration happens once; listeners added later
            // only join scrollListeners.
            mRecyclerView.addOnScrollListener(onRvScrollListener);
        }
    }

    public void emptyCheck(String tips) {
        emptyCheck(tips, 0);
    }

    /**
     * A null or empty tips falls back to the page_data_tips string, and an icon of 0 falls back to
     * ic_com_empty, so emptyCheck(null) shows the default text and icon.
     */
    public void emptyCheck(String tips, int icon) {
        tips = TextUtils.isEmpty(tips) ? getContext().getString(R.string.page_data_tips) : tips;
        icon = icon == 0 ? R.drawable.ic_com_empty : icon;
        updateStatusView(hasData(), tips, icon);
    }

    public CommonPageStatusView getCommonPageStatusView() {
        return commonPageStatusView;
    }

    public BaseRecyclerView getView() {
        return mRecyclerView;
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.removeItemDecoration(decor);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public RecyclerView.ItemAnimator getItemAnimator() {
        return mRecyclerView.getItemAnimator();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecyclerView.setLayoutManager(manager);
    }

    public void smoothScrollToPosition(int position) {
        smoothScrollToPosition(position, 0);
    }

    /**
     * Unlike emptyCheck, tips is passed on as given with no default for empty text, and the icon
     * is always ic_status_error.
     */
    public void updateApiError(String tips) {
        updateStatusView(hasData(), tips, R.drawable.ic_status_error);
    }

    /**
     * A layout manager must be set first, because getLayoutManager() is called directly. A new
     * scroller is built for each call, but the offset lives in the shared field, so a later call
     * also changes it for a scroll still running.
     */
    public void smoothScrollToPosition(int position, int scrollOffsetY) {
        this.scrollOffsetY = scrollOffsetY;
        UiSmoothScroller smoothScroller = new UiSmoothScroller(getContext());
        smoothScroller.setTargetPosition(position);
        mRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    private class UiSmoothScroller extends LinearSmoothScroller {
        UiSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + scrollOffsetY;
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            int ty = super.calculateDyToMakeVisible(view, snapPreference);
            return ty;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Both axes snap the target item to the start of the list area, and the offset in
            // calculateDtToFit then shifts that position.
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    /**
     * Callback pair fed by the shared bridge listener with the RecyclerView's scroll state changes
     * and its scroll deltas in pixels.
     */
    public interface OnScrollListener {
        void onRvScrollStateChanged(RecyclerView recyclerView, int newState);

        void onRvScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
