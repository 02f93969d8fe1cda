package com.obderel.xuntang.mychat

import com.obderel.xuntang.mychat.home.MainActivity
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.download.ResourceManager
import com.zaldanex.allclass.lib_common.idleUntil
import mychat.server.ChatBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The resources (gift effects and the like) that the app downloads when it starts, checked by their checksum. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    @Test
    fun aResourceWithAWrongChecksumIsRetriedAndRefused() {
        System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        signIn("13800000083")
        val effect = ByteArray(4096) { (it % 7).toByte() }
        // The storage hands out a damaged copy of the published file.
        ChatBackend.publishResource(7001, "rose.mp4", effect, served = effect.copyOf().also { it[0] = 9 })
        val downloads = { ChatBackend.served.count { it == "mychat/resources/7001-rose.mp4" } }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The first try and three more, two seconds apart.
        repeat(2) { idleUntil { downloads() >= 4 && ResourceManager.getResource(7001)?.status == 0 } }
        assertEquals(4, downloads())
        assertEquals(null, ResourceManager.getResource(7001)!!.filePath)
    }
}
