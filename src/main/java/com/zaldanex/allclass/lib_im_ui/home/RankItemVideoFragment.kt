/*
 * Shows a single rank list loaded from pageEntity.api_url, with no tabs. It adds a footer that
 * viewModel.myRankInfo fills with the current user's avatar, rank and either the diff or the tips
 * text.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.MyRankInfo
import kotlinx.android.synthetic.main.layout_rank_footer.*

class RankItemVideoFragment : MixListFragment() {

    override fun onNoData() {
    }

    override fun canPullUp(): Boolean = false

    override fun initList() {
        super.initList()
        addBottomView(R.layout.layout_rank_footer)
        showTitleBar()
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
    }

    override fun requestPage(pageIndex: Int) {
        // Without an api_url, this returns before any request is made.
        val url = pageEntity?.api_url ?: return
        viewModel?.loadRank(
            url, pageIndex, pageTag, getRequestType(pageIndex), 5
        )
    }

    // Uses -1, the current user id and pageTag; pageTag is never assigned in this class.
    override fun getRequestType(pageIndex: Int): String =
        SignedRequests.buildTagRequest(-1, UserSession.userId, pageTag)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Observed with this fragment as lifecycle owner; nothing is observed if viewModel is null
        // when attached.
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
                sb.append(getString(R.string.rank_my_info))
                sb.append(rank.orEmpty())
                var diffString = rankInfo.diff
                // diff takes priority over tips; a new line is added only when one of them is
                // non-empty.
                sb.append(
                    if (!diffString.isNullOrEmpty()) "\n${rankInfo.diff.orEmpty()}"
                    else if (!rankInfo.tips.isNullOrEmpty()) "\n${rankInfo.tips.orEmpty()}"
                    else ""
                )
                rank_info.text = sb.toString()
            }

        }
    }

}
