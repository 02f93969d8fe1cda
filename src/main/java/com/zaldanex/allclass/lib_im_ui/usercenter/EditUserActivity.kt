/*
 * Edits the signed-in user's profile on a local AuthUserEntity copy. fetchCenterInfo fills the
 * copy and bindUser shows it. Each edit changes one field and rebinds, and the title's right
 * button sends the fields with saveUserInfo, closing the page on success. Nickname and signature
 * come back from the edit-dialog route over RxBus, the avatar from an upload event, and birthday
 * and city from pickers. The voice, video and photo pages are started for result with codes 1, 2
 * and 3. A reward earned on the video or photo page is offered at the next onResume; opening it
 * posts an event that calls receiveRedEnvelope, whose result is posted on as
 * UIEditUserNotifyRedPacketEvent.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.AuthUserEntity
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.routeByIdWith
import com.zaldanex.allclass.lib_common.route.routeByIdWithNewParam
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_common.util.PickerHelper
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.AlbumEntity
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEditUserNotifyRedPacketEvent
import com.zaldanex.allclass.lib_common.beans.event.UIEditUserRedPacketEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UICloseEditUserContentDialogEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEditUserContentEvent

/**
 * Profile editing (route editUserId): avatar, nickname (type 0) and signature (type 1) through
 * EditUserContentAlertDialog, birthday and city through their pickers, the voice signature, my
 * photos and my videos; the title's button saves. A profile task that earns a reward opens its
 * red envelope, and opening the envelope fetches the reward.
 */
class EditUserActivity : BaseActivity() {

    /**
     * The fields the save button sends; until then edits live only here, except the voice
     * signature, which onActivityResult saves on its own.
     */
    private var user = AuthUserEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_edit_user)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.edituser_title))
        setRightBtnText(getString(R.string.sex_edit_save))
        // Assigned first, because every observer and RxBus subscription below uses this lateinit
        // field.
        viewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildRequest())
        viewModel.centerInfoEvent.observe(this) { entity -> entity.userInfo?.let { user = it; bindUser() } }
        viewModel.saveUserInfoResult.observe(this) {
            ToastUtils.showToast(getString(R.string.edituser_save_success))
            finish()
        }
        // Subscriptions are kept in the ViewModel's disposables. Type 0 is the nickname and any
        // other type the signature; afterwards the dialog is told to close.
        viewModel.disposables?.add(RxBus.observe(UIEditUserContentEvent::class) {
            if (it.type == 0) user.nickName = it.content else user.userSign = it.content
            bindUser()
            RxBus.post(UICloseEditUserContentDialogEvent())
        })
        // Only an upload with a non-empty url whose bean carries param 1, the number the avatar
        // pick below passes, replaces the avatar.
        viewModel.disposables?.add(RxBus.observe(EventImgUpLoad::class) { event ->
            event.url?.takeIf { it.isNotEmpty() && event.uploadBean?.param == 1 }?.let { user.headImg = it; bindUser() }
        })
        findViewById<SimpleDraweeView>(R.id.sdHeadImg).setOnClickListener {
            ImagePicker.showPickOptions(this, UpLoadEntity("face", 1).apply {
                cosPathname = UploadImpl.instance.genCosPath("avatar/${UserSession.userId}", "png")
            })
        }
        findViewById<TextView>(R.id.tvNickname).setOnClickListener { editContent(0, user.nickName) }
        findViewById<TextView>(R.id.tvSignature).setOnClickListener { editContent(1, user.userSign) }
        findViewById<TextView>(R.id.tvVoiceSignature).setOnClickListener {
            startActivityForResult(Intent(this, VoiceSignaturesActivity::class.java).putExtra("source", "EditUserActivity"), 1)
        }
        findViewById<TextView>(R.id.tvVideo).setOnClickListener {
            startActivityForResult(Intent(this, UserVideoActivity::class.java), 2)
        }
        rightBtnText.setOnClickListener {
            // Sends the copy's fields as they stand; saveUserInfoResult then toasts and finishes.
            viewModel.saveUserInfo(user.headImg, user.birthday, user.nickName, user.province, user.city, user.area, user.userSign)
        }
        findViewById<TextView>(R.id.tvBirthday).setOnClickListener { view ->
            PickerHelper.showDatePicker(this, view as TextView, object : PickerHelper.OnCompleteListener {
                // The picker fills the TextView, and its text is copied into the copy when the
                // pick completes.
                override fun onComplete() { user.birthday = view.text.toString() }
            })
        }
        findViewById<TextView>(R.id.tvCity).setOnClickListener { view ->
            PickerHelper.showCityPicker(this, view as TextView, object : PickerHelper.OnCompleteListener {
                // Province, city and area are read from PickerHelper's fields after the pick;
                // bindUser shows only the city.
                override fun onComplete() {
                    user.province = PickerHelper.provinceName
                    user.city = PickerHelper.city
                    user.area = PickerHelper.area
                }
            })
        }
        findViewById<TextView>(R.id.tvPhoto).setOnClickListener {
            startActivityForResult(Intent(this, UserAlbumActivity::class.java), 3)
        }
        val photos = AlbumAdapter2()
        val videos = VideoListAdapter()
        findViewById<RecyclerView>(R.id.rvPhoto).apply { layoutManager = GridLayoutManager(context, 4); adapter = photos }
        findViewById<RecyclerView>(R.id.rvVideo).apply { layoutManager = GridLayoutManager(context, 3); adapter = videos }
        // Each album result, including the refetch after the photo or video page returns, feeds
        // its photo list to the photo grid and its video list to the video grid.
        viewModel.albumResult.observe(this) { album ->
            photos.addPage(PageHead<AlbumEntity>().apply { list = album.photoList })
            videos.updatePage(PageHead<VideoEntity>().apply { list = album.videoList })
        }
        // rewardTask is read when the event arrives, so it is the task last set by offerReward.
        viewModel.disposables?.add(RxBus.observe(UIEditUserRedPacketEvent::class) { viewModel.receiveRedEnvelope(rewardTask) })
        viewModel.redEnvelopEntityResult.observe(this) { RxBus.post(UIEditUserNotifyRedPacketEvent(it)) }
        viewModel.fetchCenterInfo()
        viewModel.fetchAlbum()
    }

    private lateinit var viewModel: UserCenterViewModel

    /** The profile task whose reward is being opened: its number for women, 17 on for men. */
    private var rewardTask = ""

    /** A reward earned on a page opened from here, offered once this page is in front again. */
    private var pendingReward = 0

    override fun onResume() {
        super.onResume()
        // On return, onActivityResult runs before onResume, so a reward it stored is offered here.
        // It is then cleared so it is offered once.
        if (pendingReward > 0) offerReward(pendingReward)
        pendingReward = 0
    }

    private fun offerReward(task: Int) {
        // Example: the photo reward 11 gives "28" when UserSession.isGenderUnset and "11"
        // otherwise. The same string goes to the tip page as its param and later to
        // receiveRedEnvelope.
        rewardTask = (if (UserSession.isGenderUnset) task + 17 else task).toString()
        routeByIdWith(this, ActionIds.editUserEnvelopesTipId()) { param = rewardTask }
    }

    private fun editContent(type: Int, text: String) {
        routeByIdWithNewParam<CommonIntentEntity>(this, ActionIds.editUserContentId()) {
            this.type = type
            content = text
        }
    }

    /**
     * Called after every change and after the first fetch; it rewrites all five views from user.
     */
    private fun bindUser() {
        findViewById<SimpleDraweeView>(R.id.sdHeadImg).loadInto(user.headImg)
        findViewById<TextView>(R.id.tvNickname).text = user.nickName
        findViewById<TextView>(R.id.tvSignature).text = user.userSign
        findViewById<TextView>(R.id.tvBirthday).text = user.birthday
        findViewById<TextView>(R.id.tvCity).text = user.city
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so a granted permission can continue the image pick.
        ImagePicker.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 is the voice page. Only an OK result updates the label and saves the recording
        // under one of two codes chosen by UserSession.isGenderUnset, with voiceTime defaulting to
        // "0".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Example: voiceTime "8" shows the label, a space, 8 and a closing double quote; a
            // missing extra leaves the number out.
            findViewById<TextView>(R.id.tvVoiceSignature).text = getString(R.string.edituser_voice_signature) + " " + (data?.getStringExtra("voiceTime") ?: "") + "\""
            // The uploaded recording is saved as the voice signature, as VoiceSignaturesActivity saves it.
            viewModel.updateEditInfo(if (UserSession.isGenderUnset) "27" else "10", "audio_signature", data?.getStringExtra("content") ?: "", data?.getStringExtra("voiceTime") ?: "0")
        }
        if ((requestCode == 2 || requestCode == 3) && resultCode == Activity.RESULT_OK) {
            viewModel.fetchAlbum()
            // Code 2 reads videoAwardReceive and code 3 reads albumAwardReceive. A value of 1
            // stores task 12 for videos or 11 for photos for onResume.
            if (data?.getIntExtra(if (requestCode == 2) "videoAwardReceive" else "albumAwardReceive", 0) == 1) pendingReward = if (requestCode == 2) 12 else 11
        }
        // Called for every result, after the checks above, so the image picker's own request codes
        // still reach it.
        ImagePicker.onActivityResult(this, requestCode, resultCode, data)
    }
}
