/*
 * Gson-mapped activity banner built on JumpAble, carrying cover image, description, countdown end
 * and the pid and webUrl values that isJump chooses between when tapped.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

open class ActivityBannerEntity : JumpAble() {

    //跳转唯一标识，例如点击打开该活动跳转
    @SerializedName("pid")
    var pid: String = ""

    //首页轮播图地址
    @SerializedName("p_url")
    var cover: String = ""

    //跳转地址： 当 is_jump=1 并且 该字段不空时，点击则打开跳转地址
    @SerializedName("jump_url")
    var webUrl: String = ""

    //轮播图描述文案
    @SerializedName("p_desc")
    var desc: String = ""

    //是否是跳转地址： 0：不跳转，则跳转上端 pid 唯一标识，1：跳转改跳转地址
    @SerializedName("is_jump")
    var isJump: Int = 0

    //活动（倒计时）结束时间
    @SerializedName("etime")
    var countDownTime: Long = 0L

    /**
     * Start time stays the raw stime string, while the end time above is parsed as a Long.
     */
    @SerializedName("stime")
    var releaseTime: String = ""

}
