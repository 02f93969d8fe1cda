/*
 * Holds IM string and int constants, plus helpers that format millisecond durations, build the
 * rank and home tab lists, configure the TUIKit SDK and test whether a chat order has time left.
 * The list builders read localized labels through AppGlobals.appContext and build a new list on
 * each call. initTuiKit changes the SDK's shared configs before returning them.
 */
package com.zaldanex.allclass.lib_im_ui.config

import android.app.Application
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.AppConstants
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.RankPageItemEntity
import com.zaldanex.allclass.lib_common.network.DomainManager
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.config.GeneralConfig
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.zaldanex.allclass.lib_common.R as CommonR

object ImConfig {
    const val IM_CORE_TAG = "IMCore"

    const val TYPE_01 = "type01"

    const val TYPE_03 = "type03"


    const val TYPE_05 = "type05"

    const val TYPE_07 = "type07"

    const val TYPE_08 = "type08"

    const val TYPE_09 = "type09"

    const val TYPE_10 = "type10"
    const val KEY_STRANGER_FOLD = "keyStrangerFold"

    const val TYPE_31 = "type31"


    const val TYPE_40 = "type40"

    const val TYPE_41 = "type41"

    const val TYPE_42 = "type42"

    const val TYPE_50 = "type50"
    const val CONST_1 = 1
    const val CONST_2: Int = 2
    const val APP_STARTUP_TAG = "app_startup_tag"
    const val CONST_2_ALT: Int = 2
    const val CONST_3 = 3
    const val CONST_5 = 5


    const val TYPE_04 = "type04"

    const val TYPE_06 = "type06"

    const val TYPE_12 = "type12"

    const val TYPE_32 = "type32"

    const val TYPE_33 = "type33"

    const val TYPE_34 = "type34"

    const val TYPE_35 = "type35"


    const val TYPE_36 = "type36"


    /**
     * 格式化时间
     *
     * ms
     */
    fun formatDuration(duration: Long): String? {
        // Days come from integer division, and each smaller unit comes from what remains after the
        // larger units are subtracted. Units equal to zero are left out. For example, 90,061,000
        // gives "1天1小时1分钟1秒", 3,600,000 gives "1小时", and anything under 1000 ms gives an empty
        // string, never null.
        val timeSx = duration / 1000
        val timeFx = timeSx / 60
        val timeSs = timeFx / 60
        val timeTs = timeSs / 24
        val day = timeTs.toInt()
        // The day term uses Long arithmetic via 1000L. For a non-negative duration, what is left
        // after removing whole days is below 86,400,000, so toInt fits. With hour at most 23, hour
        // * 1000 * 60 * 60 also stays within Int.
        val hour =
            (duration - day * 1000L * 60 * 60 * 24).toInt() / 1000 / 60 / 60
        val minute =
            (duration - day * 1000L * 60 * 60 * 24 - hour * 1000 * 60 * 60).toInt() / 1000 / 60
        val second =
            (duration - day * 1000L * 60 * 60 * 24 - hour * 1000 * 60 * 60 - minute * 1000 * 60).toInt() / 1000
        var currentTime = ""
        currentTime += if (day != 0) {
            day.toString() + "天"
        } else {
            ""
        }
        if (hour != 0) {
            currentTime += hour.toString() + "小时"
        }
        if (minute != 0) {
            currentTime += minute.toString() + "分钟"
        }
        if (second != 0) {
            currentTime += second.toString() + "秒"
        }
        return currentTime
    }

    var currentRank: Int = 0

    /**
     * Builds three items for the same endpoint, keyed 1, 2 and 3 with the day, week and month
     * labels from this module's R.
     */
    fun buildRankPageItems(): List<RankPageItemEntity> {
        val rankPageItemEntities: MutableList<RankPageItemEntity> =
            ArrayList<RankPageItemEntity>()
        rankPageItemEntities.add(
            RankPageItemEntity(
                "anchor/v2UserHonor",
                1,
                AppGlobals.appContext.getString(R.string.time_day)
            )
        )
        rankPageItemEntities.add(
            RankPageItemEntity(
                "anchor/v2UserHonor",
                2,
                AppGlobals.appContext.getString(R.string.time_week)
            )
        )
        rankPageItemEntities.add(
            RankPageItemEntity(
                "anchor/v2UserHonor",
                3,
                AppGlobals.appContext.getString(R.string.time_month)
            )
        )
        return rankPageItemEntities
    }

    /**
     * Read receipts are shown, and the cache goes to the app's internal files dir. testEnv is true
     * whenever DomainManager.env differs from AppConstants.mode. The new GeneralConfig replaces
     * the one the configs held, and the custom face config is set to null.
     */
    fun initTuiKit(application: Application): TUIKitConfigs {
        //全局自定义相关配置
        val generalConfig = GeneralConfig()
        generalConfig.setShowRead(true)
        generalConfig.setAppCacheDir(application.getFilesDir().path)
        generalConfig.testEnv =
            DomainManager.env != AppConstants.mode
        TUIKit.getConfigs().generalConfig = generalConfig
        TUIKit.getConfigs().setCustomFaceConfig(null)
        return TUIKit.getConfigs()
    }

    /**
     * Builds two tabs. The video rank tab (tag "8", default 1, id 1025) points at the honor
     * endpoint directly. The female-star tab (id 1008) has no url and carries its sub-tabs as JSON
     * in paramJsonString.
     */
    fun buildHomeTabs(): List<HomeTabEntity> {
        val homeTabEntities: MutableList<HomeTabEntity> =
            ArrayList<HomeTabEntity>()
        val homeTab = HomeTabEntity()
        homeTab.title = (
            AppGlobals.appContext.getString(CommonR.string.rank_video)
        )
        homeTab.tag = "8"
        homeTab.url = "anchor/v2UserHonor"
        homeTab.default = 1
        homeTab.id = 1025
        homeTabEntities.add(homeTab)

        // Keys 4, 5 and 6 mirror 1, 2 and 3 in buildRankPageItems, each with an extra trailing 1
        // and labels from the common module's R.
        val dayList: MutableList<RankPageItemEntity> =
            ArrayList<RankPageItemEntity>()
        dayList.add(
            RankPageItemEntity(
                "anchor/v2UserHonor",
                4,
                AppGlobals.appContext.getString(CommonR.string.time_day), 1
            )
        )
        dayList.add(
            RankPageItemEntity(
                "anchor/v2UserHonor",
                5,
                AppGlobals.appContext.getString(CommonR.string.time_week), 1
            )
        )
        dayList.add(
            RankPageItemEntity(
                "anchor/v2UserHonor",
                6,
                AppGlobals.appContext.getString(CommonR.string.time_month), 1
            )
        )
        val gson = Gson()
        var json = gson.toJson(dayList)
        // If Gson yields null, the JSON of a plain Any(), an empty object, is used instead, so the
        // tab still gets a string.
        if (json == null) {
            json = gson.toJson(Any())
        }
        val femaleStar = HomeTabEntity()
        femaleStar.paramJsonString = json
        femaleStar.title = (
            AppGlobals.appContext.getString(CommonR.string.rank_woman_star)
        )
        femaleStar.id = 1008
        homeTabEntities.add(femaleStar)

        return homeTabEntities
    }


    fun isOrderExhausted(chatOrder: OrderEntity?): Boolean {
        // A null order counts as exhausted. Otherwise both balanceTime and couponTime must be zero
        // or below. For example, balance 0 with coupon 30 gives false, and balance -1 with coupon
        // 0 gives true.
        return chatOrder == null || (chatOrder.balanceTime <= 0 && chatOrder.couponTime <= 0)
    }
}
