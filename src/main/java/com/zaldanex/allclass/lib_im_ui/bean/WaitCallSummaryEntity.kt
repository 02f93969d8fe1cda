/*
 * Video and online counts plus an is_invalid flag.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/***
 * 数据统计汇总返回
 */
class WaitCallSummaryEntity: Serializable{

    @SerializedName("video_num")
    var videoNum = 0
        /**
         * The private setter blocks writes from code, but Gson fills the field by reflection.
         */
        private set
    @SerializedName("online_num")
    var onlineNum = 0
        private set
    @SerializedName("is_invalid")
    var isInvalid = 0
}
