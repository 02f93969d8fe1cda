/*
 * Checks HomeRepository.fetchImmortalData against three queued answers, served in call order. A
 * nonzero errno fails with an ApiException carrying the errno and errmsg. A data object maps to
 * the entity, with avatar becoming headUrl. errno 0 with no data still yields an entity, with
 * status 0 and an empty headUrl.
 */
package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_common.setUpGlobals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeRepositoryTest {

    @Test
    fun anErrorCodeFailsWithItsMessageAndMissingDataGivesABlankEntity() {
        setUpGlobals()
        LocalServer.answer("/anchor/getrealman",
            """{"errno":2001,"errmsg":"not allowed"}""",
            """{"errno":0,"data":{"status":2,"avatar":"a.png"}}""",
            """{"errno":0}""")
        // Each call is waited on before the next one starts, so the queued answers pair with the
        // calls in order.
        val results = (1..3).map {
            HomeRepository.fetchImmortalData("7", SignedRequests.buildUidRequest()).test().also { call ->
                idleUntil { call.valueCount() + call.errorCount() > 0 }
            }
        }

        val error = results[0].errors().single() as ApiException
        assertEquals(2001, error.code)
        assertEquals("not allowed", error.message)
        assertEquals("a.png", results[1].values().single().headUrl)
        val blank = results[2].values().single()
        assertEquals(0, blank.status)
        assertEquals("", blank.headUrl)
    }
}
