/*
 * RecyclerView view holder that keeps its item view as cardView and returns that same view from
 * getCardView.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

public class CardViewHolder extends RecyclerView.ViewHolder {
    private View cardView;

    public CardViewHolder(@NonNull View itemView) {
        super(itemView);
        this.cardView = itemView;
    }

    public View getCardView() {
        return cardView;
    }
}
