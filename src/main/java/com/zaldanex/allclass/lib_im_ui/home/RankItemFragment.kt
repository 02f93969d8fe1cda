/*
 * Shows a rank list whose tabs come from a JSON array in pageEntity.paramJsonString. At most the
 * first three entries are mapped onto three radio buttons. Checking a button sets selectedIndex
 * and reloads. requestPage then loads that entry's url with its tag and gender. When there is no
 * usable entry, it ends the refresh and shows the empty state. A footer reports the user's own
 * rank from viewModel.myRankInfo and is hidden on each tab switch until new info arrives.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.RankPageItemEntity
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.MyRankInfo
import kotlinx.android.synthetic.main.layout_rank_footer.*
import kotlinx.android.synthetic.main.layout_rank_header.*

class RankItemFragment : MixListFragment() {
    // Starts at -1 so the first selectTab call, even for tab 0, counts as a change and triggers a
    // load.
    var selectedIndex = -1

    var rankItems: List<RankPageItemEntity>? = null

    private class RankPageListType : TypeToken<List<RankPageItemEntity>>()


    private fun onTabChecked(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rank_btn_one -> {
                selectTab(0)
            }

            R.id.rank_btn_two -> {
                selectTab(1)
            }

            R.id.rank_btn_three -> {
                selectTab(2)
            }
        }
    }

    override fun onNoData() {
    }

    override fun canPullUp(): Boolean = false

    override fun initList() {
        super.initList()
        addTitleBarView(R.layout.layout_rank_header)
        addBottomView(R.layout.layout_rank_footer)
        showTitleBar()
        rank_btn_radio.setOnCheckedChangeListener { group, checkedId ->
            onTabChecked(group, checkedId)
        }
        // Checking the first button fires the listener above, so the first tab is selected and
        // loaded as part of list setup.
        rank_btn_radio.check(R.id.rank_btn_one)
    }

    override fun initBaseViews(view: View?) {
        super.initBaseViews(view)
        pullRecyclerView?.setBackgroundResource(R.drawable.bg_home_list)
        val divider =
            DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        val dividerDrawable =
            ContextCompat.getDrawable(mContext, R.drawable.shape_f0f0f0_divider)
        divider.setDrawable(dividerDrawable!!)
        pullRecyclerView.addItemDecoration(divider)
        // A JSON parse failure is swallowed and stores null. A missing paramJsonString leaves
        // rankItems as it was.
        val rankSrc = pageEntity?.paramJsonString
        if (rankSrc != null) {
            var rankItemEntities: List<RankPageItemEntity>? = null
            try {
                val tType = RankPageListType().type
                rankItemEntities = Gson().fromJson<List<RankPageItemEntity>>(rankSrc, tType)
            } catch (e: Exception) {
            }
            this.rankItems = rankItemEntities
        }
        // An empty list is treated like null: the whole radio group is hidden.
        val items = this.rankItems?.takeIf { items -> items.isNotEmpty() }
        var needShow = items != null
        rank_btn_radio.setVisibility(needShow)
        if (items != null) {
            // Buttons are shown per available entry. For example, two entries show buttons one and
            // two with their titles and hide button three.
            rank_btn_one.setVisibility(items.size > 0)
            rank_btn_two.setVisibility(items.size > 1)
            rank_btn_three.setVisibility(items.size > 2)
            if (items.size > 0) {
                rank_btn_one.text = items[0].title
            }
            if (items.size > 1) {
                rank_btn_two.text = items[1].title
            }
            if (items.size > 2) {
                rank_btn_three.text = items[2].title
            }
        }
    }

    override fun requestPage(pageIndex: Int) {
        val ok = rankItems?.takeIf { it.isNotEmpty() }?.let { items ->
            if (selectedIndex < 0 || selectedIndex >= items.size) {
            }
            val rankItemEntity = items.get(selectedIndex) ?: return@let
            if (rankItemEntity.url.isNullOrEmpty()) {
                return@let
            }
            pageTag = rankItemEntity.tag.toString()
            viewModel?.loadRank(
                rankItemEntity.url ?:"",
                pageIndex,
                pageTag,
                getRequestType(pageIndex),
                5,
                Bundle().apply {
                    putInt("gender", rankItemEntity.userGender)
                }
            )
            // Returning Unit makes `ok` non-null, marking that a load was started; every early
            // return@let leaves it null.
            Unit
        }
        // No rank tabs to load: stop refreshing and show the empty state
        if (ok == null) {
            completeRefresh()
            pullRecyclerView?.emptyCheck(emptyText)
        }
    }

    // Built from -1, the current user id and the pageTag set in requestPage, so it reflects the
    // selected tab.
    override fun getRequestType(pageIndex: Int): String =
        SignedRequests.buildTagRequest(-1, UserSession.userId, pageTag)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The observer is tied to this fragment's lifecycle. If viewModel is still null at attach
        // time, no footer updates are observed.
        viewModel?.myRankInfo?.observe(this) {
            showMyRankInfo(it)
        }
    }

    private fun showMyRankInfo(rankInfo: MyRankInfo) {
        rankFooterContainer.setVisibility(true)
        user_photo.loadInto(UserSession.authUserEntity.headImg)
        rankInfo.let {
            rankInfo.run {
                val sb = StringBuilder()
                // Text is the label plus rank, then a new line with diff if non-empty, else with
                // tips if non-empty, else nothing. For example, rank "12", an empty diff and tips
                // "t" give label + "12\nt".
                sb.append(getString(R.string.rank_my_info))
                sb.append(rank.orEmpty())
                var diffString = rankInfo.diff
                sb.append(if (!diffString.isNullOrEmpty()) "\n${rankInfo.diff.orEmpty()}"
                else if (!rankInfo.tips.isNullOrEmpty()) "\n${rankInfo.tips.orEmpty()}"
                else "")
                rank_info.text = sb.toString()
            }

        }
    }

    private fun selectTab(tab: Int) {
        if (selectedIndex != tab) {
            // The footer is hidden so the previous tab's rank info is not shown while the new tab
            // loads. Re-selecting the current tab does nothing.
            rankFooterContainer.setVisibility(false)
            selectedIndex = tab
            onLoadData(true)
        }
    }
}
