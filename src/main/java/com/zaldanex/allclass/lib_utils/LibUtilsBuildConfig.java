package com.zaldanex.allclass.lib_utils;

/**
 * lib_utils 模块的构建配置
 */
public final class LibUtilsBuildConfig {
    /**
     * Compile-time constants are inlined into callers, so changing one requires rebuilding
     * dependents.
     */
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.zaldanex.allclass.lib_utils";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "1.0";

}
