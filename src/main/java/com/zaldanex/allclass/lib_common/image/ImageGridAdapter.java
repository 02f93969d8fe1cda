/*
 * RecyclerView adapter for the media picker grid. It renders camera entries (view type 1) and
 * image entries (view type 0) and keeps an ordered selection capped at maxCount. Check clicks from
 * ImageViewHolder come through itemListener, which calls isSizeAllowed and toggleSelection and
 * then reports the new count to the SelectionListener. Camera clicks are passed through to the
 * same listener. Selection survives setImages and clearImages because it is held in a separate
 * list.
 */
package com.zaldanex.allclass.lib_common.image;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils;
import com.zaldanex.allclass.lib_basecore.utils.ToastUtils;
import com.zaldanex.allclass.lib_common.AppGlobals;
import com.zaldanex.allclass.lib_common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SelectionListener {
        public void onSelectionChanged(int count);

        public void onCameraClick();
    }

    /**
     * The adapter's own copy of the displayed items; setImages refills it rather than keeping the
     * caller's list.
     */
    private List<ImageItem> images = new ArrayList<>();
    /**
     * Kept in the order items were chosen; an item's 1-based position here is the number shown on
     * its badge.
     */
    private List<ImageItem> selectedImages = new ArrayList<>();
    private SelectionListener listener;
    private int maxCount;

    public ImageGridAdapter(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 是否支持该图片大小
     */
    public static boolean isSizeAllowed(long imageSize) {
        //不支持的大小
        long threshold = 40 * 1024 * 1024;  //40M
        // An empty file is refused without any toast.
        if (imageSize == 0) {
            return false;
        } else if (threshold < imageSize) { //不支持的图片大小
            String text = "";
            float unit = 1024F;
            // The limit is 41943040 bytes, so tipMThreshold is 40.0 and tipKThreshold is 40960.0.
            float tipMThreshold = ((float) threshold / (unit * unit));
            float tipKThreshold = ((float) threshold / unit);
            // Picks the largest unit in which the limit is at least 0.1. For 40M, "%.1f" gives
            // "40.0", and removing ".0" shows "40".
            if (tipMThreshold >= 0.1) {
                text = String.format("请选择%.1fM以内的图片哦~", tipMThreshold).replace(".0", "");
            } else if (tipKThreshold >= 0.1) {
                text = String.format("请选择%.1fK以内的图片哦~", tipKThreshold).replace(".0", "");
            } else {
                text = String.format("请选择%d字节以内的图片哦~", Integer.valueOf((int) threshold));
            }
            if (TextUtils.isEmpty(text)) {
                text = "图片尺寸过大，请重新选择";
            }
            ToastUtils.showToast(AppGlobals.appContext, text);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Ignores null or a full selection. It neither sets image.selected nor refreshes the views.
     */
    public void insertImage(ImageItem image, int index) {
        if (image == null || selectedImages.size() >= maxCount) {
            return;
        }
        // A negative index appends, and an index past the end is clamped. For example, with 2
        // selected, index 5 inserts at position 2.
        index = (index < 0) ? selectedImages.size() : index;
        //Insert the image into selected images.
        selectedImages.add(Math.min(index, selectedImages.size()), image);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for items flagged isCamera.
        if (viewType == 1) {
            return new CameraViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.album_opencamera_item, parent, false));
        }
        return new ImageViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.album_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions are left unbound.
        if (position < 0 || position >= images.size()) {
            return;
        }
        ImageItem image = images.get(position);
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // The listener is reattached on each bind, because holders are recycled between items.
            imageViewHolder.setListener(itemListener);
            imageViewHolder.bind(image);
            // Shows the selection order. For example, the third image chosen shows "3", and
            // unselected images show nothing.
            imageViewHolder.checkBox.setText(image.selected ? String.valueOf(indexOfSelected(image) + 1) : "");
            // Runs after bind has set the mask from the selected flag. It then covers every
            // unselected image once the count reaches maxCount, and hides the mask again when room
            // frees up.
            if (!image.selected) {
                imageViewHolder.mask.setVisibility(maxCount > selectedImages.size() ? View.GONE : View.VISIBLE);
            }

        } else if (holder instanceof CameraViewHolder) {
            ((CameraViewHolder) holder).setListener(itemListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position outside the list is treated as an image cell.
        if (position >= 0 && position < images.size() && images.get(position).isCamera) {
            return 1;
        }
        return 0;
    }

    /**
     * The single listener shared by all holders; plain item clicks do nothing.
     */
    private ImageViewHolder.ItemClickListener itemListener = new ImageViewHolder.ItemClickListener() {
        @Override
        public void onItemClick(ImageViewHolder vh) {

        }

        @Override
        public void onCameraClick() {
            if (listener != null) {
                listener.onCameraClick();
            }
        }

        @Override
        public void onCheckClick(ImageViewHolder vh) {
            ImageItem image = vh.getItem();
            if (image == null) {
                return;
            }

            // Deselecting is always allowed. A new selection must pass the size check, which may
            // show a toast, and toggleSelection can still refuse it when the selection is full.
            if (indexOfSelected(image) >= 0 || isSizeAllowed(image.size)) {
                toggleSelection(image);
                if (listener != null) {
                    listener.onSelectionChanged(selectedImages == null ? 0 : selectedImages.size());
                }
            }
        }
    };

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they change when the list is replaced.
        return position;
    }

    @Override
    public int getItemCount() {
        if (images == null) {
            return 0;
        }
        return images.size();
    }

    /**
     * Only the displayed items are removed; the selection is kept.
     */
    public void clearImages() {
        images.clear();
        notifyDataSetChanged();
    }

    int getItemSize() {
        // A quarter of the screen width minus 3 pixels. For example, a 1080-pixel-wide screen
        // gives 267.
        return ScreenUtils.getScreenWidth(AppGlobals.appContext) / 4 - 3;
    }

    public List<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Matches by path rather than object identity, so a fresh ImageItem for an already chosen file
     * counts as selected.
     */
    public int indexOfSelected(ImageItem item) {
        if (selectedImages == null) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).path.equals(item.path)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Adding when the selection is full shows a toast and changes nothing. Removal clears the flag
     * on the stored object, which can differ from the one passed in when matched by path. The full
     * refresh renumbers every badge after a removal.
     */
    public void toggleSelection(ImageItem image) {
        if (image == null) {
            return;
        }
        int index = indexOfSelected(image);
        if (index == -1) {
            if (selectedImages.size() >= maxCount) {
                ToastUtils.showToast(AppGlobals.appContext, String.format(Locale.CHINA, "最多支持选择%d张哦~", maxCount));
                return;
            }
            image.pending = false;
            image.selected = true;
            selectedImages.add(image);
        } else {
            ImageItem deleted = selectedImages.remove(index);
            if (null != deleted) {
                deleted.selected = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selection is kept across the swap, and the listener is told the current count so the
     * caller's counter stays in step.
     */
    public void setImages(ArrayList<ImageItem> items) {
        images.clear();
        if (items != null) {
            images.addAll(items);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedImages == null ? 0 : selectedImages.size());
        }
    }


}
