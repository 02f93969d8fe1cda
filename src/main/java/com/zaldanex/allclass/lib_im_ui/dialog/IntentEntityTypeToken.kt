/*
 * A Gson type token that gives CommonIntentEntity's type for parsing the dialog arguments.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity

internal class IntentEntityTypeToken : TypeToken<CommonIntentEntity>()
