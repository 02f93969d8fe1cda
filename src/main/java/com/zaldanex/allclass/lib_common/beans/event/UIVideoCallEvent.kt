/*
 * Holds one content string; same shape as UIRedpacketGetEvent, but the two types never compare
 * equal.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UIVideoCallEvent(val content: String)
