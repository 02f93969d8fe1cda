// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.component.face;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The faces that can go into a message, written as their bracketed text (no face images here). */
public class FaceManager {
    private static final List<String> FACES = Arrays.asList("[微笑]", "[大笑]", "[害羞]", "[流泪]", "[生气]", "[爱心]", "[玫瑰]", "[再见]");

    public static List<Emoji> getEmojiList() {
        List<Emoji> list = new ArrayList<>();
        for (String face : FACES) list.add(new Emoji(face));
        return list;
    }

    public static boolean isFaceChar(String text) {
        return FACES.contains(text);
    }

    /** Shows the text with its faces; while typing the caret stays at the end. */
    public static void handlerEmojiText(TextView view, String text, boolean typing) {
        if (view == null) return;
        view.setText(text);
        if (typing && view instanceof android.widget.EditText) {
            ((android.widget.EditText) view).setSelection(view.getText().length());
        }
    }
}
