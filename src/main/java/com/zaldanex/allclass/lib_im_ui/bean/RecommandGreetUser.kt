/*
 * Extends the common user entity with optional greeting text and a video field.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.zaldanex.allclass.lib_common.beans.UserEntity

class RecommandGreetUser : UserEntity(){
    var content: String?=null
    var video: String?=null
}
