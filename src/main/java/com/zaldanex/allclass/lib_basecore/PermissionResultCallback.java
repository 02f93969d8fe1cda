/*
 * Receiver for a permission request's results, set on PermissionDispatcher.callback and called
 * with the requesting activity.
 */
package com.zaldanex.allclass.lib_basecore;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface PermissionResultCallback {
   void onPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
