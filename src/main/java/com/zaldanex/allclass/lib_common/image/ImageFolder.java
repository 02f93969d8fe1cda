/*
 * Named album holding an ordered list of ImageItems. getImages recreates the list if it was
 * nulled, which the package-private field allows.
 */
package com.zaldanex.allclass.lib_common.image;

import java.util.ArrayList;

public class ImageFolder {
    public String name;// 相册名
    ArrayList<ImageItem> images = new ArrayList<>();// 相册内相片

    public ImageFolder(String name) {
        this.name = name;
    }

    public void addImage(ImageItem image) {
        images.add(image);
    }

    public ArrayList<ImageItem> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }
}
