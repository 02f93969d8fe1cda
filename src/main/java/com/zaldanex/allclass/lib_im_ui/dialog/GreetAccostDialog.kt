/*
 * Shows a dialog whose tabbed pager lists accost pages, built from the global config's
 * accostTabShowList, plus close, add and send buttons. In onViewCreated the dialog hands itself to
 * HomeTabPagerAdapter as its fragment creator, and create turns each tab entity into a page.
 * TabLayoutMediator then labels each tab and highlights the default one, a delayed post moves the
 * pager to that tab, and TabSelectListener keeps the highlight in step with later selections. Send
 * posts a UIAccostSendEvent on RxBus and closes the dialog, and detaching asks the route parser
 * for the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAccostSendEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.home.HomeTabPagerAdapter
import com.zaldanex.allclass.lib_im_ui.home.im.AccostFragment

class GreetAccostDialog: BaseDialogFragment(), HomeTabPagerAdapter.FragmentCreator {

    companion object Factory {
        /**
         * The block runs with a fresh Bundle as its receiver so the caller can fill in the
         * arguments, and its return value is ignored; the filled bundle becomes the dialog's
         * arguments before the dialog is returned.
         */
        fun create(block: Bundle.() -> Any): GreetAccostDialog {
            val dialog = GreetAccostDialog()
            val bundle = Bundle()
            block(bundle)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Returns the index of the first tab whose default is positive, so defaults of [0, 2, 1] give
     * 1; with no such tab, or an empty list, it falls back to 0.
     */
    private fun findDefaultTabIndex(tabs: List<HomeTabEntity>): Int {
        tabs.forEachIndexed { i, tabEntity ->
            if (tabEntity.default > 0) {
                return i
            }
        }
        return 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_greet_accost_alert, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // The !! throws if no route parser has been set, so that must happen before this dialog is
        // detached.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Uses half the screen height, so a 1920 px screen gives 960; this runs in onStart, after
        // the dialog window exists.
        setCenterPopupAttr(-1, (ScreenUtils.getScreenHeight(context) * 0.5f).toInt())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        this.view?.findViewById<ViewPager2>(R.id.tabViewPager)?.offscreenPageLimit = 4
        val accostTabShowList = AppInitializer.loadGlobalConfig().accostTabShowList
        val adapter = HomeTabPagerAdapter(accostTabShowList, childFragmentManager, lifecycle)
        // Worked out before the mediator so that the tab-configuration lambda can highlight the
        // default tab's title.
        val defPageIndex = findDefaultTabIndex(accostTabShowList)
        this.view?.findViewById<ViewPager2>(R.id.tabViewPager)?.let {
            // The creator is set before the adapter is attached, so the pages it builds come from
            // create below.
            adapter.fragmentCreator = this
            it.adapter = adapter
        }
        // Both views are force-unwrapped, so the layout must contain tabLayout and tabViewPager.
        val tabMediator = TabLayoutMediator(this.view?.findViewById<TabLayout>(R.id.tabLayout)!!,
                this.view?.findViewById<ViewPager2>(R.id.tabViewPager)!!,
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    tab.setCustomView(R.layout.layout_home_tab_item)
                    val customView = tab.customView
                    if (customView != null) {
                        val tv: TextView = customView.findViewById(R.id.tv_tab_name)
                        val vLine: View = customView.findViewById(R.id.tv_tab_line)
                        tv.text = accostTabShowList[position].title
                        // Only the default tab starts out highlighted; TabSelectListener handles
                        // every change after that.
                        if (position == defPageIndex) {
                            tv.isSelected = true
                            vLine.setVisibility(true)
                        }
                    }
                })
        // Attaching creates one tab per adapter item and runs the strategy above for each
        // position.
        tabMediator.attach()
        // switch to the default tab once the tab layout has been laid out
        this.view?.findViewById<TabLayout>(R.id.tabLayout)?.postDelayed({
            // Passing false jumps straight to the default page without a smooth-scroll animation.
            this.view?.findViewById<ViewPager2>(R.id.tabViewPager)?.setCurrentItem(defPageIndex, false)
        }, 50)
        this.view?.findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(TabSelectListener())


        this.view?.findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            dismiss()
        }
        this.view?.findViewById<Button>(R.id.btnAdd)!!.setOnClickListener {
            val ctx = context
            // The button routes an action built from the accost-add id, and only when the fragment
            // still has a context; the dialog stays open.
            val actionId = ActionIds.accostAddActionId()
            val entity = ActionEntity()
            entity.id = actionId
            if (ctx != null) {
                AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
            }
        }
        this.view?.findViewById<Button>(R.id.btnSend)!!.setOnClickListener {
            // The event is posted before dismissing, and whatever subscribes to it on RxBus does
            // the sending.
            RxBus.post(UIAccostSendEvent())
            dismiss()
        }
    }

    override fun fetchData() {
    }

    /**
     * Ids 1019 to 1022 each yield an AccostFragment that differs only in the third MixPageEntity
     * value, 36 to 39 in order; for example, 1020 gives 37, and any other id yields null.
     */
    override fun create(tab: HomeTabEntity): Fragment? {
        when(tab.id) {
            1019 -> {
                // the page is built through its no-arg constructor and gets its parameters as JSON
                val declaredConstructor = AccostFragment::class.java.getDeclaredConstructor()
                // Making the constructor accessible lets newInstance call it even when it is not
                // public.
                declaredConstructor.isAccessible = true
                return declaredConstructor.newInstance()?.apply {
                    val bundle = Bundle()
                    val param = MixPageEntity(tab.url, tab.type, 36)
                    val json = Gson()
                    // The MixPageEntity is stored as a JSON string under the intentJsonParam key
                    // of the page's arguments.
                    bundle.putString("intentJsonParam", json.toJson(param) ?: json.toJson(Any()))
                    arguments = bundle
                }
            }
            1020 -> {
                val declaredConstructor = AccostFragment::class.java.getDeclaredConstructor()
                declaredConstructor.isAccessible = true
                return declaredConstructor.newInstance()?.apply {
                    val bundle = Bundle()
                    val param = MixPageEntity(tab.url, tab.type, 37)
                    val json = Gson()
                    bundle.putString("intentJsonParam", json.toJson(param) ?: json.toJson(Any()))
                    arguments = bundle
                }
            }
            1021 -> {
                val declaredConstructor = AccostFragment::class.java.getDeclaredConstructor()
                declaredConstructor.isAccessible = true
                return declaredConstructor.newInstance()?.apply {
                    val bundle = Bundle()
                    val param = MixPageEntity(tab.url, tab.type, 38)
                    val json = Gson()
                    bundle.putString("intentJsonParam", json.toJson(param) ?: json.toJson(Any()))
                    arguments = bundle
                }
            }
            1022 -> {
                val declaredConstructor = AccostFragment::class.java.getDeclaredConstructor()
                declaredConstructor.isAccessible = true
                return declaredConstructor.newInstance()?.apply {
                    val bundle = Bundle()
                    val param = MixPageEntity(tab.url, tab.type, 39)
                    val json = Gson()
                    bundle.putString("intentJsonParam", json.toJson(param) ?: json.toJson(Any()))
                    arguments = bundle
                }
            }
            else -> {
                // A null result means no page is built for a tab with this id.
                return null
            }
        }
    }
}
