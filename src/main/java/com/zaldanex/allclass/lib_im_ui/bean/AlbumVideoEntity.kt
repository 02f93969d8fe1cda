/*
 * Gson-mapped response pairing photo and video lists; either stays null when its key is absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class AlbumVideoEntity {

    @SerializedName("photoData")
    var photoList: List<AlbumEntity>? = null

    @SerializedName("videoData")
    var videoList: List<VideoEntity>? = null
}
