/*
 * Match session data whose property names are its own snake_case keys.
 */
package com.zaldanex.allclass.lib_im_ui.bean

class VideChatMatchSessionEntity {
    var v_timeout = 10
    var order: OrderEntity? = null
    var room_id = 0
    var auto_chat = 0
}
