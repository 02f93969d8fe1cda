/*
 * Gson-mapped container of three banner lists; each stays null when its key is missing, so callers
 * must null-check.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class ActivityBannerListEntity {

    //轮播图列表
    @SerializedName("list")
    var activityBannerList: List<ActivityBannerEntity>? = null

    //首页轮播图
    @SerializedName("home_page_list")
    var homeActivityBannerList: List<ActivityBannerEntity>? = null

    //消息列表轮播图
    @SerializedName("im_page_list")
    var imActivityBannerList: List<ActivityBannerEntity>? = null

}
