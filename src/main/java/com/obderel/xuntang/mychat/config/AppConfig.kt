/*
 * Supplies the SkinHelper settings from a single object: the server base url, empty third-party
 * ids, and the layout, string and drawable resources that each screen inflates. The H5 urls are
 * built from getBaseUrl, so changing the property moves them as well.
 */
package com.obderel.xuntang.mychat.config

import com.obderel.xuntang.mychat.R
import com.zaldanex.allclass.lib_common.appinfo.SkinHelper

/**
 * The app's settings behind AppGlobals.skinHelper. The server is the system property
 * "mychat.baseUrl", by default the backend on this machine (127.0.0.1:8790); its H5 pages sit
 * under it. Third-party ids are empty: their services are stand-ins here.
 */
object AppConfig : SkinHelper {
    /**
     * The property is read on each call, so a value set later takes effect at once. The default
     * ends with a slash, and any value set for the property must end with one too, or the joined
     * H5 paths lose their separator.
     */
    override fun getBaseUrl(): String = System.getProperty("mychat.baseUrl", "http://127.0.0.1:8790/")
    override fun getWechatAppId() = ""
    override fun getWechatAppSecret() = ""
    override fun getQqAppId() = ""
    override fun getFaceVerifyKey() = ""
    /**
     * Joined to the current base url on each call, so these urls follow the property.
     */
    override fun getPrivacyUrl() = baseUrl + "h5/privacy"
    override fun userAgreementUrl() = baseUrl + "h5/agreement"
    override fun getLogoPath() = ""
    override fun getKeyloginLogo() = "ic_launcher"
    override fun getPfid() = "4"
    override fun getContentView() = R.layout.content_login
    override fun getMomentTabTitle() = R.string.app_tab_moment
    override fun blockDynamicLayoutId() = R.layout.skin_block_dynamic
    override fun conversationListLayoutId() = R.layout.skin_conversation_list
    override fun diamondLayoutId() = R.layout.skin_diamond
    override fun homeLayoutId() = R.layout.skin_home
    override fun homeUserItemLayoutId() = R.layout.skin_item_home_user
    override fun getHomeUserItemViewLayout() = R.layout.skin_item_user_list
    override fun inflateLayout() = R.layout.skin_my_profit
    override fun layoutId() = R.layout.skin_listening_card
    override fun getLayoutResId() = R.layout.skin_mine
    override fun layoutResId() = R.layout.skin_user_com_info
    override fun getMomentLayout() = R.layout.skin_moment
    /**
     * Five getters here return the same skin_tab_item layout, so editing that layout changes every
     * screen that uses any of them.
     */
    override fun getMomentTabItemLayout() = R.layout.skin_tab_item
    override fun getRankTabItemLayout() = R.layout.skin_tab_item
    override fun rechargeLayout() = R.layout.skin_recharge
    override fun tabItemLayout() = R.layout.skin_tab_item
    override fun getTabItemLayoutId() = R.layout.skin_tab_item
    override fun tabItemLayoutId() = R.layout.skin_tab_item
    override fun selectedItemBackground() = R.drawable.bg_recharge_item_selected
    override fun getSysNoticeLayout() = R.layout.skin_item_sys_notice
    override fun todayLuckItemLayout() = R.layout.skin_item_today_luck
    override fun todayLuckLayoutId() = R.layout.skin_today_luck
    override fun getVip() = baseUrl + "h5/vip"
    override fun getVipLayoutId() = R.layout.skin_vip
    override fun getWhoSeeLayout() = R.layout.skin_item_who_see
    override fun skinName() = "default"
}
