/*
 * Sends the chosen gender to the view model. When saveSex reports back, the screen reads the
 * female button again, routes on and closes. The title bar's right button routes to login instead
 * and does not close this screen.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R

/**
 * Gender choice for a new account (route sexEditId): 0 is a man, 1 a woman. Once saved, a man
 * goes home and a woman on to the avatar upload.
 */
class SexEditActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_sex_edit)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.sexedit_title))
        setRightBtnText(getString(R.string.sexedit_switch_account))
        val accountViewModel = ViewModelProvider(this, AccountViewModel.ViewModeFactory())[AccountViewModel::class.java]
        accountViewModel.saveSex.observe(this) {
            // The button is read when the result arrives, not when Save was pressed, so the route
            // follows whatever is checked at that moment.
            val next = if (findViewById<RadioButton>(R.id.rbFemale).isChecked) ActionIds.femaleUploadHeadId() else ActionIds.mainPageId()
            AppGlobals.routeParser!!.parserRouteAction(this, ActionEntity().apply { id = next })
            finish()
        }
        rightBtnText.setOnClickListener {
            AppGlobals.routeParser!!.parserRouteAction(this, ActionEntity().apply { id = ActionIds.loginId() })
        }
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // Anything other than a checked female button sends 0, and that includes no choice at
            // all.
            accountViewModel.saveSex(if (findViewById<RadioButton>(R.id.rbFemale).isChecked) 1 else 0)
        }
    }
}
