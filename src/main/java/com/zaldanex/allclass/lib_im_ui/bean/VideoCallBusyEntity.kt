/*
 * Busy signal for a video call, with line_busy defaulting to the string "1".
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class VideoCallBusyEntity : VideoCallBaseEntity() {
    @SerializedName("line_busy")
    var lineBusy = "1"
}
