/*
 * Shows activity banners in a pull-to-refresh list. bindTitleViews creates the UserCenterViewModel
 * and observes activityBannerListEvent. Each emission is wrapped in a PageHead, appended to the
 * adapter, and the pid of the last banner is saved in VoiceSettings. initView sets up the list and
 * starts the first load, which reads the lateinit view model. So bindTitleViews must have run
 * before that load, or the access throws UninitializedPropertyAccessException.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.util.VoiceSettings
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class ActivityCenterActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * The page argument is not passed on, so every call, including a footer refresh, fetches the
     * same banner list.
     */
    private fun loadPage(page: Int = 1) {
        userCenterViewModel?.fetchActivityBanners()
    }

    private val listAdapter by lazy { ActivityBannerAdapter() }

    /**
     * Completing the refresh before appending stops the pull indicator. Whether pull-up stays on
     * depends on noHasMore of the PageHead given, which is built with only its list set.
     */
    private fun updateList(data: PageHead<ActivityBannerEntity>) {
        val pullRecyclerView = findViewById<PullRecyclerView>(R.id.pullRecyclerView)
        pullRecyclerView?.apply {
            refreshComplete()
            setCanPullUp(!data.noHasMore())
        }
        listAdapter.appendBanners(data)
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    private fun initView() {
        val pullRecyclerView = findViewById<PullRecyclerView>(R.id.pullRecyclerView)
        pullRecyclerView?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = null
            adapter = listAdapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onFooterRefresh() {
                    // Asks for the page after the adapter's current pageIndex, though loadPage
                    // ignores that number.
                    loadPage(listAdapter.pageIndex + 1)
                }

                override fun onHeaderRefresh() {
                    loadPage()
                }
            })
        }
        // First load, done once the adapter and refresh listener are attached.
        loadPage()
    }

    override fun onPageEmpty() {

    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        userCenterViewModel?.activityBannerListEvent?.observe(this) { banners ->
            val head = PageHead<ActivityBannerEntity>()
            head.list = banners.activityBannerList
            updateList(head)
            //保存最后一条活动的pid
            banners.activityBannerList?.takeIf { it.isNotEmpty() }?.let {
                VoiceSettings.putValue(
                    AppGlobals.appContext,
                    "keyActivityCenterPid", it[it.size - 1].pid
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_activity_center)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.im_conversation_entrance))
        initView()
    }


}
