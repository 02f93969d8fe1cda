package com.zaldanex.allclass.lib_common

import android.content.Context
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.obderel.xuntang.mychat.config.AppConfig
import mychat.server.ChatBackend
import com.zaldanex.allclass.lib_common.route.RouteHandler
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.regex.Pattern

/** A local HTTP server answering a path with the next body a test queued for it, else as the backend stand-in would. */
object LocalServer {
    private val answers = HashMap<String, ArrayDeque<String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = synchronized(answers) { answers[exchange.requestURI.path]?.removeFirstOrNull() }
                ?: return@createContext ChatBackend.handle(exchange)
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
    System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
    AppGlobals.skinHelper = AppConfig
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
