/*
 * Holds two user lists from the list and new_list keys plus a showStatus integer; both lists stay
 * null when absent and showStatus defaults to 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.beans.UserEntity
import java.io.Serializable

class GreetEntity : Serializable {
    /**
     * 会话列表数据
     */
    @SerializedName("list")
    var greedList: List<UserEntity>? = null

    /**
     * 新的会话列表数据
     */
    @SerializedName("new_list")
    var greedNewList: List<UserEntity>? = null

    /**
     * 显示状态
     */
    @SerializedName("status")
    var showStatus = 0
}
