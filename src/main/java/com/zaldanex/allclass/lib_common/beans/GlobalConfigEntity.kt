/*
 * Builds the tab lists for several screens, each as a computed property that creates a new list of
 * HomeTabEntity items on every read. Titles come from string resources through
 * AppGlobals.appContext. Several lists change their entries or request paths according to
 * UserSession.isGenderUnset at the moment of the read, so callers get the current session state
 * and no cached copy. In each list the first entry is the only one given default = 1. Only html
 * and country_codes hold stored values.
 */
package com.zaldanex.allclass.lib_common.beans

import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.UserSession

class GlobalConfigEntity {

    /**
     * With the gender flag set, this yields hot, beginner and, if homeTabName is non-empty, a
     * third tab; otherwise it yields hot and recommend. For example, flag true with an empty
     * homeTabName gives two entries, and with a non-empty name gives three.
     */
    val homeTabShowList: List<HomeTabEntity>
        get() {
            val list = ArrayList<HomeTabEntity>()
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.home_tab_hot)
                default = 1
                id = 1026
                // The user/ path is chosen when the gender flag is set, and the anchor/ path
                // otherwise.
                url =
                    if (UserSession.isGenderUnset) "user/v2GetWomanList" else "anchor/v2GetManList"
            })

            // The two branches also differ in tag: "1" for the beginner tab and "2" for the
            // recommend tab.
            if (UserSession.isGenderUnset) {
                list.add(HomeTabEntity().apply {
                    title =
                        AppGlobals.appContext.getString(R.string.home_tab_beginner)
                    tag = "1"
                    url = "user/v2GetNewWomanList"
                })
            } else {
                list.add(HomeTabEntity().apply {
                    title =
                        AppGlobals.appContext.getString(R.string.home_tab_recommend)
                    url = "anchor/v2GetRecommendList"
                    tag = "2"
                })
            }

            if (UserSession.isGenderUnset) {
                // The third tab is added only for a non-empty homeTabName, and that same name
                // becomes its title.
                if (AppInitializer.loadAppInitEntity().homeTabName.length > 0) {
                    list.add(HomeTabEntity().apply {
                        title = AppInitializer.loadAppInitEntity().homeTabName
                        tag = "1"
                        url = "user/getGoodWomanListList"
                    })
                }
            }
            return list
        }

    /**
     * Always two tabs. The first has no url, and the second picks its path by the gender flag in
     * the same way as the friend tab in attentionFansShowList.
     */
    val iMTabShowList: List<HomeTabEntity>
        get() {
            val list = ArrayList<HomeTabEntity>()
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.home_tab_msg)
                default = 1
                id = 1001
            })

            list.add(HomeTabEntity().apply {

                title = AppGlobals.appContext.getString(R.string.home_tab_friend)
                id = 1003
                url =
                    if (UserSession.isGenderUnset) "user/miyoulist" else "anchor/miyou"

            })
            return list
        }

    val momentTabShowList: List<HomeTabEntity>
        get() {
            val list = ArrayList<HomeTabEntity>()
            list.add(HomeTabEntity().apply {
                // The resource id comes from AppGlobals.skinHelper.momentTabTitle rather than a
                // fixed R.string entry, so the title follows that helper.
                title = AppGlobals.appContext.getString(
                    AppGlobals.skinHelper.momentTabTitle
                )
                default = 1
                id = 1004
                url = "content/gets2"
            })
            // The video tab is added only when the gender flag is set, so this list has one or two
            // entries.
            if (UserSession.isGenderUnset) {
                list.add(HomeTabEntity().apply {
                    title = AppGlobals.appContext.getString(R.string.home_tab_video)
                    id = 1005
                    url = "user/v2Newvideo"
                })
            }
            return list
        }

    /**
     * Both tabs share the url "anchor/video", so only the ids 1017 and 1018 tell them apart.
     */
    val albumVideoTabShowList: List<HomeTabEntity>
        get() {
            val list = ArrayList<HomeTabEntity>()
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.albumvideo_album)
                default = 1
                id = 1017
                url = "anchor/video"
            })
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.albumvideo_video)
                id = 1018
                url = "anchor/video"
            })
            return list
        }

    /**
     * Neither withdraw tab sets a url, so only their ids separate them.
     */
    val withDrawShowList: List<HomeTabEntity>
        get() {
            val list = ArrayList<HomeTabEntity>()
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.withdraw_ali)
                default = 1
                id = 1015
            })
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.withdraw_bank)
                id = 1016
            })
            return list
        }

    /**
     * Three fixed tabs, each with its own user-detail or content path and no dependence on the
     * session.
     */
    val userpageTabShowList: List<HomeTabEntity>
        get() {
            val list = ArrayList<HomeTabEntity>()
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.userpage_photo)
                default = 1
                id = 1009
                url = "user/v2UserDetailPhoto"
            })
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.userpage_video)
                id = 1010
                url = "user/v2UserDetailVideo"
            })
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.userpage_dynamic)
                id = 1011
                url = "content/details2"
            })
            return list
        }

    val rechargeShowList: List<HomeTabEntity>
        get() {
            val list = ArrayList<HomeTabEntity>()
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.recharge_diamond)
                default = 1
                id = 1023
            })
            // The second recharge tab is added only when the gender flag is set, so this list has
            // one or two entries.
            if (UserSession.isGenderUnset) {
                list.add(HomeTabEntity().apply {
                    title = AppGlobals.appContext.getString(R.string.recharge_vip)
                    id = 1024
                })
            }
            return list
        }

    val attentionFansShowList: List<HomeTabEntity>
        get() {
            val list = ArrayList<HomeTabEntity>()
            list.add(HomeTabEntity().apply {
                title =
                    AppGlobals.appContext.getString(R.string.attentionfans_attention)
                default = 1
                id = 1012
                url = "anchor/v2FollowList"
            })
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.attentionfans_fans)
                id = 1013
                url = "anchor/v2FansList"
            })
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.attentionfans_miyou)
                id = 1014
                // This uses the same flag-dependent path pair as the friend tab in iMTabShowList.
                url =
                    if (UserSession.isGenderUnset) "user/miyoulist" else "anchor/miyou"
            })
            return list
        }

    /**
     * Four tabs with ids 1019 to 1022 and no url or type.
     */
    val configGreetShowList: List<HomeTabEntity>
        get() {
            val list = ArrayList<HomeTabEntity>()
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.configgreet_text)
                default = 1
                id = 1019
            })
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.configgreet_voice)
                id = 1020
            })

            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.configgreet_photo)
                id = 1021
            })

            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.configgreet_video)
                id = 1022
            })

            return list
        }

    /**
     * This repeats the titles and ids of configGreetShowList but adds type 1 to 4 in list order
     * and the shared url "message/getGreet", so type is the only field that tells the four
     * requests apart.
     */
    val accostTabShowList: List<HomeTabEntity>
        get() {
            val list = ArrayList<HomeTabEntity>()
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.configgreet_text)
                default = 1
                id = 1019
                type = 1
                url = "message/getGreet"
            })
            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.configgreet_voice)
                id = 1020
                type = 2
                url = "message/getGreet"
            })

            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.configgreet_photo)
                id = 1021
                type = 3
                url = "message/getGreet"
            })

            list.add(HomeTabEntity().apply {
                title = AppGlobals.appContext.getString(R.string.configgreet_video)
                id = 1022
                type = 4
                url = "message/getGreet"
            })

            return list
        }

    /**
     * Stays null until it is assigned.
     */
    var html: HtmlPathEntity? = null


    /**
     * Defaults to a single entry built from "CN" and 86. The type is nullable, so a later
     * assignment can replace the list or set it to null.
     */
    var country_codes: List<PhoneAreaEntity>? = ArrayList<PhoneAreaEntity>().apply {
        add(PhoneAreaEntity("CN", 86))
    }

}
