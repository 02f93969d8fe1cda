/*
 * Match event that pairs a female and a male user, each with ID, avatar and nickname, and carries
 * the session under data.
 */
package com.zaldanex.allclass.lib_im_ui.bean

class VideoChatMatchEntity {
    var event: String? = null
    var female: String? = null
    var female_avatar: String? = null
    var female_nickname: String? = null
    var male: String? = null
    var male_avatar: String? = null
    var male_nickname: String? = null
    var data: VideChatMatchSessionEntity? = null
}
