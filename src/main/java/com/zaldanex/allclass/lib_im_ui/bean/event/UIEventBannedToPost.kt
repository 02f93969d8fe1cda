/*
 * Immutable single integer status; two instances with the same status compare equal.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

data class UIEventBannedToPost(val status: Int)
