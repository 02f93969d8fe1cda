/*
 * Declares a Gson type token that parses custom IM message JSON into CustomIMMessageEntity.
 */
package com.zaldanex.allclass.lib_im_ui

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity

class CustomIMMessageTypeToken : TypeToken<CustomIMMessageEntity>() {
    // Empty Body
}
