/*
 * Carries AuthIntentEntity's generic type so Gson can parse the intent JSON.
 */
package com.zaldanex.allclass.lib_im_ui.account

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_im_ui.bean.AuthIntentEntity

class AuthIntentTypeToken: TypeToken<AuthIntentEntity>()
