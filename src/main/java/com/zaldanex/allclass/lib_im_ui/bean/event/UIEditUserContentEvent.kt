/*
 * Immutable pair of an integer type and its text content; as a data class it compares by both
 * values.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

data class UIEditUserContentEvent(val type: Int, val content: String)
