/*
 * Defines the result codes 0 for success and -1 for failure; INSTANCE is the only object the
 * private constructor allows.
 */
package com.zaldanex.allclass.lib_thirdparty.constants;

import org.jetbrains.annotations.NotNull;

/**
 * 结果类型
 */
public final class ResultCode {

    private ResultCode() {
    }

    // 成功
    public static final int SUCCESS = 0;

    // 失败
    public static final int FAILURE = -1;

    @NotNull
    public static final ResultCode INSTANCE = new ResultCode();
}
