/*
 * Pairs a message type string with an optional payload of type T.
 */
package com.zaldanex.allclass.lib_common.beans

data class WebNotifyDataEntity<T>(var msg_type: String = "", var content: T? = null) {

}
