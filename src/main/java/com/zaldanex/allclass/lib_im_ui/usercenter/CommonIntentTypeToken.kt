/*
 * Gives Gson the CommonIntentEntity type to parse intent JSON into.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity

class CommonIntentTypeToken : TypeToken<CommonIntentEntity>() {
}
