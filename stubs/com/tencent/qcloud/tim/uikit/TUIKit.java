// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The kit's entry point: set up, log in and out, and pass IM events to the app's listeners. */
public class TUIKit {
    private static final String MODULE = "TUIKit";
    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();
    private static final List<IMEventListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static Context appContext;
    private static int sdkAppId;

    /** The logged-in user's gender and real-name status, as the app's kit keeps them. */
    public static String userSex = "";
    public static int USER_REAL_NAME_STATUS;

    /**
     * Only new messages are passed on to the app's listeners; no SDK status events are wired up,
     * so onForceOffline and onUserSigExpired are never called here, unlike the kit, which forwards
     * those events.
     */
    private static final V2TIMAdvancedMsgListener MESSAGE_LISTENER = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (IMEventListener listener : LISTENERS) {
                listener.onNewMessage(msg);
            }
            ConversationManagerKit.getInstance().notifyUnread();
        }
    };

    /**
     * The configs argument is ignored and getConfigs keeps returning this stub's own default
     * TUIKitConfigs, unlike the kit, whose getConfigs returns the configs given to init.
     */
    public static void init(Context context, int appId, TUIKitConfigs configs) {
        appContext = context.getApplicationContext();
        sdkAppId = appId;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(MESSAGE_LISTENER);
    }

    public static void unInit() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(MESSAGE_LISTENER);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static TUIKitConfigs getConfigs() {
        return CONFIGS;
    }

    public static void login(String userId, String userSig, IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                V2TIMManager.getMessageManager().addAdvancedMsgListener(MESSAGE_LISTENER);
                ConversationManagerKit.getInstance().notifyUnread();
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        LISTENERS.remove(listener);
    }
}
