/*
 * Draws a pinned row over the list after the children have been drawn. It walks back from the
 * first visible position to the nearest floating one and draws that row's bound view at the top.
 * When a later floating row on screen comes within the pinned row's height, the pinned row is
 * shifted up by the overlap.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pins the last floating row (BaseRvAdapter.isFloatingPosition) at or above the first visible row
 * to the top of the list; the next floating row pushes it up as it arrives.
 */
public class FloatingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof BaseRvAdapter) || parent.getChildCount() == 0) {
            return;
        }
        BaseRvAdapter adapter = (BaseRvAdapter) parent.getAdapter();
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int floating = first;
        // Example: first visible row is 5 and floating rows are 2 and 8, so the walk stops at 2.
        // If no floating row is found, floating ends at -1 and nothing is drawn. A first child
        // with no adapter position (-1) also skips the walk.
        while (floating >= 0 && !adapter.isFloatingPosition(floating)) {
            floating--;
        }
        // Depends on the adapter's weak view map. If that position's view has since been rebound
        // elsewhere or collected, nothing is drawn.
        BaseRvItemView itemView = floating >= 0 ? adapter.getItemView(floating) : null;
        if (itemView == null || itemView.getView() == null) {
            return;
        }
        View header = itemView.getView();
        float top = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (adapter.isFloatingPosition(parent.getChildAdapterPosition(child)) && child.getTop() < header.getHeight()) {
                // With a 100 px pinned row and the next floating row's top at 60, top is -40, so
                // the pinned row slides up as that row arrives.
                top = child.getTop() - header.getHeight();
                break;
            }
        }
        c.save();
        c.translate(0, top);
        header.draw(c);
        c.restore();
    }
}
