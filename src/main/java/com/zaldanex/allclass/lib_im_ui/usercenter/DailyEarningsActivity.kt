/*
 * Shows a paged list of daily earnings for a chosen month. bindTitleViews creates the view model,
 * observes the earnings result and then calls initView, which sets up the pull-to-refresh list and
 * loads page 1. Pulling down reloads page 1, and pulling up asks for the page after the adapter's
 * current page. Picking a month resets to page 1. Each result is wrapped in a PageHead stamped
 * with the page number that was requested, then passed to the adapter.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.util.PickerHelper
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningInfo
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningsEntity
import kotlinx.android.synthetic.main.content_daily_earnings.*

class DailyEarningsActivity : BaseActivity() {

    val adapter by lazy { DailyEarningAdapter() }

    lateinit var userCenterViewModel: UserCenterViewModel

    private var earnings: DailyEarningsEntity? = null
    // Sent to the view model exactly as stored. It is "1" until a month is picked and then holds
    // the text of tvMonth.
    var month: String = "1"
    // Holds the page number of the most recent request, and bindEarnings copies it into the
    // PageHead it builds.
    private var requestedPage = 1

    private fun loadEarnings(pageIndex: Int = 1) {
        val month = this.month
        requestedPage = pageIndex
        this.userCenterViewModel?.fetchEarningsList(month, pageIndex)
    }

    private fun bindEarnings(dailyEarningsEntity: DailyEarningsEntity) {
        this.earnings = dailyEarningsEntity
        this.tvTitle.text = dailyEarningsEntity.desc
        val page = PageHead<DailyEarningInfo>()
        page.list = dailyEarningsEntity.earningsList
        // For example, after a pull-up from page 1 requests page 2, this page is marked as page 2.
        page.pindex = requestedPage
        showPage(page)
    }

    private fun onMonthClick(view: View) {
        PickerHelper.showDatePicker(this, this.tvMonth, object : PickerHelper.OnCompleteListener{
            override fun onComplete() {
                this@DailyEarningsActivity.month = "${this@DailyEarningsActivity.tvMonth.text}".trim()
                // The adapter's page goes back to 1 before reloading, so the next pull-up asks for
                // page 2 of the new month.
                this@DailyEarningsActivity.adapter.currentPage = 1
                this@DailyEarningsActivity.loadEarnings()
            }
        })
    }

    private fun showPage(pageInfo: PageHead<DailyEarningInfo>) {
        this.pullRecyclerView?.apply {
            refreshComplete()
            // Pull-up stays enabled only while the page does not report that there is no more
            // data.
            setCanPullUp(!pageInfo.noHasMore())
        }
        this.adapter.updatePage(pageInfo)
        // The empty check runs after the adapter has the new rows, so it sees the updated list.
        this.pullRecyclerView?.emptyCheck(null)
    }

    private fun initView() {
        pullRecyclerView?.apply {
            layoutManager = LinearLayoutManager(this@apply.context, LinearLayoutManager.VERTICAL, false)
            // Turning off the item animator stops change animations when pages are updated.
            itemAnimator = null
            this.adapter = this@DailyEarningsActivity.adapter
            canPullDown = true
            canPullUp = true
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    this@DailyEarningsActivity.loadEarnings()
                }

                override fun onFooterRefresh() {
                    // The next page is based on the adapter's current page, not on requestedPage.
                    this@DailyEarningsActivity.loadEarnings(this@DailyEarningsActivity.adapter.currentPage + 1)
                }
            })
        }
        this.loadEarnings()
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        val factory = UserCenterViewModel.ViewModeFactory()
        val vm = ViewModelProvider(this, factory).get(UserCenterViewModel::class.java)
        this.userCenterViewModel = vm
        this.userCenterViewModel?.apply {
            this.dailyEarningsResult?.observe(this@DailyEarningsActivity) { entity ->
                this@DailyEarningsActivity.bindEarnings(entity)
            }
        }
        // initView runs after the observer is in place, so the result of its first load gets
        // bound.
        this.initView()
        // The right title button opens the month picker.
        this.getRightBtnText().setOnClickListener {
            this.onMonthClick(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_daily_earnings)
        setTitleBarVisible(true);
        setTitleText(getString(R.string.daily_earnings_title))
        setRightBtnText(getString(R.string.daily_earnings_query_earnings))
    }

}
