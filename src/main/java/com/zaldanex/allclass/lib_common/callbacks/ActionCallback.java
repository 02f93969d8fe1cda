/*
 * Pair of start and stop notifications with no arguments or result.
 */
package com.zaldanex.allclass.lib_common.callbacks;

public interface ActionCallback {

    void onStart();

    void onStop();
}
