/*
 * Feeds a ViewPager2 one fragment per home tab, keeping the tabs in tabList and giving each
 * position a stable id of position plus itemIdBase. createFragment first asks the optional
 * fragmentCreator and otherwise builds a HomeTabFragment by reflection, passing the tab's fields
 * as JSON in its arguments. Each result is stored in fragmentCache by position. updateTabs swaps
 * the list, empties the cache and moves the id base, so containsItem stops matching old ids and
 * FragmentStateAdapter discards their fragments.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import java.lang.reflect.InvocationTargetException

class HomeTabPagerAdapter(
    list: List<HomeTabEntity?>?,
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {

    var tabList: ArrayList<HomeTabEntity> = arrayListOf()

    /**
     * A null or empty list leaves tabList empty, and entries are added in the order given.
     */
    init {
        if (!list.isNullOrEmpty()) {
            //增加tab
            @Suppress("UNCHECKED_CAST")
            tabList.addAll(list as List<HomeTabEntity>)
        }
    }

    /**
     * Hook for custom tab pages. A null return from create makes createFragment use the default
     * HomeTabFragment instead.
     */
    interface FragmentCreator {
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun create(page: HomeTabEntity): Fragment?
    }

    /**
     * Clearing and notifying before adding lets the pager see zero items first. A null or empty
     * newTabs leaves the adapter empty and the id base unchanged.
     */
    fun updateTabs(newTabs: List<HomeTabEntity?>?) {
        val oldSize = tabList.size
        tabList.clear()
        fragmentCache.clear()
        notifyDataSetChanged()
        if (!newTabs.isNullOrEmpty()) {
            // Shifting the id base past the old ids gives the new tabs ids the old ones never had.
            // E.g. base 1 with 3 tabs gives ids 1..3; the base moves to 4, so 2 new tabs get ids 4..5.
            itemIdBase += oldSize.toLong()
            //insert tabs
            @Suppress("UNCHECKED_CAST")
            tabList.addAll(newTabs as List<HomeTabEntity>)
            notifyDataSetChanged()
        }
    }

    /**
     * With the base at 1, the first set of tabs gets ids 1, 2, 3 and so on.
     */
    private var itemIdBase = 1L

    override fun getItemCount(): Int {
        return tabList.size
    }

    override fun getItemId(position: Int): Long {
        return position + itemIdBase
    }

    /**
     * Accepts only ids in [itemIdBase, itemIdBase + size). With base 4 and two tabs, ids 4 and 5
     * match, and ids 1 to 3 from the earlier tabs are treated as removed.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemId >= itemIdBase && itemId < itemIdBase + tabList.size
    }
    var fragmentCreator: FragmentCreator? = null

    var fragmentCache: HashMap<Int, Fragment> = HashMap()

    override fun createFragment(position: Int): Fragment {
        val itemTab: HomeTabEntity = tabList[position]
        var res = fragmentCreator?.create(itemTab)
        if (res == null) {
            // The no-argument constructor is made accessible so that a non-public constructor can
            // still be called.
            val constructor = HomeTabFragment::class.java.getDeclaredConstructor().apply {
                isAccessible = true
            }
            val newHomeTabFragment: HomeTabFragment = constructor.newInstance()
            newHomeTabFragment.apply {
                val bundle = Bundle()
                val param = MixPageEntity(itemTab.url, itemTab.tag, itemTab.bannerUrl, null, itemTab.id)
                val gson = Gson()
                var json: String? = gson.toJson(param)
                // If Gson gives null, an empty object's JSON is stored instead, so the argument is
                // always a string.
                if (json == null)
                    json = gson.toJson(Any())
                bundle.putString("intentJsonParam", json)
                arguments = bundle
            }
            res = newHomeTabFragment
        }
        // A recreated position overwrites its entry, and only updateTabs empties the map.
        fragmentCache[position] = res
        return res
    }

    fun getCachedFragment(position: Int): Fragment? {
        // Null for any position not created since the last updateTabs.
        return fragmentCache.takeIf { it.containsKey(position) }?.getValue(position)
    }


}
