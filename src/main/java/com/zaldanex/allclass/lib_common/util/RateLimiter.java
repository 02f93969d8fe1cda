/*
 * Static counters are shared by every caller; tryAcquire and isTooFrequent return true when a call
 * falls over their limit.
 */
package com.zaldanex.allclass.lib_common.util;

/**
 * @Description 简单的限流器
 */
public final class RateLimiter {
    public static final RateLimiter INSTANCE = new RateLimiter();
    private static long requestCount;
    private static long windowStartTime;

    private static long lastCheckTime;
    private static final long DEBOUNCE_MS = 500L;

    private RateLimiter() {
    }

    public final boolean tryAcquire(int maxCount, int windowMillis) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - windowStartTime >= windowMillis) {
            windowStartTime = currentTimeMillis;
            requestCount = 0L;
        } else if (requestCount >= maxCount - 1) {
            return true;
        }
        requestCount++;
        return false;
    }

    public final boolean isTooFrequent() {
        long currentTimeMillis = System.currentTimeMillis();
        // A true result keeps lastCheckTime, so 500 ms counts from the last accepted call; 0 ms
        // elapsed counts as accepted.
        boolean z = 1 <= currentTimeMillis - lastCheckTime && currentTimeMillis - lastCheckTime < DEBOUNCE_MS;
        if (z) {
            return true;
        }
        lastCheckTime = currentTimeMillis;
        return false;
    }
}
