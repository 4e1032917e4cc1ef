package io.reactivex.internal.util;

import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Subscriber;

import io.reactivex.plugins.RxJavaPlugins;

public final class b_2 {

    public static void onComplete(Subscriber<?> s, AtomicInteger wip, AtomicThrowable error) {
        // Only the caller that moves wip from 0 emits the terminal signal. If onNext is running,
        // it emits the signal after the subscriber's onNext returns.
        if (wip.getAndIncrement() == 0) {
            Throwable ex = error.terminate();
            if (ex != null) {
                s.onError(ex);
            } else {
                s.onComplete();
            }
        }
    }

    public static void onError(Subscriber<?> s, Throwable t, AtomicInteger wip, AtomicThrowable error) {
        // If the error cannot be added, it goes to the global handler instead of becoming a second
        // onError.
        if (error.addThrowable(t)) {
            if (wip.getAndIncrement() == 0) {
                s.onError(error.terminate());
            }
        } else {
            RxJavaPlugins.onError(t);
        }
    }

    public static <T> void onNext(
            Subscriber<? super T> s, T v, AtomicInteger wip, AtomicThrowable error) {
        // The value is not delivered when another signal already holds wip.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            s.onNext(v);
            // A nonzero count means onComplete or onError ran during onNext, and their terminal
            // signal is left for this thread to emit.
            if (wip.decrementAndGet() != 0) {
                Throwable ex = error.terminate();
                if (ex != null) {
                    s.onError(ex);
                } else {
                    s.onComplete();
                }
            }
        }
    }
}
