/*
 * Exercises the wallet screens under Robolectric against the local backend: recharge, VIP plans,
 * ingot conversion, withdrawal, the withdrawal contract and the daily earnings list. Tests build
 * their starting balances through backend calls and a second user, drive each screen by typing and
 * clicking, and wait with idleUntil for the screen or the backend to change. Balances are then
 * read back from userinfo/homepage. signedInWithAGift sets up the usual starting state, a
 * signed-in user holding ingots from gifts. confirmDialog confirms the newest alert dialog on a
 * screen.
 */
package com.obderel.xuntang.mychat

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alipay.sdk.app.PayTask
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_im_ui.usercenter.ConvertDiamondActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.DailyEarningsActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.MyProfitActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithDrawActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithDrawDetailActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithdrawSuccessActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithdrawAccountActivity
import mychat.server.ChatBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The wallet: recharge, converting ingots and withdrawal. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtTheBackend() {
            System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        }
    }

    /**
     * Balances are read from the backend's homepage record, not from the screen: gold holds
     * diamonds and base_income_balance holds ingots.
     */
    private fun diamonds(uid: String) = get("userinfo/homepage", uid).getAsJsonObject("data")["gold"].asInt
    private fun ingots(uid: String) = get("userinfo/homepage", uid).getAsJsonObject("data")["base_income_balance"].asInt

    /** Signed in, then sent gifts of the given price by someone of the other sex: half of each reaches me as ingots. */
    private fun signedInWithAGift(mobile: String, sex: Int, giftId: Int, price: Int, count: Int = 1): String {
        signIn(mobile, sex)
        val me = UserSession.userId
        // The giver's number is 1399 followed by the last seven digits of mine, so 13800000071
        // gives 13990000071, and each test gets its own giver. 1 - sex gives the other sex: 1
        // becomes 0 and 0 becomes 1.
        val giver = otherUser("1399" + mobile.takeLast(7), 1 - sex, "送礼人")
        // The giver is credited exactly price × count diamonds, enough to pay for every gift.
        ChatBackend.creditDiamonds(giver, price * count)
        repeat(count) {
            // Each gift needs an order number from charge/chattime and is then sent with num=1, so
            // count gifts take count order-and-send rounds.
            val order = get("charge/chattime?aid=$me", giver).getAsJsonObject("data")["orderno"].asString
            get("charge/gift?gift_id=$giftId&num=1&orderno=$order&aid=$me", giver)
        }
        return me
    }

    private fun confirmDialog(screen: FragmentActivity) {
        // The confirmation dialog is added asynchronously, so the wait requires one whose view
        // exists. The last one is taken because dialogs from earlier rounds on the same screen can
        // still be in the fragment list.
        idleUntil { screen.supportFragmentManager.fragments.any { it is CommonAlertDialog && it.view != null } }
        screen.supportFragmentManager.fragments.filterIsInstance<CommonAlertDialog>().last().requireView()
            .findViewById<View>(com.zaldanex.allclass.lib_common.R.id.alert_dialog_confirm).performClick()
    }

    @Test
    fun diamondsBoughtUnpaidAddNothingAndPaidAddThePackage() {
        signIn("13800000070")
        val me = UserSession.userId
        val screen = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        // A new account's balance loads as "0". Waiting for it ensures the screen has its data
        // before the package rows are used.
        idleUntil { screen.findViewById<TextView>(R.id.tvDiamond)?.text?.toString() == "0" }
        // The first package and the first way to pay are chosen.
        val diamonds = screen.supportFragmentManager.fragments.first { it is com.zaldanex.allclass.lib_im_ui.usercenter.recharge.DiamondFragment }.requireView()
        for (list in listOf(R.id.rvMoney, R.id.rvType)) {
            val rows = find(diamonds.findViewById(list)) { it is androidx.recyclerview.widget.RecyclerView } as androidx.recyclerview.widget.RecyclerView
            // A RecyclerView has no child rows until it is measured and laid out. With no real
            // window doing this, the test does it by hand so that getChildAt(0), the first row,
            // exists.
            rows.measure(0, 0)
            rows.layout(0, 0, 1000, 1000)
            rows.getChildAt(0).performClick()
        }
        // The chosen package stands out from the others.
        val packages = layOut(find(diamonds.findViewById(R.id.rvMoney)) { it is androidx.recyclerview.widget.RecyclerView } as androidx.recyclerview.widget.RecyclerView, 1000, 1000)
        // This compares the drawable resource each row's background was created from. The clicked
        // first row must use a different one from the second row.
        val background = { row: Int -> shadowOf(packages.getChildAt(row).findViewById<View>(R.id.layoutItem).background).createdFromResId }
        assertNotEquals(background(1), background(0))
        // Served pay-order requests are counted because an unpaid order changes nothing on screen;
        // a rising count is the only sign the click went through.
        val orders = { ChatBackend.served.count { it == "v2/pay/order" } }
        val before = orders()
        screen.findViewById<View>(R.id.btnRecharge).performClick()
        idleUntil { orders() > before }
        // The pause gives an unpaid result time to land, so a package that was wrongly credited
        // would already show in the balance read next.
        Thread.sleep(500)
        assertEquals(0, diamonds(me))
        // The next payment is answered with "9000", after which the first package's 60 diamonds
        // must appear on the screen and on the backend.
        PayTask.answerNextPaymentWith("9000")
        screen.findViewById<View>(R.id.btnRecharge).performClick()
        idleUntil { screen.findViewById<TextView>(R.id.tvDiamond).text.toString() == "60" }
        assertEquals("60", screen.findViewById<TextView>(R.id.tvDiamond).text.toString())
        assertEquals(60, diamonds(me))
    }

    @Test
    fun vipPlansReadTheirPriceInYuan() {
        signIn("13800000279")
        val screen = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        // The whole window is laid out at 1000 by 2000 so the tab texts exist with sizes. The tab
        // whose text is the VIP label is then tapped.
        tapOn(find(layOut(screen.window.decorView, 1000, 2000)) { it is TextView && it.text == screen.getString(R.string.recharge_vip) }!!)
        idleUntil { screen.supportFragmentManager.fragments.any { it is com.zaldanex.allclass.lib_im_ui.usercenter.recharge.VipFragment && it.view != null } }
        val vip = screen.supportFragmentManager.fragments.first { it is com.zaldanex.allclass.lib_im_ui.usercenter.recharge.VipFragment }.requireView()
        val plans = find(vip.findViewById(R.id.rvVip)) { it is androidx.recyclerview.widget.RecyclerView } as androidx.recyclerview.widget.RecyclerView
        idleUntil { layOut(plans, 1000, 1000).childCount == 2 }
        // Each row's amount and unit are joined into one string, so "30" and "元" give "30元"; the
        // two rows must read in that order.
        assertEquals(listOf("30元", "78元"), (0..1).map { row ->
            listOf(R.id.tvVipMoney, R.id.tvUnit).joinToString("") { plans.getChildAt(row).findViewById<TextView>(it).text } })
    }

    @Test
    fun convertingIngotsChangesBothBalancesAndMoreThanTheBalanceIsRefused() {
        // A gift priced 50 from a man to this woman (sex 1) leaves her 25 ingots, the amount the
        // screen waits for.
        val me = signedInWithAGift("13800000071", 1, 2, 50)
        val screen = Robolectric.buildActivity(ConvertDiamondActivity::class.java).setup().get()
        idleUntil { screen.findViewById<TextView>(R.id.tvIngot).text.toString() == "25" }
        // 30 is more than the 25 ingots, so it is refused with the balance toast; 20 is then
        // accepted and the screen finishes. The wait serves both rounds: on the first it needs
        // only the toast, and on the second the toast has already been shown, so only the finish
        // is awaited.
        for (amount in listOf("30", "20")) {
            screen.findViewById<EditText>(R.id.etIngot).setText(amount)
            screen.findViewById<View>(R.id.btnSubmit).performClick()
            confirmDialog(screen)
            idleUntil { ShadowToast.showedToast("元宝余额不足") && (amount == "30" || screen.isFinishing) }
        }
        assertTrue(ShadowToast.showedToast("元宝余额不足"))
        assertTrue(screen.isFinishing)
        // 25 − 20 leaves 5 ingots. The 20 converted ingots become 20 diamonds on an account that
        // started with none.
        assertEquals(5, ingots(me))
        assertEquals(20, diamonds(me))
    }

    @Test
    fun aWithdrawalBelowTheMinimumIsRefusedAndAValidOneShowsTheSuccessPageAndTheHistoryRow() {
        // A gift priced 500 from a woman giver to this man (sex 0) leaves him 250 ingots.
        val me = signedInWithAGift("13800000072", 0, 3, 500)
        val withdraw = Robolectric.buildActivity(WithDrawActivity::class.java).setup().get()
        // llAccount is looked up until it exists, so the click below has a view to act on.
        idleUntil { withdraw.findViewById<View>(R.id.llAccount) != null }
        withdraw.findViewById<View>(R.id.llAccount).performClick()
        val account = launchNext()
        // The account page reached from llAccount shows the Alipay account label and the Alipay
        // hint.
        assertTrue(texts(account.window.decorView).contains(account.getString(R.string.withdraw_account_alipay_no)))
        assertEquals(account.getString(R.string.withdraw_account_alipay_hint), account.findViewById<EditText>(R.id.etAccount).hint.toString())
        account.findViewById<EditText>(R.id.etName).setText("张三")
        account.findViewById<EditText>(R.id.etAccount).setText("zhangsan@example.com")
        account.findViewById<View>(R.id.btnSave).performClick()
        idleUntil { account.isFinishing }
        assertTrue(ShadowToast.showedToast(account.getString(R.string.withdraw_account_saved)))
        // Back on the withdrawal page, which reads the account again.
        val page = Robolectric.buildActivity(WithDrawActivity::class.java).setup().get()
        idleUntil { texts(page.window.decorView).contains("zhangsan@example.com") }
        // The rule's entry and the daily limit in ingots.
        assertTrue(texts(page.window.decorView).containsAll(listOf(page.getString(R.string.label_tvClass),
            page.getString(R.string.withdraw_ali_everyday_left) + "5000" + page.getString(R.string.withdraw_ali_everyday_right))))
        // 50 is below the 100-ingot minimum and is refused with a toast; 200 then passes.
        page.findViewById<EditText>(R.id.etWithdrawNum).setText("50")
        page.findViewById<View>(R.id.btnSubmit).performClick()
        idleUntil { ShadowToast.showedToast("单次提现不能少于100元宝") }
        assertTrue(ShadowToast.showedToast("单次提现不能少于100元宝"))
        page.findViewById<EditText>(R.id.etWithdrawNum).setText("200")
        page.findViewById<View>(R.id.btnSubmit).performClick()
        val success = launchNext()
        assertEquals(WithdrawSuccessActivity::class.java, success.javaClass)
        assertTrue(texts(success.window.decorView).contains("200" + success.getString(R.string.withdraw_ali_ingot)))
        assertTrue(texts(success.window.decorView).contains("支付宝"))
        // 250 − 200 leaves 50 ingots after the withdrawal.
        assertEquals(50, ingots(me))
        val history = Robolectric.buildActivity(WithDrawDetailActivity::class.java, Intent(app, WithDrawDetailActivity::class.java)).setup().get()
        idleUntil { texts(history.window.decorView).any { it.contains("200") } }
        assertTrue(texts(history.window.decorView).any { it.contains("200") })
        // The bank card form asks the bank account, not the Alipay one; the verified real name is filled in.
        get("userinfo/realname?mobile=13800000072&id_card=110105194912310038&zhi_name=" + java.net.URLEncoder.encode("张三", "UTF-8"), me)
        val bank = Robolectric.buildActivity(WithdrawAccountActivity::class.java, Intent(app, WithdrawAccountActivity::class.java)
            .putExtra("intentJsonParam", "{\"content\":\"bank\"}")).setup().get()
        idleUntil { mychat.server.ChatBackend.lastParams["invite/getV2CashParm"]?.get("cash_type") == "1" }
        idleUntil { bank.findViewById<EditText>(R.id.etName).text.isNotEmpty() }
        assertEquals("张三", bank.findViewById<EditText>(R.id.etName).text.toString())
        // The account field stays empty, so the Alipay account saved earlier is not copied into
        // the bank form.
        assertEquals("", bank.findViewById<EditText>(R.id.etAccount).text.toString())
    }

    @Test
    fun aMembershipPaidInTheSessionCountsOnceTheMinePageReloads() {
        signIn("13800000074")
        val me = UserSession.userId
        val main = Robolectric.buildActivity(com.obderel.xuntang.mychat.home.MainActivity::class.java).setup().get() as com.obderel.xuntang.mychat.home.MainActivity
        // A month's membership ordered and paid, as Alipay's server reports it.
        val order = get("v2/pay/order?pid=101&pay_type=102", me).getAsJsonObject("data")["jumpurl"].asString
        // The jump URL carries the order as URL-encoded JSON. The regex finds
        // out_trade_no%22%3A%22, meaning "out_trade_no":", and captures the word characters up to
        // the closing %22.
        val trade = Regex("out_trade_no%22%3A%22(\\w+)%22").find(order)!!.groupValues[1]
        get("pay/alipaynotify?trade_status=TRADE_SUCCESS&out_trade_no=$trade&total_amount=30")
        // The child at index 3 of the bottom tab bar is tapped. The wait after it is met only once
        // the session's vip flag has become 1.
        main.findViewById<android.view.ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab).getChildAt(3).performClick()
        idleUntil { UserSession.vip == 1 }
        val chat = chatWith(otherUser("13990000074", 1, "小美"), "小美")
        chat.findViewById<View>(R.id.chatUserSendImage).performClick()
        // Sending an image to a user of the other sex raises no VIP-only toast, showing the paid
        // membership counts in chat.
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast(chat.getString(R.string.chat_only_vip)))
    }

    @Test
    fun theDailyEarningsPageAddsTheNextPageOnAPullUp() {
        // 21 gifts make 21 earnings rows, one more than the 20 the first page shows.
        signedInWithAGift("13800000304", 1, 2, 50, count = 21)
        Robolectric.buildActivity(MyProfitActivity::class.java).setup().get().findViewById<View>(R.id.tvEarnings).performClick()
        val earnings = launchNext() as DailyEarningsActivity
        idleUntil { earnings.adapter.itemCount == 20 }
        // Each footer refresh asks the backend for the next page. Page 2 brings the 21st row and
        // page 3 brings no new rows, so the count stays at 21 and no row is added twice.
        for (page in 2..3) {
            // The footer listener is called directly, as a pull-up gesture would call it.
            earnings.findViewById<PullBaseView>(R.id.pullRecyclerView).onRefreshListener.onFooterRefresh()
            idleUntil { ChatBackend.lastParams["anchor/v2Profit"]?.get("page") == "$page" && earnings.adapter.itemCount == 21 }
            assertEquals("$page", ChatBackend.lastParams["anchor/v2Profit"]?.get("page"))
            assertEquals(21, earnings.adapter.itemCount)
        }
    }

    @Test
    fun aWomansWithdrawalAsksHerToSignTheContractOnItsPage() {
        val me = signedInWithAGift("13800000240", 1, 3, 500)
        get("invite/addCard?cash_type=2&card_no=lisi@example.com", me)
        val page = Robolectric.buildActivity(WithDrawActivity::class.java).setup().get()
        idleUntil { texts(page.window.decorView).contains("lisi@example.com") }
        page.findViewById<EditText>(R.id.etWithdrawNum).setText("200")
        page.findViewById<View>(R.id.btnSubmit).performClick()
        // For this woman the submit shows the bottom dialog with a sign button, and the sign
        // button opens the contract page.
        page.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.WithDrawBottmDialog>().requireView().findViewById<View>(R.id.btnSign).performClick()
        val contract = launchNext()
        val web = shadowOf(find(contract.window.decorView) { it is android.webkit.WebView } as android.webkit.WebView)
        idleUntil { web.lastLoadedUrl != null }
        assertTrue(web.lastLoadedUrl.contains("h5/contract"))
        // The URL the WebView loaded is also fetched over plain HTTP, because the page is not
        // rendered here. This checks the backend serves it with status 200 and the contract's
        // text.
        val answer = java.net.URL(web.lastLoadedUrl).openConnection() as java.net.HttpURLConnection
        assertEquals(200, answer.responseCode)
        assertTrue(answer.inputStream.reader().readText().contains("提现签约"))
    }
}
