/*
 * Shows a pull-to-refresh list of heartbeat match records. bindTitleViews creates the
 * HomeViewModel and observes heartbeatMatchingRecordResult. Each result is wrapped in a PageHead
 * and handed to showHead, which ends the refresh, sets whether pull-up stays enabled and fills the
 * adapter. onCreate inflates the layout and sets the title before initView configures the list and
 * requests the first load.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordEntity
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordLog

/**
 * 心动记录页
 */
class HeartbeatRecordActivity : BaseActivity() {

    /**
     * Assigned only in bindTitleViews; every load goes through it with a safe call, so a load made
     * while it is still null sends no request.
     */
    private var viewModel: HomeViewModel? = null

    /**
     * Lazy, so one adapter is built on first use and shared by initView, the refresh listener and
     * showHead.
     */
    private val adapterLazy = lazy {
        HeartbeatRecordAdapter()
    }

    // 请求使用默认参数，页码不传入
    private fun loadPageOf(page: Int = 1) {
        viewModel?.loadHeartbeatRecord()
    }

    private fun getAdapter(): HeartbeatRecordAdapter = adapterLazy.value

    /**
     * Runs once per result emission; pull-up stays enabled only while the head does not report
     * that there is no more data.
     */
    private fun showHead(head: PageHead<HeartbeatRecordLog>) {
        val recyclerView = findViewById<PullRecyclerView>(R.id.pullRecyclerView)
        recyclerView?.apply {
            refreshComplete()
            setCanPullUp(!head.noHasMore())
        }
        // 设置对应的数据
        getAdapter()?.setPageData(head)
        // 空状态显示
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    /**
     * 初始化列表
     */
    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            layoutManager = linearLayoutManager
            itemAnimator = null
            adapter = this@HeartbeatRecordActivity.getAdapter()
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onFooterRefresh() {
                    // Passes the page after the adapter's current pageIndex, for example 3 when
                    // pageIndex is 2.
                    loadPageOf(this@HeartbeatRecordActivity.getAdapter().pageIndex + 1)
                }

                override fun onHeaderRefresh() {
                    loadPageOf()
                }
            })
        }

        loadPageOf()
    }

    // 监听心动记录数据
    override fun bindTitleViews() {
        super.bindTitleViews()

        // The Factory supplies the HomeViewModel; the observer is bound to this activity's
        // lifecycle, so results arrive only while the activity is active.
        viewModel = ViewModelProvider(this, HomeViewModel.Factory()).get(HomeViewModel::class.java).apply {
            heartbeatMatchingRecordResult.observe(this@HeartbeatRecordActivity, Observer<HeartbeatRecordEntity> {
                // Each result builds a fresh PageHead that holds only matchingList, so its other
                // paging fields keep PageHead's defaults.
                val pageHead = PageHead<HeartbeatRecordLog>().apply {
                    this.list = it.matchingList
                }
                showHead(pageHead)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_heartbeat_record)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.heartbeat_record_title))
        // Must come after setContentView, because initView looks up pullRecyclerView in the
        // inflated layout.
        initView()
    }
}
