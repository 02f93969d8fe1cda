package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

/**
 * One home-page banner: it extends JumpAble and adds the cover image, type, content and aspect
 * ratio, which Gson reads from keys.
 */
open class HomeBannerEntity : JumpAble() {

    @SerializedName("p_url")
    var cover: String = ""// 宣传图

    @SerializedName("p_type")
    var bannerType: Int = 0// 类型。

    /**
     * Named webUrl but mapped from p_content.
     */
    @SerializedName("p_content")
    var webUrl: String = ""// 携带的数据

    /**
     * Defaults to 0.3 (3f / 10) when the response has no aspect_ratio.
     */
    @SerializedName("aspect_ratio")
    var aspectRatio: Float = 3f / 10

}
