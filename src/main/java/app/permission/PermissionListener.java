/*
 * Single-method callback receiving a possibly null array of result strings.
 */
package app.permission;

import org.jetbrains.annotations.Nullable;

public interface PermissionListener {
  void onResult(@Nullable String[] result);
}
