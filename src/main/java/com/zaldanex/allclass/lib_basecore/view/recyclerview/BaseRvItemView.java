/*
 * Wraps one row's inflated view together with the state of its last bind. The constructor inflates
 * attachLayoutId() and calls initView() once. BaseRvAdapter then calls updateView() on every bind,
 * which stores the adapter, position, info and data before calling setView(), so setView() can
 * read those fields.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The view of one list row. Subclasses carry @RvItem, inflate attachLayoutId() and draw data in
 * setView(), which runs each time the row is bound.
 */
public abstract class BaseRvItemView {
    protected Context context;
    protected FragmentManager fragmentManager;
    protected View view;
    protected Object data;
    protected BaseRvItemInfo info;
    protected int position;
    protected BaseRvAdapter baseRvAdapter;
    private Object tag;

    public BaseRvItemView(Context context, FragmentManager fragmentManager, ViewGroup parent) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        // Runs inside the base constructor, before a subclass's own field initialisers, so
        // attachLayoutId() and initView() must not rely on subclass fields. Inflating with
        // attachToRoot false applies the parent's layout params without adding the view, because
        // RecyclerView adds it itself.
        view = LayoutInflater.from(context).inflate(attachLayoutId(), parent, false);
        initView(context, view);
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    protected abstract int attachLayoutId();

    protected abstract void initView(Context context, View convertView);

    protected abstract void setView();

    /**
     * Sets this row's offsets; returning true keeps them, false lets the default offsets apply.
     */
    public boolean getItemOffsets(RecyclerView parent, Rect outRect, int position) {
        // The default returns false for every row, so the default offsets apply.
        return false;
    }

    public void updateView(BaseRvAdapter adapter, int count, int position, BaseRvItemInfo info) {
        this.baseRvAdapter = adapter;
        this.position = position;
        this.info = info;
        // A null info leaves data null instead of throwing, so setView() must cope with null data.
        this.data = info != null ? info.getData() : null;
        setView();
    }

    /** Called when the row's view is recycled. */
    public void onRelease() {
    }

    public boolean isAttached() {
        // False when there is no view or when the row's view is not currently in a window.
        return view != null && view.isAttachedToWindow();
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }

    public Object getData() {
        return data;
    }

    public BaseRvItemInfo getInfo() {
        return info;
    }

    public int getPosition() {
        return position;
    }

    public BaseRvAdapter getBaseRvAdapter() {
        return baseRvAdapter;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
