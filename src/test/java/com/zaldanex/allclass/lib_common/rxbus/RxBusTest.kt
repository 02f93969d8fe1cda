/*
 * Checks RxBus delivery. Events posted from a worker thread reach only the observers of their own
 * class, and they run on the main looper. A handler that throws does not end its subscription, and
 * dispose stops further delivery.
 */
package com.zaldanex.allclass.lib_common.rxbus

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RxBusTest {
    class Ping(val n: Int)
    class Pong

    @Test
    fun eventsReachTheirTypesObserversOnTheMainThreadEvenAfterAFailingOne() {
        val seen = mutableListOf<Int>()
        val threads = mutableSetOf<Thread>()
        val subscription = RxBus.observe(Ping::class) {
            threads += Thread.currentThread()
            if (it.n == 1) throw IllegalStateException("handler fails")
            seen += it.n
        }
        val worker = Thread {
            RxBus.post(Ping(1))
            RxBus.post(Pong())
            RxBus.post(Ping(2))
        }
        worker.start()
        worker.join()
        // Nothing has arrived yet because delivery waits for the main looper. After idling,
        // Ping(1) has thrown, Pong has reached no Ping observer, and only 2 is recorded.
        assertEquals(emptyList<Int>(), seen)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2), seen)
        assertEquals(setOf(Looper.getMainLooper().thread), threads)

        subscription.dispose()
        RxBus.post(Ping(3))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2), seen)
    }
}
