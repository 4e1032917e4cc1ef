/*
 * Keeps a requested-item count in an AtomicLong using compare-and-set retry loops, treating
 * Long.MAX_VALUE as unbounded and never changing it. add returns the count before adding. produced
 * returns the count after subtracting, and clamps it to zero with an error report if it would go
 * negative.
 */
package io.reactivex.internal.util;

import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.plugins.RxJavaPlugins;

public final class a_2 {

    public static long add(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = addCap(r, n);
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }
    public static long produced(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current - n;
            if (update < 0L) {
                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + update));
                update = 0L;
            }
            if (requested.compareAndSet(current, update)) {
                return update;
            }
        }
    }

    // 溢出时封顶为 Long.MAX_VALUE
    public static long addCap(long a, long b) {
        // Example: Long.MAX_VALUE - 1 plus 5 wraps to a negative number, so the result is capped.
        long u = a + b;
        if (u < 0) {
            return Long.MAX_VALUE;
        }
        return u;
    }
}
