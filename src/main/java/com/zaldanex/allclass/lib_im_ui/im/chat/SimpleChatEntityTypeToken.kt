/*
 * Keeps the SimpleChatEntity type so Gson can deserialize the intent JSON into it.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity

internal class SimpleChatEntityTypeToken : TypeToken<SimpleChatEntity>()
