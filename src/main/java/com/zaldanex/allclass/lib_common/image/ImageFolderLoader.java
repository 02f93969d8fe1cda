/*
 * Loads device media through a LoaderManager-driven CursorLoader and groups it into albums.
 * onCreateLoader queries external storage for image and video rows, newest first. onLoadFinished
 * filters the rows to non-empty jpg/png/jpeg images. It reports each kept item through
 * onImageLoaded, places it in an "all" folder, an "images" folder and a folder named after its
 * parent directory, then hands the whole list to onFoldersLoaded. The cursor is kept until
 * closeCursor closes it.
 */
package com.zaldanex.allclass.lib_common.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zaldanex.allclass.lib_common.R;

import java.util.ArrayList;

public class ImageFolderLoader implements LoaderManager.LoaderCallbacks {

    public interface ImageFolderCallback {
        void onFoldersLoaded(ArrayList<ImageFolder> imageFolders);

        void onImageLoaded(ImageItem item);
    }

    private ImageFolderCallback callback;
    /**
     * Columns are read by name with getColumnIndexOrThrow, so their order here does not matter;
     * PARENT is queried but never read.
     */
    String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns._ID
            , MediaStore.Files.FileColumns.PARENT};

    private Context context;
    private Cursor cursor;

    public ImageFolderLoader(Context mContext, ImageFolderCallback callback) {
        this.context = mContext;
        this.callback = callback;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Files.getContentUri("external");
        // Selects rows whose media type is image or video. Sorting by DATE_ADDED descending means
        // every folder built later lists its items newest first.
        CursorLoader loader = new CursorLoader(context, uri, projection
                , MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                , null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        return loader;

    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        try {
            ArrayList<ImageFolder> imageFolders = new ArrayList<>();
            // The two fixed folders always occupy indexes 0 and 1, ahead of any directory folders.
            ImageFolder allImagesFolder = new ImageFolder(context.getResources().getString(R.string.album_choose_title));
            ImageFolder imagesFolder = new ImageFolder(context.getResources().getString(R.string.album_choose_image));
            imageFolders.add(allImagesFolder);
            imageFolders.add(imagesFolder);
            // Stored so closeCursor can close it later; the loop reads from the cursor's current
            // position onward.
            cursor = (Cursor) o;
            while (cursor.moveToNext()) {
                String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                // Zero-size rows are skipped.
                if (size < 1) {
                    continue;
                }
                // Only images continue; video rows returned by the query are dropped here.
                if (mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    continue;
                }
                // A path is required because folder names and display both rely on it.
                if (imgPath == null || imgPath.equals("") || displayName == null) {
                    continue;
                }
                // Lowercased and trimmed, so "IMG.JPG " passes; names like "a.webp" or "a.gif" are
                // skipped.
                String name = displayName.toLowerCase().trim();
                if (!(name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg"))) {
                    continue;
                }
                String folderName = getParentFolderName(imgPath);
                ImageItem imageItem = new ImageItem(imgPath, displayName, dateTime, mediaType, id, folderName, size);
                if (callback != null) {
                    callback.onImageLoaded(imageItem);
                }
                //add all
                allImagesFolder.addImage(imageItem);
                //add image
                if (imageItem.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    imagesFolder.addImage(imageItem);
                }
                //add folders
                int fi = findFolderIndex(imageFolders, folderName);
                if (fi != -1) {
                    ImageFolder folder = imageFolders.get(fi);
                    folder.addImage(imageItem);
                } else {
                    ImageFolder folder = new ImageFolder(folderName);
                    folder.addImage(imageItem);
                    imageFolders.add(folder);
                }
            }
            // Any exception, such as a null callback here or a missing column or bad path above,
            // is caught and only printed, and onFoldersLoaded is then not delivered.
            callback.onFoldersLoaded(imageFolders);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        //do nothing
    }

    /**
     * Safe to call repeatedly; the field is cleared so a second call does nothing, and close
     * errors are swallowed.
     */
    public void closeCursor() {
        try {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Returns the second-to-last path segment. For example,
     * "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera". A path without any "/" yields a
     * single segment and the index -1 throws.
     */
    public String getParentFolderName(String fullPath) {
        String[] dirs = fullPath.split("/");
        return dirs[dirs.length - 2];
    }

    /**
     * Linear scan returning the first folder whose name matches exactly, or -1.
     */
    public int findFolderIndex(ArrayList<ImageFolder> folders, String folderName) {
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).name.equals(folderName)) {
                return i;
            }
        }
        return -1;
    }
}
