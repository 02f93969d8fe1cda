// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.component.face;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** The face board: a grid of the faces and a delete key. */
public class FaceFragment extends Fragment {
    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);

        void onCustomFaceClick(int groupIndex, Emoji emoji);
    }

    private OnEmojiClickListener listener;

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(inflater.getContext());
        grid.setColumnCount(4);
        for (Emoji emoji : FaceManager.getEmojiList()) {
            grid.addView(key(grid, emoji.getFilter(), v -> {
                if (listener != null) listener.onEmojiClick(emoji);
            }));
        }
        grid.addView(key(grid, "⌫", v -> {
            if (listener != null) listener.onEmojiDelete();
        }));
        return grid;
    }

    private TextView key(ViewGroup parent, String text, View.OnClickListener click) {
        TextView key = new TextView(parent.getContext());
        key.setText(text);
        key.setPadding(24, 24, 24, 24);
        key.setOnClickListener(click);
        return key;
    }
}
