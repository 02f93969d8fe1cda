package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Registers a BaseRvItemView with RvViewManager: id is the view type it draws, spanCount how many
 * of it fit in a row.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RvItem {
    int id();

    int spanCount() default 1;
}
