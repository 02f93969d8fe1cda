/*
 * Callback that receives an uploaded image's path plus optional image details, with a static
 * helper for calling it with the details left out.
 */
package com.zaldanex.allclass.lib_common.callbacks;

import com.zaldanex.allclass.lib_common.beans.UpLoadEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Description 上传图片的回调
 */
public interface UploadCallback {
    /**
     * 图片上传结果回传
     * @param imagePath 图片地址
     * @param imgInfo 图片信息，有些情况不需要回传图片信息
     */
    void uploadImage(@NotNull String imagePath, @Nullable UpLoadEntity imgInfo);

    final class DefaultImpls {

        /**
         * @param imagePath 图片地址
         */
        public static void uploadImage(UploadCallback uploadCallback, String imagePath, UpLoadEntity imgInfo, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: uploadImage");
            }
            // Bit 2 of i marks imgInfo as omitted: i = 2 passes null whatever was given, while i =
            // 0 forwards imgInfo unchanged.
            if ((i & 2) != 0) {
                imgInfo = null;
            }
            uploadCallback.uploadImage(imagePath, imgInfo);
        }
    }
}
