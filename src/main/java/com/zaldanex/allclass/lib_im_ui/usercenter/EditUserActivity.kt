package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.AuthUserEntity
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.routeByIdWithNewParam
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UICloseEditUserContentDialogEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEditUserContentEvent

/**
 * Profile editing (route editUserId): avatar, nickname (type 0) and signature (type 1) through
 * EditUserContentAlertDialog, the voice signature and my videos; the title's button saves.
 */
class EditUserActivity : BaseActivity() {

    private var user = AuthUserEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_edit_user)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.edituser_title))
        setRightBtnText(getString(R.string.sex_edit_save))
        val viewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildRequest())
        viewModel.centerInfoEvent.observe(this) { entity -> entity.userInfo?.let { user = it; bindUser() } }
        viewModel.saveUserInfoResult.observe(this) {
            ToastUtils.showToast(getString(R.string.edituser_save_success))
            finish()
        }
        viewModel.disposables?.add(RxBus.observe(UIEditUserContentEvent::class) {
            if (it.type == 0) user.nickName = it.content else user.userSign = it.content
            bindUser()
            RxBus.post(UICloseEditUserContentDialogEvent())
        })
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
            viewModel.saveUserInfo(user.headImg, user.birthday, user.nickName, user.province, user.city, user.area, user.userSign)
        }
        viewModel.fetchCenterInfo()
    }

    private fun editContent(type: Int, text: String) {
        routeByIdWithNewParam<CommonIntentEntity>(this, ActionIds.editUserContentId()) {
            this.type = type
            content = text
        }
    }

    private fun bindUser() {
        findViewById<SimpleDraweeView>(R.id.sdHeadImg).loadInto(user.headImg)
        findViewById<TextView>(R.id.tvNickname).text = user.nickName
        findViewById<TextView>(R.id.tvSignature).text = user.userSign
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            findViewById<TextView>(R.id.tvVoiceSignature).text = getString(R.string.edituser_voice_signature) + " " + (data?.getStringExtra("voiceTime") ?: "") + "\""
        }
        ImagePicker.onActivityResult(this, requestCode, resultCode, data)
    }
}
