/*
 * Shows the system notice list with pull-down refresh and pull-up loading, fed by
 * UserCenterViewModel. bindTitleViews creates the view model, observes sysNoticeResult, wires the
 * PullRecyclerView and then makes the first fetchSysNotice call. Each result is wrapped in a
 * PageHead and passed to showPage. showPage ends the refresh, sets whether pull-up stays allowed,
 * updates the adapter and runs the empty check. The result's unread count is then posted on RxBus
 * for other listeners.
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
import com.zaldanex.allclass.lib_common.beans.event.UISysNoticeUnReadNumEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeBean
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class SysNoticeActivity : BaseActivity() {

    /**
     * Assigned in bindTitleViews; reading it before then throws, because it is lateinit.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * Built on first access and reused, so the list view and showPage share one instance.
     */
    private val adapter by lazy {
        SysNoticeAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_sys_notice)

        setTitleBarVisible(true)
        setTitleText(getString(R.string.notification))
    }

    override fun bindTitleViews() {
        super.bindTitleViews()

        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
                UserCenterViewModel::class.java
            )

        userCenterViewModel?.sysNoticeResult?.observe(this@SysNoticeActivity) {
            // Only the list is filled; the page index keeps whatever PageHead starts with.
            val pageHead = PageHead<SysNoticeBean>()
            pageHead.list = it.sysNoticeList
            showPage(pageHead)
            // Posted after the page is shown, and it carries readNum from the same result.
            RxBus.post(UISysNoticeUnReadNumEvent(it.readNum))
        }

        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(
                context, RecyclerView.VERTICAL,
                false
            )
            // With no item animator, page updates redraw rows without change animations.
            itemAnimator = null
            adapter = this@SysNoticeActivity.adapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                // Both pull directions make the same request, and no page number is passed.
                override fun onHeaderRefresh() {
                    userCenterViewModel?.fetchSysNotice()
                }

                override fun onFooterRefresh() {
                    userCenterViewModel?.fetchSysNotice()
                }
            })
        }

        userCenterViewModel?.fetchSysNotice()
    }

    private fun showPage(page: PageHead<SysNoticeBean>) {
        val pullRecyclerView: PullRecyclerView? =
            findViewById(R.id.pullRecyclerView)
        pullRecyclerView?.refreshComplete()
        // noHasMore decides whether the footer load stays available after this page.
        pullRecyclerView?.setCanPullUp(!page.noHasMore())

        adapter?.updatePage(page)

        // This runs after updatePage, so the empty check reflects the new data.
        pullRecyclerView?.emptyCheck(null)
    }
}
