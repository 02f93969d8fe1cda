/*
 * Gson-mapped album photo built on JumpAble, holding owner aid, photo id and URL, and a VIP flag.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

open class AlbumEntity : JumpAble() {

    @SerializedName("bSelect")
    var bSelect = false

    @SerializedName("aid")
    var aid: String = ""

    @SerializedName("photoId")
    var photoId: String = ""

    @SerializedName("photoUrl")
    var photoUrl: String = ""

    @SerializedName("is_vip")
    var isVip: Int = 0

    /**
     * The status key fills checkStatus, the photo's review state.
     */
    @SerializedName("status")
    var checkStatus: Int = 0

}
