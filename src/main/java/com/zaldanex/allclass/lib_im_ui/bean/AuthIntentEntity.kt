/*
 * Serializable holder of real-name auth data and phone-binding status, with no Gson key
 * annotations.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.zaldanex.allclass.lib_common.beans.RealnameAuth

import java.io.Serializable

class AuthIntentEntity : Serializable {

    //实名认证信息
    var realNameAuth: RealnameAuth? = null

    //是否已绑定手机号  1未绑定  2已绑定
    var bindStatus: Int = 1

}
