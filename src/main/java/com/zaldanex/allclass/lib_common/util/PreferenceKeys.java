/*
 * Holds two preference key strings as constants; the private constructor leaves INSTANCE as the
 * only object.
 */
package com.zaldanex.allclass.lib_common.util;

import org.jetbrains.annotations.NotNull;

public final class PreferenceKeys {
    @NotNull
    public static final String CUSTOM_DEVICE_ID_KEY = "key_custom_device_id";
    @NotNull
    public static final String AGREED_AGREEMENT_KEY = "agreed_p_agreement";
    public static final PreferenceKeys INSTANCE = new PreferenceKeys();

    private PreferenceKeys() {
    }
}
