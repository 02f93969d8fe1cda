package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.beans.UserEntity

class MixMomentEntity : UserEntity() {

    @SerializedName("cid")
    var cid: Int = 0

    @SerializedName("pub_time")
    var pubTime: String? = null

    @SerializedName("content")
    var momentContent: String? = null

    @SerializedName("like_num")
    var likeNum: Int = 0

    @SerializedName("is_like")
    var isLike: Int = 0

    /**
     * "video" and "url" are separate keys feeding videoUrl and momentVideoUrl, so keep their
     * serialized names distinct.
     */
    @SerializedName("video")
    var videoUrl: String? = null

    @SerializedName("url")
    var momentVideoUrl: String? = null

    @SerializedName("photo_url")
    var videoCover: String? = null

    @SerializedName("is_vip")
    var needVip: Int = 0

    /**
     * Null, not empty, when imgs is absent.
     */
    @SerializedName("imgs")
    var imgList: List<String>? = null

    @SerializedName("videos")
    var videoList: List<String>? = null

    @SerializedName("is_online")
    var isOnline = 0


    /**
     * Flips the like (any value but 1 counts as not liked) and its count, which never drops below
     * zero; returns the UIThumbLikeEvent type: 1 for a like, 2 for an unlike.
     */
    fun toggleLike(): Int {
        val eventType = if (isLike == 1) 2 else 1
        if (isLike == 1) {
            if (likeNum > 0) likeNum--
        } else {
            likeNum++
        }
        isLike = if (isLike == 1) 0 else 1
        return eventType
    }
}
