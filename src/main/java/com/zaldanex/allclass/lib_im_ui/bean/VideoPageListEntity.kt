/*
 * One entry of a video page list: the user, video and photo URLs, online, like and VIP flags as
 * Ints, and a like count.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoPageListEntity : Serializable {
    /**
     * The user's aid; the entry's own ID is id below.
     */
    @SerializedName("aid")
    var uid : Int = 0
    @SerializedName("url")
    var videoUrl : String = ""
    @SerializedName("is_online")
    var isOnline : Int = 0 //是否在线
    @SerializedName("nickname")
    var userNickname : String = ""
    @SerializedName("avatar")
    var avatar : String = ""
    @SerializedName("is_like")
    var isLike : Int = 0 //是否收藏
    @SerializedName("like_num")
    var likeNum : Int = 0 //喜欢
    @SerializedName("photo_url")
    var photoUrl : String = ""
    @SerializedName("is_vip")
    var isVip : Int = 0 //是否vip
    @SerializedName("id")
    var id : Int = 0
}
