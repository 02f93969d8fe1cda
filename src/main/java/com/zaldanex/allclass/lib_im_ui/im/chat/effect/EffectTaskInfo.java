/*
 * Mutable record of one effect task: a user, a partner user, a download task and an int progress,
 * all set and read through plain accessors.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect;

import com.zaldanex.allclass.lib_common.beans.UserEntity;
import com.zaldanex.allclass.lib_common.download.DownTaskEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Only the implicit constructor exists, so the object fields start null and callers fill them
 * through the setters.
 */
public final class EffectTaskInfo {
    @Nullable
    private UserEntity user;
    @Nullable
    private DownTaskEntity downTask;
    /**
     * Starts at 0; setProgress stores any int with no range check.
     */
    private int progress;
    @Nullable
    private UserEntity partner;

    @Nullable
    public final UserEntity getPartner() {
        return partner;
    }

    public final int getProgress() {
        return progress;
    }

    @Nullable
    public final DownTaskEntity getDownTask() {
        return downTask;
    }

    @Nullable
    public final UserEntity getUser() {
        return user;
    }

    public final void setPartner(@Nullable UserEntity partner) {
        this.partner = partner;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void setDownTask(@Nullable DownTaskEntity downTask) {
        this.downTask = downTask;
    }

    public final void setUser(@Nullable UserEntity user) {
        this.user = user;
    }
}
