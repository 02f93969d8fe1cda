/*
 * Shows a paged bill list: pulling down loads page 1 and pulling up loads the next page, twenty
 * rows a page. The first load and both pulls go through viewModel.fetchDiamondBill. One observer
 * of diamondBillResult ends the refresh, stores the page number it got and adds the rows.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity

/**
 * Diamond or gold bill (route diamondBillId): the param's content is the list type ("gold" reads
 * the gold records, anything else the diamond ones), twenty rows a page.
 */
class DiamondBillActivity : BaseActivity() {

    private val billAdapter = DiamondBillAdapter()
    /**
     * The last page received, not requested; onFooterRefresh asks for the one after it.
     */
    private var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_diamond_bill)
        setTitleBarVisible(true)
        // A missing extra or null content leaves "", which reads the diamond records.
        val listType = intent.getStringExtra("intentJsonParam")?.let { Gson().fromJson(it, CommonIntentEntity::class.java) }?.content ?: ""
        setTitleText(getString(if (listType == "gold") R.string.bill_gold_title else R.string.bill_diamond_title))
        val viewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        val list = findViewById<PullRecyclerView>(R.id.pullRecyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = billAdapter
        list.setCanPullDown(true)
        list.setCanPullUp(true)
        list.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
            override fun onHeaderRefresh() = viewModel.fetchDiamondBill(1, 20, listType)
            override fun onFooterRefresh() = viewModel.fetchDiamondBill(pageIndex + 1, 20, listType)
        })
        viewModel.diamondBillResult.observe(this) {
            pageIndex = it.pageIndex
            list.refreshComplete()
            // Pull-up stays on only after a full page: 20 rows allow another pull, while 13 rows
            // or none end paging.
            list.setCanPullUp((it.billList?.size ?: 0) >= 20)
            // The second argument is true only for page 1.
            billAdapter.addItems(it.billList, it.pageIndex == 1)
            list.emptyCheck(null)
        }
        viewModel.errorResult.observe(this) {
            // Ends the spinner on failure too, so the list is not left refreshing.
            list.refreshComplete()
            ToastUtils.showToast(it)
        }
        viewModel.fetchDiamondBill(1, 20, listType)
    }
}
