/*
 * Reports an order load: a nullable OrderEntity on success, or a nullable error message.
 */
package com.zaldanex.allclass.lib_im_ui.w;

import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity;

import org.jetbrains.annotations.Nullable;

public interface OrderCallback {
    void onOrderLoaded(@Nullable OrderEntity item);

    void onError(@Nullable String msg);
}
