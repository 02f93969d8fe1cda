/*
 * Immutable value holding one non-null content string, compared by that string.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UIRedpacketGetEvent(val content: String)
