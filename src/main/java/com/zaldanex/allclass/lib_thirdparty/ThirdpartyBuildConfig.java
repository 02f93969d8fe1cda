/*
 * Holds fixed build constants for the lib_thirdparty module: a release build with debugging off,
 * version code 1 and name 1.0.
 */
package com.zaldanex.allclass.lib_thirdparty;

/**
 * lib_thirdparty 模块的构建配置
 */
public final class ThirdpartyBuildConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.zaldanex.allclass.lib_thirdparty";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "1.0";

}
