/*
 * Starts the WatchMan SDK and fetches its token, and separately sets a user level badge on a
 * TextView. initWatchMan collects installed-app data but not sensor data, and its result callback
 * ignores the code and message. The callback from collectToken stores the token in
 * AppInitializer.appKey.
 */
package com.zaldanex.allclass.lib_im_ui.utils

import android.widget.TextView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.UserLvlInfo
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.netease.mobsec.WatchMan
import com.netease.mobsec.WatchManConf

/**
 * 网易易盾
 */
object WatchManHelper {

    /**
     * Senior collection is switched off as soon as getToken returns, whether or not the callback
     * has fired yet.
     */
    fun collectToken() {
        WatchMan.setSeniorCollectStatus(true)
        WatchMan.getToken { resultCode, faileDescription, token ->
            onTokenReceived(resultCode, faileDescription, token)
        }
        // 立即关闭高级采集状态
        WatchMan.setSeniorCollectStatus(false)
    }

    fun initWatchMan() {
        val conf = WatchManConf().apply {
            // 如果不希望采集已安装应用信息，可将collectApk置为false
            setCollectApk(true)
            setCollectSensor(false)
        }
        WatchMan.init(AppGlobals.appContext, "YOUR_WATCHMAN_PRODUCT_ID", conf) { code, message ->
            onInitResult(
                code,
                message
            )
        }
    }

    /**
     * Each delivery overwrites appKey without checking resultCode or the description.
     */
    private fun onTokenReceived(resultCode: Int, faileDescription: String?, token: String) {
        AppInitializer.appKey = token
    }

    private fun onInitResult(code: Int, message: String?) {

    }


    /**
     * 设置用户身份图标
     */
    fun setUserLevelView(view: TextView?, gender: Int, userInfoEntity: UserLvlInfo? = null) {
        // The badge shows only when level info is present and userLvl is above 0. With null info
        // it is hidden, and its background and text stay unchanged.
        view?.run {
            setVisibility(
                userInfoEntity != null && userInfoEntity.userLvl > 0
            )
        }
        userInfoEntity?.run {
            // lvlType 1, 2 and 3 each pick their own drawable, and any other value falls to level
            // 4. A true UserSession.isZeroValue(gender) picks the man variant. For example,
            // lvlType 7 with userLvl 12, when isZeroValue is false, gives ic_woman_lvl_4 with the
            // text "12".
            when (lvlType) {
                1 -> {
                    view?.setBackgroundResource(
                        if (UserSession.isZeroValue(gender)) {
                            R.drawable.ic_man_lvl_1
                        } else {
                            R.drawable.ic_woman_lvl_1
                        }
                    )
                }
                2 -> {
                    view?.setBackgroundResource(
                        if (UserSession.isZeroValue(gender)) {
                            R.drawable.ic_man_lvl_2
                        } else {
                            R.drawable.ic_woman_lvl_2
                        }
                    )
                }
                3 -> {
                    view?.setBackgroundResource(
                        if (UserSession.isZeroValue(gender)) {
                            R.drawable.ic_man_lvl_3
                        } else {
                            R.drawable.ic_woman_lvl_3
                        }
                    )
                }
                else -> {
                    view?.setBackgroundResource(
                        if (UserSession.isZeroValue(gender)) {
                            R.drawable.ic_man_lvl_4
                        } else {
                            R.drawable.ic_woman_lvl_4
                        }
                    )
                }
            }
            view?.text = userLvl.toString()
        }
    }
}
