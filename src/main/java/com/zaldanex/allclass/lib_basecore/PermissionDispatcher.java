/*
 * Holds one process-wide permission callback in a static field and forwards each permission result
 * to it when set; BaseActivity calls dispatchPermissionsResult before its own handling.
 */
package com.zaldanex.allclass.lib_basecore;

import android.app.Activity;

import androidx.annotation.NonNull;

public class PermissionDispatcher {
   public static PermissionResultCallback callback;

   public static void dispatchPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      PermissionResultCallback current = callback;
      if (current != null) {
         current.onPermissionsResult(activity, requestCode, permissions, grantResults);
      }

   }
}
