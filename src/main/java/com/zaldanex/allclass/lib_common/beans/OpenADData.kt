/*
 * Splash ad data that extends JumpAble with a cover image and a display time in seconds, which
 * defaults to 3.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

class OpenADData : JumpAble() {
    /**
     * 广告封面
     */
    @SerializedName("ad_cover")
    var cover:String? = null

    /**
     * 广告持续展示时间 单位秒
     */
    @SerializedName("ad_stay_time")
    var adStayTime:Long = 3L

}
