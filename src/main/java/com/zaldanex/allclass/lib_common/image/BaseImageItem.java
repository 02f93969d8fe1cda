/*
 * Holds a media path and whether it is currently selected.
 */
package com.zaldanex.allclass.lib_common.image;

public class BaseImageItem {
    public String path;
    public boolean selected = false;

    public BaseImageItem(String path) {
        this.path = path;
    }

    public BaseImageItem() {
    }

}
