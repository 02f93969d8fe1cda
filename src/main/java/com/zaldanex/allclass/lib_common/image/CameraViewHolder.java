/*
 * Grid cell for the camera entry. It takes its height from the adapter's item size and installs a
 * handler on the root view that calls onCameraClick on the listener when the root is clicked. bind
 * does nothing, because the cell shows no per-item data.
 */
package com.zaldanex.allclass.lib_common.image;

import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanex.allclass.lib_common.R;

import d.h.a.a.a;

import org.jetbrains.annotations.Nullable;

 public class CameraViewHolder extends RecyclerView.ViewHolder {

    private ImageViewHolder.ItemClickListener listener;

    public CameraViewHolder(ImageGridAdapter adapter,@NonNull View itemView) {
        super(itemView);
        // Fixed height equal to ImageGridAdapter.getItemSize, so this cell lines up with image
        // cells.
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, adapter.getItemSize()));
        setupClickListener(itemView);
    }

    private void setupClickListener(@NonNull View itemView) {
        itemView.findViewById(R.id.root).setOnClickListener(new a() {
            @Override
            public void b(@Nullable View v) {
                // A null view is ignored.
                if (v == null) {
                    return;
                }
                // Until setListener is called (ImageGridAdapter does it on each bind), clicks are
                // dropped.
                if (v.getId() == R.id.root && listener != null) {
                    listener.onCameraClick();
                }
            }
        });
    }

    public void bind(ImageItem item) {
        //do nothing
    }

    public void setListener(ImageViewHolder.ItemClickListener listener) {
        this.listener = listener;
    }
}
