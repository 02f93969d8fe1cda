/*
 * Immutable value holding one Int unread count, compared by that number.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UISysNoticeUnReadNumEvent(val unReadNum:Int)
