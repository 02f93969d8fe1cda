// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;

/** Builds the messages the chat screens send. */
public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String text) {
        return own(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /** A voice message from a recording; duration in milliseconds. */
    public static MessageInfo buildAudioMessage(String recordPath, int duration) {
        MessageInfo info = own(V2TIMManager.getMessageManager().createSoundMessage(recordPath, duration / 1000));
        info.setDataPath(recordPath);
        return info;
    }

    /**
     * An image message from a picked picture: a content picture is copied into the app's cache
     * first. The compressed flag is kept for the callers; pictures are sent as they are.
     */
    public static MessageInfo buildImageMessage(android.net.Uri uri, boolean compressed) {
        if (uri == null) return null;
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            java.io.File copy = new java.io.File(com.tencent.qcloud.tim.uikit.TUIKit.getAppContext().getCacheDir(),
                    "image_" + System.currentTimeMillis());
            try (java.io.InputStream in = com.tencent.qcloud.tim.uikit.TUIKit.getAppContext().getContentResolver().openInputStream(uri);
                 java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while (in != null && (n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                path = copy.getAbsolutePath();
            } catch (java.io.IOException e) {
                return null;
            }
        }
        MessageInfo info = own(V2TIMManager.getMessageManager().createImageMessage(path));
        info.setDataPath(path);
        return info;
    }

    private static MessageInfo own(com.tencent.imsdk.v2.V2TIMMessage message) {
        MessageInfo info = new MessageInfo(message);
        info.setSelf(true);
        return info;
    }

    /** A custom message carrying the given JSON; the description is what lists show for it. */
    public static MessageInfo buildCustomMessage(String data, String description) {
        MessageInfo info = new MessageInfo(V2TIMManager.getMessageManager().createCustomMessage(data.getBytes()));
        info.setSelf(true);
        info.setExtra(description);
        return info;
    }
}
