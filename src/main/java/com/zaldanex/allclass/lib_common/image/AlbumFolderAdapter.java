/*
 * Feeds the album-folder list view from a list of ImageFolder objects and tracks which folder is
 * selected. getView reuses rows through a tagged view holder and shows each folder's cover, name,
 * image count and a selection indicator. getCurrentImages returns the images of the selected
 * folder. setFolders swaps in a new list, and addToDefaultFolder puts camera entries at the front
 * of the folder titled album_choose_title, creating a one-folder list if none exists.
 */
package com.zaldanex.allclass.lib_common.image;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldanex.allclass.lib_baseimage.ImageLoader;
import com.zaldanex.allclass.lib_common.R;

import java.util.ArrayList;

public class AlbumFolderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ImageFolder> folders;
    /**
     * Index into folders of the highlighted folder; it starts at the first folder and is not
     * clamped when the list changes.
     */
    int selectedPosition = 0;
    private Context context;

    public AlbumFolderAdapter(ArrayList<ImageFolder> folders,Context context) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.folders = folders;
        this.context = context;
    }

    /**
     * Searches by the localized album_choose_title name, not by position, and stops at the first
     * match. Only items with isCamera set are added, always at index 0 so the camera entry leads
     * the grid. Any other item leaves the folders unchanged.
     */
    void addToDefaultFolder(Context context, ImageItem img) {
        ArrayList<ImageFolder> folders = getFolders(context);
        for (int i = 0; i < folders.size(); i++) {
            ImageFolder folder = folders.get(i);
            if (!folders.get(i).name.equals(context.getString(R.string.album_choose_title))) {
                continue;
            }

            if (folder.images == null) {
                folder.images = new ArrayList<>();
            }

            if (img.isCamera)
                folder.images.add(0, img);
            break;
        }
    }

    /**
     * Lazily creates a list holding one empty folder named album_choose_title when no list exists
     * yet; otherwise it returns the current list as is.
     */
    public ArrayList<ImageFolder> getFolders(Context context) {
        if (folders == null) {
            folders = new ArrayList<>();
            ImageFolder all = new ImageFolder(context.getString(R.string.album_choose_title));
            folders.add(all);
        }
        return folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Throws if selectedPosition is outside the current list, for example after setFolders
     * supplies a shorter list.
     */
    public ArrayList<ImageItem> getCurrentImages() {
        return folders.get(selectedPosition).getImages();
    }

    public void setSelectedPosition(int position) {
        // Reselecting the same folder skips the redraw.
        if (selectedPosition == position) return;
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setFolders(ArrayList<ImageFolder> folders) {
        // Empties the previous list object before replacing it, so anyone still holding that list
        // sees it cleared. Passing the same list again skips the clear so the data isn't wiped.
        if (this.folders != null && this.folders != folders) {
            this.folders.clear();
        }
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        // A new row creates a holder that stores itself as the view's tag, and recycled rows read
        // it back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_class_item, parent, false);
            holder = new FolderViewHolder(convertView);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        ImageFolder folder = getItem(position);
        if (folder.getImages().size() > 0) {
            ImageItem img = folder.getImages().get(0);
            // A leading camera entry is skipped for the cover when a real image follows. A folder
            // holding only the camera entry still uses that entry's path.
            if (img.isCamera && folder.getImages().size() > 1) {
                img = folder.getImages().get(1);
            }
            ImageLoader.displayUri(holder.cover, Uri.parse("file://" + img.path));
        }else {
            holder.cover.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.place_cover_default));
        }
        holder.name.setText(folder.name);
        holder.size.setText(String.valueOf(folder.getImages().size()));
        // INVISIBLE rather than GONE keeps row widths the same whether selected or not.
        holder.indicator.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }


    class FolderViewHolder {
        SimpleDraweeView cover;
        TextView name;
        TextView size;
        ImageView indicator;

        FolderViewHolder(View view) {
            cover = (SimpleDraweeView) view.findViewById(R.id.cover);
            name = (TextView) view.findViewById(R.id.name);
            size = (TextView) view.findViewById(R.id.size);
            indicator = (ImageView) view.findViewById(R.id.indicator);
            view.setTag(this);
        }
    }
}
