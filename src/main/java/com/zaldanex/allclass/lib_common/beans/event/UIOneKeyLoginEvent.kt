/*
 * Immutable value holding two non-null strings, token and code, compared field by field.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UIOneKeyLoginEvent(val token: String,val code:String )
