/*
 * Shows the VIP recharge screen and starts payment. initData builds the view model, wires up the
 * lists, observers and clicks, and the recharge info result then fills the pay-type list, the VIP
 * grid and the purchase-record strip. Tapping a row stores its position in typeIndex or
 * amountIndex, and the recharge button sends both to payOrder. The order result is dispatched by
 * jumpType to an Alipay deep link, an Alipay SDK call, a WeChat mini program or WeChat app pay.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.AutoPollRecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIupdateBanlanceEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.widgets.SpacingItemDecoration
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayType
import com.zaldanex.allclass.lib_im_ui.bean.VipItem
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.pay.extension.alipayPay2
import com.zaldanex.allclass.lib_thirdparty.pay.extension.wechatAppletsPay2
import com.zaldanex.allclass.lib_thirdparty.pay.extension.wechatPay2
import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder
import org.json.JSONException
import org.json.JSONObject

class VipFragment : BaseFragment() {

    /**
     * Selected pay type and VIP item positions. Both stay -1 until the user taps a row, and -1 is
     * what payOrder receives if the button is pressed before that.
     */
    private var typeIndex = -1
    private var amountIndex = -1
    private var routeType = -1
    private var payType = 2
    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Lazy, so each adapter is built once per fragment, on first use in initView.
     */
    private val autoPollAdapter by lazy { AutoPollAdapter() }
    private val vipAdapter by lazy { VipAdapter() }
    private val typeAdapter by lazy { PayTypeAdapter() }

    /**
     * The layout comes from the skin helper, so the IDs looked up below with !! have to exist in
     * whichever layout it returns.
     */
    override fun getLayoutId(): Int {
        return AppGlobals.skinHelper.vipLayoutId
    }

    /**
     * When the empty state fires, the recharge info is requested again with the same argument the
     * balance event uses.
     */
    override fun onEmptyHook() {
        super.onEmptyHook()
        userCenterViewModel?.fetchRechargePayType("2")
    }

    /**
     * The fragment view must already exist here, because the click listener lookups use !! and
     * throw otherwise. The view model is assigned first because the subscription and observers
     * below read it.
     */
    override fun initData() {
        super.initData()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())
            .get(UserCenterViewModel::class.java)
        initView()
        // On each balance update event, the recharge info is fetched again. When routeType is 0,
        // the user is also routed to the recharge result action. The subscription is kept in the
        // view model's disposables.
        userCenterViewModel?.disposables?.add(
            RxBus.observe(UIupdateBanlanceEvent::class) {
                userCenterViewModel?.fetchRechargePayType("2")
                if (routeType == 0) {
                    val ctx = mContext ?: return@observe
                    val id = ActionIds.rechargeResultAction()
                    val route = ActionEntity().also { it.id = id }
                    AppGlobals.routeParser!!.parserRouteAction(ctx, route)
                }
            }
        )

        userCenterViewModel?.rechargePayTypeResult?.observe(this, Observer<RechargePayEntity> {
            onRechargeInfo(it)
        })
        userCenterViewModel?.aliPayOrderResult?.observe(this, Observer<PayOrderParamsEntity> {
            onPayOrder(it)
        })
        view?.findViewById<Button>(R.id.btnVipRecharge)!!.setOnClickListener {
            onRechargeClick(it)
        }
        view?.findViewById<TextView>(R.id.tvService)!!.setOnClickListener { onServiceClick(it) }
    }

    /**
     * Sets up three lists: a horizontal strip for purchase records, a three-column grid with 10dp
     * spacing for VIP items, and a vertical list for pay types. Item animators are turned off on
     * both pull lists.
     */
    private fun initView() {
        view?.findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView)?.let { view ->
            view.setLayoutManager(LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false))
            view.setAdapter(autoPollAdapter)
        }
        view?.findViewById<PullRecyclerView>(R.id.rvVip)?.let { view ->
            view.setLayoutManager(GridLayoutManager(view.context, 3))
            view.addItemDecoration(
                SpacingItemDecoration(3, ScreenUtils.dp2px(view.context, 10f), false)
            )
            view.setItemAnimator(null)
            view.setAdapter(vipAdapter)
            view.setCanPullDown(true)
            view.setCanPullUp(true)
        }
        view?.findViewById<PullRecyclerView>(R.id.rvType)?.let { view ->
            view.setLayoutManager(LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false))
            view.setItemAnimator(null)
            view.setAdapter(typeAdapter)
            view.setCanPullDown(true)
            view.setCanPullUp(true)
        }

        // Selecting a VIP item stores its position and sets the button text to the open prefix,
        // then the amount, then the unit string. For example, amount 30 puts 30 between the two
        // strings.
        vipAdapter.setAdapterClickListener(object : VipAdapter.VipClickListener {
            override fun onVipSelected(amount: String, index: Int) {
                amountIndex = index
                view?.findViewById<Button>(R.id.btnVipRecharge)!!
                    .setText(getString(R.string.recharge_diamond_open) + amount + getString(R.string.recharge_diamond_unit))
            }
        })
        typeAdapter.setAdapterClickListener(object : PayTypeAdapter.PayTypeClickListener {
            override fun onPayTypeSelected(index: Int) {
                typeIndex = index
            }
        })
    }

    /**
     * Ends the pull refresh and allows pulling up only while the page reports more data, then
     * hands the page to the adapter.
     */
    private fun showTypes(pageData: PageHead<RechargePayType>) {
        val view = this.view?.findViewById<PullRecyclerView>(R.id.rvType)
        if (view != null) {
            view.refreshComplete()
            view.setCanPullUp(!pageData.noHasMore())
        }
        typeAdapter.appendPage(pageData)
        view?.emptyCheck(null)
    }

    private fun showVipItems(pageData: PageHead<VipItem>) {
        val view = this.view?.findViewById<PullRecyclerView>(R.id.rvVip)
        view?.refreshComplete()
        view?.setCanPullUp(!pageData.noHasMore())
        vipAdapter.appendPage(pageData)
        view?.emptyCheck(null)
    }

    private fun onRechargeClick(v: View) {
        userCenterViewModel?.payOrder(amountIndex, typeIndex)
    }

    /**
     * Fills every section from one response. The notice is shown only when it is non-empty and is
     * otherwise left as it was. Each list is wrapped in its own PageHead, and the strip is started
     * only after its new records are set.
     */
    private fun onRechargeInfo(entity: RechargePayEntity) {
        val tips = entity.notice
        if (!tips.isNullOrEmpty()) {
            ViewUtils.setVisibility(view?.findViewById<View>(R.id.tvNotice), true)
            view?.findViewById<TextView>(R.id.tvNotice)!!.text = tips
        }
        showTypes(PageHead<RechargePayType>().apply { this.list = entity.payTypes })
        entity.payTypes?.forEach {
            if (101 == it.payType) {
                payType = it.type
            }
        }
        showVipItems(PageHead<VipItem>().apply { list = entity.payVipItemList })
        val pageHead = PageHead<String>()
        pageHead.list = entity.buyRecordList
        autoPollAdapter.setData(pageHead)
        view?.findViewById<AutoPollRecyclerView>(R.id.autoPollRecyclerView)!!.start()
    }

    /**
     * Chooses the payment route by jumpType. Any value other than 1 to 4 only shows the pay error
     * toast.
     */
    private fun onPayOrder(entity: PayOrderParamsEntity) {
        when (entity.jumpType) {
            1 -> {
                try {
                    // jumpUrl is appended as the qrcode parameter of the Alipay scheme URI. If no
                    // app can handle it, startActivity throws and the catch shows the not-allowed
                    // toast instead.
                    val uri =
                        Uri.parse("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=" + entity.jumpUrl)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showToast(getString(R.string.recharge_alipay_not_allow))
                }
            }
            2 -> {
                PassportSDK.asPayApi().alipayPay2(activity, entity.jumpUrl)
            }
            3 -> {
                // The mini program ids from the order are written into the saved app init entity
                // before the pay call. If no entity is loaded, the assignments are skipped and
                // null is passed to the save.
                val entity2 = AppInitializer.loadAppInitEntity()
                entity2?.wechatAppletsAppid = entity.WXAppletsAppId
                entity2?.wechatAppletsGhId = entity.WXAppletsGhId
                entity2?.wechatAppletsPayPath = entity.WXAppletsPayPath
                AppInitializer.saveAppInitEntity(entity2)
                PassportSDK.asPayApi().wechatAppletsPay2(activity, amountIndex, typeIndex)
            }
            4 -> {
                // jumpUrl must be a JSON object holding all seven keys. A missing key throws
                // JSONException, which is only logged, so no pay request is made.
                try {
                    val wechatPayOrder = WechatPayOrder()
                    val json = JSONObject(entity.jumpUrl)
                    wechatPayOrder.appid = json.getString("appid")
                    wechatPayOrder.packageValue = json.getString("package")
                    // partnerid and timestamp are read as numbers and turned into text. For
                    // example, 12345 becomes "12345".
                    wechatPayOrder.partnerid = (json.getInt("partnerid")).toString()
                    wechatPayOrder.prepayid = json.getString("prepayid")
                    wechatPayOrder.noncestr = json.getString("noncestr")
                    wechatPayOrder.timestamp = (json.getInt("timestamp")).toString()
                    wechatPayOrder.sign = json.getString("sign")
                    PassportSDK.asPayApi().wechatPay2(activity, wechatPayOrder)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            else -> {
                ToastUtils.showToast(getString(R.string.recharge_pay_errormsg))
            }
        }
    }

    fun resetState() {

    }

    /**
     * Opens the customer service web page through the route parser. Nothing happens when mContext
     * is null.
     */
    private fun onServiceClick(v: View) {
        val ctx = mContext ?: return
        val id = ActionIds.webActivityId()
        val route = ActionEntity().also {
            it.id = id
            // The WebIntent is created by reflection with accessibility forced, so its no-argument
            // constructor can be called even if it is not public.
            val param = WebIntent::class.java.getDeclaredConstructor()
            param.isAccessible = true
            val webIntent = param.newInstance()
            // The page address carries the current user id as the uid query parameter.
            webIntent.url = "https://www.service.example/main/kfchat?uid=${UserSession.userId}"
            webIntent.showTitle = false
            webIntent.page = "vip"
            it.param = webIntent
        }
        AppGlobals.routeParser!!.parserRouteAction(ctx, route)
    }
}
