/*
 * Defines three status type codes numbered 1 to 3 as static constants, reachable also through the
 * single INSTANCE object.
 */
package com.zaldanex.allclass.lib_thirdparty.constants;

import org.jetbrains.annotations.NotNull;

/**
 * 状态类型
 */
public final class StatusType {

    private StatusType() {
    }

    // 类型一
    public static final int TYPE_ONE = 1;

    // 类型二
    public static final int TYPE_TWO = 2;

    // 类型三
    public static final int TYPE_THREE = 3;

    @NotNull
    public static final StatusType INSTANCE = new StatusType();
}
