/*
 * Runs a floating recharge screen that loads the recharge payment types and amount items from
 * UserCenterViewModel, lets the user pick an item and a pay button, and asks the view model for an
 * order. The order result is dispatched on its jumpType to a WeChat, Alipay or WeChat applets
 * payment, or to an Alipay deep link. selectedItem, payType and phoneBind hold the state shared
 * between the adapter callback, the click handlers, the view-model observers and the balance-event
 * handler. The balance-event subscription is created in bindTitleViews and is disposed in
 * onDestroy.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.event.UIupdateBanlanceEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.widgets.SpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargeItem
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.recharge.DiamondAdapter
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder
import com.zaldanex.allclass.lib_thirdparty.pay.extension.alipayPay2
import com.zaldanex.allclass.lib_thirdparty.pay.extension.wechatAppletsPay2
import com.zaldanex.allclass.lib_thirdparty.pay.extension.wechatPay2
import kotlinx.android.synthetic.main.content_recharge_float.*
import org.json.JSONException
import org.json.JSONObject

class RechargeFloatActivity : BaseActivity() {

    private val adapter: DiamondAdapter by lazy {
        DiamondAdapter()
    }
    /**
     * Stays -1 until an item is tapped, and is passed unchanged to payOrder and to
     * wechatAppletsPay2.
     */
    private var selectedItem: Int = -1

    /**
     * Stays -1 until the first pay-type response arrives, so a balance event received before then
     * never opens the phone-binding route.
     */
    private var phoneBind: Int = -1
    /**
     * The WeChat button sets 101 and the Ali button sets 102. It is also set from the recommended
     * entry in a response, and stays -1 if neither happens.
     */
    private var payType: Int = -1
    /**
     * Takes the type of the response entry whose payType is 101.
     */
    private var payMode: Int = 2
    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Holds the disposal of the balance subscription so that onDestroy can run it once and then
     * clear it.
     */
    private var disposeBalanceObserver: (() -> Unit)? = null

    override fun bindTitleViews() {
        super.bindTitleViews()
        // The view model must exist before initView, because initView requests the first pay-type
        // load through it.
        userCenterViewModel =
                ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
                    UserCenterViewModel::class.java
                )
        initView()
        // After a balance update, the pay types are fetched again. When the last response reported
        // phoneBind 0, the user is also routed to phone binding.
        val balanceDisposable = RxBus.observe(UIupdateBanlanceEvent::class) {
            userCenterViewModel?.fetchRechargePayType("1")
            if (phoneBind == 0) {
                AppGlobals.routeParser!!.parserRouteAction(
                    this,
                    ActionEntity().apply {
                        id = ActionIds.bindingPhoneId()
                    })
            }
        }
        userCenterViewModel?.disposables?.add(balanceDisposable)
        // Disposes the subscription and also removes it from the view model's disposables, so it
        // is not kept there after this screen is gone.
        disposeBalanceObserver = {
            balanceDisposable.dispose()
            userCenterViewModel.disposables?.remove(balanceDisposable)
        }
        userCenterViewModel?.rechargePayTypeResult?.observe(this, this::onPayEntityLoaded)
        userCenterViewModel?.aliPayOrderResult?.observe(this, this::onPayOrderLoaded)
        tvAli.setOnClickListener(this::onAliPayClicked)
        tvWechat.setOnClickListener(this::onWechatPayClicked)
        btnRecharge.setOnClickListener(this::onRechargeClicked)
        ivClose.setOnClickListener(this::onCloseClicked)
        tvPayMore.setOnClickListener(this::onPayMoreClicked)
    }

    private fun initView() {
        intent?.apply {
            // The extra is decoded as a JSON string, so "\"Top up\"" yields Top up. A malformed
            // value throws, the exception is ignored, and the title keeps its layout text.
            getStringExtra("intentJsonParam")?.let {
                try {
                    val title: String? = Gson().fromJson(
                        it, object : TypeToken<String?>() {}.type
                    )
                    title?.let {
                        tvTitle.text = title
                    }
                } catch (e: Exception) {

                }
            }
        }
        findViewById<PullRecyclerView>(R.id.rvMoney)?.apply {
            // Shows the amounts in two columns with 10dp spacing.
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(
                SpacingItemDecoration(
                    2, ScreenUtils.dp2px(context, 10F), false
                )
            )
            itemAnimator = null
            adapter = this@RechargeFloatActivity.adapter
            setCanPullDown(true)
            setCanPullUp(true)
        }
        adapter.setAdapterClickListener(object : DiamondAdapter.DiamondClickListener {
            // Builds the button label as prefix, amount and unit, so amount "60" reads as the
            // prefix string, then 60, then the unit string.
            override fun onClick(amount: String, position: Int) {
                selectedItem = position
                btnRecharge.text =
                    getString(
                        R.string.recharge_diamond_immediately_recharge
                    ) + amount + getString(
                        R.string.recharge_diamond_unit
                    )
            }
        })
        // Starts the first load. The result reaches onPayEntityLoaded through
        // rechargePayTypeResult.
        userCenterViewModel?.fetchRechargePayType("1")
    }

    private fun onPayOrderLoaded(payOrderParamsEntity: PayOrderParamsEntity) {
        // Chooses the payment path from jumpType. Any value other than 1 to 4 only shows an error
        // toast.
        when (payOrderParamsEntity.jumpType) {
            4 -> {
                try {
                    val order = WechatPayOrder()
                    // jumpUrl must be a JSON object with all seven keys. partnerid and timestamp
                    // are read as ints and then turned into strings. A missing or mistyped key
                    // throws JSONException, which is logged, and no payment starts.
                    val jsonObject =
                        JSONObject(payOrderParamsEntity.jumpUrl)
                    order.appid = jsonObject.getString("appid")
                    order.partnerid = jsonObject.getInt("partnerid").toString()
                    order.prepayid = jsonObject.getString("prepayid")
                    order.packageValue = jsonObject.getString("package")
                    order.noncestr = jsonObject.getString("noncestr")
                    order.timestamp = jsonObject.getInt("timestamp").toString()
                    order.sign = jsonObject.getString("sign")
                    PassportSDK.instance.wechatPay2(this, order)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            2 -> {
                PassportSDK.instance.alipayPay2(
                    this, payOrderParamsEntity.jumpUrl
                )
            }
            3 -> {
                // The applets ids and path are stored in the app init entity before
                // wechatAppletsPay2 runs, because that call receives only the item index and the
                // pay type. A null entity skips the three assignments.
                val appInitEntity =
                    AppInitializer.loadAppInitEntity()
                appInitEntity?.wechatAppletsAppid = payOrderParamsEntity.WXAppletsAppId
                appInitEntity?.wechatAppletsGhId = payOrderParamsEntity.WXAppletsGhId
                appInitEntity?.wechatAppletsPayPath = payOrderParamsEntity.WXAppletsPayPath
                AppInitializer.saveAppInitEntity(appInitEntity)
                PassportSDK.instance.wechatAppletsPay2(this, selectedItem, payType)
            }
            1 -> {
                // Opens the Alipay app directly with the order URL as QR code
                try {
                    val intent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=${payOrderParamsEntity.jumpUrl}")
                        )
                    // Starts the deep link in a new, cleared task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    // Any failure to start the link, such as no app handling it, becomes a toast.
                    ToastUtils.showToast(getString(R.string.recharge_alipay_not_allow))
                }
            }
            else -> {
                ToastUtils.showToast(getString(R.string.recharge_pay_errormsg))
            }
        }
    }

    private fun onPayEntityLoaded(payEntity: RechargePayEntity) {
        // If several entries are marked recommended, the last one sets payType and the button
        // highlight.
        payEntity.payTypes?.forEach {
            if (it.recommend == 1) {
                payType = it.payType
                if (payType == 101) findViewById<TextView>(R.id.tvWechat).setBackgroundResource(
                    R.drawable.bg_recharge_pay_type
                ) else findViewById<TextView>(
                    R.id.tvWechat
                ).setBackgroundResource(R.drawable.bg_recharge_pay_type_uncheck)
                findViewById<TextView>(R.id.tvAli).setBackgroundResource(
                    if (payType == 101) R.drawable.bg_recharge_pay_type_uncheck else R.drawable.bg_recharge_pay_type
                )
            }
            if (101 == it.payType) {
                payMode = it.type
            }
        }
        phoneBind = payEntity.isPhoneBind
        refreshRechargeItems(
            PageHead<RechargeItem>().apply {
                // At most the first four items are shown
                list =
                    if (payEntity.payItemList?.size ?: 0 <= 4) payEntity.payItemList else payEntity.payItemList?.subList(
                        0,
                        4
                    )
            }, payEntity.itemSelected
        )
    }

    private fun refreshRechargeItems(page: PageHead<RechargeItem>, itemSelect: Int) {
        // Ends any running pull, and allows pulling up only while the page reports more data.
        rvMoney?.apply {
            refreshComplete()
            setCanPullUp(!page.noHasMore())
        }
        // itemSelect is passed along with the page so the adapter can mark the preselected item.
        adapter.appendPage(page, itemSelect)
        rvMoney?.emptyCheck(null)
    }

    private fun onAliPayClicked(v: View?) {
         // Only the highlight and payType change here. The order is requested when the recharge
         // button is tapped.
         payType = 102
        findViewById<TextView>(R.id.tvAli).setBackgroundResource(R.drawable.bg_recharge_pay_type)
        findViewById<TextView>(R.id.tvWechat).setBackgroundResource(R.drawable.bg_recharge_pay_type_uncheck)
    }

    private fun onWechatPayClicked(v: View?) {
        payType = 101
        findViewById<TextView>(R.id.tvAli).setBackgroundResource(R.drawable.bg_recharge_pay_type_uncheck)
        findViewById<TextView>(R.id.tvWechat).setBackgroundResource(R.drawable.bg_recharge_pay_type)
    }

    private fun onRechargeClicked(v: View?) {
        // Sends the current item index and pay type, which may still be -1. The result arrives in
        // onPayOrderLoaded through aliPayOrderResult.
        userCenterViewModel?.payOrder(selectedItem, payType)
    }

    private fun onCloseClicked(v: View?) {
        finish()
    }

    private fun onPayMoreClicked(v: View?) {
        // Routes to the pay-more action, then closes this screen.
        AppGlobals.routeParser!!.parserRouteAction(this, ActionEntity().apply {
            id = ActionIds.payMoreActionId()
        })
        finish()
    }

    override fun isImmersiveEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view properties below require the layout to be inflated first.
        setContentView(R.layout.content_recharge_float)
        rootLayout.setBackgroundResource(R.color.transparent)
        // A tap on the transparent backdrop closes the screen.
        rootLayout.setOnClickListener(this::onBackgroundClicked)
        setTitleBarVisible(false)
    }

    override fun finish() {
        super.finish()
        // Every close path goes through finish, so each one uses the fade transition.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
    }

    private fun onBackgroundClicked(v: View?) {
        finish()
    }

    override fun onDestroy() {
        // Removes the balance subscription before teardown, so later events no longer reach this
        // activity.
        disposeBalanceObserver?.invoke()
        disposeBalanceObserver = null
        super.onDestroy()
    }
}
