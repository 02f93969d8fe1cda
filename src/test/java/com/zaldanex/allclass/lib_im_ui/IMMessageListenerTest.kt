/*
 * Checks how the IM module acts on custom messages from a peer. A type32 message is posted on
 * RxBus as a UIEventMARQUEEMessage, and a type42 message ends the session and routes to login.
 * Before any message is delivered, the test logs in a user with a userSign, initializes
 * IMCoreModule and waits for the IM SDK to report a completed login.
 */
package com.zaldanex.allclass.lib_im_ui

import com.zaldanex.allclass.lib_common.RecordingRouter
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.setUpGlobals
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventMARQUEEMessage
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IMMessageListenerTest {

    private fun fromPeer(json: String) {
        val messages = V2TIMManager.getMessageManager()
        // Wraps the JSON bytes in a custom message and delivers it through the message manager as
        // if it came from a peer.
        messages.deliverFromPeer("20", "peer", "", messages.createCustomMessage(json.toByteArray()))
    }

    @Test
    fun aMarqueeMessageIsPostedAndAnOfflineMessageEndsTheSession() {
        val router = RecordingRouter()
        setUpGlobals(router)
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        UserSession.updateFromLogin(LoginUserEntity().apply {
            userId = "10"; access_token = "token"; userSign = "sig"
        })
        IMCoreModule.instance.init(RuntimeEnvironment.getApplication())
        IMCoreModule.instance.onStop()
        // The IM login completes asynchronously, so this waits up to ten seconds for the LOGINED
        // status before sending messages.
        idleUntil { V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED }
        val marquees = mutableListOf<String>()
        val subscription = RxBus.observe(UIEventMARQUEEMessage::class) { marquees += it.text }

        fromPeer("""{"type":"type32","text":"a gift for everyone"}""")
        idleUntil { marquees.isNotEmpty() }
        assertEquals(listOf("a gift for everyone"), marquees)
        // The marquee message reaches the bus and routes nothing.
        assertEquals(emptyList<Any>(), router.routed)

        fromPeer("""{"type":"type42"}""")
        idleUntil { router.routed.isNotEmpty() }
        assertEquals(ActionIds.loginId(), router.routed.single().id)
        // The type42 message routes exactly one login action and clears the session.
        assertFalse(UserSession.isLoggedIn)
        subscription.dispose()
    }
}
