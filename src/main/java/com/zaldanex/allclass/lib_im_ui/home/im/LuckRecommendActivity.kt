/*
 * Shows a paged, pull-to-refresh list of recommended users and sends a greeting message to a
 * chosen set of them. Pages are fetched through UserCenterViewModel and arrive via LiveData;
 * requestedPage remembers which page was asked for, since the returned list carries no page
 * number. The adapter reports which users have not yet been greeted, and an RxBus event triggers
 * sendAccostMessage, which joins the selected positions and those user ids into comma-separated
 * strings. A successful send reloads the first page.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.event.UIAccostSendEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import kotlinx.android.synthetic.main.content_luck_recommend.*

class LuckRecommendActivity: BaseActivity() {

    // Assigned in bindTitleViews; the first loadRecommendPage in initView reads it, so
    // bindTitleViews must have run before initView or the lateinit access throws.
    lateinit var userCenterViewModel: UserCenterViewModel
    // getSelectedPositions returns this same list, so whatever callers add to it is what
    // sendAccostMessage sends.
    private var selectedPositions: MutableList<Int> = ArrayList()
    // Replaced wholesale each time the adapter reports its un-greeted user ids.
    private var unAccostUserIds: MutableList<String> = ArrayList()
    private val adapter by lazy { LuckRecommendAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_luck_recommend)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.msg_luck_recommend))
        initView()
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        userCenterViewModel.disposables?.add(RxBus.observe(UIAccostSendEvent::class) {
            sendAccostMessage()
        })
        userCenterViewModel.sendMessageSuccessResult?.observe(this, Observer {
            ToastUtils.showToast(getString(R.string.luck_recommend_send_success))
            // After a successful send the list is reloaded from page 1, which also resets
            // requestedPage.
            loadRecommendPage(1)
        })
        userCenterViewModel.luckRecommendListResult?.observe(this, Observer<List<LuckRecommendEntity>> {
            val pageHead = PageHead<LuckRecommendEntity>()
            pageHead.list = it
            // The page number is taken from requestedPage, so if two loads overlap, a late
            // response is labelled with the most recent request's page.
            pageHead.pindex = requestedPage
            showRecommendList(pageHead)
        })
    }

    private fun initView() {
        pullRecyclerView?.also {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.itemAnimator = null
            it.adapter = adapter
            it.canPullDown = true
            it.canPullUp = true
            it.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onFooterRefresh() {
                    // A footer pull asks for the page after the adapter's current one, for example
                    // page 3 when page 2 is showing, while a header pull restarts at 1.
                    loadRecommendPage(adapter.getPageIndex() + 1)
                }

                override fun onHeaderRefresh() {
                    loadRecommendPage(1)
                }

            })
        }
        adapter.setAdapterClickListener(object : LuckRecommendAdapter.AccostClickListener{
            override fun onAccost(unAccostUserId: MutableList<String>) {
                unAccostUserIds.clear()
                unAccostUserIds.addAll(unAccostUserId)
            }
        })
        loadRecommendPage(1)
    }

    private var requestedPage = 1

    private fun loadRecommendPage(pageIndex: Int) {
        // Must be set before the fetch, because the LiveData observer reads it to tag the arriving
        // list.
        requestedPage = pageIndex
        userCenterViewModel.fetchLuckRecommend(pageIndex)
    }

    fun getSelectedPositions() : MutableList<Int> {
        return selectedPositions
    }

    private fun showRecommendList(pageHead: PageHead<LuckRecommendEntity>) {
        pullRecyclerView?.also {
            it.refreshComplete()
            // Pull-up is switched off once the page reports no more data, so a footer refresh
            // stops requesting further pages.
            it.canPullUp = pageHead.noHasMore().not()
        }
        adapter.updateData(pageHead)
        pullRecyclerView?.emptyCheck(null)

    }

    private fun sendAccostMessage() {
        // The list's toString gives "[3, 5]"; swapping the brackets for spaces and trimming yields
        // "3, 5", and an empty list yields an empty string.
        val selectedIds = selectedPositions.toString().replace('[', ' ')
            .replace(']', ' ').trim();

        val unAccostIds = unAccostUserIds.toString().replace('[', ' ')
            .replace(']', ' ').trim();

        // The un-greeted check runs first, so with nobody left to greet the user sees that message
        // even if nothing is selected; the request is sent only when both strings are non-empty.
        if(unAccostIds.isEmpty()) {
            ToastUtils.showToast(getString(R.string.luck_recommend_all_accost))
        }else if(selectedIds.isEmpty()){
            ToastUtils.showToast(getString(R.string.luck_recommend_select_message))
        }else {
            userCenterViewModel.sendAccostMessage(selectedIds, unAccostIds)
        }

    }

}
