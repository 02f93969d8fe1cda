/*
 * Wraps the banner list that Gson reads from the picture key, and it is null if that key is
 * absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class HomeBannerTagEntity {
    @SerializedName("picture")
    var bannerList: List<HomeBannerEntity>? = null

}
