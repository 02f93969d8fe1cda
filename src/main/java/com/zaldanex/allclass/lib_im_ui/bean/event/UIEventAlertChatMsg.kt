/*
 * Mutable wrapper whose data may be null, so every receiver has to null-check it before use.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity

class UIEventAlertChatMsg(var data: SimpleChatEntity?)
