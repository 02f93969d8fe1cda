/*
 * The online-user reminder nested under remind in IMSysMsgInfoEntity, with id, nickname, avatar
 * and content, each of them nullable.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IMSysMsgOnlineEntity : Serializable {

    @SerializedName("uid")
    var userId: String? = null//用户id

    @SerializedName("nickname")
    var userNickname: String? = null//用户昵称

    @SerializedName("avatar")
    var headImg: String? = null//用户头像

    /**
     * Named userSignature but read from content.
     */
    @SerializedName("content")
    var userSignature: String? = null//签名
}
