/*
 * Checks that ConfigRepository.fetchUploadConfig unwraps the server's errno envelope. With errno 0
 * it emits the data, and any other errno fails with an ApiException that carries the errno and
 * errmsg. LocalServer serves the two queued bodies in order, one per call, so the success call
 * must come first.
 */
package com.zaldanex.allclass.lib_common.api

import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_common.setUpGlobals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigRepositoryTest {

    @Test
    fun onlyErrnoZeroGivesTheDataOtherErrnosFailWithTheirMessage() {
        setUpGlobals()
        LocalServer.answer("/app/getCosUploadKey",
            """{"errno":0,"data":{"bucket":"avatars","region":"http://127.0.0.1/cos"}}""",
            """{"errno":1001,"errmsg":"no upload key"}""")

        val ok = ConfigRepository.fetchUploadConfig("sign").test()
        // The request finishes off the main thread. idleUntil pumps the main looper until the
        // observer holds a value or an error, for up to ten seconds.
        idleUntil { ok.valueCount() + ok.errorCount() > 0 }
        assertEquals("avatars", ok.values().single()?.bucket)

        val failed = ConfigRepository.fetchUploadConfig("sign").test()
        idleUntil { failed.valueCount() + failed.errorCount() > 0 }
        val error = failed.errors().single() as ApiException
        assertEquals(1001, error.code)
        assertEquals("no upload key", error.message)
    }
}
