/*
 * Manages photo greetings: it lists them in a three-column grid, uploads new pictures and deletes
 * entries, always with greet type "3". initData creates userCenterViewModel before initView starts
 * the first fetch, then wires the result observers, the upload listener and the upload button. An
 * upload goes from the picker, with param 6 and a generated storage path, to an EventImgUpLoad,
 * then uploadGreet, and a success re-fetches the list. A delete goes from the adapter listener to
 * deleteGreet, and its success also re-fetches.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.view.View
import android.widget.Button

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.SwipeItemLayout
import com.zaldanex.allclass.lib_common.widgets.SpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.ConfigGreetActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class PhotoFragment : BaseFragment() {
    /**
     * Assigned at the start of initData; reading it earlier throws, and the ?. calls on it do not
     * guard against that.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * Created on first use, which is in initView; the cast throws unless the hosting activity is a
     * ConfigGreetActivity.
     */
    val adapter by lazy {
        PhotoGreetAdapter(activity as ConfigGreetActivity)
    }

    /**
     * pageIndex is unused, so every call, header or footer, fetches the same type "3" list.
     */
    private fun requestGreetList(pageIndex: Int = 1) {
        userCenterViewModel?.fetchGreet("3")
    }

    private fun applyPage(pageData: PageHead<ConfigGreetEntity>) {
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            it.refreshComplete()
            // Pull-up stays enabled only while the page reports more data.
            it.setCanPullUp(!pageData.noHasMore())
        }
        adapter.updatePageData(pageData)
        // Runs after the adapter update so the empty state reflects the new rows.
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    private fun initView() {
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.apply {
            // Sends touches on the inner RecyclerView through SwipeItemLayout's listener so grid
            // items can react to swipes.
            this.view.addOnItemTouchListener(
                SwipeItemLayout.SwipeItemTouchListener(
                    context
                )
            )
            setLayoutManager(
                GridLayoutManager(context, 3)
            )
            addItemDecoration(
                SpacingItemDecoration(
                    3,
                    ScreenUtils.dpToPx(context, 10f),
                    false
                )
            )
            // With no item animator, list changes appear at once.
            setItemAnimator(null)
            setAdapter(this@PhotoFragment.adapter)
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                // Asks for the page after adapter.pageIndex, but requestGreetList drops that value
                // and reloads the same list.
                override fun onFooterRefresh() {
                    requestGreetList(
                        this@PhotoFragment.adapter.pageIndex + 1
                    )
                }

                override fun onHeaderRefresh() {
                    requestGreetList()
                }
            })
        }
        // The first fetch starts here, before initData registers the result observers.
        requestGreetList()
    }

    override fun getLayoutId() = R.layout.fragment_configgreet_photo

    override fun initData() {
        super.initData()
        userCenterViewModel = ViewModelProvider(
            this, UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        initView()
        // Fetches the upload configuration before the user can start any upload.
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildUploadConfigRequest())
        // The subscription is kept in the view model's disposables, so its lifetime follows that
        // container, not this fragment's view.
        userCenterViewModel?.disposables?.add(
            RxBus.observe(
                EventImgUpLoad::class
            ) {
                it.url?.let { url ->
                    if (url.isNotEmpty()) {
                        val uploadInfo = it.uploadBean
                        if (uploadInfo != null) {
                            // The param 6 check keeps uploads started elsewhere with other params
                            // from creating greets here; a missing storage path is sent as "".
                            if (uploadInfo.param == 6) {  //本页上传图片使用的上传参数为6
                                userCenterViewModel?.uploadGreet(
                                    "3",
                                    "0",
                                    uploadInfo.cosPathname ?: ""
                                )
                            }
                        }
                    }
                }
                // A toast appears for every EventImgUpLoad, whatever its param: success if the url
                // is non-empty, otherwise failure.
                ToastUtils.showToast(
                    resources.getString(
                        if (!it.url.isNullOrEmpty())
                            R.string.upload_succeed
                        else
                            R.string.upload_fail
                    )
                )
            })
        userCenterViewModel?.photoGreetListResult?.observe(this) {
            // The list is wrapped in a new PageHead with only list set, so its other fields keep
            // their defaults.
            applyPage(PageHead<ConfigGreetEntity>().apply {
                list = it
            })
        }
        userCenterViewModel?.deletePhotoGreetSuccessResult?.observe(this) {
            ToastUtils.showToast(getString(R.string.greet_delete_success))
            // 刷新列表
            requestGreetList()
        }
        userCenterViewModel?.uploadPhotoGreetSuccessResult?.observe(this) {
            ToastUtils.showToast(getString(R.string.greet_upload_success))
            // 刷新列表
            requestGreetList()
        }
        // The adapter reports an id; it is deleted as type "3", and the delete-success observer
        // then re-fetches the list.
        adapter.clickListener = object : PhotoGreetAdapter.PhotoGreetDeleteListener {
            override fun onGreetDeleted(id: String) {
                userCenterViewModel?.deleteGreet(id, "3")
            }
        }
        (view?.findViewById<View>(R.id.btnUpload) as Button).setOnClickListener {
            // Picking needs an attached activity. The entity carries param 6 to match the filter
            // above and a png path under photo/ and the user id.
            activity?.let { ua ->
                ImagePicker.showPickOptions(
                    ua, UpLoadEntity(
                        "photo",
                        6
                    ).apply {
                        cosPathname = UploadImpl.instance.genCosPath(
                            "photo/" + UserSession.userId,
                            "png"
                        )
                    }
                )
            }
        }
    }

    /**
     * Left empty, so this fragment releases nothing itself here.
     */
    override fun releaseResources() {
    }
}
