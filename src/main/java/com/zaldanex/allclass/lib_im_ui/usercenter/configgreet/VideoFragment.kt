/*
 * Lists the user's video greetings in a two-column pull-to-refresh grid and lets them pick, upload
 * and delete one. The upload config is requested once in initData, before the button can start any
 * upload. Picking a video starts a file upload. When an EventImgUpLoad with param 7 and a
 * non-empty url comes back on RxBus, the file's cos path is registered as a greeting through
 * UserCenterViewModel. The view model's list, delete and upload results then refresh the grid, and
 * each fetched list replaces the adapter's page.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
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
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.SwipeItemLayout
import com.zaldanex.allclass.lib_common.widgets.SpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.ConfigGreetActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.zaldanex.allclass.lib_im_ui.utils.PickerImageEngine

class VideoFragment : BaseFragment() {

    lateinit var userCenterViewModel: UserCenterViewModel

    override fun getLayoutId(): Int = R.layout.fragment_configgreet_video

    val adapter: VideoGreetAdapter by lazy {
        // The host activity must be a ConfigGreetActivity; any other host makes the cast throw on
        // first access, which happens in initData.
        VideoGreetAdapter(activity as ConfigGreetActivity)
    }

    override fun initData() {
        super.initData()
        // The fragment is the owner, so the view model is scoped to this fragment.
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        ).get(UserCenterViewModel::class.java)

        initView()
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildUploadConfigRequest())

        //监听图片上传事件
        userCenterViewModel?.disposables?.add(RxBus.observe(EventImgUpLoad::class) {
            // A file upload counts here only when its url is non-empty and its param is 7, the
            // value onActivityResult puts in its UpLoadEntity; other uploads on the same bus are
            // ignored. The greeting is registered with type code "4" and the cosPathname read back
            // from the event's uploadBean, or "" if that is null.
            if (!it.url.isNullOrEmpty()) {
                it.uploadBean?.let { upload ->
                    when (upload.param) {
                        7 -> {
                            userCenterViewModel?.uploadGreet("4", "0", upload.cosPathname ?: "")
                        }
                        else -> {
                            null
                        }
                    }
                }
            }

            // The toast is also limited to param 7. For example, url "" with param 7 shows
            // upload_fail and skips uploadGreet, while a non-empty url shows upload_succeed.
            if (it.uploadBean?.param == 7) ToastUtils.showToast(
                resources.getString(
                    if (it.url.isNullOrEmpty()) R.string.upload_fail else R.string.upload_succeed
                )
            )
        })


        //视频招呼语列表
        userCenterViewModel?.videoGreetListResult?.observe(this, Observer {
            val pageHead = PageHead<ConfigGreetEntity>()
            pageHead.list = it
            showGreetPage(pageHead)
        })
        //删除视频招呼语成功
        userCenterViewModel?.deleteVideoGreetSuccessResult?.observe(this, Observer {
            ToastUtils.showToast(getString(R.string.greet_delete_success))
            requestGreetList()
        })
        //上传视频招呼语成功
        userCenterViewModel?.uploadVideoGreetSuccessResult?.observe(this, Observer {
            // Only refreshes the list; the upload message was already shown by the upload-event
            // handler above.
            requestGreetList()
        })

        //item删除点击事件
        adapter.setAdapterClickListener(object : VideoGreetAdapter.VideoGreetDeleteListener {
            override fun onGreetDeleted(id: String) {
                // Passes type code "4" with the id, the same code used by fetchGreet and
                // uploadGreet in this fragment.
                userCenterViewModel?.deleteGreet(id, "4")
            }

        })

        (view?.findViewById<View>(R.id.btnUpload) as Button).setOnClickListener {
            // Opens a video-only gallery that accepts one video of at most 10 seconds and records
            // camera video as mp4; 188 is the request code that onActivityResult checks.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo()).imageEngine(PickerImageEngine)
                .setCameraVideoFormat(PictureMimeType.ofMP4())
                .videoMaxSecond(10)
                .isPreviewVideo(true)
                .maxSelectNum(1)
                .cropImageWideHigh(360, 480)
                .forResult(188)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188) {
            // An empty result, such as a cancelled picker, starts no upload.
            if (PictureSelector.obtainMultipleResult(data).size > 0) {
                // Only the first selected item is used, which matches maxSelectNum(1).
                val path = PictureSelector.obtainMultipleResult(data)[0].realPath

                UploadImpl.instance.uploadImage(
                    path, UpLoadEntity("video", 7).apply {
                        cosPathname = UploadImpl.instance.genCosPath(
                            "video/${UserSession.userId}",
                            "mp4"
                        )
                    }
                )
            }
        }
    }

    private fun requestGreetList(page: Int = 1) {
        userCenterViewModel?.fetchGreet("4")
    }

    private fun showGreetPage(page: PageHead<ConfigGreetEntity>) {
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

    private fun initView() {
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.also { view ->
            view.view.addOnItemTouchListener(SwipeItemLayout.SwipeItemTouchListener(view.context))
            //设置布局管理器为2列，垂直方向
            val layoutManager =
                GridLayoutManager(view.context, 2)
            view.layoutManager = layoutManager
            view.addItemDecoration(
                SpacingItemDecoration(
                    2,
                    ScreenUtils.dp2px(view.context, 10F),
                    false
                )
            )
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
