/*
 * Ranking response: a MixUserEntity list and a MyRankInfo, each null if its JSON key is absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MixRankData : Serializable {

    @SerializedName("list")
    var userList: MutableList<MixUserEntity>? = null

    @SerializedName("info")
    var myRankInfo: MyRankInfo? = null

}
