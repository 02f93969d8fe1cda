/*
 * Gson type token that names String as the type to parse JSON into.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import com.google.gson.reflect.TypeToken

class StringTypeToken : TypeToken<String>() {
}
