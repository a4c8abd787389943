/*
 * Checks SplashActivity's delayed hand-off by advancing the main looper's clock instead of
 * sleeping; startedAfter launches a fresh splash on each call, so the two calls in the first test
 * do not share state.
 */
package com.android.metallic.bp2017.activity;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

/** The launcher waits 3 s, then opens Login, or Profile when a token is stored. */
public class SplashActivityTest extends AppTestBase {

    private Intent startedAfter(Duration wait) {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void opensLoginAfterThreeSecondsWithoutToken() {
        // At 2.9 s nothing has started yet, which pins the delay between 2.9 and 3 seconds.
        assertNull(startedAfter(Duration.ofMillis(2900)));
        assertStarted(startedAfter(Duration.ofSeconds(3)), LoginActivity.class);
    }

    @Test
    public void opensProfileWhenTokenStored() {
        // With a token stored before launch, the same delay leads to ProfileActivity.
        signIn("anna.schmidt@example.com");
        assertStarted(startedAfter(Duration.ofSeconds(3)), ProfileActivity.class);
    }
}
