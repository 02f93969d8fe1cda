/*
 * Gson-mapped notice that is also a JumpAble, carrying title, subtitle, content, jump type and
 * jump URL; missing keys leave empty strings or zero.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

class NoticeEntity : JumpAble() {

	@SerializedName("jump_type")
	var jumpType: Int = 0

	@SerializedName("type")
	var type: Int = 0

	@SerializedName("title")
	var title: String = ""

	@SerializedName("subtitle")
	var subTitle: String = ""

	@SerializedName("content")
	var content: String = ""

	@SerializedName("jump_url")
	var jumpUrl: String = ""
}
