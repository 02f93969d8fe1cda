package app.permission;

import org.jetbrains.annotations.e_2;

public interface PermissionListener {
  /**
   * Single callback that receives a String array result.
   */
  void onResult(@e_2 String[] result);
}
