/*
 * Builds RxJava retry handlers of the retryWhen shape: each turns the Flowable of errors into
 * timer signals, one per allowed retry. Both strategies zip errors with attempt numbers
 * 1..maxRetryCount+1, then either start a timer or rethrow to stop retrying. UnknownHostException
 * is never retried, and the defaults give three retries with a two-second base.
 */
package com.zaldanex.allclass.lib_common.helper

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import org.reactivestreams.Publisher
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlin.math.pow

object RetryPolicy {
    private const val defaultRetryCount = 3
    private const val defaultDelay = 2L
    /**
     * Waits 2, 4 and 8 seconds; a fourth error is rethrown.
     */
    fun defaultExponentialRetry() = exponentialRetry(defaultRetryCount, defaultDelay, TimeUnit.SECONDS)

    /**
     * 延迟为 initialDelay 的重试次数次幂
     */
    fun exponentialRetry(
        maxRetryCount: Int,
        initialDelay: Long,
        unit: java.util.concurrent.TimeUnit
    ): (Flowable<Throwable>) -> Flowable<Long> =
        ExponentialRetryFunction(maxRetryCount, initialDelay, unit)

    /**
     * Holds only immutable constructor values, and invoke builds a fresh chain on each call, so
     * one instance can serve several subscriptions.
     */
    private class ExponentialRetryFunction(
        private val maxRetryCount: Int,
        private val initialDelay: Long,
        private val unit: java.util.concurrent.TimeUnit
    ) :
        (Flowable<Throwable>) -> Flowable<Long> {

        override fun invoke(errors: Flowable<Throwable>): Flowable<Long> {
            // The range holds one extra number so that the error after the last retry is still
            // paired and reaches the rethrow check; without it zip would just complete.
            return errors
                .zipWith(Flowable.range(1, maxRetryCount + 1), BiFunction { error: Throwable, attempt: Int ->
                    pairErrorWithAttempt(error, attempt)
                })
                .flatMap { errorWithAttempt ->
                    exponentialDelay(maxRetryCount, initialDelay, unit, errorWithAttempt)
                }
        }

        private fun pairErrorWithAttempt(error: Throwable, attempt: Int): Pair<Throwable, Int> = Pair(error, attempt)

        private fun exponentialDelay(
            maxRetryCount: Int,
            initialDelay: Long,
            unit: java.util.concurrent.TimeUnit,
            errorWithAttempt: Pair<Throwable, Int>
        ): Publisher<Long> = errorWithAttempt.let { (error, attempt) ->
            when (error) {
                is UnknownHostException -> throw error
                else -> {
                    // Throwing inside flatMap errors the signal stream, which ends retrying and
                    // passes this error downstream.
                    if (attempt > maxRetryCount) throw error
                    // The delay is initialDelay raised to the attempt number: base 2 gives 2, 4,
                    // 8; base 1 gives 1 each time.
                    Flowable.timer(initialDelay.toDouble().pow(attempt.toDouble()).toLong(), unit)
                }
            }
        }
    }

    /**
     * Three retries, each after two seconds.
     */
    fun defaultFixedRetry() = fixedDelayRetry(defaultRetryCount, defaultDelay, TimeUnit.SECONDS)
    fun fixedDelayRetry(
        maxRetryCount: Int,
        initialDelay: Long,
        unit: java.util.concurrent.TimeUnit
    ): (Flowable<Throwable>) -> Flowable<Long> =
        FixedDelayRetryFunction(maxRetryCount, initialDelay, unit)

    private class FixedDelayRetryFunction(
        private val maxRetryCount: Int,
        private val initialDelay: Long,
        private val unit: java.util.concurrent.TimeUnit
    ) :
        (Flowable<Throwable>) -> Flowable<Long> {

        override fun invoke(errors: Flowable<Throwable>): Flowable<Long> {
            // Uses the same zip with one extra attempt number as the exponential variant.
            return errors
                .zipWith(Flowable.range(1, maxRetryCount + 1), BiFunction { error: Throwable, attempt: Int ->
                    pairErrorWithAttempt(error, attempt)
                })
                .flatMap { errorWithAttempt ->
                    fixedDelay(maxRetryCount, initialDelay, unit, errorWithAttempt)
                }
        }

        private fun pairErrorWithAttempt(error: Throwable, attempt: Int): Pair<Throwable, Int> = Pair(error, attempt)

        private fun fixedDelay(
            maxRetryCount: Int,
            initialDelay: Long,
            unit: java.util.concurrent.TimeUnit,
            errorWithAttempt: Pair<Throwable, Int>
        ): Publisher<Long> = errorWithAttempt.let { (error, attempt) ->
            when (error) {
                is UnknownHostException -> throw error
                else -> {
                    if (attempt > maxRetryCount) throw error
                    // Every retry waits exactly initialDelay.
                    Flowable.timer(initialDelay, unit)
                }
            }
        }

    }
}
