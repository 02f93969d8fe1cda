/*
 * One object serves as a dialog click listener, a dialog cancel listener and a Runnable; all three
 * paths call run, which finishes the held activity when it is not null.
 */
package com.zaldanex.allclass.lib_common.scan;

import android.app.Activity;
import android.content.DialogInterface;

import org.jetbrains.annotations.Nullable;

/**
 * @Description 退出Activity
 */
public final class ActivityFinisher implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {
    @Nullable
    private Activity activity;

    @Override // java.lang.Runnable
    public void run() {
        // The activity reference is kept after finishing, so a second call finishes it again.
        Activity activity = this.activity;
        if (activity != null) {
            activity.finish();
        }
    }

    public ActivityFinisher(@Nullable Activity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(@Nullable DialogInterface dialogInterface) {
        run();
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(@Nullable DialogInterface dialogInterface, int i) {
        run();
    }
}
