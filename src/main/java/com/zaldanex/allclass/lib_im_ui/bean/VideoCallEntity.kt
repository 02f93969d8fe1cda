/*
 * Call message that reads both line_busy and call_end and defaults each to -1; call_end is an Int
 * here but a Long in VideoCallEndEntity.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class VideoCallEntity : VideoCallBaseEntity(){
    @SerializedName("line_busy")
    var lineBusy = "-1"

    //通话结束时间
    @SerializedName("call_end")
    var callEnd = -1
}
