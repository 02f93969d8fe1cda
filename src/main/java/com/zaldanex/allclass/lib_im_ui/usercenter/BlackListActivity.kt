/*
 * Shows the user's blacklist in a pull-to-refresh list. The view model's blackListResult feeds
 * showList, which ends the refresh and updates the adapter and the empty state. Loads happen on
 * first show, on pull-down and whenever a blacklist-removal event arrives on RxBus. bindTitleViews
 * must assign userCenterViewModel before initView's first load, because the field is lateinit.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.event.UIAppBlacklistRemoveEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.BlackListsEntity

//黑名单
class BlackListActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_black_list)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.setting_black_list))

        initView()
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(UserCenterViewModel::class.java)
        userCenterViewModel.blackListResult?.observe(this, Observer { it ->
            val pageHead = PageHead<BlackListsEntity>().apply { list = it }
            showList(pageHead)
        })

        // Any blacklist-removal event reloads the whole list. The subscription is kept in the view
        // model's disposables and released when this activity is destroyed.
        val blacklistRemoveSubscription = RxBus.observe(UIAppBlacklistRemoveEvent::class) {
            loadData()
        }
        userCenterViewModel.disposables?.add(blacklistRemoveSubscription)
        // Stored so onDestroy can dispose the subscription and drop it from the view model's set,
        // which can outlive the activity.
        releaseBlacklistRemoveSubscription = {
            blacklistRemoveSubscription.dispose()
            userCenterViewModel.disposables?.remove(blacklistRemoveSubscription)
        }
    }

    private var releaseBlacklistRemoveSubscription: (() -> Unit)? = null

    override fun onDestroy() {
        // Run before super.onDestroy and then cleared, so the release happens at most once.
        releaseBlacklistRemoveSubscription?.invoke()
        releaseBlacklistRemoveSubscription = null
        super.onDestroy()
    }

    private fun loadData(page: Int = 1) {
        // Every load refetches the whole list from the view model, and results come back through
        // blackListResult.
        userCenterViewModel.fetchBlackList()
    }

    private val adapter: BlacklistAdapter by lazy { BlacklistAdapter() }

    private fun showList(pageHead: PageHead<BlackListsEntity>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            it.refreshComplete()
            // Pull-up stays enabled only while the page reports more data.
            it.setCanPullUp(!pageHead.noHasMore())
        }
        adapter.updatePage(pageHead)
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            // Item animations are off, so replacing the whole list does not animate each row.
            it.itemAnimator = null
            it.adapter = adapter
            it.setCanPullDown(true)
            it.setCanPullUp(true)
            it.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    loadData()
                }

                override fun onFooterRefresh() {

                }
            })
        }
        loadData()
    }


}
