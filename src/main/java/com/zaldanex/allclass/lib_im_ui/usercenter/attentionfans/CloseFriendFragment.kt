/*
 * A MixListFragment that loads its pages through viewModel.loadUsers with a gender-based signed
 * request, shown over the list background. requestPage does nothing until pageEntity and its
 * api_url are both set.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.attentionfans

import android.content.Context
import android.view.View

import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment

class CloseFriendFragment : MixListFragment() {
    override fun getRequestType(pageIndex: Int) = SignedRequests.buildPageByGenderRequest(pageIndex)

    override fun initBaseViews(v: View?) {
        super.initBaseViews(v)
        // The background is applied after the base setup and only when pullRecyclerView is not
        // null.
        pullRecyclerView?.setBackgroundResource(R.drawable.bg_home_list)
    }

    override fun requestPage(pageIndex: Int) {
        pageEntity?.let { post ->
            val url = post.api_url
            if (url != null) {
                // The page size is fixed at 11, and the signed request is rebuilt for each
                // pageIndex.
                viewModel?.loadUsers(
                    url,
                    pageIndex,
                    11,
                    getRequestType(pageIndex)
                )
            }
        }
    }

    /**
     * Left empty, so this class does nothing extra when a page comes back without data.
     */
    override fun onNoData() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }
}
