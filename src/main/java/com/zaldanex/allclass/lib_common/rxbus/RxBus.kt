package com.zaldanex.allclass.lib_common.rxbus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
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
    private val subject: Subject<Any> =
        PublishSubject.create<Any>().toSerialized()

    /**
     * Subscribe to a specific event type with safe execution
     */
    fun <T : Any> observe(
        event: KClass<T>,
        block: (T) -> Unit
    ): Disposable {
        return subject
            .ofType(event.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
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
