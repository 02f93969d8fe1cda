package com.zaldanex.allclass.lib_im_ui.usercenter.CardGallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.annotations.e_2;

/**
 * The kept card view is the item view itself.
 */
public class CardViewHolder extends RecyclerView.ViewHolder {
    private View cardView;

    public CardViewHolder(@e_2 View itemView) {
        super(itemView);
        this.cardView = itemView;
    }

    public View getCardView() {
        return cardView;
    }
}
