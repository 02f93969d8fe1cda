/*
 * Contract for routing: a scheme regex Pattern, a method handling an ActionEntity in a context
 * with a boolean result, and one taking an action string.
 */
package com.zaldanex.allclass.lib_common.route;

import android.content.Context;

import com.zaldanex.allclass.lib_common.route.bean.ActionEntity;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RouteHandler {

    @NotNull
    Pattern getSchemePattern();

    boolean parserRouteAction(@NotNull Context context, @Nullable ActionEntity actionEntity);

    void showNextMainPagePopDialogAction(@NotNull String action);
}
