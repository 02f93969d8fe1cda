/*
 * Serializable user info nested in VideoGreetEntity, mapping the nickname, avatar and video keys
 * to nickName, headImg and videoUrl.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoGreetUserEntity : Serializable {
    @SerializedName("nickname")
    var nickName : String? = null

    @SerializedName("avatar")
    var headImg : String? = null

    @SerializedName("video")
    var videoUrl : String? = null
}
