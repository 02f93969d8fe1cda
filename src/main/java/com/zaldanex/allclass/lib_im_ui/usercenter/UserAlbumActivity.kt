/*
 * Shows an album as a three-column pull-to-refresh grid and lets the user upload photos, delete
 * them, mark them as VIP or set one as the background. bindTitleViews gets UserCenterViewModel,
 * loads the upload config, subscribes to image-upload events and wires the observers. onCreate
 * sets up the grid and triggers the first load. Uploads start from the button through ImagePicker
 * with parameter 6, and only events with that parameter and a non-empty url register the photo
 * with the view model. The award flag is returned to the caller on back or close.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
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
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.widgets.SpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.AlbumEntity

class UserAlbumActivity : BaseActivity() {
    /**
     * Created lazily on first use, it is shared by the grid and the click callbacks.
     */
    val albumAdapter: AlbumAdapter by lazy {
        AlbumAdapter(this)
    }
    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Set to 1 when the common-result reply reports isReveive 1, otherwise 0, and returned to the
     * caller as albumAwardReceive.
     */
    var awardReceive = 0
    /**
     * Removes the RxBus subscription from the view model's disposables; onDestroy invokes it once
     * and then clears it.
     */
    private var releaseUploadListener: (() -> Unit)? = null

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
                UserCenterViewModel::class.java
            )
        // Loads the upload configuration using signed request parameters.
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildParams())
        val disposables = userCenterViewModel.disposables
        // Every upload event shows a success or failure toast. A non-empty url with parameter 6
        // also passes cosPathname to uploadPhoto, or an empty string when the path is null.
        disposables?.add(RxBus.observe(EventImgUpLoad::class) { eventImgUpLoad ->
            if (!eventImgUpLoad.url.isNullOrEmpty()) {
                val upLoadBean = eventImgUpLoad.uploadBean
                if (upLoadBean != null && upLoadBean.param == 6) {//相册上传
                    userCenterViewModel.uploadPhoto(upLoadBean.cosPathname ?: "")
                }
            }
            ToastUtils.showToast(resources.getString(if (eventImgUpLoad.url.isNullOrEmpty()) R.string.upload_fail else R.string.upload_succeed))
        }.also { listener -> releaseUploadListener = { disposables?.remove(listener) } })
        // Each album reply replaces the grid with one page built from photoList, shows the upload
        // button and turns edit mode off.
        userCenterViewModel.albumResult.observe(this) { videoEntity ->
            val pageHead: PageHead<AlbumEntity> = PageHead<AlbumEntity>()
            pageHead.list = (videoEntity.photoList)
            showPhotoPage(pageHead)
            ViewUtils.setVisibility(findViewById<Button>(R.id.btnUpload), true)
            albumAdapter.editMode = false
        }
        // The common-result reply stores the award flag and reloads the album from page 1.
        userCenterViewModel.albumCommonResult.observe(this) {
            awardReceive = if (it.isReveive == 1) 1 else 0
            refreshAlbum(1)
        }
        userCenterViewModel.deleteSuccResult.observe(this) {
            ToastUtils.showToast(getString(R.string.greet_delete_success))
            refreshAlbum(1)
        }
        albumAdapter.setAdapterClickListener(object : AlbumAdapter.AlbumClickListener {
            override fun deletePhoto(photoId: String) {
                // Deletion passes the constant "1" together with the photo id.
                userCenterViewModel.deleteAlbumPhoto("1", photoId)
            }

            override fun updatePhotoVip(photoId: String, isSet: Int) {
                userCenterViewModel.setPhotoVip(photoId, isSet)
            }

            override fun setPhotoBackground(photoId: String) {
                userCenterViewModel.setAlbumBg(photoId)
            }
        })
        findViewById<Button>(R.id.btnUpload).setOnClickListener {
            // The upload entity uses parameter 6, the value the upload listener filters on. Its
            // path is a png under "photo/" followed by the user id.
            val upLoadEntity = UpLoadEntity("photo", 6)
            upLoadEntity.cosPathname =
                UploadImpl.instance.genCosPath("photo/" + UserSession.userId, "png")
            ImagePicker.showPickOptions(this, upLoadEntity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_user_album)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.edituser_album))
        initView()
    }

    /**
     * Releases the upload subscription and drops the reference, so the release runs only once.
     */
    override fun onDestroy() {
        releaseUploadListener?.invoke()
        releaseUploadListener = null
        super.onDestroy()
    }

    /**
     * Ends the refresh animation and allows pull-up only while the page reports more data. It then
     * hands the page to the adapter and runs the empty-state check.
     */
    private fun showPhotoPage(pageHead: PageHead<AlbumEntity>) {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            it.refreshComplete()
            it.setCanPullUp(!pageHead.noHasMore())
        }
        albumAdapter.updatePage(pageHead)
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    private fun initView() {
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            // Three columns, matching the span count given to the 10dp spacing decoration below.
            it.setLayoutManager(GridLayoutManager(it.context, 3))
            it.addItemDecoration(
                SpacingItemDecoration(
                    3, ScreenUtils.dp2px(it.context, 10f), false
                )
            )
            // Item animations are disabled, so adapter updates redraw without transitions.
            it.setItemAnimator(null)
            it.setAdapter(albumAdapter)
            it.setCanPullDown(true)
            it.setCanPullUp(true)
            it.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    refreshAlbum(1)
                }

                override fun onFooterRefresh() {
                    refreshAlbum(albumAdapter.currentPage + 1)
                }
            })
        }
        refreshAlbum(1)
    }

    /**
     * Every load goes through fetchAlbum, whose reply arrives in albumResult and replaces the
     * grid.
     */
    private fun refreshAlbum(page: Int) {
        userCenterViewModel.fetchAlbum()
    }

    /**
     * Back returns RESULT_OK with the award flag, the same extra that closeActivity sets.
     */
    override fun onBackPressed() {
        setResult(
            Activity.RESULT_OK, Intent()
                .putExtra("albumAwardReceive", awardReceive)
        )
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission and activity results are forwarded to ImagePicker, which began the pick from
        // the upload button.
        ImagePicker.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ImagePicker.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun closeActivity() {
        setResult(
            Activity.RESULT_OK, Intent().putExtra(
                "albumAwardReceive",
                awardReceive
            )
        )
        super.closeActivity()
    }
}
