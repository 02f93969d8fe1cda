/*
 * Builds full H5 page addresses by putting the current DomainManager.h5Domain in front of a
 * relative path. The service, privacy, regulations, account and start-agreement paths are fixed
 * vals. The other paths are vars, filled by deserialization or by callers. Each getter passes its
 * path through getEntireUrl and turns a null result into an empty string, so callers never get
 * null. The domain is read on every call, so a getter called before the domain is set returns an
 * empty string.
 */
package com.zaldanex.allclass.lib_common.beans

import com.zaldanex.allclass.lib_common.network.DomainManager

/**
 * 请求H5域名接口返回结果
 */
class HtmlPathEntity {
    companion object {
        /**
         * Returns null when either the domain or the path is empty, or when the path is null.
         * Otherwise it joins them with no separator, so the path itself must begin with a slash,
         * as the fixed paths here do.
         */
        fun getEntireUrl(path: String?): String? {
            val h5 = DomainManager.h5Domain
            if (h5.isNotEmpty() && !path.isNullOrEmpty()) {
                return h5 + path
            }
            return null
        }
    }

    /**
     * 当前余额兑换为通证
     */
    var exchange_url = ""

    /**
     * 服务协议
     */
    val service_url = "/html/app/FAQ/index.html?type=service"

    /**
     * 隐私政策
     */
    val privacy_url = "/html/app/FAQ/index.html?type=Privacy"


    /**
     * 用户协议
     */
    val regulations_url = "/html/app/FAQ/index.html?type=regulations"


    /**
     * 注销账户
     */
    val account_del_url = ""

    /**
     * 注册新用户的三个协议
     */
    val start_agree_url = "/faq/index.html?type=loginagree&show_title=0"

    /**
     * 头像框的地址
     */
    var dress_up: String? = ""

    /**
     * 首页魅力日榜，周榜，总榜
     */
    var home_rank_url: String? = ""

    /**
     * 全站总时长榜单（公共连接返回）
     */
    var hour_rank_url: String? = ""

    /**
     * 订阅守护
     */
    var subscribe_guard_url: String? = ""

    /**
     * 喂猫日志
     */
    var cat_food_record_url: String? = ""

    fun getExchangeUrl(): String {
        return Companion.getEntireUrl(exchange_url) ?: ""
    }

    fun getServiceUrl(): String {

        return Companion.getEntireUrl(service_url) ?: ""
    }

    fun getPrivacyUrl(): String {

        return Companion.getEntireUrl(privacy_url) ?: ""
    }

    fun getRegulationsUrl(): String {

        return Companion.getEntireUrl(regulations_url) ?: ""
    }

    fun getAccountDelUrl(): String {
        return Companion.getEntireUrl(account_del_url) ?: ""

    }

    fun getStartAgreeUrl(): String {
        return Companion.getEntireUrl(start_agree_url) ?: ""
    }

    /**
     * dress_up may be null from the response; getEntireUrl treats null like empty, so this yields
     * "".
     */
    fun getAvatarDressUrl(): String {
        return Companion.getEntireUrl(dress_up) ?: ""
    }

    fun getHomeRankUrl(): String {
        return Companion.getEntireUrl(home_rank_url) ?: ""
    }

    fun getHourRankUrl(): String {
        return Companion.getEntireUrl(hour_rank_url) ?: ""
    }

    fun getSubscribeGuardUrl(): String {
        return Companion.getEntireUrl(subscribe_guard_url) ?: ""
    }

    fun getCatFoodRecordUrl(): String {
        return Companion.getEntireUrl(cat_food_record_url) ?: ""
    }
}
