/*
 * Listener for an effect task's lifecycle: start, a result with success flag, percent and message,
 * finish and stop, each given the task info.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect;

import org.jetbrains.annotations.Nullable;

public interface EffectListener {

    void onStart(@Nullable EffectTaskInfo info);

    void onFinish(@Nullable EffectTaskInfo info);

    void onResult(@Nullable EffectTaskInfo info, boolean success, int percent, @Nullable String msg);

    void onStop(@Nullable EffectTaskInfo info);

}
