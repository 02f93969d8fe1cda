/*
 * Shows the user's withdrawal history in a pull-to-refresh list. `initView`, called from
 * `onCreate`, sets up the list and its refresh listener and asks for the first page. Pulling down
 * and pulling up both go through `loadPage`, which calls `fetchWithDrawDetails` on the view model.
 * Results arrive through `withDrawDetailListResult`, observed in `bindTitleViews`. Each result is
 * wrapped in a `PageHead` and passed to `bindPageHead`, which calls `refreshComplete`, allows
 * pulling up only while more pages remain, gives the page to the adapter and runs the empty check.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity

/**
 * 提现明细 Activity
 * 
 */
class WithDrawDetailActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Created on the first `getAdapter` call; every later call returns the same instance.
     */
    private val adapterLazy = lazy { WithdrawDetailAdapter() }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        userCenterViewModel?.withDrawDetailListResult?.observe(
            this,
            androidx.lifecycle.Observer<List<WithDrawDetailEntity>> { t ->
                val pageHead: PageHead<WithDrawDetailEntity> =
                    PageHead<WithDrawDetailEntity>()
                pageHead.list = t
                bindPageHead(pageHead)
            })
    }

    private fun bindPageHead(pageHead: PageHead<WithDrawDetailEntity>) {
        findViewById<PullBaseView>(R.id.pullRecyclerView)?.let {
            // Called after every result, whichever pull direction started the request.
            it.refreshComplete()
            // Pull-up stays allowed only while `noHasMore()` is false, which narrows the setting
            // made in `initView`.
            it.setCanPullUp(!pageHead.noHasMore())
        }
        getAdapter()?.setPageData(pageHead)
        // Runs after the adapter gets the page, so the check sees the new contents.
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            itemAnimator = null
            adapter = this@WithDrawDetailActivity.getAdapter()
            // Both pull directions start enabled; each result then resets pull-up in
            // `bindPageHead`.
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    loadPage(1)
                }

                override fun onFooterRefresh() {
                    // Passes a page index one past the adapter's current `pageIndex`.
                    loadPage(this@WithDrawDetailActivity.getAdapter().pageIndex + 1)
                }
            })
        }
        loadPage(1)
    }

    private fun getAdapter(): WithdrawDetailAdapter {
        return adapterLazy.value
    }

    private fun loadPage(pageIndex: Int) {
        userCenterViewModel?.fetchWithDrawDetails()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_with_draw_detail)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.withdrawdetail_title))
        initView()
    }
}
