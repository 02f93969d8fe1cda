/*
 * Gson-mapped, Serializable upgrade check result with upgrade flag, target version code,
 * description and APK URL.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AppUpgradeEntity : Serializable {

    @SerializedName("is_upgrade")
    var isUpgrade: Int = 0

    /**
     * Defaults to 1, not 0, when app_down is missing.
     */
    @SerializedName("app_down")
    var appDown: Int = 1

    /**
     * version_num is read as an Int.
     */
    @SerializedName("version_num")
    var targetVersionCode: Int = 0

    @SerializedName("content")
    var updateDes: String? = null

    @SerializedName("url")
    var apkUrl: String? = null

    @SerializedName("type")
    var showClose: Int = 0  //是否显示关闭按钮 0 不显示 1 显示

}
