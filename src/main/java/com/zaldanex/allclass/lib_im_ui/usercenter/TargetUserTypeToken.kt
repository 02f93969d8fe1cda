/*
 * Gson type token for parsing a TargetUserEntity from JSON.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity

internal class TargetUserTypeToken : TypeToken<TargetUserEntity>()
