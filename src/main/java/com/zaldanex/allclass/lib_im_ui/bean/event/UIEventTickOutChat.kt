package com.zaldanex.allclass.lib_im_ui.bean.event

// 被踢出房间
class UIEventTickOutChat(val msg: String = "")
