/*
 * Notice list response with a read count and the notices; the list stays null when its key is
 * missing.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SysNoticeEntity:Serializable{
    @SerializedName("read_num")
    var readNum: Int=0
    @SerializedName("list")
    var sysNoticeList: MutableList<SysNoticeBean>?= null
}
