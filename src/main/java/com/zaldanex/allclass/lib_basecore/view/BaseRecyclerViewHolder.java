package com.zaldanex.allclass.lib_basecore.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row holder for BaseRecyclerAdapter; subclasses look up their row's views once. */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
