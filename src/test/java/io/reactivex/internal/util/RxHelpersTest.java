package io.reactivex.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.plugins.RxJavaPlugins;

public class RxHelpersTest {
    private final List<Throwable> reported = new ArrayList<>();

    @After
    public void resetPlugins() {
        RxJavaPlugins.reset();
    }

    // a_2 adds with a cap at Long.MAX_VALUE and subtracts reporting what goes below 0.
    @Test
    public void requestedAddsCappedAndSubtractsReportingUnderflow() {
        RxJavaPlugins.setErrorHandler(reported::add);
        AtomicLong requested = new AtomicLong(5);
        assertEquals(5, a_2.add(requested, 3));
        assertEquals(8, requested.get());
        assertEquals(8, a_2.add(requested, Long.MAX_VALUE - 2));
        assertEquals(Long.MAX_VALUE, requested.get());
        assertEquals(Long.MAX_VALUE, a_2.produced(requested, 4));

        requested.set(3);
        assertEquals(1, a_2.produced(requested, 2));
        assertTrue(reported.isEmpty());
        assertEquals(0, a_2.produced(requested, 2));
        assertEquals(0, requested.get());
        assertTrue(reported.get(0) instanceof IllegalStateException);
    }

    /** Records the signals it gets; its onNext can run code while the value is being delivered. */
    private static class Recorder implements Subscriber<Integer> {
        final List<String> events = new ArrayList<>();
        Runnable duringNext = () -> { };

        @Override
        public void onSubscribe(Subscription s) {
        }

        @Override
        public void onNext(Integer value) {
            events.add("next " + value);
            duringNext.run();
            events.add("next returns");
        }

        @Override
        public void onError(Throwable t) {
            events.add("error " + t.getMessage());
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    }

    // b_2 emits a terminal signal raised during onNext only after onNext returns, and once.
    @Test
    public void halfSerializerDefersTerminalSignalsRaisedDuringOnNext() {
        RxJavaPlugins.setErrorHandler(reported::add);
        AtomicInteger wip = new AtomicInteger();
        AtomicThrowable error = new AtomicThrowable();
        Recorder failing = new Recorder();
        failing.duringNext = () -> b_2.onError(failing, new IllegalStateException("first"), wip, error);
        b_2.onNext(failing, 1, wip, error);
        assertEquals(List.of("next 1", "next returns", "error first"), failing.events);

        b_2.onNext(failing, 2, wip, error);
        b_2.onError(failing, new IllegalStateException("second"), wip, error);
        b_2.onComplete(failing, wip, error);
        assertEquals(3, failing.events.size());
        assertEquals("second", reported.get(0).getMessage());

        Recorder completing = new Recorder();
        AtomicInteger completingWip = new AtomicInteger();
        AtomicThrowable none = new AtomicThrowable();
        completing.duringNext = () -> b_2.onComplete(completing, completingWip, none);
        b_2.onNext(completing, 7, completingWip, none);
        assertEquals(List.of("next 7", "next returns", "complete"), completing.events);
    }
}
