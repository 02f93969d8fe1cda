/*
 * Shows the diamond recharge screen and starts payment for it. initData creates the
 * UserCenterViewModel, sets up the three lists through initView and observes two results. The
 * recharge info goes to bindRechargeEntity, which fills the balance, notice, pay types, diamond
 * items and scrolling buy records. The pay order goes to handlePayOrder, which hands off to Alipay
 * or WeChat according to its jump type. The adapters' click callbacks store the chosen item and
 * pay type in fields that submitRecharge sends to payOrder, and a balance-update event on RxBus
 * reloads the info and may open the phone binding page.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.AutoPollRecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIupdateBanlanceEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.widgets.SpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargeItem
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayType
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.pay.extension.wechatPay2
import com.zaldanex.allclass.lib_thirdparty.pay.extension.wechatAppletsPay2
import com.zaldanex.allclass.lib_thirdparty.pay.extension.alipayPay2
import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder
import org.json.JSONException
import org.json.JSONObject

class DiamondFragment : BaseFragment() {

    /**
     * Index reported by the pay type adapter. It stays -1 until the user taps a type and is passed
     * to payOrder as it stands.
     */
    private var selectedPayType = -1
    /**
     * Index from the diamond adapter's click callback, -1 until a tap. It also goes to the mini
     * program pay call for jump type 3.
     */
    private var selectedDiamond = -1
    /**
     * Copied from isPhoneBind on every recharge load. The balance event opens the bind page only
     * when this is 0, so the initial -1 never triggers it.
     */
    private var phoneBind = -1
    /**
     * Set from the type of any pay type whose payType is 101. If several match, the last one wins;
     * if none match, the earlier value is kept.
     */
    private var rechargeType = 2

    lateinit var userCenterViewModel: UserCenterViewModel

    private val buyRecordAdapter by lazy { AutoPollAdapter() }
    private val diamondAdapter by lazy { DiamondAdapter() }
    private val payTypeAdapter by lazy { PayTypeAdapter() }

    override fun getLayoutId(): Int {
        return AppGlobals.skinHelper.diamondLayoutId()
    }

    override fun onEmptyHook() {
        super.onEmptyHook()
        // Retries the recharge info request with the same argument used after a balance update.
        userCenterViewModel?.fetchRechargePayType("1")
    }

    private fun bindRechargeEntity(entity: RechargePayEntity) {
        view?.findViewById<TextView>(R.id.tvDiamond)!!.text = entity.diamondBalance.toString()
        // The notice view is only made visible for a non-empty notice. A null or empty notice
        // leaves the view in whatever state it already has.
        entity.notice?.takeIf { it.isNotEmpty() }?.also {
            view?.findViewById<View>(R.id.tvNotice).setVisibility(true)
            view?.findViewById<TextView>(R.id.tvNotice)!!.text = it
        }
        view?.findViewById<View>(R.id.exchange_layout).setVisibility(entity.show_exchange == 1)
        // The label is a fixed prefix followed by the user's integral balance.
        view?.findViewById<TextView>(R.id.exchange_tv)!!.text = "可用积分余额：" + entity.user_integrals
        // Wraps the bare list in a PageHead so it can use the shared update path: refreshComplete,
        // pull-up state and empty check.
        val payTypePage = PageHead<RechargePayType>()
        payTypePage.list = entity.payTypes
        updatePayTypeList(payTypePage)
        entity.payTypes?.forEach {
            if (101 == it.payType) {
                rechargeType = it.type
            }
        }
        phoneBind = entity.isPhoneBind

        val diamondPage = PageHead<RechargeItem>()
        diamondPage.list = entity.payItemList
        // itemSelected is passed on so the adapter receives the entity's preselected item together
        // with the page.
        updateDiamondList(diamondPage, entity.itemSelected)

        val buyRecordList = PageHead<String>()
        buyRecordList.list = entity.buyRecordList
        buyRecordAdapter.setData(buyRecordList)
        // Auto-scrolling of the buy records starts only after the adapter has its data.
        view?.findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView)!!.start()
    }

    private fun handlePayOrder(entity: PayOrderParamsEntity) {
        // Any jump type other than 1 to 4 only shows the pay error toast.
        when (entity.jumpType) {
            // Alipay through the app's URL scheme
            1 -> {
                try {
                    // jumpUrl is appended unencoded as the qrcode value of the scheme URI. If no
                    // app can handle the URI, startActivity throws and the catch shows the
                    // not-allowed toast.
                    val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=" + entity.jumpUrl)
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showToast(getString(R.string.recharge_alipay_not_allow))
                }
            }
            2 -> PassportSDK.asPayApi().alipayPay2(activity, entity.jumpUrl)
            // WeChat mini program pay, its ids are stored in the app init entity first
            3 -> {
                val instance = AppInitializer
                // The stored init entity is loaded, its three mini program fields are overwritten
                // from the order, and it is saved back before the pay call starts.
                instance.saveAppInitEntity(instance.loadAppInitEntity().apply {
                    wechatAppletsAppid = entity.WXAppletsAppId
                    wechatAppletsGhId = entity.WXAppletsGhId
                    wechatAppletsPayPath = entity.WXAppletsPayPath
                })
                PassportSDK.asPayApi().wechatAppletsPay2(activity, selectedDiamond, selectedPayType)
            }
            // WeChat app pay, the order is a JSON object in the jump url
            4 -> try {
                val order = WechatPayOrder()
                // jumpUrl must hold a JSON object. partnerid and timestamp are read as ints and
                // turned into strings. A missing key or wrong type throws JSONException, which is
                // only printed, so no payment starts and no toast appears.
                val jsonObject = JSONObject(entity.jumpUrl)
                order.appid = jsonObject.getString("appid")
                order.partnerid = jsonObject.getInt("partnerid").toString()
                order.prepayid = jsonObject.getString("prepayid")
                order.packageValue = jsonObject.getString("package")
                order.noncestr = jsonObject.getString("noncestr")
                order.timestamp = jsonObject.getInt("timestamp").toString()
                order.sign = jsonObject.getString("sign")
                PassportSDK.asPayApi().wechatPay2(activity, order)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            else -> ToastUtils.showToast(getString(R.string.recharge_pay_errormsg))
        }
    }

    private fun openVipService(view: View) {
        val context = mContext
        val id = ActionIds.webActivityId()
        val action = ActionEntity()
        action.id = id
        // WebIntent is created through its no-argument declared constructor, made accessible
        // first. Its fields are set after it is already attached to the action.
        val webIntentCons = WebIntent::class.java.getDeclaredConstructor()
        webIntentCons.isAccessible = true
        val webIntent = webIntentCons.newInstance()
        action.param = webIntent
        // The chat page URL ends with the current user's id.
        webIntent.url = "https://www.app.example/main/kfchat?uid=" + UserSession.userId
        webIntent.showTitle = false
        webIntent.page = "vip"
        context?.run {
            // The route runs only when mContext is non-null; otherwise the tap does nothing.
            AppGlobals.routeParser!!.parserRouteAction(this, action)
        }
    }
    private fun openExchange(view: View) {
        val context = mContext
        val id = ActionIds.exchange()
        val action = ActionEntity()
        action.id = id
        context?.run {
            AppGlobals.routeParser!!.parserRouteAction(this, action)
        }
    }
    private fun initView() {
        view?.findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView)?.also {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
            it.adapter = buyRecordAdapter
        }
        view?.findViewById<PullRecyclerView>(R.id.rvMoney)?.also {
            // Three-column grid with 10 dp spacing computed for the list's own context.
            it.layoutManager = GridLayoutManager(it.context, 3)
            it.addItemDecoration(SpacingItemDecoration(3, ScreenUtils.dp2px(it.context, 10f), false))
            it.itemAnimator = null
            it.adapter = diamondAdapter
            it.setCanPullDown(true)
            it.setCanPullUp(true)
        }

        view?.findViewById<PullRecyclerView>(R.id.rvType)?.also {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.itemAnimator = null
            it.adapter = payTypeAdapter
            it.setCanPullDown(true)
            it.setCanPullUp(true)
        }

        diamondAdapter.setAdapterClickListener(object : DiamondAdapter.DiamondClickListener {
            // The button text is the recharge label, then the amount, then the unit string. For
            // example, an amount of "60" reads as label + 60 + unit.
            override fun onClick(amount: String, i: Int) {
                selectedDiamond = i
                view?.findViewById<Button>(R.id.btnRecharge)!!.text =
                        "${getString(R.string.recharge_diamond_immediately_recharge)}$amount${getString(R.string.recharge_diamond_unit)}"
            }
        })

        payTypeAdapter.setAdapterClickListener(object : PayTypeAdapter.PayTypeClickListener {
            override fun onPayTypeSelected(i: Int) {
                selectedPayType = i
            }

        })
    }

    private fun updateDiamondList(page: PageHead<RechargeItem>, selected: Int) {
        view?.findViewById<PullRecyclerView>(R.id.rvMoney)?.also {
            it.refreshComplete()
            // Pull-up stays enabled only while the page reports more data.
            it.setCanPullUp(!page.noHasMore())
        }
        diamondAdapter.appendPage(page, selected)
        // Runs after appendPage so the empty check sees the new items.
        view?.findViewById<PullRecyclerView>(R.id.rvMoney)?.emptyCheck(null)
    }

    private fun updatePayTypeList(page: PageHead<RechargePayType>) {
        view?.findViewById<PullRecyclerView>(R.id.rvType)?.also {
            it.refreshComplete()
            it.setCanPullUp(!page.noHasMore())
        }
        payTypeAdapter.appendPage(page)
        view?.findViewById<PullRecyclerView>(R.id.rvType)?.emptyCheck(null)
    }


    private fun submitRecharge(view: View) {
        // Sends both selections as they are, including -1 for any list the user never tapped.
        userCenterViewModel?.payOrder(selectedDiamond, selectedPayType)
    }

    override fun initData() {
        super.initData()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        initView()
        // The subscription is added to the view model's disposables, so it is tied to the view
        // model's lifetime rather than the view's.
        userCenterViewModel?.disposables?.add(RxBus.observe(UIupdateBanlanceEvent::class) {
            userCenterViewModel?.fetchRechargePayType("1")
            // phone not bound yet: open the bind page
            if (phoneBind == 0) {
                val context = mContext
                val id = ActionIds.bindingPhoneId()
                val action = ActionEntity()
                action.id = id
                context?.run {
                    AppGlobals.routeParser!!.parserRouteAction(this, action)
                }
            }
        })
        // Both observers are bound to this fragment as lifecycle owner, so results are delivered
        // only while it is active.
        userCenterViewModel?.rechargePayTypeResult?.observe(this, Observer(::bindRechargeEntity))
        userCenterViewModel?.aliPayOrderResult?.observe(this, Observer(::handlePayOrder))

        // The click handlers are attached after initView, using method references that take the
        // clicked view.
        view?.findViewById<Button>(R.id.btnRecharge)!!.setOnClickListener(::submitRecharge)
        view?.findViewById<TextView>(R.id.tvService)!!.setOnClickListener(::openVipService)
        view?.findViewById<LinearLayout>(R.id.exchange_layout)!!.setOnClickListener(::openExchange)
    }
}
