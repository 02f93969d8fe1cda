// Stand-in for the Tencent IM SDK's signalling (see V2TIMManager): call invitations kept in the
// app's memory. The other party is a test, which answers with peerAccepts/peerRejects, invites with
// inviteFromPeer and withdraws its invitation with peerCancels; an unanswered invitation times out.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMSignalingManager {
    public static final int ERR_INVITATION_NOT_FOUND = 8010;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<V2TIMSignalingListener> listeners = new CopyOnWriteArrayList<>();
    /** Open invitations: id to the other party (the invitee of ours, the inviter of a peer's). */
    private final Map<String, String> open = new HashMap<>();

    V2TIMSignalingManager() {
    }

    public void addSignalingListener(V2TIMSignalingListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSignalingListener(V2TIMSignalingListener listener) {
        listeners.remove(listener);
    }

    /** Invites invitee; the invitation times out after timeout seconds without an answer. */
    public String invite(String invitee, String data, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                         int timeout, V2TIMCallback callback) {
        String inviteID = UUID.randomUUID().toString();
        synchronized (open) {
            open.put(inviteID, invitee);
        }
        if (callback != null) handler.post(callback::onSuccess);
        if (timeout > 0) {
            handler.postDelayed(() -> {
                if (close(inviteID) != null) {
                    for (V2TIMSignalingListener l : listeners) l.onInvitationTimeout(inviteID, Collections.singletonList(invitee));
                }
            }, timeout * 1000L);
        }
        return inviteID;
    }

    public void cancel(String inviteID, String data, V2TIMCallback callback) {
        answer(inviteID, callback);
    }

    public void accept(String inviteID, String data, V2TIMCallback callback) {
        answer(inviteID, callback);
    }

    public void reject(String inviteID, String data, V2TIMCallback callback) {
        answer(inviteID, callback);
    }

    /** Test hook: another user invites the logged-in one. */
    public String inviteFromPeer(String inviter, String data) {
        String inviteID = UUID.randomUUID().toString();
        synchronized (open) {
            open.put(inviteID, inviter);
        }
        String me = V2TIMManager.getInstance().getLoginUser();
        handler.post(() -> {
            for (V2TIMSignalingListener l : listeners) {
                l.onReceiveNewInvitation(inviteID, inviter, null, Collections.singletonList(me), data);
            }
        });
        return inviteID;
    }

    /** Test hook: the invitee accepts one of our invitations. */
    public void peerAccepts(String inviteID, String data) {
        String invitee = close(inviteID);
        if (invitee != null) handler.post(() -> {
            for (V2TIMSignalingListener l : listeners) l.onInviteeAccepted(inviteID, invitee, data);
        });
    }

    /** Test hook: the invitee rejects one of our invitations. */
    public void peerRejects(String inviteID, String data) {
        String invitee = close(inviteID);
        if (invitee != null) handler.post(() -> {
            for (V2TIMSignalingListener l : listeners) l.onInviteeRejected(inviteID, invitee, data);
        });
    }

    /** Test hook: the inviter withdraws its invitation. */
    public void peerCancels(String inviteID, String data) {
        String inviter = close(inviteID);
        if (inviter != null) handler.post(() -> {
            for (V2TIMSignalingListener l : listeners) l.onInvitationCancelled(inviteID, inviter, data);
        });
    }

    private void answer(String inviteID, V2TIMCallback callback) {
        boolean found = close(inviteID) != null;
        if (callback == null) return;
        if (found) handler.post(callback::onSuccess);
        else handler.post(() -> callback.onError(ERR_INVITATION_NOT_FOUND, "invitation not found"));
    }

    private String close(String inviteID) {
        synchronized (open) {
            return inviteID == null ? null : open.remove(inviteID);
        }
    }
}
