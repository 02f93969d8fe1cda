package com.obderel.xuntang.mychat

import android.view.View
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_im_ui.R
import mychat.server.ChatBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer

/** A big gift's effect, in a process of its own: the host ends an earlier test's app, which stops its resource downloads. */
@RunWith(RobolectricTestRunner::class)
class BigGiftTest {
    @Test
    fun aBigGiftPlaysItsEffect() {
        System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        val peer = otherUser("13960000016", 1, "小星")
        signedInHome("13800000046")
        ChatBackend.creditDiamonds(UserSession.userId, 500)
        // The host's MediaPlayer plays what it is told is a two-second video.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        val chat = chatWith(peer, "小星")
        sendGift(chat, 500)
        idleUntil { chat.findViewById<View>(R.id.roomEffectRootView)?.isShown == true }
        assertTrue(chat.findViewById<View>(R.id.roomEffectRootView).isShown)
    }
}
