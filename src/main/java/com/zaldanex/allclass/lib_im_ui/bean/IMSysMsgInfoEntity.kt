/*
 * Message-tab summary Gson maps from one response: an optional online-user reminder, counts of new
 * follows, visitors, contacts and system messages, the stranger fold and TV wall switches, and an
 * activity-center object.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.beans.IMActivityCenter

import java.io.Serializable

class IMSysMsgInfoEntity : Serializable {
    /**
     * Null when there is no remind object, and its fields are in IMSysMsgOnlineEntity.
     */
    @SerializedName("remind")
    var onlineUser: IMSysMsgOnlineEntity? = null

    //记录相关
    @SerializedName("new_follow_num")
    var msgMyNewFollowNum: Int = 0//新关注数

    @SerializedName("new_look_num")
    var msgMyNewVisitorNum: Int = 0//新访客数

    @SerializedName("new_video_log_num")
    var msgMyNewContactNum: Int = 0//新联系人数

    @SerializedName("new_message_num")
    var sysMsgNum: Int = 0//系统消息数

    /**
     * Read as an Int flag rather than a Boolean, as is isOpenTVWall below.
     */
    @SerializedName("fold")
    var showStranger: Int = 0//陌生人显示状态

    @SerializedName("tv")
    var isOpenTVWall: Int = 0//电视墙开关

    @SerializedName("active")
    var imActivityCenter: IMActivityCenter? = null
}
