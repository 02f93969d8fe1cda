package com.zaldanex.allclass.lib_basecore.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over a list of items of one kind: subclasses make the holder and bind an item.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<VH> {
    protected final List<T> items;
    private ViewGroup parent;

    public BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract VH createViewHolder();

    protected abstract void bindViewHolder(VH holder, T item, int position);

    /** Inflates a row layout for the list being filled. */
    protected View getViewByRes(@LayoutRes int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.parent = parent;
        return createViewHolder();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        bindViewHolder(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
