/*
 * Process-wide singleton that hands out image engines by ImageLoaderType. The holder class creates
 * the instance on the first getInstance() call, and class initialization makes that a single
 * instance. getLoader creates the FrescoEngine on first request and returns the same object
 * afterwards, so every ImageLoader helper shares one engine.
 */
package com.zaldanex.allclass.lib_baseimage;

import com.zaldanex.allclass.lib_baseimage.fresco.FrescoEngine;

public class ImageLoaderBase {


    public enum ImageLoaderType {
        image_lib_fresco
    }


    private ImageEngine engine;

    private static class SingletonHolder {
        private static final ImageLoaderBase INSTANCE = new ImageLoaderBase();
    }

    /**
     * 获取当前单例
     */
    public static ImageLoaderBase getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ImageEngine frescoEngine;

    /**
     * 根据当前使用loader 获取对应engine
     */
    public ImageEngine getLoader(ImageLoaderType type) {
        // The enum's only constant maps to the FrescoEngine; a null type falls through and returns
        // null.
        if (type == ImageLoaderType.image_lib_fresco) {
            if (frescoEngine == null) {
                frescoEngine = new FrescoEngine();
            }
            return frescoEngine;
        }
        return null;
    }
}
