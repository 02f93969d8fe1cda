/*
 * A data class with a single mutable text string, so instances with equal text compare equal.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

data class UIEventMARQUEEMessage(var text: String)
