/*
 * Holds one string constant naming a battle type, with a private constructor so INSTANCE is the
 * only object.
 */
package com.zaldanex.allclass.lib_thirdparty.constants;

import org.jetbrains.annotations.NotNull;

/**
 * 游戏设置
 */
public final class GameConfig {

    private GameConfig() {
    }

    public static final String BATTLE_TYPE = "cat_dog_battle";

    @NotNull
    public static final GameConfig INSTANCE = new GameConfig();
}
