/*
 * Checks RouteInterceptor, which reads each JSON answer passing through OkHttp. An action object
 * in the answer goes to the route parser, and some errno values end the user session and route to
 * login. A second interceptor fakes every response, so no network is used, and the RecordingRouter
 * captures each routed ActionEntity. setUp logs a user in so that changes to the session can be
 * seen.
 */
package com.zaldanex.allclass.lib_common.network

import android.app.Activity
import com.zaldanex.allclass.lib_common.RecordingRouter
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.setUpGlobals
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteInterceptorTest {
    private val router = RecordingRouter()

    @Before
    fun setUp() {
        setUpGlobals(router)
        Robolectric.buildActivity(Activity::class.java).setup()
        UserSession.updateFromLogin(LoginUserEntity().apply {
            userId = "42"
            access_token = "token"
        })
    }

    /** Sends a request whose answer is body, through the interceptor as ServiceFactory's client does. */
    private fun answer(body: String): String {
        // Interceptors run in the order they are added, so RouteInterceptor sees the response that
        // the later lambda builds, just as it would see a server reply.
        val client = OkHttpClient.Builder()
            .addInterceptor(RouteInterceptor())
            .addInterceptor { chain ->
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build()
            }
            .build()
        // Reading the whole body here shows that the interceptor leaves the answer readable and
        // unchanged after inspecting it.
        return client.newCall(Request.Builder().url("http://127.0.0.1/api").build()).execute().body()!!.string()
    }

    @Test
    fun anActionInAnAnswerIsRoutedAndTheAnswerPassesThrough() {
        val body = """{"errno":0,"action":{"id":${ActionIds.webActivityId()},"param":{"url":"/faq"}}}"""
        assertEquals(body, answer(body))
        assertEquals(listOf(ActionIds.webActivityId()), router.routed.map { it.id })
        assertTrue(UserSession.isLoggedIn)
    }

    @Test
    fun forcedLogoutCodesEndTheSessionAndOpenLogin() {
        // errno 5 neither routes anything nor ends the session, while 601 and 1098 both log the
        // user out and route to login. With 1098, the errmsg becomes the login action's param.
        answer("""{"errno":5,"errmsg":"busy"}""")
        assertTrue(router.routed.isEmpty())
        assertTrue(UserSession.isLoggedIn)

        answer("""{"errno":601}""")
        assertFalse(UserSession.isLoggedIn)
        assertEquals(ActionIds.loginId(), router.routed.single().id)

        // The user logs in again so that the second logout can be observed.
        UserSession.updateFromLogin(LoginUserEntity().apply { userId = "42"; access_token = "token" })
        answer("""{"errno":1098,"errmsg":"banned for spam"}""")
        assertFalse(UserSession.isLoggedIn)
        assertEquals(ActionIds.loginId(), router.routed.last().id)
        assertEquals("banned for spam", router.routed.last().param)
    }
}
