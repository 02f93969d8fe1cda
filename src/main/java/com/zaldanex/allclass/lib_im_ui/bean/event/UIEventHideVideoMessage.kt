/*
 * A plain class rather than a data class, holding one read-only integer time, so equality is by
 * identity.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

class UIEventHideVideoMessage(val time: Int)
