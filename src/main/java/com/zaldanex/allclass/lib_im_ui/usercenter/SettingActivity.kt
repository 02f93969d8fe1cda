/*
 * Builds the settings screen: switches mirror server-side flags and the storage permission state,
 * and the other rows open further screens. bindTitleViews creates a UserCenterViewModel, starts
 * the status fetches and observes their LiveData to set the switches. A user tap on a switch sends
 * the new value back through the view model, and a success result shows a toast. Navigation rows
 * and logout each build an ActionEntity with an ActionIds id and pass it to
 * AppGlobals.routeParser. The storage switch is driven only by a permission check, which runs at
 * setup and again when the result for request code 32 arrives.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.Manifest
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.IconTitleView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.TeenagerInrentEntity
import com.zaldanex.allclass.lib_utils.PermissionHelper

class SettingActivity : BaseActivity() {

    /**
     * The permission pair that refreshStorageSwitch checks. The permissions parameter of
     * onRequestPermissionsResult shadows this field inside that method.
     */
    private val permissions = arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    lateinit var userCenterViewModel: UserCenterViewModel

    protected override fun bindTitleViews() {
        super.bindTitleViews()
        // The provider is scoped to this activity, so the view model survives configuration
        // changes and keeps its LiveData, and the observers below are re-attached to it.
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get<UserCenterViewModel>(UserCenterViewModel::class.java)
        // The anti-harassment row and its label are shown only when the gender is unset and the
        // user is not paying; if either check fails, both stay hidden.
        ViewUtils.setVisibility( findViewById<RelativeLayout>(R.id.rlPreventHarass),UserSession.isGenderUnset&& UserSession.isNotPaying())
        ViewUtils.setVisibility( findViewById<TextView>(R.id.tvPreventHarass),UserSession.isGenderUnset&& UserSession.isNotPaying())
        // Results come back asynchronously through settingStatusResult, and preventHarassResult
        // for the second fetch, which the observers below turn into switch states.
        userCenterViewModel?.fetchSettingStatus()
        if (UserSession.isGenderUnset) {
            userCenterViewModel?.fetchPreventHarass()
        }
        // Only the value 1 checks a switch; any other value leaves it unchecked. For example,
        // levelBtn = 1 turns swClassHide on, while 0 or 2 turns it off. These are programmatic
        // changes, so the isPressed guards below ignore them and nothing is sent back.
        userCenterViewModel?.settingStatusResult?.observe(this,  { entity ->
            findViewById<Switch>(R.id.swClassHide).isChecked =entity.levelBtn == 1
            findViewById<Switch>(R.id.swPreventMystery).isChecked =entity.mysteryBtn == 1
            findViewById<Switch>(R.id.swLocation).isChecked =entity.locationBtn == 1
        })

        userCenterViewModel?.preventHarassResult?.observe(this,  { entity ->
            findViewById<Switch>(R.id.swPreventHarass).isChecked =entity.preventHarassStatus == 1
        })

        // Both observers ignore the emitted value and show the same success toast whenever one
        // arrives.
        userCenterViewModel?.setClassHideSuccessResult?.observe(this,  { result -> ToastUtils.showToast(getString(R.string.setting_success))  })
        userCenterViewModel?.setPreventHarassSuccessResult?.observe(this,  { result -> ToastUtils.showToast(getString(R.string.setting_success))  })


        findViewById<TextView>(R.id.tvLoginOut).setOnClickListener {
            CommonAlertDialog.Builder()
                    .withTitle(getString( R.string.tips))
                    .withContent(getString(R.string.sure_login_out))
                    .withCancelAction(getString(R.string.btn_cancel), {})
                    .withConfirmAction(getString(R.string.btn_sure), {
                        // The session is cleared before the login route runs, so the login screen
                        // opens logged out. finish() then removes this screen from the back stack.
                        UserSession.logout()
                        val entity = ActionEntity()
                        entity.id = ActionIds.loginId()
                        AppGlobals.routeParser!!.parserRouteAction(this@SettingActivity, entity)
                        finish()
                    })
                    .build().showDialog(getSupportFragmentManager(), CommonAlertDialog::class.java.getName())
        }

        findViewById<Switch>(R.id.swClassHide).setOnCheckedChangeListener { compoundButton, b ->
            // Only user taps count, not programmatic isChecked updates
            if(!compoundButton.isPressed){
                return@setOnCheckedChangeListener
            }
            // Called with no argument, so the switch's new state b is not sent from here.
            userCenterViewModel?.setUserClassHide()
        }
        findViewById<Switch>(R.id.swPreventHarass).setOnCheckedChangeListener { compoundButton, b ->
            if(!compoundButton.isPressed){
                return@setOnCheckedChangeListener
            }
            // A checked switch sends "1" and an unchecked one sends "0"; the location switch below
            // uses the same mapping.
            userCenterViewModel?.setPreventHarass(if (b){"1"}else{"0"})

        }
        findViewById<Switch>(R.id.swPreventMystery).setOnCheckedChangeListener { compoundButton, b ->
            if(!compoundButton.isPressed){
                return@setOnCheckedChangeListener
            }
            userCenterViewModel?.setPreventMystery(if (b){"1"}else{"0"})

        }
        val swStorageMystery = findViewById<Switch>(R.id.swStorageMystery)
        swStorageMystery.setOnCheckedChangeListener { compoundButton, b ->
            if(!compoundButton.isPressed){
                return@setOnCheckedChangeListener
            }
            // Only switching on asks for permission, and switching off sends nothing. The request
            // code 32 must match the check in onRequestPermissionsResult, or the switch is not
            // refreshed after the dialog.
            if (b) {
                PermissionHelper.requestStoragePermissions(this, 32)
            }
        }
        findViewById<Switch>(R.id.swLocation).setOnCheckedChangeListener { compoundButton, b ->
            if(!compoundButton.isPressed){
                return@setOnCheckedChangeListener
            }
            userCenterViewModel?.setLocationUpdate(if (b){"1"}else{"0"})
        }
        // Every navigation row follows the same pattern: set the ActionIds id, attach a param if
        // the target needs one, and hand the entity to routeParser. The !! throws if routeParser
        // has not been set.
        findViewById<IconTitleView>(R.id.settingAccountSafe).setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionIds.accountSafeId()
            AppGlobals.routeParser!!.parserRouteAction(this@SettingActivity, entity)
        }
        findViewById<IconTitleView>(R.id.settingBlackList).setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionIds.blackListId()
            AppGlobals.routeParser!!.parserRouteAction(this@SettingActivity, entity)
        }
        findViewById<IconTitleView>(R.id.settingCom).setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionIds.commonId()
            AppGlobals.routeParser!!.parserRouteAction(this@SettingActivity, entity)
        }
        findViewById<IconTitleView>(R.id.settingFeedback).setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionIds.feedBackId()
            AppGlobals.routeParser!!.parserRouteAction(this@SettingActivity, entity)
        }
        findViewById<IconTitleView>(R.id.settingYouth).setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionIds.youthId()
            // The route parameter is built through its declared no-arg constructor
            val constructor = TeenagerInrentEntity::class.java.getDeclaredConstructor()
            // Lets newInstance call the constructor even if it is not public.
            constructor.isAccessible = true
            val param = constructor.newInstance()
            entity.param = param
            // status is set after the object is stored in entity.param. This still works because
            // entity holds the same instance and routing only happens afterwards.
            param.status = 0
            AppGlobals.routeParser!!.parserRouteAction(this@SettingActivity, entity)
        }
        findViewById<IconTitleView>(R.id.settingPrivatePro).setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionIds.webActivityId()
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param = constructor.newInstance()
            entity.param = param
            // The privacy page URL comes from the vip value of AppGlobals.skinHelper, unlike the
            // next two rows, which use fixed URLs.
            param.url = (AppGlobals.skinHelper.vip)
            AppGlobals.routeParser!!.parserRouteAction(this@SettingActivity, entity)
        }
        findViewById<IconTitleView>(R.id.settingStatement).setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionIds.webActivityId()
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param = constructor.newInstance()
            entity.param = param
            param.url = "https://api.appserver.example/active/content?pid=41"
            AppGlobals.routeParser!!.parserRouteAction(this@SettingActivity, entity)
        }
        findViewById<IconTitleView>(R.id.settingIllegalUser).setOnClickListener {
            val entity = ActionEntity()
            entity.id = ActionIds.webActivityId()
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param = constructor.newInstance()
            entity.param = param
            param.url = "https://www.partner.example/banner/banlist?pfid=4"
            AppGlobals.routeParser!!.parserRouteAction(this@SettingActivity, entity)
        }
        // Sets the storage switch to the current permission state when the screen is built.
        refreshStorageSwitch()
    }

    /**
     * Checks the switch only when PermissionHelper.checkPermissions returns 0 for the permissions
     * field; any other return value unchecks it. Setting isChecked here does not count as pressed,
     * so the switch listener does not request permission again.
     */
    fun refreshStorageSwitch() {
        val swStorageMystery = findViewById<Switch>(R.id.swStorageMystery)
        swStorageMystery.isChecked = PermissionHelper.checkPermissions(this, permissions) == 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bindTitleViews looks up views from content_setting, so it relies on this layout being in
        // place when BaseActivity calls it.
        setContentView(R.layout.content_setting)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.setting))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Re-reads the real permission state whether the user granted or denied it. The on
        // position from the tap is undone if access was refused.
        if (requestCode == 32) {
            refreshStorageSwitch()
        }
    }
}
