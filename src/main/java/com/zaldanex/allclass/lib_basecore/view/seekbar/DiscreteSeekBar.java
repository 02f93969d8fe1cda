/*
 * Extends the platform SeekBar with a listener interface whose callbacks receive this
 * DiscreteSeekBar instead of a plain SeekBar, and exposes the rectangle where the thumb is drawn
 * in view coordinates.
 */
package com.zaldanex.allclass.lib_basecore.view.seekbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over whole steps between min and max that tells its listener of each step.
 */
public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where the thumb is drawn, in this view's coordinates. */
    public Rect getThumbRect() {
        // Copies the drawable bounds so that offsetting the copy does not move the thumb. SeekBar
        // draws the thumb after translating by left padding minus thumb offset and by top padding,
        // so the same shift maps the bounds into view coordinates. With bounds left 40, padding 16
        // and thumb offset 12, the rect starts at x 44.
        Rect rect = new Rect(getThumb().getBounds());
        rect.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        return rect;
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        // Wraps the listener in a platform OnSeekBarChangeListener, which replaces any listener
        // set before; passing null clears it. The value passed on is the raw progress.
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
