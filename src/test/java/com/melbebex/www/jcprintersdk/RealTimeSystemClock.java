package com.melbebex.www.jcprintersdk;

import android.app.Application;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * SystemClock whose sleep really waits: the printer SDK paces its exchanges with
 * SystemClock.sleep, and a printer needs real time to answer. After each sleep the clock catches
 * up with the real time passed since the test's first sleep (threads sleeping at once move it
 * once, not by the sum of their sleeps), so it follows real time and never runs ahead of the
 * printer's answers; what a test advances it by itself stays on top.
 * (Java, because a Kotlin companion cannot hide the inherited static sleep.)
 */
@Implements(SystemClock.class)
public class RealTimeSystemClock extends ShadowPausedSystemClock {

    private static final Object lock = new Object();
    /** The test (its Application) whose clock is followed; each test starts its clock anew. */
    private static Application followed;
    /** The clock less the real time (ms) when they were last matched. */
    private static long offset;
    /** The clock when it was last matched. */
    private static long lastClock;

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (lock) {
            long real = System.nanoTime() / 1_000_000;
            long clock = SystemClock.uptimeMillis();
            Application test = RuntimeEnvironment.application;
            // a new test, or its clock set back: follow from here
            if (test == null || followed != test || clock < lastClock || clock >= real + offset) {
                followed = test;
                offset = clock - real;
            } else {
                ShadowSystemClock.advanceBy(Duration.ofMillis(real + offset - clock));
                clock = real + offset;
            }
            lastClock = clock;
        }
    }
}
