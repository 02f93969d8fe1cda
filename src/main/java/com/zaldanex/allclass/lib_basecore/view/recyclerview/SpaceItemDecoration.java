/*
 * Lets each BaseRvItemView set its own item spacing. For a BaseRvAdapter with children present, it
 * finds the item view at the decorated child's adapter position and keeps that view's offsets when
 * its getItemOffsets returns true. Otherwise the default zero offsets apply.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent == null)
            return;
        if (parent.getAdapter() instanceof BaseRvAdapter && parent.getChildCount() > 0) {
            BaseRvAdapter adapter = (BaseRvAdapter) parent.getAdapter();
            int position = parent.getChildAdapterPosition(view);
            BaseRvItemView baseRvItemView = adapter.getItemView(position);
            // A true result means the item view has already filled outRect itself.
            if (baseRvItemView != null && baseRvItemView.getItemOffsets(parent, outRect, position))
                return;
        }
        super.getItemOffsets(outRect, view, parent, state);
    }
}
