/*
 * A MixListFragment that loads its pages through viewModel.loadMixUsers with a uid-only signed
 * request, shown over the list background. requestPage does nothing until pageEntity and its
 * api_url are both set.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.attentionfans

import android.content.Context
import android.view.View

import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment

class CommonFragment : MixListFragment() {

    /**
     * pageIndex is ignored, so every page sends the same parameters; only the pageIndex passed to
     * loadMixUsers changes.
     */
    override fun getRequestType(pageIndex: Int) = SignedRequests.buildUidOnlyRequest()

    override fun initBaseViews(v: View?) {
        super.initBaseViews(v)
        pullRecyclerView?.setBackgroundResource(R.drawable.bg_home_list)
    }

    override fun requestPage(pageIndex: Int) {
        pageEntity?.let { post ->
            val url = post.api_url
            if (url != null) {
                // The page size is fixed at 11, as in the other list fragment.
                viewModel?.loadMixUsers(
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
