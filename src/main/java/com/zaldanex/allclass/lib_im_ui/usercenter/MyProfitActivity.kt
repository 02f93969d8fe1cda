/*
 * Shows the user's ingot profit and routes to the withdraw, earnings, convert and restriction
 * screens. Each onResume asks UserCenterViewModel for profit data. The ingotProfitResult observer
 * fills the balance and frozen-amount views and caches the entity in profitEntity, which the
 * convert button reads later. Most navigation builds an ActionEntity with an id from ActionIds and
 * passes it to AppGlobals.routeParser. userCenterViewModel is lateinit, so bindTitleViews must
 * have run before onResume uses it.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity

class MyProfitActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Holds the latest emitted profit data. It stays null until the first result arrives, and
     * while it is null the convert button routes without any check.
     */
    var profitEntity: IngotProfitEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppGlobals.skinHelper.inflateLayout())
        setTitleBarVisible(false)
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(UserCenterViewModel::class.java)
        // ingotProfitResult is nullable. If it is null no observer is attached, and the views keep
        // their layout values.
        userCenterViewModel.ingotProfitResult?.observe(this) {
            profitEntity = it

            findViewById<TextView>(R.id.tvDiamondNum).text = it.ingotBalance
            // The frozen-amount row is shown only when restrictCashAmount is above zero.
            findViewById<LinearLayout>(R.id.llFreeze).setVisibility(it.restrictCashAmount > 0f)
            findViewById<TextView>(R.id.tvFreeze).text = "${getString(R.string.my_profit_can_user_ingot)}${it.cashAmount}${getString(R.string.my_profit_freeze_ingot)}${it.restrictCashAmount}"
        }
        // Routing to the withdraw-auth screen happens here rather than in the button handler. It
        // runs on every emission, whatever value is emitted.
        userCenterViewModel.authWithDrawResult?.observe(this) {
            val routeId = ActionIds.authWithdrawId()
            val actionEntity = ActionEntity().also {entity ->
                entity.id = routeId
            }
            AppGlobals.routeParser!!.parserRouteAction(this, actionEntity)
        }

        findViewById<TextView>(R.id.tvWithdraw)?.setOnClickListener {
            val withDrawId = ActionIds.withDrawId()
            val actionEntity = ActionEntity().also {
                it.id = withDrawId
            }

            AppGlobals.routeParser!!.parserRouteAction(this, actionEntity)
        }

        findViewById<TextView>(R.id.tvEarnings)?.setOnClickListener {
            val routeId = ActionIds.dailyEarningsId()
            val actionEntity = ActionEntity().also {
                it.id = routeId
            }

            AppGlobals.routeParser!!.parserRouteAction(this, actionEntity)
        }

        // Only triggers the check. Navigation follows when authWithDrawResult emits.
        findViewById<Button>(R.id.btnWithdraw).setOnClickListener {
            userCenterViewModel.authWithDraw()
        }

        findViewById<Button>(R.id.btnConvertDiamond).setOnClickListener {
            val entity = profitEntity
            // The convert screen opens when there is no data yet, or when the restricted amount
            // does not exceed the cash amount and either nothing is restricted or the cash amount
            // reaches minIngotNum. For example, with cash 100, restricted 30 and min 50, the test
            // is 30 <= 100 and 100 >= 50, so it routes. With cash 20 and restricted 30, the dialog
            // is shown instead.
            if (entity == null || (entity.restrictCashAmount <= entity.cashAmount && (entity.restrictCashAmount <= 0 || entity.cashAmount >= entity.minIngotNum))){
                val convertDiamondId = ActionIds.convertDiamondId()
                val actionEntity = ActionEntity().also {
                    it.id = convertDiamondId
                }
                AppGlobals.routeParser!!.parserRouteAction(this, actionEntity)
            } else {
                CommonAlertDialog.Builder()
                    .withTitle(getString(R.string.my_profit_tips))
                    .withContent(getString(R.string.my_profit_dlg_content))
                    .withCancelAction(getString(R.string.cancel)) {
                    }
                    .withConfirmAction(getString(R.string.my_profit_check_reason)) {
                        val actionID = ActionIds.webActivityId()
                        val entity = ActionEntity()
                        entity.id = actionID
                        // WebIntent is created through its declared no-arg constructor
                        val constructor = WebIntent::class.java.getDeclaredConstructor()
                        constructor.isAccessible = true
                        val webIntent = constructor.newInstance() as Any
                        entity.param = webIntent
                        (webIntent as WebIntent).url = "https://www.app.example/content/restrict?user_jwt=${UserSession.userJwt}"

                        AppGlobals.routeParser!!.parserRouteAction(this, entity)
                    }
                    .build()
                    .showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
            }
        }

        // Opens the same restriction page as the dialog's confirm action, without asking first.
        findViewById<Button>(R.id.btnFreezeDetail).setOnClickListener {
            val actionID = ActionIds.webActivityId()
            val entity = ActionEntity()
            entity.id = actionID
            // WebIntent is created through its declared no-arg constructor
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val webIntent = constructor.newInstance() as Any
            entity.param = webIntent
            (webIntent as WebIntent).url = "https://www.app.example/content/restrict?user_jwt=${UserSession.userJwt}"

            AppGlobals.routeParser!!.parserRouteAction(this, entity)
        }

        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Data is refetched every time the screen returns to the foreground, so the observer
        // refreshes the views and profitEntity with current amounts.
        userCenterViewModel.fetchProfitData()
    }
}
