package com.melbebex.www.jcprintersdk;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * SystemClock whose sleep really waits: the printer SDK paces its exchanges with
 * SystemClock.sleep, and a printer needs real time to answer. The clock still advances.
 * (Java, because a Kotlin companion cannot hide the inherited static sleep.)
 */
@Implements(SystemClock.class)
public class RealTimeSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }
}
