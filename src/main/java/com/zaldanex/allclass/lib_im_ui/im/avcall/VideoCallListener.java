/*
 * Declares callbacks for video call events. Each call event carries a nullable call id, a nullable
 * sender and a non-null VideoCallEntity. They cover the accept decision, invitation, cancellation
 * and timeout, plus group member list changes.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall;

import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoCallListener {

    /**
     * The boolean result is the accept decision for this call.
     */
    boolean shouldAcceptCall(@Nullable String callId, @Nullable String sender, @NotNull VideoCallEntity videoCallEntity);

    void onCallInvited(@Nullable String callId, @Nullable String sender, @NotNull VideoCallEntity videoCallEntity);

    void onCallCancelled(@Nullable String callId, @Nullable String sender, @NotNull VideoCallEntity videoCallEntity);

    void onCallTimeout(@Nullable String callId, @Nullable String sender, @NotNull VideoCallEntity videoCallEntity);

    void onGroupMembersChanged(@Nullable String groupId, @Nullable List<String> list);
}
