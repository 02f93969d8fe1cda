/*
 * Shows the user's own moments in a paged pull-to-refresh list with delete and publish actions.
 * onCreate sets up the list and triggers the first load, and bindTitleViews gets the view model
 * and observes the list and delete results. loadPage asks the view model for a page and records
 * which page was requested. The observer wraps the returned items in a PageHead stamped with that
 * page number before handing it to showPage and the adapter. A page-1 load that is still running
 * blocks loads of later pages until its result arrives, and a successful delete reloads page 1.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog

/**
 * 我的动态
 */
class MyDynamicActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * Created on first use, so initView and showPage share one adapter instance.
     */
    private val dynamicAdapter by lazy { MomentAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_my_dynamic)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.mydynamic_dynamic))
        // loadPage, reached through initView, uses userCenterViewModel, so bindTitleViews must
        // have assigned it before this call.
        initView()
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel =
            ViewModelProvider(
                this,
                UserCenterViewModel.ViewModeFactory()
            )[UserCenterViewModel::class.java]
        userCenterViewModel.let {
            // The result carries only the list. The page number comes from requestedPage, so it
            // reflects the most recent loadPage call. Any result, whatever its page, clears
            // pageOneLoading.
            it.myDynamicListResult.observe(this, Observer {
                val pageHead = PageHead<MixMomentEntity>()
                pageHead.list = it
                pageHead.pindex = requestedPage
                pageOneLoading = false
                showPage(pageHead)
            })

            it.deleteDynamicSuccessResult.observe(this, Observer {
                ToastUtils.showToast(getString(R.string.greet_delete_success))
                // Reloads from page 1 so the deleted item drops out of the list.
                loadPage()
            })
        }
        findViewById<TextView>(R.id.tvPublish).setOnClickListener {
            // Publishing opens directly when gender is unset or realnameStatus is 1. Otherwise a
            // dialog is shown whose confirm button routes to the auth action instead.
            if (UserSession.isGenderUnset ||
                UserSession.realnameStatus == 1
            ) {
                val actionEntity = ActionEntity()
                actionEntity.id = ActionIds.publishDynamicId()
                AppGlobals.routeParser!!.parserRouteAction(this@MyDynamicActivity, actionEntity)
            } else {
                ActionAlertDialog.Builder()
                    .withContent(getString(R.string.userpage_dlg_content))
                    .setConfirmWithCallback(getString(R.string.auth_to)) {
                        val actionEntity = ActionEntity()
                        actionEntity.id = ActionIds.authId()
                        AppGlobals.routeParser!!.parserRouteAction(this@MyDynamicActivity, actionEntity)
                    }
                    .setCancelWithCallback(getString(R.string.cancel)) {
                        true
                    }.build().showDialog(
                        supportFragmentManager,
                        ActionAlertDialog::class.java.name
                    )
            }
        }
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.itemAnimator = null
            it.adapter = dynamicAdapter
            it.setCanPullDown(true)
            it.setCanPullUp(true)
            it.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    loadPage()
                }

                override fun onFooterRefresh() {
                    // Pull-up asks for the page after the adapter's current pageIndex. loadPage
                    // drops this request while page 1 is still loading.
                    loadPage(dynamicAdapter.pageIndex + 1)
                }

            })
        }

        dynamicAdapter.setAdapterClickListener(object : MomentAdapter.AdapterClickListener {
            override fun onDelete(momentId: Int) {
                // The id is sent as a string. The list reloads only after
                // deleteDynamicSuccessResult fires.
                userCenterViewModel.deleteDynamicItem(momentId.toString())
            }

        })

        loadPage()
    }

    /**
     * Page number of the latest request, read by the list observer to stamp the returned page.
     */
    private var requestedPage = 1

    /**
     * True while a page-1 load has not yet returned; later pages wait for it.
     */
    private var pageOneLoading = false

    private fun loadPage(
        index: Int = 1
    ) {
        // Example: a pull-down starts page 1, and a pull-up before it returns calls loadPage(2).
        // This branch then only stops the refresh indicator and sends no request.
        if (index != 1 && pageOneLoading) {
            findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.refreshComplete()
            return
        }
        if (index == 1) {
            pageOneLoading = true
        }
        requestedPage = index
        userCenterViewModel.fetchMyDynamics(index)
    }

    private fun showPage(
        pageHead: PageHead<MixMomentEntity>
    ) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let { pull ->
            pull.refreshComplete()
            // Pull-up stays enabled only while the PageHead reports more data.
            pull.setCanPullUp(!pageHead.noHasMore())
        }
        dynamicAdapter?.updatePage(pageHead)

        // Runs after the adapter update, so the check sees the new item count.
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

}
