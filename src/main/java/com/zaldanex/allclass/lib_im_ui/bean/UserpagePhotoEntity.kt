/*
 * Gson-mapped user page photo with an auth flag that defaults to 1 and an image URL, added on top
 * of JumpAble.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

open class UserpagePhotoEntity : JumpAble() {
    @SerializedName("auth") var imageAuth = 1

    @SerializedName("url") var imageUrl = ""
}
