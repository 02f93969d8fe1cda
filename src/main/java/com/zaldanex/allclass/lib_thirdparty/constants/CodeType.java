/*
 * Groups three integer codes, 5, 6 and 7, as static constants; the private constructor leaves
 * INSTANCE as the only object.
 */
package com.zaldanex.allclass.lib_thirdparty.constants;

import org.jetbrains.annotations.NotNull;

/**
 * 信息类型
 */
public final class CodeType {

    private CodeType() {
    }

    public static final int CODE_FIVE = 5;

    public static final int CODE_SIX = 6;

    public static final int CODE_SEVEN = 7;

    @NotNull
    public static final CodeType INSTANCE = new CodeType();

}
