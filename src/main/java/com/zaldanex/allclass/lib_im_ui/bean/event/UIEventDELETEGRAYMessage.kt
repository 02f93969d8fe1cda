/*
 * Holds one mutable text string; the data class supplies equals, hashCode and toString from it.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

data class UIEventDELETEGRAYMessage(var text: String)
