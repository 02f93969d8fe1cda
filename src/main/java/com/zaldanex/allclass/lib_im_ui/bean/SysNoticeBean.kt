/*
 * One system notice from the list in SysNoticeEntity; ids and counters are Ints defaulting to 0,
 * and text fields stay null when their key is absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SysNoticeBean: Serializable {
    @SerializedName("id")
    var id: Int=0
    @SerializedName("uid")
    var userId: String?=null
    @SerializedName("nickname")
    var nickName: String?=null
    @SerializedName("content")
    var content: String?=null
    /**
     * The send time is kept as the raw string, not parsed into a date.
     */
    @SerializedName("send_time")
    var sendTime: String?=null
    @SerializedName("type")
    var type: Int=0
    @SerializedName("link")
    var link: String?=null
    @SerializedName("url")
    var url: String?=null
    @SerializedName("item")
    var item: Int= 0
    @SerializedName("split")
    var split: Int=0
    @SerializedName("is_read")
    var isRead: Int=0
}
