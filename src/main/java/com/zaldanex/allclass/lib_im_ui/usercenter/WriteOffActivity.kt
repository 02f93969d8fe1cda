/*
 * Lets the user write off their account. onCreate sets the layout and title. bindTitleViews
 * creates UserCenterViewModel through its factory, observes writeOffSuccessResult and wires the
 * button to a confirmation dialog. Confirming calls writeOffAccount. When the observed result
 * emits, the session is logged out, the login action is routed through AppGlobals.routeParser, and
 * this activity finishes.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.Button

import androidx.lifecycle.ViewModelProvider

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R

class WriteOffActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel

    fun onPageReady() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_write_off)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.writeoff_title))
    }

    /**
     * findViewById below only works if setContentView has already run.
     */
    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]

        // The emitted value is never checked, so any emission logs the user out and navigates
        // away.
        userCenterViewModel?.writeOffSuccessResult?.observe(this) { writeOffSuccess ->
            UserSession.logout()
            // Only the id is set, to ActionIds.loginId().
            val actionEntity = ActionEntity().apply {
                id = ActionIds.loginId()
            }
            // Throws if no route parser is registered with AppGlobals.
            AppGlobals.routeParser!!.parserRouteAction(this, actionEntity)
            // Finishing after the route call keeps this screen off the back stack once the login
            // action has been dispatched.
            finish()
        }

        findViewById<Button>(R.id.btnWriteOff).setOnClickListener {
            val dialog = CommonAlertDialog.Builder()
                    .withContent(getString(R.string.writeoff_detainment))
                    .withConfirmAction(AppGlobals.appContext.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure)) {
                        // No request is made until the user confirms, and its outcome arrives
                        // through the observer registered above.
                        userCenterViewModel?.writeOffAccount()
                    }
                    .withCancelAction(AppGlobals.appContext.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel)) {
                        // Cancel sends no request and only returns true.
                        true
                    }
                    .build()
            dialog.showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
    }
}
