/*
 * Manages a video album in a two-column pull-to-refresh grid, with per-item delete and VIP toggles
 * and an upload button. An upload runs the picker with request 188, then a size check in
 * onActivityResult, then UploadImpl.uploadImage tagged with param 7. After that comes an
 * EventImgUpLoad on RxBus, whose handler submits the stored path through uploadVideo. The view
 * model replies on three results: albumResult renders the list, while albumCommonResult and
 * deleteSuccResult both reload it. awardReceive, set from albumCommonResult, goes back to the
 * caller as the videoAwardReceive extra when the screen closes.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerManager
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.widgets.SpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.VideoEntity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tim.uikit.utils.FileUtil
import com.zaldanex.allclass.lib_im_ui.utils.PickerImageEngine

class UserVideoActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Becomes 1 only when albumCommonResult reports isReveive 1, and 0 for any other value.
     */
    var awardReceive: Int = 0
    /**
     * Compared with a strict greater-than, so a measured size of 5 is uploaded and 6 is rejected.
     */
    val maxFileSize = 5// 以 fileSizeUnit 为单位
    val fileSizeUnit = 3// FileUtil.getFileOrFilesSize 使用的大小单位

    /**
     * Created on first access; bindTitleViews and initView share this one instance.
     */
    val adapter: UserVideoAdapter by lazy {
        UserVideoAdapter(this)
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
            UserCenterViewModel::class.java
        )
        // Requests the upload configuration when the screen is set up, before any video is picked.
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildParams())

        // The subscription is added through a safe call, so it is registered only when the
        // disposables set exists. A non-empty url counts as success. Only events whose
        // uploadBean.param is 7, the value this screen's uploads carry, lead to uploadVideo with
        // the stored cos path.
        userCenterViewModel.disposables?.add(
            RxBus.observe(EventImgUpLoad::class) {
                if (!it.url.isNullOrEmpty()) {
                    val uploadBean = it.uploadBean
                    if (uploadBean != null && uploadBean.param == 7) {
                        // 上传成功后提交视频地址
                        userCenterViewModel.uploadVideo(
                            uploadBean.cosPathname ?: ""
                        )
                    }
                }
                // The loading card is hidden and a toast shown for every event, success or
                // failure, whatever its param.
                ViewUtils.setVisibility(findViewById<CardView>(R.id.cardLoadingView), false)
                ToastUtils.showToast(
                    if (!it.url.isNullOrEmpty()) {
                        resources.getString(R.string.upload_succeed)
                    } else {
                        resources.getString(R.string.upload_fail)
                    }
                )
            }
        )

        userCenterViewModel.albumResult.observe(this) {
            // Only list is set on the PageHead, so its noHasMore result alone decides whether
            // pull-up stays enabled.
            val page = PageHead<VideoEntity>().apply {
                list = it.videoList
            }
            showVideoPage(page)
        }

        userCenterViewModel.albumCommonResult.observe(this) {
            // Any isReveive other than 1, including other codes, stores 0. The grid then reloads.
            awardReceive = if (it.isReveive == 1) {
                1
            } else {
                0
            }
            refreshPage(1)
        }

        userCenterViewModel.deleteSuccResult.observe(this) {
            ToastUtils.showToast(getString(R.string.greet_delete_success))
            refreshPage(1)
        }

        adapter.setAdapterClickListener(object : UserVideoAdapter.VideoActionListener {
            override fun deleteVideo(videoId: String) {
                // The first argument is "2" for every deletion from this screen. deleteSuccResult
                // then shows a toast and reloads.
                userCenterViewModel.deleteAlbumPhoto("2", videoId)
            }

            override fun updateVipStatus(videoId: String, isVip: Int) {
                // Passes the adapter's VIP value straight to setPhotoVip.
                userCenterViewModel.setPhotoVip(videoId, isVip)
            }

        })

        // The picker accepts videos only: one item of up to 10 seconds, with preview, and camera
        // capture as MP4.
        findViewById<Button>(R.id.btnUpload)
            .setOnClickListener {
                // 打开选择器，结果以请求码 188 回到 onActivityResult
                PictureSelector.create(this@UserVideoActivity).openGallery(PictureMimeType.ofVideo()).imageEngine(PickerImageEngine).setCameraVideoFormat(PictureMimeType.ofMP4()).videoMaxSecond(10).isPreviewVideo(true).maxSelectNum(1).cropImageWideHigh(360, 480).forResult(188)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.content_user_video)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.edituser_video))

        initView()
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)
            ?.let {
                // Two columns with 10 dp spacing, matching the span count given to
                // SpacingItemDecoration.
                it.layoutManager = GridLayoutManager(it.context, 2)
                it.addItemDecoration(
                    SpacingItemDecoration(
                        2,
                        ScreenUtils.dp2px(it.context, 10f),
                        false
                    )
                )
                it.itemAnimator = null
                it.adapter = adapter
                it.canPullDown = true
                it.canPullUp = true
                it.onRefreshListener = object : PullBaseView.OnRefreshListener {
                    override fun onHeaderRefresh() {
                        refreshPage(1)
                    }

                    override fun onFooterRefresh() {
                        // A footer refresh asks for the page after adapter.pageIndex, while a
                        // header refresh asks for page 1.
                        refreshPage(adapter.pageIndex + 1)
                    }
                }
            }
        // Initial load when the screen opens.
        refreshPage(1)
    }

    /**
     * 刷新页面
     */
    private fun refreshPage(pageNo: Int) {
        // The answer arrives on albumResult, whose observer calls showVideoPage.
        userCenterViewModel.fetchAlbum()
    }

    private fun showVideoPage(pageHead: PageHead<VideoEntity>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)
            ?.let {
                // Stops the pull indicator and enables pull-up only while the page reports more.
                // The empty check runs after the adapter has the new data.
                it.refreshComplete()
                it.canPullUp = !pageHead.noHasMore()
            }
        adapter.updatePageData(pageHead)
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    override fun closeActivity() {
        // If the player check matches 2, JZVideoPlayer.backPress() runs and the screen stays open without
        // a result. Otherwise the award flag is returned and the screen closes. onBackPressed uses
        // the same rule.
        if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentScreen == 2) {
            JZVideoPlayer.backPress()
        } else {
            setResult(
                Activity.RESULT_OK, Intent().putExtra("videoAwardReceive", awardReceive)
            )
            super.closeActivity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's request code 188 is handled, and only when at least one item was
        // selected.
        if (requestCode == 188
            && PictureSelector.obtainMultipleResult(data).size > 0
        ) {
            val selectList: List<LocalMedia> =
                PictureSelector.obtainMultipleResult(data)
            val emptyInfo = selectList[0].realPath.isNullOrEmpty()
            // Only the first item is used. Its path is realPath, or path when realPath is null or empty.
            val path = if (emptyInfo) selectList[0].path else selectList[0].realPath
            // Measured in fileSizeUnit so the value compares directly with maxFileSize.
            val fileSize = FileUtil.getFileOrFilesSize(path, fileSizeUnit)
            if (fileSize > maxFileSize) {
                ToastUtils.showToast(getString(R.string.videofragment_max_size))
            } else {
                // Param 7 is what the RxBus handler checks before calling uploadVideo. The cos
                // path sits under video/ plus the session user id, with an mp4 extension.
                UploadImpl.instance.uploadImage(
                    path,
                    UpLoadEntity(
                        "video",
                        7
                    ).apply {
                        cosPathname = UploadImpl.instance.genCosPath(
                            "video/" + UserSession.userId,
                            "mp4"
                        )
                    }
                )
                // 显示loading 动画
                ViewUtils.setVisibility(findViewById<CardView>(R.id.cardLoadingView), true)
            }
        }
    }

    override fun onBackPressed() {
        if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentScreen == 2) {
            JZVideoPlayer.backPress()
        } else {
            setResult(
                Activity.RESULT_OK, Intent().putExtra("videoAwardReceive", awardReceive)
            )
            // Unlike closeActivity, this path ends with finish() instead of super.closeActivity().
            finish()
        }
    }

}
