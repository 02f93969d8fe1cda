/*
 * Close-friend flag for one user; closeFriend defaults to 0, and userId stays null until parsed.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserCloseFriendRelation : Serializable {

    @SerializedName("close_friend")
    var closeFriend: Int = 0

    @SerializedName("user_id")
    var userId: String? = null
}
