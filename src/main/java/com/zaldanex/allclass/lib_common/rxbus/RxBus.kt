package com.zaldanex.allclass.lib_common.rxbus

import io.reactivex.q0.d.a
import io.reactivex.r0.c_2
import io.reactivex.z0.e_2
import io.reactivex.z0.i_2
import kotlin.reflect.KClass

/**
 * RxBus:
 * - Single Subject instance
 * - Filtered by event class
 * - Safe event dispatch
 */
object RxBus {

    /**
     * Single global Subject (thread-safe)
     */
    private val subject: i_2<Any> =
        e_2.n8<Any>().l8()

    /**
     * Subscribe to a specific event type with safe execution
     */
    fun <T : Any> observe(
        event: KClass<T>,
        block: (T) -> Unit
    ): c_2 {
        return subject
            .d4(event.java)
            .a4(a.c())
            .D5 {
                // Exceptions thrown by block are caught and discarded here, so a failing handler
                // never passes its error on to the subscription.
                runCatching { block(it) }
            }
    }

    /**
     * Post an event to the bus
     */
    fun post(any: Any) {
        // Every current subscriber of subject receives this event.
        subject.onNext(any)
    }
}
