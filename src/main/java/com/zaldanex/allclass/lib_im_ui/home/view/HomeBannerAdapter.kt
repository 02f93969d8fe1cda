/*
 * Supplies cover-image pages for a RollPagerView home banner and turns a tap into a route action.
 * Binding follows the same path as the activity banner: setData and reset set currentPosition back
 * to -1, setPrimaryItem binds when the shown position changes, and bindView maps the position onto
 * the list by modulo before loading the cover and setting the click listener. onBannerClick
 * prefers the entity's own action; otherwise bannerType, and then the webUrl string, choose which
 * action is built and handed to AppGlobals.routeParser. Unlike the activity banner, it keeps no
 * countdown timer.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.e.b_2

class HomeBannerAdapter(
    viewPager: RollPagerView
) : b_2(viewPager) {
    var viewPager = viewPager
    var entities: ArrayList<HomeBannerEntity> = ArrayList()
    /**
     * -1 never equals a real position, so the first setPrimaryItem after construction, setData or
     * reset always binds.
     */
    private var currentPosition = -1
    private var currentView: View? = null
    private var currentEntity: HomeBannerEntity? = null

    /**
     * The page count is the entity count; bindView returns early when it is zero.
     */
    override fun b(): Int {
        return entities.size
    }

    @SuppressLint("InflateParams")
    override fun c(container: ViewGroup, position: Int): View {

        return LayoutInflater.from(viewPager.context).inflate(R.layout.item_loop_banner, null)
    }

    /**
     * Only the list and the cached position are cleared, since there is no timer to stop.
     */
    fun reset() {
        currentPosition = -1
        currentView = null
        entities.clear()
        notifyDataSetChanged()
    }

    fun setData(list: List<HomeBannerEntity>) {
        entities.clear()
        entities.addAll(list)
        currentPosition = -1
        notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    private fun bindView(view: View?, position: Int) {
        if (b() == 0) return
        if (null == view) return
        // Positions past the list wrap by modulo, e.g. position 5 with 2 entities binds
        // entities[1]; negative results are rejected by the range check that follows.
        val pos = position % b()
        if (pos < 0 || pos >= b()) return
        val actView = view.findViewById<View>(R.id.bannerItemCover) as SimpleDraweeView
        val entity = entities[pos]
        currentEntity = entity
        if (entity != null) {
            ImageLoader.loadInto(actView, entity.cover)
            actView.setOnClickListener {
                onBannerClick(entity, actView, it)
            }
        }

    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // setData sets currentPosition to -1, so even a page already at the same position binds
        // again and shows the new data.
        if (currentPosition != position || currentView == null) {
            currentPosition = position
            currentView = `object` as View
            bindView(`object`, position)
        }
    }

    private fun onBannerClick(
        banner: HomeBannerEntity,
        actView: SimpleDraweeView,
        view: View
    ) {
        // AppGlobals.routeParser must be set before any tap, or the !! throws.
        banner.action?.let {
            actView.context?.let { context ->
                AppGlobals.routeParser!!.parserRouteAction(
                    context,
                    it
                )
            }
            // a banner with an action never falls back to its web url
            Unit
        } ?: let {
            when {
                // bannerType 1 or 3 opens webUrl as a web page with no check for an empty string,
                // unlike the activity banner.
                banner.bannerType == 1 ||
                        banner.bannerType == 3 -> {
                    val id = ActionIds.webActivityId()
                    val action = ActionEntity()
                    action.id = id
                    // Setting isAccessible lets newInstance use a no-arg WebIntent constructor
                    // that isn't public.
                    val webIntent = WebIntent::class.java.getDeclaredConstructor().run {
                        isAccessible = true
                        newInstance()
                    }
                    action.param = webIntent
                    webIntent.url = banner.webUrl
                    actView.context?.let { context ->
                        AppGlobals.routeParser!!.parserRouteAction(
                            context,
                            action
                        )
                    }
                }
                else -> {
                    // For any other bannerType, webUrl is matched as a code string rather than
                    // opened as an address; a value not listed here makes the tap do nothing.
                    when (banner.webUrl) {
                        "6" -> {
                            // The web intent's url is webUrl itself, which on this branch is
                            // always the string "6".
                            actView.context?.let { context ->
                                val id = ActionIds.webActivityId()
                                val action = ActionEntity()
                                action.id = id
                                val webIntent = WebIntent::class.java.getDeclaredConstructor()
                                    .run {
                                        isAccessible = true
                                        newInstance()
                                    }
                                action.param = webIntent
                                webIntent.url = banner.webUrl

                                AppGlobals.routeParser!!.parserRouteAction(
                                    context,
                                    action
                                )
                            }
                        }
                        "2", "3" -> {
                            // "2" and "3" lead to the same route, an action carrying only the
                            // luckRecommendId id and no param.
                            actView.context?.let { context ->
                                val id = ActionIds.luckRecommendId()
                                val action = ActionEntity()
                                action.id = id
                                AppGlobals.routeParser!!.parserRouteAction(
                                    context,
                                    action
                                )
                            }
                        }
                        "1" -> {
                            // The HomeTabEntity is built through its no-arg constructor via
                            // reflection, attached as the action's param, and then given id 1024
                            // before routing.
                            actView.context?.let { context ->
                                val id = ActionIds.homeTabId()
                                val action = ActionEntity()
                                action.id = id
                                val homeTab = HomeTabEntity::class.java.getDeclaredConstructor().run {
                                    isAccessible = true
                                    newInstance()
                                }
                                action.param = homeTab
                                homeTab.id = 1024
                                AppGlobals.routeParser!!.parserRouteAction(
                                    context,
                                    action
                                )
                            }
                        }
                    }
                }
            }


        }
    }
}
