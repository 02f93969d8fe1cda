package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/** Holds a row's BaseRvItemView; its item view is the one the row inflated. */
public class BaseRvViewHolder extends RecyclerView.ViewHolder {
    private final BaseRvItemView baseView;

    public BaseRvViewHolder(BaseRvItemView baseView) {
        super(baseView.getView());
        this.baseView = baseView;
    }

    public BaseRvItemView getBaseView() {
        return baseView;
    }
}
