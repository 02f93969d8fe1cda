/*
 * Forwards an autofocus result to a bound Handler: onAutoFocus sends a message with the bound what
 * and the success flag as a Boolean, delayed 1500 ms.
 */
package com.zaldanex.allclass.lib_common.scan;

import android.hardware.Camera;
import android.os.Handler;

import org.jetbrains.annotations.Nullable;

/**
 * @Description 自动对焦
 */
public final class AutoFocusHandler implements Camera.AutoFocusCallback {
    private final long delayMillis = 1500;
    @Nullable
    private Handler targetHandler;
    private int messageWhat;

    public final void bindTarget(@Nullable Handler handler, int what) {
        this.targetHandler = handler;
        this.messageWhat = what;
    }

    @Override // android.hardware.Camera.AutoFocusCallback
    public void onAutoFocus(boolean success, @Nullable Camera camera) {
        Handler handler = this.targetHandler;
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(this.messageWhat, Boolean.valueOf(success)), this.delayMillis);
            // Clearing the handler makes each bindTarget yield at most one message; later
            // callbacks are dropped until it is bound again.
            this.targetHandler = null;
        }
    }
}
