package com.zaldanex.allclass.lib_baseimage.fresco;

import com.facebook.imagepipeline.image.ImageInfo;

/** Fresco's controller listener for images shown through DisplayOptions. */
public interface ControllerListener extends com.facebook.drawee.controller.ControllerListener<ImageInfo> {
}
