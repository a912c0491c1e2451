package com.melbebex.www.jcprintersdk;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * SystemClock whose sleep really waits: the printer SDK paces its exchanges with
 * SystemClock.sleep, and a printer needs real time to answer. The clock follows the real time that
 * passes while any thread sleeps: threads sleeping at once move it once, not by the sum of their
 * sleeps, so it never runs ahead of the printer's answers.
 * (Java, because a Kotlin companion cannot hide the inherited static sleep.)
 */
@Implements(SystemClock.class)
public class RealTimeSystemClock extends ShadowPausedSystemClock {

    private static final Object lock = new Object();
    /** Threads in sleep now. */
    private static int sleepers;
    /** Real time (System.nanoTime) up to which the clock has been advanced. */
    private static long advancedTo;

    @Implementation
    protected static void sleep(long millis) {
        synchronized (lock) {
            if (sleepers++ == 0) {
                advancedTo = System.nanoTime();
            }
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (lock) {
                long elapsed = (System.nanoTime() - advancedTo) / 1_000_000;
                if (elapsed > 0) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(elapsed));
                    advancedTo += elapsed * 1_000_000;
                }
                sleepers--;
            }
        }
    }
}
