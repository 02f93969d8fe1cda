/*
 * Supplies pages for a RollPagerView banner of activities, each showing a cover image and, when
 * its entity has a countdown, a ticking remaining-time label. setData and reset replace the entity
 * list and set currentPosition back to -1, so the next setPrimaryItem call binds again. bindView
 * then loads the cover, sets the click listener and restarts the single shared timerDisposable, so
 * only the page bound most recently has a live countdown. A tap goes through onBannerClick, which
 * routes either the entity's own action or a web action built from its webUrl.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.TimeUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerEntity
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.e.b_2
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ActivityBannerAdapter(
    viewPager: RollPagerView) : b_2(viewPager) {
    var viewPager = viewPager
    var entities: ArrayList<ActivityBannerEntity> = ArrayList()
    /**
     * -1 never equals a real position, so the first setPrimaryItem after construction, setData or
     * reset always binds.
     */
    private var currentPosition = -1
    private var currentView: View? = null
    private var currentEntity: ActivityBannerEntity? = null
    /**
     * Countdown length in seconds of the entity bound most recently; the timer's doOnNext reads
     * this shared field rather than the entity.
     */
    var countDownTime: Long = 0
    /**
     * Holds the one live countdown subscription; each bind replaces it and reset disposes it.
     */
    var timerDisposable: Disposable? = null
    /**
     * The page count is the entity count; bindView treats zero as nothing to bind.
     */
    override fun b(): Int {
        return entities.size
    }

    @SuppressLint("InflateParams")
    override fun c(container: ViewGroup, position: Int): View {

        return LayoutInflater.from(viewPager.context).inflate(R.layout.item_activity_loop_banner, null)
    }

    /**
     * The timer is disposed as well as the data cleared, so an old countdown stops writing to its
     * label.
     */
    fun reset() {
        currentPosition = -1
        currentView = null
        entities.clear()
        countDownTime = 0
        timerDisposable?.dispose()
        timerDisposable = null
        notifyDataSetChanged()
    }

    fun setData(list: List<ActivityBannerEntity>) {
        entities.clear()
        entities.addAll(list)
        currentPosition = -1
        notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    private fun bindView(view: View?, position: Int) {
        if (b() == 0) return
        if (null == view) return
        // Positions past the list wrap by modulo, e.g. position 7 with 3 entities binds
        // entities[1]; the range check rejects negative positions, because Kotlin's % keeps the
        // sign of the dividend.
        val pos = position % b()
        if (pos < 0 || pos >= b()) return
        val actView = view.findViewById<View>(R.id.bannerItemCover) as SimpleDraweeView
        val tvActivityTime = view.findViewById<TextView>(R.id.tvActivityTime)
        val llTime = view.findViewById<LinearLayout>(R.id.llTime)
        val entity = entities[pos]
        currentEntity = entity
        if (entity != null) {
            ImageLoader.loadInto(actView, entity.cover)
            actView.setOnClickListener {
                onBannerClick(entity, actView, it)
            }
            // A countdown of 0 hides the time row; any other value shows it.
            val hasTimerAction = entity.countDownTime != 0L
            llTime.setVisibility(hasTimerAction)
            countDownTime = entity.countDownTime
            timerDisposable?.apply {
                if (!isDisposed) dispose()
            }
            // Emits 0 up to countDownTime-1, one per second starting at once, and each tick shows
            // countDownTime minus the tick, floored at zero, e.g. 90 formats 90, 89 and so on down
            // to 1; observeOn puts the label writes on the main thread.
            timerDisposable =
                Flowable.intervalRange(0, countDownTime, 0, 1, TimeUnit.SECONDS).onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { time ->
                        tvActivityTime.text =
                            TimeUtils.formatHms(
                                0L.coerceAtLeast(countDownTime - time)
                                    .toInt()
                            )
                    }
                    .doOnComplete { }
                    .subscribe()
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // Binds only when the primary position changes or no view is cached, so repeated calls for
        // the same page don't restart its countdown.
        if (currentPosition != position || currentView == null) {
            currentPosition = position
            currentView = `object` as View
            bindView(`object`, position)
        }
    }

    private fun onBannerClick(
        banner: ActivityBannerEntity,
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
            // With no action, an empty webUrl makes the tap do nothing; setting isAccessible lets
            // newInstance use a no-arg WebIntent constructor that isn't public.
            if (banner.webUrl.isNotEmpty()) {
                val id = ActionIds.webActivityId()
                val action = ActionEntity()
                action.id = id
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
        }
    }
}
