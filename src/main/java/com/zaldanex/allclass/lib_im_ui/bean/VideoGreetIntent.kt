/*
 * UserEntity extended with a nullable video URL for a greeting.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.zaldanex.allclass.lib_common.beans.UserEntity

class VideoGreetIntent : UserEntity() {
    var videoUrl : String? = null
}
