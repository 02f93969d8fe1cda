package com.zaldanex.allclass.lib_im_ui.im.chat

/** Another chat with unread messages: who it is with. */
class UnreadDetailItem(var userId: String?, var nickName: String?, var headImg: String?)
