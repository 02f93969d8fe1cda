/*
 * Media record built from MediaStore columns, adding name, date, type, id, parent folder, byte
 * size and picker flags to the path and selection flag of BaseImageItem.
 */
package com.zaldanex.allclass.lib_common.image;

import android.text.TextUtils;

public class ImageItem extends BaseImageItem {

    public String displayName;  //全名+后缀
    public String mimeType;     //媒体类型
    public long dateAdded;      //资源加入的日期
    public int mediaType;       //媒体类型
    public int orientation;     //方向

    public String title;
    public int id;              //id
    public String folderName;   //媒体所在目录的名字
    public String extension;    //后缀名
    /**
     * Marks the camera placeholder entry that the grid and folder adapters place first.
     */
    public Boolean isCamera = false;    //是否为相机
    public long size;    //图片大小
    /**
     * Cleared by ImageGridAdapter.toggleSelection when the item is selected.
     */
    public boolean pending;
    public String cropPath;

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public ImageItem(String path, String displayName, long dateAdd, int mediaType, int id, String folder, long size) {
        super(path);
        this.displayName = displayName;
        this.dateAdded = dateAdd;
        this.mediaType = mediaType;
        // The extension keeps its dot and original case, so "photo.JPG" gives ".JPG". A name that
        // is empty or has no dot gets the literal string "null".
        if (TextUtils.isEmpty(displayName) || displayName.indexOf(".") == -1) {
            this.extension = "null";
        } else {
            this.extension = displayName.substring(displayName.lastIndexOf("."), displayName.length());
        }
        this.id = id;
        this.folderName = folder;
        this.size = size;
    }

    /**
     * The other constructors leave every other field at its default value.
     */
    public ImageItem(String path) {
        this.path = path;
    }

    public ImageItem() {
    }
}
