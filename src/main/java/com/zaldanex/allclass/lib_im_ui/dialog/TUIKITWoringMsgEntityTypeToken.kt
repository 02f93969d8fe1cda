/*
 * Gson type token that names TUIKITWoringMsgEntity as the type to parse JSON into.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.beans.TUIKITWoringMsgEntity

class TUIKITWoringMsgEntityTypeToken : TypeToken<TUIKITWoringMsgEntity>() {
}
