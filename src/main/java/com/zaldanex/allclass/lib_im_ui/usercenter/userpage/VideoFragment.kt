/*
 * Lists the target user's videos on MixListFragment. It calls the view model's loadPhotoList with
 * type 7, the page entity's API URL and target user id, and that id after
 * SignedRequests.buildCounterpartyRequest. Each completed refresh puts the status view flush at
 * the top, and initBaseViews sets the home-list background.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.userpage

import android.view.View
import android.widget.RelativeLayout
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment

class VideoFragment : MixListFragment() {

    override fun requestPage(page: Int) {
        // The page number is ignored, and a null URL skips the request entirely.
        val url = pageEntity?.api_url ?: return
        // Type 7 goes to loadPhotoList here; the `!!` throws if mTargetUserId is null.
        viewModel?.loadPhotoList(
            url,
            pageEntity?.mTargetUserId,
            7,
            pageEntity?.mTargetUserId!!.encodeTargetId()
        )
    }

    private fun String.encodeTargetId(): String {
        return SignedRequests.buildCounterpartyRequest(this)
    }

    /**
     * An empty body without super, so nothing extra happens when no data comes back.
     */
    override fun onNoData() {
    }

    override fun completeRefresh() {
        super.completeRefresh()
        // The margin is only touched when the status view's params are RelativeLayout params.
        val layoutParams =
            (pullRecyclerView?.commonPageStatusView?.layoutParams ?: return) as? RelativeLayout.LayoutParams
                ?: return

        val floatDP = 0
        layoutParams.topMargin = floatDP

        // Reassigning the params is what makes the new margin take effect.
        pullRecyclerView?.commonPageStatusView?.layoutParams = layoutParams
    }

    override fun initBaseViews(view: View?) {
        super.initBaseViews(view)
        pullRecyclerView?.setBackgroundResource(R.drawable.bg_home_list)
    }
}
