/*
 * Collects the avatar and nickname of a new account before it reaches the main page. An avatar URL
 * can come from the launch intent's JSON or from an EventImgUpLoad posted after the picker's
 * upload, and only a non-empty URL is kept. The next-step button needs both an avatar URL and a
 * non-blank nickname before the view model saves them. When profileUpdate then fires, the screen
 * routes to the main page and closes.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity

/**
 * Profile set-up of a new account (route regInfoEditId): avatar (or the one just uploaded, from
 * the param's content) and nickname, a random nickname on request; saved through updateUserInfo,
 * then home.
 */
class RegInfoEditActivity : BaseActivity() {

    /**
     * Stays empty until an avatar URL arrives from the intent or from an upload event.
     */
    private var avatarUrl = ""
    /**
     * Set once the bus subscription exists. onDestroy runs it and clears it, so the subscription
     * ends with the screen.
     */
    private var releaseUploadObserver: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_reg_info_edit)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.reginfo_title))
        val accountViewModel = ViewModelProvider(this, AccountViewModel.ViewModeFactory())[AccountViewModel::class.java]
        // Requests the upload settings, with a signed request, before any avatar can be picked.
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildRequest())
        // After the avatar upload, its URL comes as the param's content.
        intent.getStringExtra("intentJsonParam")?.let { Gson().fromJson(it, CommonIntentEntity::class.java) }?.content
            ?.takeIf { it.isNotEmpty() }?.let { avatarUrl = it; findViewById<SimpleDraweeView>(R.id.sdHeadImg).loadInto(it) }
        findViewById<TextView>(R.id.tvUserId).text = getString(R.string.reginfo_your_id) + UserSession.userId
        val uploadObserver = RxBus.observe(EventImgUpLoad::class) { event ->
            event.url?.takeIf { it.isNotEmpty() && event.uploadBean?.param == 1 }?.let {
                avatarUrl = it
                findViewById<SimpleDraweeView>(R.id.sdHeadImg).loadInto(it)
            }
            // The toast shows for every upload event, whatever its param; a non-empty URL counts
            // as success.
            ToastUtils.showToastRes(if (event.url.isNullOrEmpty()) R.string.upload_fail else R.string.upload_succeed)
        }
        // The view model's disposables also hold the subscription. The cleanup below removes it
        // from there after disposing it.
        accountViewModel.disposables?.add(uploadObserver)
        releaseUploadObserver = {
            uploadObserver.dispose()
            accountViewModel.disposables?.remove(uploadObserver)
        }
        // A fetched random nickname overwrites whatever the user has typed.
        accountViewModel.randomNickname.observe(this) { findViewById<EditText>(R.id.etNickname).setText(it.nickName) }
        accountViewModel.profileUpdate.observe(this) {
            // The !! throws if no route parser has been set.
            AppGlobals.routeParser!!.parserRouteAction(this, ActionEntity().apply { id = ActionIds.mainPageId() })
            finish()
        }
        findViewById<SimpleDraweeView>(R.id.sdHeadImg).setOnClickListener {
            // The upload is tagged "face" with param 1, which the bus observer above looks for.
            // Its storage path is built from avatar/ plus the user id, with a png extension.
            ImagePicker.showPickOptions(this, UpLoadEntity("face", 1).apply {
                cosPathname = UploadImpl.instance.genCosPath("avatar/${UserSession.userId}", "png")
            })
        }
        findViewById<Button>(R.id.btnRandom).setOnClickListener { accountViewModel.fetchRandomNickname() }
        findViewById<Button>(R.id.btnNextStep).setOnClickListener {
            val nickname = findViewById<EditText>(R.id.etNickname).text.toString().trim()
            when {
                // The avatar is checked before the nickname, so at most one hint shows per press.
                avatarUrl.isEmpty() -> ToastUtils.showToast(getString(R.string.seginfo_upload_head_request))
                nickname.isEmpty() -> ToastUtils.showToast(getString(R.string.edituser_content_nickname_hint))
                else -> accountViewModel.updateUserInfo(avatarUrl, "", nickname)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker's result arrives here. Without this forward, the chosen image never reaches
        // ImagePicker and no upload follows.
        ImagePicker.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Disposing here stops later upload events from reaching the views of a destroyed screen.
        releaseUploadObserver?.invoke()
        releaseUploadObserver = null
        super.onDestroy()
    }
}
