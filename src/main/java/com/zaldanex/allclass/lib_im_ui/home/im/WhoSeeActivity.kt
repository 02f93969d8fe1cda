/*
 * Lists who viewed the user, page by page, with pull-down refresh, footer paging and an accost
 * action on each row. getTargetPage records requestedPage and asks the view model for that page.
 * The whoSeeListResult observer stamps the returned list with requestedPage and passes it to
 * showPage, which updates pulling, loadedEntries and the adapter. An accost tap stores the row
 * position and the target id in fields. The accostSuccResult observer reads those fields to
 * register the stranger, show a toast, clear that row's accost flag and redraw the row. Only one
 * accost is tracked at a time, so a second tap before success replaces both fields.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class WhoSeeActivity : BaseActivity() {

    /**
     * The last page given to showPage.
     */
    var page: PageHead<WhoSeeEntity>? = null

    /**
     * Entries from all pages since the last page-1 load, so a row position can be looked up here.
     */
    private val loadedEntries = mutableListOf<WhoSeeEntity>()

    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * Row of the most recent accost tap; the accostSuccResult observer reads it.
     */
    var position = 0

    var targetUserId: String = ""

    private val adapter by lazy {
        WhoSeeAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_who_see)

        setTitleBarVisible(true)
        setTitleText(getString(R.string.who_see_title))
        initView()
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = null
            adapter = this@WhoSeeActivity.adapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    getTargetPage()
                }

                override fun onFooterRefresh() {
                    // Footer loading asks for the page after the adapter's pageIndex; for example,
                    // pageIndex 2 requests page 3.
                    getTargetPage(this@WhoSeeActivity.adapter.pageIndex + 1)
                }
            })
        }

        adapter.setAdapterClickListener(object : WhoSeeAdapter.WhoSeeAdapterListener {
            override fun onAccost(position: Int, targetUserId: String) {
                this@WhoSeeActivity.position = position
                this@WhoSeeActivity.targetUserId = targetUserId
                userCenterViewModel?.accostToOther(targetUserId)
            }
        })

        getTargetPage()
    }

    /**
     * Page number of the latest request; the observer copies it into pindex because the returned
     * list carries no page.
     */
    private var requestedPage = 1

    private fun getTargetPage(targetIndex: Int = 1) {
        requestedPage = targetIndex
        // The first argument is always "0" here; only the page number varies.
        userCenterViewModel?.fetchWhoSee("0", targetIndex)
    }

    private fun showPage(page: PageHead<WhoSeeEntity>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            refreshComplete()

            setCanPullUp((!page.noHasMore()))
        }

        // Entries of every loaded page are kept so the accost observer can change the row at the
        // remembered position.
        this.page = page
        // Page 1 means a fresh start, so old entries are dropped; later pages append.
        if (page.pindex == 1) loadedEntries.clear()
        page.list?.let { loadedEntries.addAll(it) }
        adapter?.updatePage(page)

        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    override fun bindTitleViews() {
        super.bindTitleViews()

        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
                UserCenterViewModel::class.java
            )

        userCenterViewModel?.whoSeeListResult?.observe(this@WhoSeeActivity) {
            val pageHead = PageHead<WhoSeeEntity>()
            pageHead.list = it
            pageHead.pindex = requestedPage
            showPage(pageHead)
        }

        userCenterViewModel?.accostSuccResult?.observe(this@WhoSeeActivity) {
            // Uses the targetUserId saved at tap time, since the result does not carry one.
            ConversationConfig.instance.addStrangerId(targetUserId)
            ToastUtils.showToast(getString(R.string.userpage_accost_succ))
            // getOrNull skips positions beyond the loaded entries, and the flag is set before
            // notifyItemChanged so the rebind sees accost 0.
            loadedEntries.getOrNull(position)?.accost = 0
            adapter.notifyItemChanged(position)
        }
    }
}
