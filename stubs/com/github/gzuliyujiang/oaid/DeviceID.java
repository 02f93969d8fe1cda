// Stand-in for Android_CN_OAID (served only outside the registries reached here): the device ids
// it reads from the platform; no vendor OAID service exists on this device, so none is reported.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {
    }

    /** Whether a vendor OAID service answers on this device. */
    public static boolean supportedOAID(Context context) {
        return false;
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("No OAID service on this device"));
    }
}
