/*
 * Immutable value wrapping one NetworkState that may be null; data class equality compares that
 * state.
 */
package com.zaldanex.allclass.lib_common.beans.event

import com.zaldanex.allclass.lib_utils.NetworkState

data class UINetStateChangedEvent(val state: NetworkState?)
