/*
 * Gson type token that names MSGTipEntity as the type to parse JSON into.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.beans.MSGTipEntity

class MSGTipEntityTypeToken : TypeToken<MSGTipEntity>() {
}
