/*
 * Pairs menu text with a lambda whose result may be any type.
 */
package com.zaldanex.allclass.lib_common.beans

data class ActionMenuItem(
    val menuText: CharSequence,
    val menuBlock: () -> Any
)
