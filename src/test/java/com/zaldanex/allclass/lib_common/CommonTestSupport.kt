package com.zaldanex.allclass.lib_common

import android.content.Context
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.zaldanex.allclass.lib_common.appinfo.SkinHelper
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_common.route.RouteHandler
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.regex.Pattern

/** A local HTTP server answering each path with the next body queued for it. */
object LocalServer {
    private val answers = HashMap<String, ArrayDeque<String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = synchronized(answers) { answers[exchange.requestURI.path]?.removeFirstOrNull() } ?: "{\"errno\":404}"
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    fun answer(path: String, vararg bodies: String) = synchronized(answers) {
        answers.getOrPut(path) { ArrayDeque() }.addAll(bodies)
    }
}

class TestSkin : SkinHelper {
    override fun getBaseUrl() = LocalServer.baseUrl
    override fun getWechatAppId() = "wx"
    override fun getWechatAppSecret() = "secret"
    override fun getQqAppId() = "qq"
    override fun getFaceVerifyKey() = "key"
    override fun getPrivacyUrl() = LocalServer.baseUrl + "privacy"
    override fun userAgreementUrl() = LocalServer.baseUrl + "agreement"
    override fun getLogoPath() = ""
    override fun getKeyloginLogo() = ""
    override fun getPfid() = "4"
    override fun getMomentTabTitle() = 0
    override fun getContentView() = R.layout.content_login
    override fun blockDynamicLayoutId() = R.layout.skin_block_dynamic
    override fun conversationListLayoutId() = R.layout.skin_conversation_list
    override fun diamondLayoutId() = R.layout.skin_diamond
    override fun homeLayoutId() = R.layout.skin_home
    override fun homeUserItemLayoutId() = R.layout.skin_item_home_user
    override fun getHomeUserItemViewLayout() = R.layout.skin_item_user_list
    override fun inflateLayout() = R.layout.skin_my_profit
    override fun layoutId() = R.layout.skin_listening_card
    override fun getLayoutResId() = R.layout.skin_mine
    override fun layoutResId() = R.layout.skin_user_com_info
    override fun getMomentLayout() = R.layout.skin_moment
    override fun getMomentTabItemLayout() = R.layout.skin_tab_item
    override fun getRankTabItemLayout() = R.layout.skin_tab_item
    override fun rechargeLayout() = R.layout.skin_recharge
    override fun tabItemLayout() = R.layout.skin_tab_item
    override fun getTabItemLayoutId() = R.layout.skin_tab_item
    override fun tabItemLayoutId() = R.layout.skin_tab_item
    override fun selectedItemBackground() = R.drawable.bg_recharge_item
    override fun getSysNoticeLayout() = R.layout.skin_item_sys_notice
    override fun todayLuckItemLayout() = R.layout.skin_item_today_luck
    override fun todayLuckLayoutId() = R.layout.skin_today_luck
    override fun getVip() = LocalServer.baseUrl + "vip"
    override fun getVipLayoutId() = R.layout.skin_vip
    override fun getWhoSeeLayout() = R.layout.skin_item_who_see
    override fun skinName() = "default"
}

/** Records the routes it is asked for. */
class RecordingRouter : RouteHandler {
    val routed = mutableListOf<ActionEntity>()
    override fun getSchemePattern(): Pattern = Pattern.compile("test://.*")
    override fun parserRouteAction(context: Context, actionEntity: ActionEntity?): Boolean {
        actionEntity?.let { routed += it }
        return true
    }
    override fun showNextMainPagePopDialogAction(action: String) {}
}

/** The globals the shared modules read, as the app's start sets them. */
fun setUpGlobals(router: RouteHandler = RecordingRouter()) {
    val app = RuntimeEnvironment.getApplication()
    AppGlobals.appContext = app
    AppGlobals.skinHelper = TestSkin()
    AppGlobals.routeParser = router
    AppInitializer.appChannel = "test"
    app.registerActivityLifecycleCallbacks(AppGlobals)
}

/** Runs the main looper until done() holds, letting background work finish meanwhile. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
