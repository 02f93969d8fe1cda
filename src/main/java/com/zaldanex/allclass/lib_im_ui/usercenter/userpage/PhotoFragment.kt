/*
 * Shows the target user's photos in a list built on MixListFragment. requestPage passes the page
 * entity's API URL and target user id to loadUserPhotos with type 6, plus the id after
 * SignedRequests.buildCounterpartyRequest. When a refresh finishes, the status view's top margin
 * is set to zero, and the list gets the home-list background.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.userpage

import android.view.View
import android.widget.RelativeLayout
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment

class PhotoFragment : MixListFragment() {

    override fun requestPage(page: Int) {
        // A missing API URL ends the call silently; the page argument is never used.
        val url = pageEntity?.api_url ?: return
        // The `!!` throws when mTargetUserId is null even though a URL was found.
        viewModel?.loadUserPhotos(
            url,
            pageEntity?.mTargetUserId,
            6,
            pageEntity?.mTargetUserId!!.encodeTargetId()
        )
    }

    private fun String.encodeTargetId(): String {
        return SignedRequests.buildCounterpartyRequest(this)
    }

    /**
     * Overridden with no body and no super call, so an empty list triggers nothing here.
     */
    override fun onNoData() {
    }

    override fun completeRefresh() {
        super.completeRefresh()
        // Either a missing status view or params that are not RelativeLayout params return early,
        // after super has already run.
        val layoutParams =
            (pullRecyclerView?.commonPageStatusView?.layoutParams ?: return) as? RelativeLayout.LayoutParams
                ?: return

        val floatDP = 0
        layoutParams.topMargin = floatDP

        // Writing the params back makes the view apply the zero margin.
        pullRecyclerView?.commonPageStatusView?.layoutParams = layoutParams
    }

    override fun initBaseViews(view: View?) {
        super.initBaseViews(view)
        pullRecyclerView?.setBackgroundResource(R.drawable.bg_home_list)
    }
}
