/*
 * Fixed build constants for this library: its id, a release build with DEBUG off, and version code
 * 1, name 1.0.
 */
package com.zaldanex.allclass.lib_basecore;

public final class BuildInfo {
   public static final String APPLICATION_ID = "com.zaldanex.allclass.lib_basecore";
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final int VERSION_CODE = 1;
   public static final String VERSION_NAME = "1.0";
}
