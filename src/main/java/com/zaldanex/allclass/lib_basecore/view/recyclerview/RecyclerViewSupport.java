/*
 * Builds a list screen on top of a PullRecyclerView. The constructor turns pull-down and pull-up
 * off, picks a layout manager from the type the IRecyclerViewSupport callback reports, and
 * attaches a BaseRvAdapter built over the infos list along with a SpaceItemDecoration. The infos
 * list is also read by the grid span lookup, and changes to it are paired with adapter
 * notifications. There are two update paths: updateData(data, isClearAll) appends or replaces
 * items and then refreshes the whole list, while updateData(data) diffs item by item. Loading,
 * refresh, pull and status calls are forwarded to the PullRecyclerView.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;

public class RecyclerViewSupport {

    protected PullRecyclerView pullRecyclerView;
    private IRecyclerViewSupport iRecyclerViewSupport;
    private RecyclerViewType mRvType;
    protected BaseRvAdapter adapter;
    /**
     * Item list handed to the adapter at construction and read by the grid span lookup. It is
     * final, so the reference never changes and updates mutate it in place.
     */
    private final ArrayList<BaseRvItemInfo> infos = new ArrayList<>();

    /**
     * The layout manager is set before the adapter. iRecyclerViewSupport is assigned before
     * setRecyclerViewType runs, so the callback's type and span count are used; with a null
     * callback the type is DEAFAULT, which gives the grid branch. The FragmentManager argument is
     * passed only to the adapter.
     */
    public RecyclerViewSupport(FragmentManager activity, final PullRecyclerView pullRecyclerView, IRecyclerViewSupport iRecyclerViewSupport) {
        this.pullRecyclerView = pullRecyclerView;
        this.iRecyclerViewSupport = iRecyclerViewSupport;
        pullRecyclerView.setCanPullDown(false);
        pullRecyclerView.setCanPullUp(false);
        setRecyclerViewType(recyclerViewType());
        adapter = new BaseRvAdapter(pullRecyclerView.getContext(), activity, infos);
        pullRecyclerView.setAdapter(adapter);
        pullRecyclerView.addItemDecoration(new SpaceItemDecoration());
    }

    /**
     * Appends the item and notifies only the new last position. For example, with 3 items the new
     * one goes to index 3.
     */
    public void addItem(BaseRvItemInfo baseRvItemInfo) {
        if (infos == null)
            return;
        infos.add(baseRvItemInfo);
        adapter.notifyItemInserted(infos.size() - 1);
    }

    public void emptyCheck(String tips) {
        emptyCheck(tips, 0);
    }

    public BaseRvAdapter getAdapter() {
        return adapter;
    }

    public ArrayList<BaseRvItemInfo> getInfos() {
        return infos;
    }

    /**
     * Returns the first item whose view type matches, or null when none does.
     */
    public final BaseRvItemInfo getItemByType(int type) {
        for (int i = 0; i >= 0 && i < infos.size(); i++) {
            if (infos.get(i).getViewType() == type) {
                return infos.get(i);
            }
        }
        return null;
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to. A mismatched type fails
     * with a ClassCastException at the caller, not here. Out-of-range positions give null.
     */
    public final <T> T getItemData(int position) {
        if (infos != null && position >= 0 && position < infos.size())
            return (T) infos.get(position).getData();
        return null;
    }

    public final Object getItemObject(int position) {
        if (infos != null && position >= 0 && position < infos.size())
            return infos.get(position).getData();
        return null;
    }

    /**
     * Returns the view type boxed as an Object, or null for an out-of-range position.
     */
    public final Object getItemType(int position) {
        if (infos != null && position >= 0 && position < infos.size())
            return infos.get(position).getViewType();
        return null;
    }

    public PullRecyclerView getRecyclerView() {
        return pullRecyclerView;
    }

    public int[] getRecyclerViewPosition() {
        int[] location = new int[2];
        // Fills the two-element array with the view's x and y on screen.
        pullRecyclerView.getLocationOnScreen(location);
        return location;
    }

    public boolean hasData() {
        return infos != null && infos.size() > 0;
    }

    public void hideLoading() {
        pullRecyclerView.hideLoading();
    }

    /**
     * True when any item of this view type has an item view from the adapter that is currently
     * attached. Positions that have no item view are skipped.
     */
    protected boolean isItemShowing(int viewType) {
        for (int i = 0; i < infos.size(); i++) {
            BaseRvItemView baseRvItemView = adapter.getItemView(i);
            if (baseRvItemView != null && baseRvItemView.isAttached() && infos.get(i).getViewType() == viewType) {
                return true;
            }
        }
        return false;
    }

    public void notifyItemRemoved(int position) {
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
        }
    }

    public void onFooterRefreshComplete() {
        pullRecyclerView.onFooterRefreshComplete();
    }

    public void onHeaderRefreshComplete() {
        pullRecyclerView.onHeaderRefreshComplete();
    }

    public void onRefreshComplete() {
        pullRecyclerView.refreshComplete();
    }

    protected RecyclerViewType recyclerViewType() {
        return iRecyclerViewSupport == null ? RecyclerViewType.DEAFAULT : iRecyclerViewSupport.recyclerViewType();
    }

    /**
     * Removes only the first match and then stops, because a removal shifts later indices. The
     * removal is notified at that same index.
     */
    public final void removeItemByType(int type) {
        for (int i = 0; i >= 0 && i < infos.size(); i++) {
            if (infos.get(i).getViewType() == type) {
                getInfos().remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public void scrollToEnd() {
        if (pullRecyclerView != null && infos.size() > 0) {
            pullRecyclerView.scrollToPosition(infos.size() - 1);
        }
    }

    public void scrollToTop() {
        if (pullRecyclerView != null)
            pullRecyclerView.scrollToPosition(0);
    }

    public void setCanPullDown(boolean canPullDown) {
        pullRecyclerView.setCanPullDown(canPullDown);
    }

    public void setCanPullUp(boolean canPullUp) {
        pullRecyclerView.setCanPullUp(canPullUp);
    }

    public void setClipChildren(boolean clipChildren) {
        pullRecyclerView.setClipChildren(clipChildren);
        pullRecyclerView.getView().setClipChildren(clipChildren);
    }

    /**
     * When flg is true and the list already has items, appends an item with view type -10000. No
     * adapter notification is sent here, so the item only appears after a later refresh such as
     * updateView.
     */
    public void setNoMoreData(boolean flg) {
        if (flg && hasData()) {
            infos.add(new BaseRvItemInfo(-10000));
        }
    }

    public void setOnRefreshListener(PullBaseView.OnRefreshListener listener) {
        pullRecyclerView.setOnRefreshListener(listener);
    }

    /**
     * Stores the type and installs the matching layout manager. Any value not named in the switch,
     * DEAFAULT included, falls to the grid branch.
     */
    protected void setRecyclerViewType(RecyclerViewType type) {
        mRvType = type;
        switch (type) {
            case WATERFALL:
                // Waterfall uses a vertical staggered grid whose column count comes from
                // waterfallSpanCount().
                pullRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(waterfallSpanCount(), StaggeredGridLayoutManager.VERTICAL));
                break;
            case HORIZONTAL:
                LinearLayoutManager horizal = new LinearLayoutManager(pullRecyclerView.getContext());
                horizal.setOrientation(LinearLayoutManager.HORIZONTAL);
                pullRecyclerView.setLayoutManager(horizal);
                break;
            case VERTICAL:
                LinearLayoutManager vertical = new LinearLayoutManager(pullRecyclerView.getContext());
                vertical.setOrientation(LinearLayoutManager.VERTICAL);
                pullRecyclerView.setLayoutManager(vertical);
                break;
            // Flow wraps items into rows, starts each row at the leading edge and stretches items
            // to the row's height.
            case FLOW:
                FlexboxLayoutManager manager = new FlexboxLayoutManager(pullRecyclerView.getContext()); // 创建 FlexboxLayoutManager 对象
                manager.setFlexWrap(FlexWrap.WRAP); // 设置换行方式
                manager.setFlexDirection(FlexDirection.ROW);
                manager.setAlignItems(AlignItems.STRETCH); // 设置对齐方式
                manager.setJustifyContent(JustifyContent.FLEX_START);
                pullRecyclerView.setLayoutManager(manager);
                break;
            default:
                // The grid's total span count is the shared value from RvViewManager. Each
                // position takes the span size registered for its view type, so an item can fill a
                // fraction of a row.
                GridLayoutManager gridLayoutManager = new NpaGridLayoutManager(pullRecyclerView.getContext(), RvViewManager.getInstance().getSpanCounts());
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Positions beyond the end of infos get a span size of 0.
                        if (position < infos.size())
                            return RvViewManager.getInstance().getSpanSize(infos.get(position).getViewType());
                        return 0;
                    }
                });
                pullRecyclerView.setLayoutManager(gridLayoutManager);
                break;
        }
    }

    /**
     * Created the first time the decoration is enabled and then reused, so the same object is
     * added and removed across toggles.
     */
    private FloatingDecoration floatingDecoration;

    public void setRvFloatingValid(boolean valid) {
        if (valid) {
            if (floatingDecoration == null)
                floatingDecoration = new FloatingDecoration();
            pullRecyclerView.addItemDecoration(floatingDecoration);
        } else {
            if (floatingDecoration != null) {
                pullRecyclerView.removeItemDecoration(floatingDecoration);
            }
        }
    }

    public void setShowRefreshAnimation(Boolean bool) {
        if (this.pullRecyclerView != null) {
            this.pullRecyclerView.setShowRefreshAnimation(bool);
        }
    }

    /**
     * Shows the loading state only while there are no items, so a refresh over existing content
     * keeps that content on screen.
     */
    public void showLoading() {
        if (!hasData()) {
            pullRecyclerView.showLoading(null);
        }
    }

    public void smoothScrollToEnd() {
        if (pullRecyclerView != null && infos.size() > 0) {
            pullRecyclerView.smoothScrollToPosition(infos.size() - 1);
        }
    }

    protected void startFooterRefresh() {
        pullRecyclerView.startFooterRefresh();
    }

    public void startHeaderRefresh() {
        if (this.pullRecyclerView != null)
            this.pullRecyclerView.startHeaderRefresh();
    }

    public void updateApiError(String tips) {
        pullRecyclerView.updateApiError(tips);
    }

    /**
     * With isClearAll the old items are dropped before appending; otherwise data is added after
     * them. A null data only triggers the refresh. The whole list is then redrawn through
     * notifyDataSetChanged.
     */
    public void updateData(ArrayList<BaseRvItemInfo> data, boolean isClearAll) {
        hideLoading();
        if (isClearAll) {
            infos.clear();
        }
        if (data != null)
            infos.addAll(data);
        updateView();
    }

    public void updateView() {
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateViewByPosition(int position) {
        updateViewByPosition(position, 1);
    }

    protected int waterfallSpanCount() {
        // Uses two columns when no callback is set.
        return iRecyclerViewSupport == null ? 2 : iRecyclerViewSupport.waterfallSpanCount();
    }

    public interface IRecyclerViewSupport {
        RecyclerViewType recyclerViewType();

        int waterfallSpanCount();
    }

    public void emptyCheck(String tips, int icon) {
        pullRecyclerView.emptyCheck(tips, icon);
    }

    /**
     * Notifies itemCount removals starting at positionStart. The caller must already have removed
     * those items from infos.
     */
    protected void notifyItemRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

    protected void updateViewByPosition(int positionStart, int itemCount) {
        // Passes -1 as the change payload, so the adapter's payload-aware bind receives it in its
        // payload list.
        this.adapter.notifyItemRangeChanged(positionStart, itemCount, -1);
    }

    public void showLoading(String msg) {
        if (!hasData()) {
            pullRecyclerView.showLoading(msg);
        }
    }

    /**
     * A negative index is clamped to 0, and an index past the end throws from ArrayList.add. The
     * whole list is redrawn.
     */
    public void addItem(BaseRvItemInfo item, int index) {
        if (infos == null) return;
        infos.add(Math.max(0, index), item);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Brings infos in line with data position by position. It first trims extra items from the
     * end, then replaces items whose JSON form differs, then appends new ones, notifying each
     * change. For example, 5 current items and 3 new ones remove positions 4 and 3, compare
     * positions 0 to 2, and append nothing. A null data skips all of this and only rechecks the
     * empty state.
     */
    public void updateData(ArrayList<BaseRvItemInfo> data) {
        hideLoading();
        if (data != null) {
            if (getInfos().size() > data.size()) {
                // Removes from the tail downward, so earlier indices stay valid for each
                // notification.
                for (int position = getInfos().size() - 1; position >= data.size(); position--) {
                    getInfos().remove(position);
                    notifyItemRemoved(position);
                }
            }
            for (int position = 0; position < getInfos().size(); position++) {
                // Items are compared by their JSON serialization, so a new object with equal
                // content leaves the row untouched.
                if (!JsonUtil.toJsonString(getInfos().get(position))
                        .equals(JsonUtil.toJsonString(data.get(position)))) {
                    BaseRvItemInfo temp = getInfos().set(position, data.get(position));
                    // When an item view of the same view type is still bound and attached at this
                    // exact position, it redraws itself in place with the new item. Otherwise the
                    // adapter is told the position changed and rebinds it.
                    if (adapter.getItemView(position) != null && temp.getViewType() == data.get(position).getViewType() && adapter.getItemView(position).isAttached() && adapter.getItemView(position).getPosition() == position) {
                        adapter.getItemView(position).updateView(adapter, infos.size(), position, infos.get(position));
                    } else {
                        updateViewByPosition(position);
                    }
                }
            }
            if (getInfos().size() < data.size()) {
                // Appends the remaining items one at a time and notifies each new index.
                for (int position = getInfos().size(); position < data.size(); position++) {
                    getInfos().add(data.get(position));
                    adapter.notifyItemInserted(position);

                }
            }
        }
        // Passing null uses the default empty text and icon.
        pullRecyclerView.emptyCheck(null);
    }
}
