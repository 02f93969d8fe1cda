/*
 * Data class holding an AuthUserEntity as logoutUser; equality compares that value.
 */
package com.zaldanex.allclass.lib_common.beans.event

import com.zaldanex.allclass.lib_common.beans.AuthUserEntity

data class UILogoutEvent(val logoutUser:AuthUserEntity)
