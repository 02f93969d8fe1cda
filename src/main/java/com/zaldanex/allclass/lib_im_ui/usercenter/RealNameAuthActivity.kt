/*
 * Runs the real-name verification screen, where a phone number, name and ID card are entered and
 * then checked by a face scan. applyAuthStatus reads an AuthIntentEntity from the launching intent
 * and sets the fields and submit button by its curStatus. A submit sends the identity to
 * AccountViewModel. Its editUserUpdate reply locks the fields and requests face parameters, and
 * its faceParams reply starts FaceVerifyController. Face results come back over RxBus: success
 * closes the screen, and repeated failures offer another route. awardReceive is returned as the
 * activity result.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.FaceRecognitionParamsEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIFaceRecognitionEvent
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.IdCardValidator
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.account.AccountViewModel
import com.zaldanex.allclass.lib_im_ui.bean.AuthIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_thirdparty.onekey.FaceVerifyController

/**
 * 实名认证
 */
class RealNameAuthActivity : BaseActivity() {

    private lateinit var accountViewModel: AccountViewModel
    private var faceSdk: FaceVerifyController? = null
    /**
     * Starts as an empty entity and is replaced by whatever applyAuthStatus finds in the intent,
     * which may be null when neither a JSON nor a serializable extra is present.
     */
    private var authIntent: AuthIntentEntity? = AuthIntentEntity()
    /**
     * Set to 1 only when the edit-user reply reports isReveive == 1, otherwise 0; sent back under
     * "awardReceive" on back press and on closeActivity.
     */
    private var awardReceive = 0
    /**
     * Holds a callback that removes the RxBus subscription from the view model's disposables;
     * onDestroy invokes it once and clears it.
     */
    private var faceEventRelease: (() -> Unit)? = null

    override fun bindTitleViews() {
        super.bindTitleViews()
        val factory = AccountViewModel.ViewModeFactory()

        accountViewModel = ViewModelProvider(this, factory)[AccountViewModel::class.java]
        // Also called from onCreate; each call re-reads the same intent and rewrites the field
        // contents and button state.
        applyAuthStatus(intent)

        if (faceSdk == null) {
            faceSdk = FaceVerifyController()
        }
        // Observers run the flow in order: the submit reply triggers verifyFace, and the face
        // parameters reply starts the SDK.
        accountViewModel.editUserUpdate?.observe(this) { onEditUserUpdated(it) }
        accountViewModel.faceParams?.observe(this) { onFaceParamsReceived(it) }

        findViewById<Button>(R.id.btnSubmit).setOnClickListener { onSubmitClicked(it) }

        accountViewModel.disposables?.add(
            RxBus.observe(
            UIFaceRecognitionEvent::class) { event ->
            if (event.status == "success") {
                finish()
                return@observe
            }
            // retryCount is never reset here, so the dialog shows on the third failure and again
            // on every later one; the first two failures only increment the counter.
            retryCount++
            // After three failed face checks offer the alternative route
            if (retryCount >= 3) {
                CommonAlertDialog.Builder()
                        .withContent(getString(R.string.face_control_dialog_content))
                        .withConfirmAction(getString(R.string.face_control_dialog_submit)) {
                            val activity = this@RealNameAuthActivity
                            val actionId = ActionIds.faceControlAction()
                            val entity = ActionEntity()
                            entity.id = actionId
                            // Passes the simple class name of whatever activity is current when
                            // confirmed, or an empty string if there is none.
                            entity.param = AppGlobals.getCurrentActivity()?.javaClass?.simpleName ?: ""
                            if (activity != null) {
                                // Throws if AppGlobals.routeParser has not been set.
                                AppGlobals.routeParser!!.parserRouteAction(activity, entity)
                            }
                        }
                        .withCancelAction(getString(R.string.cancel)) {}
                        .build()
                        .showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
            }
        }.also { d -> faceEventRelease = { accountViewModel.disposables?.remove(d) } })

        findViewById<TextView>(R.id.tvWechat).setOnClickListener { onWechatClicked(it) }
    }

    override fun onBackPressed() {
        // Reports RESULT_OK even on back, so the caller always receives awardReceive.
        setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", awardReceive))
        finish()
    }

    override fun closeActivity() {
        setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", awardReceive))
        super.closeActivity()
    }

    override fun onDestroy() {
        faceEventRelease?.invoke()
        faceEventRelease = null
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_real_name_auth)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.auth_realname))
        applyAuthStatus(intent)
    }

    private fun onEditUserUpdated(event: EditUserUpdateEntity) {
        // Any isReveive value other than 1, including 0 or a missing value, maps to 0.
        awardReceive = if (event.isReveive == 1) 1 else 0
        findViewById<EditText>(R.id.etPhone)?.run { isEnabled = false }
        findViewById<EditText>(R.id.etName)?.run { isEnabled = false }
        findViewById<EditText>(R.id.etCard)?.run { isEnabled = false }
        findViewById<Button>(R.id.btnSubmit)?.run {
            text = context.getString(R.string.auth_status_check)
            isEnabled = true
        }
        // The fields are only disabled above, not cleared, so the typed name and card are still
        // read here for verifyFace.
        val name = findViewById<EditText>(R.id.etName).text.toString().trim()
        val card = findViewById<EditText>(R.id.etCard).text.toString().trim()
        accountViewModel.verifyFace(name, card)
    }

    private fun onFaceParamsReceived(data: FaceRecognitionParamsEntity?) {
        // A null parameter object is ignored, so no face check starts.
        data?.run {
            faceSdk?.startVerify(this@RealNameAuthActivity, agreementNo, openApiSign, faceId, openApiNonce)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSubmitClicked(v: View) {
        val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        val name = findViewById<EditText>(R.id.etName).text.toString().trim()
        val card = findViewById<EditText>(R.id.etCard).text.toString().trim()
        // Values are trimmed first, so input made only of spaces counts as empty.
        if (phone.isEmpty() || name.isEmpty() || card.isEmpty()) {
            ToastUtils.showToast(getString(R.string.auth_input_full_info))
            return
        }
        // The format check runs only after all three fields are non-empty; a failure stops before
        // anything is sent.
        if (!IdCardValidator.isValidIdCard(card)) {
            ToastUtils.showToast(getString(R.string.auth_input_correct_idcard))
            return
        }
        submitAuth("0")
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onWechatClicked(v: View) {
        val actionId = ActionIds.webActivityId()
        val entity = ActionEntity()
        entity.id = actionId
        // Builds a WebIntent through its declared no-argument constructor, made accessible, so it
        // works even when that constructor is not public.
        val proxy = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        entity.param = proxy

        // The current user id goes into the URL as the uid query value.
        proxy.url = "https://www.support.example/main/kfchat?uid=${UserSession.userId}"
        proxy.showTitle = false
        proxy.page = "vip"

        AppGlobals.routeParser!!.parserRouteAction(this, entity)
    }

    private fun applyAuthStatus(intent: Intent?) {
        intent?.run {
            // Tries the "intentJsonParam" extra as a JSON string first; a non-string extra or
            // malformed JSON gives null instead of an exception.
            val tempIntent: AuthIntentEntity? = getStringExtra("intentJsonParam")?.let { jsonStr ->
                try {
                    Gson().fromJson<AuthIntentEntity>(jsonStr, object : TypeToken<AuthIntentEntity>() {}.type)
                } catch (e: Exception) { null }
            }
            // When the JSON parse succeeds, the same string is parsed again for the stored value;
            // otherwise the same key is read as a serializable extra.
            authIntent = if (tempIntent != null) {
                getStringExtra("intentJsonParam")?.let { jsonStr ->
                    try {
                        Gson().fromJson<AuthIntentEntity>(jsonStr, object : TypeToken<AuthIntentEntity>() {}.type)
                    } catch (e: Exception) { null }
                }
            } else {
                getSerializableExtra("intentJsonParam") as AuthIntentEntity?
            }
        }
        authIntent?.run {
            val btnSubmit = findViewById<Button>(R.id.btnSubmit)
            // The helper gets false only when curStatus is 1; a null status passes true.
            btnSubmit.setVisibility(realNameAuth?.curStatus != 1)
            // 0 and 1 fill the fields read-only, while 2 and 3 make them editable, with 3 using
            // the auth_input colour; any other or null status leaves the views untouched.
            when(realNameAuth?.curStatus) {
                0 -> {
                    setFieldState(findViewById(R.id.etPhone),
                            realNameAuth?.mobilePhone, false, R.color.black)
                    setFieldState(findViewById(R.id.etName),
                            realNameAuth?.nickName, false, R.color.black)
                    setFieldState(findViewById(R.id.etCard),
                            realNameAuth?.idCard, false, R.color.black)
                    btnSubmit?.run {
                        text = context.getString(R.string.auth_status_check)
                        // Status 0 keeps the button enabled, with the status-check label.
                        isEnabled = true
                    }
                }
                1 -> {
                    setFieldState(findViewById(R.id.etPhone),
                            realNameAuth?.mobilePhone, false, R.color.black)
                    setFieldState(findViewById(R.id.etName),
                            realNameAuth?.nickName, false, R.color.black)
                    setFieldState(findViewById(R.id.etCard),
                            realNameAuth?.idCard, false, R.color.black)
                    btnSubmit?.run {
                        text = context.getString(R.string.auth_status_success)
                        isEnabled = false
                    }
                }
                2 -> {
                    setFieldState(findViewById(R.id.etPhone),
                            realNameAuth?.mobilePhone, true, R.color.black)
                    setFieldState(findViewById(R.id.etName),
                            realNameAuth?.nickName, true, R.color.black)
                    setFieldState(findViewById(R.id.etCard),
                            realNameAuth?.idCard, true, R.color.black)
                    btnSubmit?.run {
                        isEnabled = true
                        text = context.getString(R.string.auth_face)
                    }
                }
                3 -> {
                    setFieldState(findViewById(R.id.etPhone),
                            realNameAuth?.mobilePhone, true, R.color.auth_input)
                    setFieldState(findViewById(R.id.etName),
                            realNameAuth?.nickName, true, R.color.auth_input)
                    setFieldState(findViewById(R.id.etCard),
                            realNameAuth?.idCard, true, R.color.auth_input)
                    btnSubmit?.run {
                        isEnabled = true
                        text = context.getString(R.string.auth_face)
                    }
                }
            }
        }
    }

    /**
     * Counts failed face results for this activity instance; it is also written from the RxBus
     * handler above.
     */
    var retryCount = 0

    private fun submitAuth(exeId: String) {
        val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        val name = findViewById<EditText>(R.id.etName).text.toString().trim()
        val card = findViewById<EditText>(R.id.etCard).text.toString().trim()
        // Reads the fields again at send time, so it uses whatever the user last typed;
        // onSubmitClicked always passes "0" as exeId.
        accountViewModel.submitIdentity(phone, name, card, exeId, "")
    }

    private fun setFieldState(
            editText: EditText?,
            message: String?,
            enabled: Boolean,
            colorPerId: Int
    ) {
        editText?.run {
            // A null value sets empty text, which also clears anything the user typed.
            setText(message ?: "")
            isEnabled = enabled
            // The colour is resolved from the application context, not from this activity.
            setTextColor(ContextCompat.getColor(AppGlobals.appContext, colorPerId))
        }
    }

}
