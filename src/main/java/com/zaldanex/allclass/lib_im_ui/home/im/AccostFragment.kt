/*
 * A MixListFragment variant that loads its pages through viewModel.loadAccosts rather than the
 * base request. After each refresh it also resets the top margin of the page status view to zero.
 * Its request type comes from SignedRequests, built from a number turned into a string. onNoData
 * is left empty, and initData also fetches an activity-scoped UserCenterViewModel, which stays
 * null while no activity is attached.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class AccostFragment : MixListFragment() {
    private var userCenterViewModel: UserCenterViewModel? = null
    override fun getRequestType(position: Int): String {
        return SignedRequests.buildTypeAidRequest(position.toString())
    }

    override fun initBaseViews(view: View?) {
        super.initBaseViews(view)
        pullRecyclerView?.setBackgroundResource(R.drawable.bg_home_list)
    }

    override fun completeRefresh() {
        super.completeRefresh()
        pullRecyclerView
            ?.commonPageStatusView
            ?.layoutParams
            ?.let {
                // The margin is changed only for RelativeLayout params. Setting layoutParams again
                // makes the view apply the new margin.
                if (it is RelativeLayout.LayoutParams) {
                    it
                        .apply { topMargin = 0 }
                        ?.let {
                            pullRecyclerView?.commonPageStatusView?.layoutParams = it
                        }
                }
            }

    }

    override fun requestPage(position: Int) {
        // The position argument is unused, and the request type is built from pageEntity.type.
        // Once api_url is set, type and appViewType must be non-null, or the !! throws.
        pageEntity?.api_url?.let {
            viewModel?.let { model ->
                model.loadAccosts(it, pageEntity?.type!!, pageEntity?.appViewType!!, getRequestType(pageEntity?.type!!))
            }
        }
    }

    override fun onNoData() {
        //do none
    }

    override fun initData() {
        super.initData()
        userCenterViewModel = activity?.run {
            ViewModelProvider(this)[UserCenterViewModel::class.java]
        }
    }


}
