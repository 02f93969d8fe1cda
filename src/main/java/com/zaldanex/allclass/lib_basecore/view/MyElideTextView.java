package com.zaldanex.allclass.lib_basecore.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A one-line text that ends in an ellipsis when it does not fit. */
public class MyElideTextView extends AppCompatTextView {
    public MyElideTextView(Context context) {
        this(context, null);
    }

    public MyElideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
