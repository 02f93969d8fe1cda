/*
 * Runs an authentication form where the user supplies a head photo and a short video, then submits
 * both URLs through UserCenterViewModel. bindTitleViews wires up the view model's two LiveData
 * results, an RxBus subscription for upload events and the click handlers, then requests the
 * upload config and the current authentication data. Photo picks go through ImagePicker tagged
 * with upload param 1, and video picks go through PictureSelector with request code 188 and upload
 * param 7. UploadCallback matches the param of each finished upload to store headUrl or videoUrl
 * and redraw the page. Each closing path here returns receiveStatus to the caller as the
 * awardReceive extra.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import cn.jzvd.JZVideoPlayerManager
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.beans.VideoThumbnailInfo
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_common.util.PickerHelper
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.PictureSelector
import com.zaldanex.allclass.lib_im_ui.utils.PickerImageEngine

/**
 * 功    能:认证页面
 */
class ImmortalAuthActivity : BaseActivity() {

    /**
     * Last entity delivered by immortalAuthResult; it is stored here but the shown code reads it
     * nowhere else.
     */
    private var authEntity: ImmortalAuthEntity? = null
    /**
     * Stays 0 until the save result reports isReveive == 1, and is sent back as awardReceive on
     * every close path.
     */
    private var receiveStatus: Int = 0
    /**
     * Filled either from the server entity in bindEntity or from a finished param-1 upload;
     * onSubmitClick refuses to submit while it is empty.
     */
    private var headUrl: String = ""
    /**
     * Filled from the server entity or from the cosPathname of a param-7 upload, so it may hold a
     * storage path rather than the URL the player was set up with.
     */
    private var videoUrl: String = ""

    lateinit var userCenterViewModel: UserCenterViewModel

    override fun isImmersiveEnabled(): Boolean = true

    override fun bindTitleViews() {
        super.bindTitleViews()
        // The view model is created here rather than in onCreate, so every handler below relies on
        // bindTitleViews having run first.
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())
            .get(UserCenterViewModel::class.java)
        userCenterViewModel.immortalAuthResult.observe(this) { onAuthEntityChanged(it) }
        userCenterViewModel.saveImmortalAuthResult.observe(this) { onAwardReceived(it) }
        // Upload completions arrive as RxBus events and not as callbacks, so one subscription
        // serves both the photo and the video flow.
        val uploadSubscription = RxBus.observe(EventImgUpLoad::class, UploadCallback())
        userCenterViewModel.disposables?.add(uploadSubscription)
        // The subscription is held by the view model's disposables, so it is taken out again when
        // this activity is destroyed.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                userCenterViewModel.disposables?.remove(uploadSubscription)
            }
        })
        findViewById<TextView>(R.id.tvClickHead).setOnClickListener { onHeadClick(it) }
        findViewById<TextView>(R.id.tvClickVideo).setOnClickListener { onVideoClick(it) }
        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener { onSubmitClick(it) }
        findViewById<ImageView>(R.id.iv_fake).setOnClickListener { onFakeVideoClick(it) }
        findViewById<ImageView>(R.id.toolbar_image).setOnClickListener { onToolbarImageClick(it) }
        // The upload config is requested up front, before the user can pick anything to upload.
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildRequest())
        userCenterViewModel.fetchImmortaData()
    }

    private fun onAuthEntityChanged(user: ImmortalAuthEntity) {
        authEntity = user
        bindEntity(user)
    }

    private fun onAwardReceived(response: EditUserUpdateEntity) {
        // Any isReveive value other than 1 maps to 0, e.g. 2 becomes 0.
        receiveStatus = if (response.isReveive == 1) 1 else 0
        ToastUtils.showToast(getString(R.string.convert_diamond_success))
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("awardReceive", receiveStatus)
        )
        finish()
    }

    private fun onHeadClick(view: View) {
        // Param 1 is the tag that UploadCallback later uses to recognise this upload as the head
        // photo.
        val entity = UpLoadEntity("face", 1)
        entity.cosPathname =
            UploadImpl.instance.genCosPath("avatar/${UserSession.userId}", "png")

        ImagePicker.showPickOptions(this, entity)
    }

    private fun onVideoClick(view: View) {
        // Allows one video of at most 10 seconds, recorded as MP4 or taken from the gallery. The
        // result comes back to onActivityResult under request code 188.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo()).imageEngine(PickerImageEngine)
            .isCamera(true)
            .setCameraVideoFormat(PictureMimeType.ofMP4())
            .videoMaxSecond(10)
            .isPreviewVideo(true)
            .maxSelectNum(1)
            .cropImageWideHigh(360, 480)
            .minimumCompressSize(258)
            .forResult(188)
    }

    private fun onSubmitClick(view: View) {
        // The photo is checked before the video, so when both are missing only the photo toast is
        // shown.
        if (headUrl.isEmpty()) {
            ToastUtils.showToast(getString(R.string.feedback_input_photo))
            return
        }
        if (videoUrl.isEmpty()) {
            ToastUtils.showToast(getString(R.string.immortal_auth_upload_video))
            return
        }
        userCenterViewModel.saveImmortalAuthData(headUrl, videoUrl)
    }

    private fun onFakeVideoClick(view: View) {
        // Nothing happens while no video URL is known, e.g. before the first upload or entity
        // load.
        if (videoUrl.isNotEmpty()) {
            JZVideoPlayer.startFullscreen(
                this@ImmortalAuthActivity,
                JZVideoPlayerStandard::class.java,
                videoUrl,
                ""
            )
        }
    }

    private fun onToolbarImageClick(view: View) {
        setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", receiveStatus))
        finish()
    }

    /**
     * Each flag hides its button when 0 and shows it for any other value, so only one of the four
     * status buttons is visible at a time when callers pass a single 1.
     */
    private fun updateButtons(submit: Int, noSubmit: Int, wait: Int, finish: Int) {
        if (submit == 0) {
            ViewUtils.setVisibility(findViewById<LinearLayout>(R.id.btnSubmit), false)
        } else {
            ViewUtils.setVisibility(findViewById<LinearLayout>(R.id.btnSubmit), true)
        }
        if (noSubmit == 0) {
            ViewUtils.setVisibility(findViewById<LinearLayout>(R.id.btn_no_submit), false)
        } else {
            ViewUtils.setVisibility(findViewById<LinearLayout>(R.id.btn_no_submit), true)
        }
        if (wait == 0) {
            ViewUtils.setVisibility(findViewById<LinearLayout>(R.id.btn_wait), false)
        } else {
            ViewUtils.setVisibility(findViewById<LinearLayout>(R.id.btn_wait), true)
        }
        if (finish == 0) {
            ViewUtils.setVisibility(findViewById<LinearLayout>(R.id.btn_scc), false)
        } else {
            ViewUtils.setVisibility(findViewById<LinearLayout>(R.id.btn_scc), true)
        }
    }

    private fun bindEntity(entity: ImmortalAuthEntity) {
        ViewUtils.setVisibility(findViewById<LinearLayout>(R.id.btnSubmit), entity.submitStatus != 0)
        // The head-check label appears only when a head URL exists and status equals 2.
        ViewUtils.setVisibility(
            findViewById<TextView>(R.id.tvHeadCheck),
            entity.headUrl.isNotEmpty() && entity.status == 2
        )
        // The record/change video button is hidden only while status equals 1.
        ViewUtils.setVisibility(
            findViewById<TextView>(R.id.tvClickVideo),
            entity.status != 1
        )
        findViewById<TextView>(R.id.tvClickVideo).text =
            if (entity.videoUrl.isNotEmpty()) getString(R.string.immortal_change_video)
            else getString(R.string.immortal_record_video)

        val jzVideo = findViewById<JZVideoPlayerStandard>(R.id.jzVideo)
        if (jzVideo != null) {
            ViewUtils.setVisibility(jzVideo, entity.videoUrl.isNotEmpty())
        }
        ViewUtils.setVisibility(
            findViewById<ImageView>(R.id.iv_fake),
            entity.videoUrl.isNotEmpty()
        )
        ViewUtils.setVisibility(
            findViewById<TextView>(R.id.tvDesc),
            entity.status == 0
        )
        // The status picks the button: 0 shows btn_no_submit, 1 shows btn_wait, and any other
        // value such as 2 shows btn_scc. btnSubmit is always hidden here, whatever the visibility
        // line above set.
        updateButtons(
            0,
            if (entity.status == 0) 1 else 0,
            if (entity.status == 1) 1 else 0,
            if (entity.status != 0 && entity.status != 1) 1 else 0
        )
        // An empty head URL from the server leaves any headUrl the user already uploaded
        // untouched.
        val headPicUrl = entity.headUrl
        if (headPicUrl.isNotEmpty()) {
            headUrl = headPicUrl
            ImageLoader.loadInto(findViewById(R.id.sdHead), headPicUrl)
        }
        val videoUrl = entity.videoUrl
        // The same rule applies to the video: an empty server URL keeps the current videoUrl and
        // player state.
        if (videoUrl.isNotEmpty()) {
            this.videoUrl = videoUrl

            val jzPlayVideo = findViewById<JZVideoPlayerStandard>(R.id.jzVideo)
            if (jzPlayVideo != null) {
                // The player itself becomes the thumbnail view's tag, and setThumbnail compares
                // that tag's string form against the thumbnail URL.
                jzPlayVideo.thumbImageView.tag = jzPlayVideo
                jzPlayVideo.setUp(entity.videoUrl, 0)
                // A tap on the start button opens the server video fullscreen instead of playing
                // it inline.
                jzPlayVideo.startButton.setOnClickListener {
                    playEntityVideo(
                        entity,
                        it
                    )
                }

            }


            var image: ImageView? = null
            val thumbPlayer: JZVideoPlayerStandard? =
                findViewById<JZVideoPlayerStandard>(R.id.jzVideo)
            if (thumbPlayer != null) {
                image = thumbPlayer.thumbImageView
            }
            if (image != null) {
                // Loading happens off to the side, and setThumbnail receives the result once the
                // frame is ready.
                PickerHelper.loadVideoThumbnail(entity.videoUrl, image) { setThumbnail(it) }
            }
        }
    }

    private fun playEntityVideo(entity: ImmortalAuthEntity, view: View) {
        JZVideoPlayer.startFullscreen(
            this@ImmortalAuthActivity,
            JZVideoPlayerStandard::class.java,
            entity.videoUrl,
            ""
        )
    }

    /**
     * The bitmap is applied only when the image's tag, as a string, equals the URL the thumbnail
     * was made for; any other result is dropped.
     */
    private fun setThumbnail(info: VideoThumbnailInfo) {
        if (info.image?.getTag().toString() == info.url) {
            info.image?.setImageBitmap(info.bitmap)
        }
    }

    override fun closeActivity() {
        // While this state equals 2, back only calls JZVideoPlayer.backPress() and the page stays open. A
        // null from h_2.b() lets it close.
        if (JZVideoPlayerManager.getCurrentJzvd()?.currentScreen == 2) {
            JZVideoPlayer.backPress()
            return
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", receiveStatus))
        super.closeActivity()
    }

    /**
     * Follows the same rule as closeActivity: while the current player's screen equals 2, back
     * only calls backPress; otherwise the result is set and the page finishes.
     */
    override fun onBackPressed() {
        if (JZVideoPlayerManager.getCurrentJzvd()?.currentScreen == 2) {
            JZVideoPlayer.backPress()
            return
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", receiveStatus))
        finish()
    }

    /**
     * The layout is set here, so the findViewById calls in bindTitleViews depend on BaseActivity
     * calling that method after onCreate sets the content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_immortal_auth)
        setTitleBarVisible(false)
        setStatusBarTransparent()
    }

    /**
     * Receives every EventImgUpLoad posted on RxBus while the subscription lives, including events
     * from uploads this page did not start.
     */
    private inner class UploadCallback : Function1<EventImgUpLoad, Unit> {
        override fun invoke(uploadEvent: EventImgUpLoad) {
            onUploadResult(uploadEvent)
        }

        /**
         * Unlike setThumbnail, this sets the bitmap with no tag check.
         */
        private fun setThumbnailImage(info: VideoThumbnailInfo) {
            info.image?.setImageBitmap(info.bitmap)
        }

        private fun onUploadResult(uploadEvent: EventImgUpLoad) {
            val url = uploadEvent.url
            // A null or empty url counts as a failed upload: no field or view changes, and only
            // the fail toast runs.
            if (!url.isNullOrEmpty()) {
                val uploadInfo = uploadEvent.uploadBean
                if (uploadInfo != null) {
                    // The param echoes the value given to UpLoadEntity, 1 for the head photo and 7
                    // for the video. Any other value changes nothing but still produces a toast.
                    when (uploadInfo.param) {
                        1 -> {
                            headUrl = url
                            ViewUtils.setVisibility(findViewById(R.id.tvHeadCheck), true)
                            ViewUtils.setVisibility(findViewById(R.id.tvDesc), true)
                            ImageLoader.loadInto(findViewById<SimpleDraweeView>(R.id.sdHead), url)
                            // A fresh upload shows only the submit button, so the user can send
                            // the new material.
                            updateButtons(1, 0, 0, 0)
                        }

                        7 -> {
                            ViewUtils.setVisibility(findViewById(R.id.ivVideo), false)
                            ViewUtils.setVisibility(findViewById(R.id.iv_fake), true)
                            ViewUtils.setVisibility(findViewById(R.id.jzVideo), true)
                            ViewUtils.setVisibility(findViewById(R.id.tvDesc), true)
                            findViewById<TextView>(R.id.tvClickVideo).text =
                                getString(R.string.immortal_change_video)
                            updateButtons(1, 0, 0, 0)
                            val cosUrl = uploadInfo.cosPathname
                            // A null cosPathname leaves videoUrl empty, which then blocks submit
                            // even though the player below is set up with the uploaded url.
                            videoUrl = cosUrl ?: ""
                            val image = findViewById<JZVideoPlayerStandard>(R.id.jzVideo).thumbImageView
                            PickerHelper.loadVideoThumbnail(url, image) { setThumbnailImage(it) }
                            findViewById<JZVideoPlayerStandard>(R.id.jzVideo).setUp(url, 0)
                        }
                    }
                }
            }
            // The toast fires for every event, with success chosen purely by whether url is
            // non-empty.
            ToastUtils.showToast(
                resources.getString(
                    if (uploadEvent.url.isNullOrEmpty()) R.string.upload_fail
                    else R.string.upload_succeed
                )
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188: 选择视频的请求码
        if (requestCode == 188 && PictureSelector.obtainMultipleResult(data).isNotEmpty()) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            val media = selectList[0]
            // Prefers realPath and falls back to path when realPath is null or empty.
            val path = if (media.realPath.isNullOrEmpty()) media.path else media.realPath
            // Param 7 lets UploadCallback route the finished upload into the video branch.
            val entity = UpLoadEntity("video", 7)
            entity.cosPathname = UploadImpl.instance.genCosPath("video/${UserSession.userId}", "mp4")
            UploadImpl.instance.uploadImage(path, entity)
        } else {
            // Covers all other request codes and also a 188 result with no selection, leaving them
            // to ImagePicker.
            ImagePicker.onActivityResult(this, requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // ImagePicker receives the permission result directly, since photo picking can first ask
        // for permissions.
        ImagePicker.onRequestPermissionsResult(this, requestCode, grantResults)
    }
}
