/*
 * End signal for a video call, reading call_end as a Long that defaults to 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class VideoCallEndEntity : VideoCallBaseEntity() {
    @SerializedName("call_end") var callEnd = 0L
}
