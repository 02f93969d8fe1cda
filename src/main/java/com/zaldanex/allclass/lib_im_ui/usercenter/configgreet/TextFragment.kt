/*
 * Shows the user's text greetings in a pull-to-refresh list and lets them add or delete one. All
 * work goes through UserCenterViewModel. initData builds it, sets up the list, which sends the
 * first fetch, and then observes the list, delete and upload results. A successful delete or
 * upload shows a toast and fetches the list again, and each fetched list replaces the adapter's
 * page. New text arrives as a UIGreetTextInputEvent on RxBus after the upload button routes to the
 * input screen, so the upload call itself is made here.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.event.UIGreetTextInputEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.SwipeItemLayout
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class TextFragment : BaseFragment() {

    /**
     * Assigned at the start of initData; every other method here runs after that, and reading it
     * before assignment would throw.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    override fun getLayoutId(): Int = R.layout.fragment_configgreet_text

    val adapter: TextGreetAdapter by lazy { TextGreetAdapter() }


    override fun initData() {
        super.initData()
        // The fragment is passed as owner, so the view model and its LiveData are scoped to this
        // fragment.
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        ).get(UserCenterViewModel::class.java)

        // Called before the observers below are registered; its first fetch still reaches
        // showGreetPage because LiveData hands its latest value to an observer when it becomes
        // active.
        initView()

        //文字招呼语列表
        userCenterViewModel?.textGreetListResult?.observe(this, Observer {
            // Only the list is filled in, so whatever noHasMore reports for this bare page decides
            // whether pull-up stays enabled.
            val pageHead = PageHead<ConfigGreetEntity>()
            pageHead.list = it
            showGreetPage(pageHead)
        })
        //删除文字招呼语成功
        userCenterViewModel?.deleteTextGreetSuccessResult?.observe(this, Observer {
            ToastUtils.showToast(getString(R.string.greet_delete_success))
            requestGreetList()
        })
        //上传文字招呼语成功
        userCenterViewModel?.uploadTextGreetSuccessResult?.observe(this, Observer {
            ToastUtils.showToast(getString(R.string.greet_upload_success))
            requestGreetList()
        })

        //接收上传文字招呼语的通知
        userCenterViewModel?.disposables?.add(RxBus.observe(UIGreetTextInputEvent::class) {
            // Sends the event's content with the same type code "1" that fetchGreet uses here; the
            // subscription handle is kept in the view model's disposables.
            userCenterViewModel?.uploadGreet("1", "0", it.content)
        })

        //item删除点击事件
        adapter.setAdapterClickListener(object : TextGreetAdapter.TextGreetDeleteListener {
            override fun onGreetDeleted(id: String) {
                userCenterViewModel?.deleteGreet(id)
            }

        })

        (view?.findViewById<View>(R.id.btnUpload) as Button).setOnClickListener {
            val ctx = mContext
            val action = ActionEntity().apply {
                id = ActionIds.greetTextInputId()
            }
            // If mContext is null the click does nothing.
            if (ctx != null) {
                AppGlobals.routeParser!!.parserRouteAction(ctx, action)
            }
        }

    }

    private fun requestGreetList(page: Int = 1){
        userCenterViewModel?.fetchGreet("1")
    }

    private fun showGreetPage(page: PageHead<ConfigGreetEntity>){
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.also {
            // Stops the running pull indicator first; pull-up is enabled only while the page does
            // not report noHasMore.
            it.refreshComplete()
            it.setCanPullUp(!page.noHasMore())
        }
        adapter.updatePageData(page)
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.also {
            // Runs after updatePageData so the empty state reflects the new items.
            it.emptyCheck(null)
        }
    }


    private fun initView(){
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.also { view ->
            view.view.addOnItemTouchListener(SwipeItemLayout.SwipeItemTouchListener(view.context))
            view.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            // With no animator, replacing the whole page does not run item animations.
            view.itemAnimator = null
            view.adapter = adapter
            view.setCanPullDown(true)
            view.setCanPullUp(true)
            view.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onFooterRefresh() {
                    // Both pull directions end in requestGreetList.
                    requestGreetList(adapter.pageIndex + 1)
                }

                override fun onHeaderRefresh() {
                    requestGreetList()
                }

            })
        }
        requestGreetList()
    }

}
