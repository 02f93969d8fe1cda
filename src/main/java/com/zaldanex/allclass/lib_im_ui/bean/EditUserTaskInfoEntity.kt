/*
 * Holds a task's description, status and id; taskStatus is read from the key tstaus as spelled,
 * and numbers default to 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EditUserTaskInfoEntity : Serializable {
    /**
     * 完成任务信息
     */
    @SerializedName("tdesc")
    var taskDesc: String = ""

    /**
     * 任务状态
     */
    @SerializedName("tstaus")
    var taskStatus = 0

    /**
     * 任务ID
     */
    @SerializedName("tid")
    var tid = 0
}
