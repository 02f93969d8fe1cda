/*
 * Single callback reporting that the moment at a given position changed, together with its entity.
 */
package com.zaldanex.allclass.lib_im_ui.home;

import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity;

import org.jetbrains.annotations.NotNull;

public interface MomentListener {

    void onMomentChanged(int position, @NotNull MixMomentEntity mixMomentEntity);
}
