/*
 * Shows a real-name statement screen that reads a RealnameAuth JSON extra, sends its name and ID
 * card to AccountViewModel.verifyFace when the submit button is pressed, and starts face
 * verification once the view model publishes face parameters. The outcome comes back as a
 * UIFaceRecognitionEvent on RxBus. A "success" status routes to the main page and finishes; any
 * other status counts a failure and, from the third failure on, shows a dialog. The view model is
 * lateinit and is assigned only in bindTitleViews, so submitting relies on that having run first.
 * The RxBus subscription is disposed in onDestroy.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.FaceRecognitionParamsEntity
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import com.zaldanex.allclass.lib_common.beans.event.UIFaceRecognitionEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_thirdparty.onekey.FaceVerifyController

/**
 * 实名认证声明页
 * Immortal statement activity for real-name auth.
 */
class ImmortalStatementActivity : BaseActivity() {

    /**
     * Counts non-success face events. Nothing here resets it, so after the third failure each
     * further failure shows the dialog again.
     */
    var failCount: Int = 0
    private lateinit var accountViewModel: AccountViewModel
    private var faceVerifier: FaceVerifyController? = null
    /**
     * Keeps the dispose call for the RxBus subscription so onDestroy can stop events reaching a
     * destroyed activity.
     */
    private var disposeFaceEvent: (() -> Unit)? = null

    /**
     * Both stay empty if the intent extra is missing or unparseable, and verifyFace is then called
     * with empty values.
     */
    private var nickName: String = ""
    private var idCard: String = ""

    private fun submitRealName() {
        accountViewModel.verifyFace(nickName, idCard)
    }

    private fun onFaceParamsReady(entity: FaceRecognitionParamsEntity?) {
        // A null entity from the view model is ignored with no retry or message.
        if (entity != null && faceVerifier != null) {
            faceVerifier?.startVerify(
                this,
                entity.agreementNo,
                entity.openApiSign,
                entity.faceId,
                entity.openApiNonce
            )
        }
    }

    private fun onSubmitClick(view: View) {
        submitRealName()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_immortal_statement)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.auth_statement_title))
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        accountViewModel = ViewModelProvider(
            this,
            AccountViewModel.ViewModeFactory()
        )[AccountViewModel::class.java]
        if (faceVerifier == null) {
            faceVerifier = FaceVerifyController()
        }

        val jsonValue = intent?.getStringExtra("intentJsonParam")
        var entity: RealnameAuth? = null
        try {
            if (jsonValue != null) {
                // TypeToken supplies the full type to Gson.
                val authType = object : TypeToken<RealnameAuth>() {}.type
                entity = Gson().fromJson<RealnameAuth>(jsonValue, authType)
            }
        } catch (e: Exception) {
            // Malformed JSON leaves the fields at their defaults
        }
        entity?.let {
            // The !! checks are outside the try block, so a parsed RealnameAuth with a null
            // nickName or idCard throws here uncaught.
            nickName = it.nickName!!
            idCard = it.idCard!!
        }


        // If the view model has no disposables container, no subscription is made and face results
        // are never handled here.
        accountViewModel.disposables?.let {
            val faceEventSubscription =
                RxBus.observe(UIFaceRecognitionEvent::class) { uiFaceRecognitionEvent ->
                    if (uiFaceRecognitionEvent.status == "success") {
                        val pageRoute = ActionEntity()
                        pageRoute.id = ActionIds.mainPageId()
                        AppGlobals.routeParser!!.parserRouteAction(this, pageRoute)
                        finish()
                    } else {
                        failCount++
                        if (failCount >= 3) {
                            CommonAlertDialog.Builder()
                                .withContent(getString(R.string.face_control_dialog_content))
                                .withConfirmAction(getString(R.string.face_control_dialog_submit)) {
                                    val pageRoute = ActionEntity()
                                    pageRoute.id = ActionIds.getCurrentPageRouteId()
                                    // Falls back to an empty string when there is no current
                                    // activity.
                                    pageRoute.param = AppGlobals.getCurrentActivity()?.javaClass?.simpleName ?: ""
                                    AppGlobals.routeParser!!.parserRouteAction(this, pageRoute)
                                }
                                .withCancelAction(getString(R.string.cancel)) {

                                }
                                .build()
                                .show(supportFragmentManager, CommonAlertDialog::class.java.name)
                        }
                    }
                }
            it.add(faceEventSubscription)
            disposeFaceEvent = { faceEventSubscription.dispose() }
        }


        // Observing with this activity as owner ties delivery to its lifecycle; a null faceParams
        // means no observer is attached.
        accountViewModel.faceParams?.observe(this) { faceParams ->
            onFaceParamsReady(faceParams)
        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener { v ->
            onSubmitClick(v)
        }
    }

    override fun onDestroy() {
        // Clearing the reference after invoking it makes a repeated onDestroy harmless.
        disposeFaceEvent?.invoke()
        disposeFaceEvent = null
        super.onDestroy()
    }

    fun onDefaultHook() {

    }
}
