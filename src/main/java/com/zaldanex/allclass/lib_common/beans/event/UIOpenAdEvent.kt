/*
 * Immutable value wrapping one OpenADData; equality defers to OpenADData's own equals.
 */
package com.zaldanex.allclass.lib_common.beans.event

import com.zaldanex.allclass.lib_common.beans.OpenADData

data class UIOpenAdEvent(val openADData: OpenADData)
