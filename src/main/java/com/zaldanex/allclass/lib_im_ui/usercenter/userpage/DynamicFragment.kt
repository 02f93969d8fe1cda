/*
 * Shows the target user's moments in a list built on MixListFragment. requestPage passes the page
 * entity's API URL and target user id to the view model's loadMomentList with type 3. The id is
 * also sent after SignedRequests.buildAidUidRequest. After each refresh the status view's top
 * margin is set to zero, and the list gets the home-list background.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.userpage

import android.view.View
import android.widget.RelativeLayout
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment

class DynamicFragment : MixListFragment() {

    override fun requestPage(page: Int) {
        // With no API URL no request is made; the page number is never forwarded.
        val url = pageEntity?.api_url ?: return
        // The `!!` throws if mTargetUserId is null even though the URL is present.
        viewModel?.loadMomentList(
            url,
            pageEntity?.mTargetUserId,
            3,
            pageEntity?.mTargetUserId!!.encodeTargetId()
        )
    }

    private fun String.encodeTargetId(): String {
        return SignedRequests.buildAidUidRequest(this)
    }


    /**
     * The body is empty and does not call super, so an empty result starts nothing here.
     */
    override fun onNoData() {
    }

    override fun completeRefresh() {
        super.completeRefresh()
        // The margin is changed only when the status view exists and has RelativeLayout params;
        // otherwise the base refresh is all that runs.
        val layoutParams =
            (pullRecyclerView?.commonPageStatusView?.layoutParams ?: return) as? RelativeLayout.LayoutParams
                ?: return

        val floatDP = 0
        layoutParams.topMargin = floatDP

        // The params are assigned back so the view picks up the changed margin.
        pullRecyclerView?.commonPageStatusView?.layoutParams = layoutParams
    }

    override fun initBaseViews(view: View?) {

        super.initBaseViews(view)
        // This runs after super.initBaseViews; if pullRecyclerView is still null, the `?.` skips
        // it.
        pullRecyclerView?.setBackgroundResource(R.drawable.bg_home_list)
    }


}
