/*
 * Grid cell for a single image. It takes its height from the adapter, loads the picture through
 * ImageLoader and shows its checked state on the check view and mask. One click handler is
 * installed on both the root view and the check area. It routes a root click to onItemClick and a
 * check-area click to onCheckClick, each only once setListener has supplied a listener.
 */
package com.zaldanex.allclass.lib_common.image;

import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldanex.allclass.lib_baseimage.ImageLoader;
import com.zaldanex.allclass.lib_common.R;

import d.h.a.a.a;

import org.jetbrains.annotations.Nullable;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public interface ItemClickListener {
        void onItemClick(ImageViewHolder holder);

        void onCameraClick();

        void onCheckClick(ImageViewHolder holder);
    }

    public SimpleDraweeView image;
    public AppCompatTextView checkBox;
    public View mask;
    public FrameLayout checkLayout;

    /**
     * Set on each bind by ImageGridAdapter; null until then, so clicks are ignored.
     */
    private ItemClickListener listener;
    /**
     * The last bound item, which the adapter reads back when handling a check click.
     */
    private ImageItem item;

    public ImageViewHolder(ImageGridAdapter adapter,@NonNull View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.media_image);
        checkBox = itemView.findViewById(R.id.check_image);
        mask = itemView.findViewById(R.id.mask_view);
        checkLayout = itemView.findViewById(R.id.fl_check_img);
        // Matches CameraViewHolder's height so all cells share the same square-ish size.
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, adapter.getItemSize()));
        setupClickListeners(itemView);
    }

    private void setupClickListeners(@NonNull View itemView) {
        // A single handler instance serves both views and branches on the clicked view's id.
        a listener = new a() {
            @Override
            public void b(@Nullable View v) {
                if (v == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.root) {
                    if (ImageViewHolder.this.listener != null) {
                        ImageViewHolder.this.listener.onItemClick(ImageViewHolder.this);
                    }
                } else if (id == R.id.fl_check_img && ImageViewHolder.this.listener != null) {
                    ImageViewHolder.this.listener.onCheckClick(ImageViewHolder.this);
                }
            }
        };

        itemView.findViewById(R.id.root).setOnClickListener(listener);
        checkLayout.setOnClickListener(listener);
    }

    public void bind(ImageItem item) {
        if (item == null) {
            return;
        }
        ImageItem oldItem = this.item;
        this.item = item;
        // The picture is reloaded only when the item id changes. Rebinding the same item after a
        // selection refresh therefore updates the check state without reloading the image.
        if (oldItem == null || oldItem.id != item.id) {
            ImageLoader.display(image, item.path,null);
        }

        // The adapter may override the mask visibility for unselected items right after this call.
        setChecked(item.selected);
    }

    public ImageItem getItem() {
        return item;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Checked items get a visible, enabled mask, and unchecked items get a hidden one.
     */
    public void setChecked(boolean checked) {
        checkBox.setSelected(checked);
        mask.setEnabled(checked);
        mask.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
