/*
 * Builds a list page on a fixed layout of title bar, header, body, bottom and page containers
 * around a PullRecyclerView, and hands the list to a RecyclerViewSupport that this fragment
 * configures through its IRecyclerViewSupport callbacks. Views are looked up in initBaseViews,
 * which BaseUiFragment runs from initViews during onViewCreated, so the getters return null and
 * the view helpers fail until then. Data goes in through setRecyclerData, and onShowToUser may
 * reload when the last load is older than two minutes.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;

import com.zaldanex.allclass.lib_basecore.R;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RecyclerViewSupport;
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RecyclerViewType;

import java.util.ArrayList;

public abstract class BaseRvFragment extends BaseUiFragment implements RecyclerViewSupport.IRecyclerViewSupport {
    protected PullRecyclerView recyclerView;
    protected RecyclerViewSupport recyclerViewSupport;
    private RelativeLayout bottomLayout;
    protected RelativeLayout bodyLayout;
    private RelativeLayout titleBarLayout;
    private ViewGroup pageLayout;
    private RelativeLayout headerLayout;
    /**
     * Wall-clock millis of the last onLoadData call; 0 means no load has happened yet.
     */
    protected long lastLoadTime = 0;

    public ViewGroup getBodyLayout() {
        return bodyLayout;
    }

    public ViewGroup getBottomLayout() {
        return bottomLayout;
    }

    protected ArrayList<BaseRvItemInfo> getRecyclerInfos() {
        return recyclerViewSupport != null ? recyclerViewSupport.getInfos() : null;
    }

    public ViewGroup getPageLayout() {
        return pageLayout;
    }

    protected PullRecyclerView getPullRecyclerView() {
        return recyclerViewSupport != null ? recyclerViewSupport.getRecyclerView() : null;
    }

    protected RelativeLayout getHeaderLayout() {
        return headerLayout;
    }

    public ViewGroup getTitleBarLayout() {
        return titleBarLayout;
    }

    protected void hideTitleBar() {
        titleBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void scrollToTop() {
        if (recyclerViewSupport != null) {
            recyclerViewSupport.scrollToTop();
        }
    }

    @Override
    public void refresh() {
        // Starts the list's header refresh; nothing happens before initBaseViews has created the
        // support.
        super.refresh();
        if (recyclerViewSupport != null) {
            recyclerViewSupport.startHeaderRefresh();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recycleview;
    }

    @CallSuper
    @Override
    protected void initBaseViews(View rootView) {
        super.initBaseViews(rootView);
        titleBarLayout = rootView.findViewById(R.id.rl_titleBar);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
        bodyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_body);
        pageLayout = (ViewGroup) rootView.findViewById(R.id.rl_page);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_rvHeader);
        recyclerView = (PullRecyclerView) rootView.findViewById(R.id.pullRecyclerView);

        // Only the first initBaseViews creates it, so later runs keep the existing support; this
        // fragment is passed in as the IRecyclerViewSupport that answers waterfallSpanCount and
        // recyclerViewType.
        if (recyclerViewSupport == null) {
            recyclerViewSupport = new RecyclerViewSupport(getFragmentManager(), recyclerView, this);
        }
    }

    protected void setClipChildrenEnabled(boolean isEnabled) {
        // Applies to the page, body and list together, so children can draw outside their parents'
        // bounds when clipping is turned off.
        pageLayout.setClipChildren(isEnabled);
        bodyLayout.setClipChildren(isEnabled);
        if (recyclerViewSupport != null) {
            recyclerViewSupport.setClipChildren(isEnabled);
        }
    }

    protected void setRecyclerData(ArrayList<BaseRvItemInfo> dataList) {
        if (recyclerViewSupport != null) {
            recyclerViewSupport.updateData(dataList);
        }
    }

    protected void setRecyclerDataAndRefresh(ArrayList<BaseRvItemInfo> dataList, boolean isRefresh) {
        if (recyclerViewSupport != null) {
            recyclerViewSupport.updateData(dataList, isRefresh);
        }
    }

    protected void refreshRecyclerViewOnUi() {
        if (getActivity() != null) {
            // updateView is posted to the UI thread, so this can be called from a background
            // thread; with no activity attached nothing is posted.
            getActivity().runOnUiThread(() -> {
                if (recyclerViewSupport != null) {
                    recyclerViewSupport.updateView();
                }
            });
        }
    }

    @Override
    protected void onShowToUser() {
        super.onShowToUser();
        // Reloads when never loaded or after 2 * 60 * 1000 = 120000 ms: a page last loaded 90 s
        // ago is left alone, one loaded 150 s ago reloads, but only if shouldReloadOnResume
        // returns true.
        if (lastLoadTime == 0 || System.currentTimeMillis() - lastLoadTime > 2 * 60 * 1000) {
            if (shouldReloadOnResume()) {
                onLoadData(true);
            }
        }
    }

    @Override
    protected void onLoadData(boolean isRefresh) {
        // Subclasses that override onLoadData must call super, or lastLoadTime keeps its old value
        // and onShowToUser measures the age from it.
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public int waterfallSpanCount() {
        // Column count handed to RecyclerViewSupport through the callback interface.
        return 2;
    }

    @Override
    public RecyclerViewType recyclerViewType() {
        return RecyclerViewType.DEAFAULT;
    }

    protected void addBottomView(int viewResId) {
        // Inflated children are attached to bottomLayout at once; needs an attached activity and a
        // completed initBaseViews.
        getActivity().getLayoutInflater().inflate(viewResId, bottomLayout, true);
    }

    protected void addTitleBarView(int viewResId) {
        getActivity().getLayoutInflater().inflate(viewResId, titleBarLayout, true);
    }

    protected void showTitleBar() {
        titleBarLayout.setVisibility(View.VISIBLE);
    }

    public View getPageView() {
        return pageLayout;
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean shouldReloadOnResume() {
        // false by default, which keeps the timed reload in onShowToUser switched off.
        return false;
    }

    /**
     * 获取当前Fragment
     */
    protected Fragment getSelfFragment() {
        return this;
    }

    /**
     * 设置页面背景色
     */
    public void setPageBackgroundColor(@ColorInt int color) {
        pageLayout.setBackgroundColor(color);
    }

}
