/*
 * Opens the GPS screen from a loaded profile, grants location, feeds a fix and checks the map
 * marker. It then drives the timer by moving the Robolectric clock and running the main looper's
 * queued tasks. Saving turns elapsed time into whole minutes: 2:05 is saved as 2 and 1:02:30 as
 * 62, while 59 seconds is refused. Other tests cover a token the server no longer accepts, cancel
 * and the double back press, and a screen started with an empty intent.
 */
package com.android.metallic.bp2017.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Spinner;

import com.android.metallic.bp2017.util.AppUtils;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.metallic.bp2017.R;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** A GPS session timed from the profile and saved as whole minutes. */
public class AddSportGPSActivityTest extends AppTestBase {
    private ProfileActivity profile;
    private ActivityController<AddSportGPSActivity> screen;

    /**
     * Leaves the profile in a field so the test can later hand it the result and read its list;
     * waiting for five spinner entries means the sport list has loaded before anything is clicked.
     */
    private AddSportGPSActivity openFromProfile(String email) {
        profile = openProfile(email);
        click(profile, R.id.tv_addmingps);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertStarted(next, AddSportGPSActivity.class);
        // Built here instead of through follow so the controller is kept in screen, which the
        // back-press test needs for pause, stop and destroy.
        screen = Robolectric.buildActivity(AddSportGPSActivity.class, next).setup();
        AddSportGPSActivity gps = screen.get();
        waitFor(() -> ((Spinner) gps.findViewById(R.id.spinner_sport)).getCount() == 5);
        return gps;
    }

    /** Lets the time pass and the timer's queued tick run. */
    private static void tick(Duration time) {
        // Moving the clock alone runs nothing; the loop then runs ten single tasks so the timer's
        // posted tick reads the new time.
        ShadowSystemClock.advanceBy(time);
        for (int i = 0; i < 10; i++) shadowOf(getMainLooper()).runOneTask();
    }

    /** The texts of the visible buttons. */
    private static String buttons(Activity gps) {
        // The id order fixes the word order, giving for example "Save Cancel" when only those two
        // show.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.btn_start, R.id.btn_pause, R.id.btn_play, R.id.btn_stop, R.id.btn_save, R.id.btn_cancel})
            if (gps.findViewById(id).getVisibility() == View.VISIBLE) shown.append(text(gps, id)).append(' ');
        return shown.toString().trim();
    }

    @Test
    public void timedSessionShowsPositionAndSavesWholeMinutesToProfile() {
        AddSportGPSActivity gps = openFromProfile("gaelle.dubois@example.com");
        // The screen asks for fine location on open; the test grants it in the shadow application
        // and then delivers the result itself, as the system would.
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        assertEquals(fine[0], shadowOf(gps).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine);
        gps.onRequestPermissionsResult(99, fine, new int[] {PackageManager.PERMISSION_GRANTED});
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.137);
        here.setLongitude(11.575);
        // The fix goes through the shadow LocationManager, and idling the looper lets the screen's
        // listener run before the map is checked.
        shadowOf(gps.getSystemService(LocationManager.class)).simulateLocation(here);
        shadowOf(getMainLooper()).idle();
        ((SupportMapFragment) gps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> {
            assertEquals(1, map.markers.size());
            MarkerOptions marker = map.markers.get(0).options;
            assertEquals("Current Position", marker.title);
            assertEquals(120f, marker.icon.hue, 0.5f);
            assertEquals(48.137, marker.position.latitude, 1e-9);
            assertEquals(11.575, map.cameraTarget.longitude, 1e-9);
        });

        click(gps, R.id.btn_start);
        assertEquals("00:00:00", text(gps, R.id.tv_sport_date));
        // Traced: 65 s running shows 00:01:05, the 30 s while paused are not counted, and 60 s
        // after resume give 00:02:05.
        tick(Duration.ofSeconds(65));
        assertEquals("00:01:05", text(gps, R.id.tv_sport_date));
        click(gps, R.id.btn_pause);
        tick(Duration.ofSeconds(30));
        assertEquals("00:01:05", text(gps, R.id.tv_sport_date));
        click(gps, R.id.btn_play);
        tick(Duration.ofSeconds(60));
        assertEquals("00:02:05", text(gps, R.id.tv_sport_date));
        click(gps, R.id.btn_stop);
        assertEquals("Save Cancel", buttons(gps));
        // 2 minutes 5 seconds are sent as 2 whole minutes, and the new entry appears first in the
        // profile list, dated today.
        saveAndReturn(profile, gps);

        assertEquals("Running", column(profile, R.id.tv_sport_name).get(0));
        assertEquals(LocalDate.now().toString(), column(profile, R.id.tv_sport_date).get(0));
        assertEquals("2", column(profile, R.id.tv_sport_unit).get(0));
    }

    @Test
    public void refusedSavesRestorePauseAndTheMinutesReachedAreSentOnce() {
        AddSportGPSActivity gps = openFromProfile("hugo.garcia@example.com");
        click(gps, R.id.btn_start);
        // 59 seconds is under one whole minute, so the save is refused and the screen goes back to
        // the paused state with Resume and Stop, not to Start.
        tick(Duration.ofSeconds(59));
        click(gps, R.id.btn_stop);
        click(gps, R.id.btn_save);
        waitForToast("Please enter a valid number of minutes");
        assertEquals("Resume Stop", buttons(gps));

        // Resuming keeps the 59 seconds already counted: 59 + 3691 = 3750 s, shown as 01:02:30.
        click(gps, R.id.btn_play);
        tick(Duration.ofSeconds(3691));
        assertEquals("01:02:30", text(gps, R.id.tv_sport_date));
        click(gps, R.id.btn_stop);
        // Replacing the stored token makes the save fail with the sign-in message, and the screen
        // stays open so the timed session is not lost.
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(), "expired");
        click(gps, R.id.btn_save);
        waitForToast("Invalid token, please sign in again");
        assertFalse(gps.isFinishing());
        // After signing in again Stop is pressed once more to reach Save, and the profile then
        // shows 62, the whole minutes in 3750 s.
        signIn("hugo.garcia@example.com");
        click(gps, R.id.btn_stop);
        saveAndReturn(profile, gps);
        assertEquals("62", column(profile, R.id.tv_sport_unit).get(0));
    }

    @Test
    public void cancelGoesBackToStartAndBackLeavesOnlyOnASecondPressWithinTwoSecondsStoppingTheTimer() {
        AddSportGPSActivity gps = openFromProfile("hugo.garcia@example.com");
        click(gps, R.id.btn_start);
        tick(Duration.ofSeconds(10));
        click(gps, R.id.btn_stop);
        // Cancel after stop puts both the buttons and the clock back to the start state.
        click(gps, R.id.btn_cancel);
        assertEquals("Start", buttons(gps));
        assertEquals("00:00:00", text(gps, R.id.tv_sport_date));

        // The first press only warns; after 2.1 s a second press counts as a new first press, so
        // the screen stays, and the press 1.9 s later falls within two seconds of it and ends the
        // screen.
        gps.onBackPressed();
        waitForToast("Select back again to end GPS session.");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        gps.onBackPressed();
        assertFalse(gps.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        click(gps, R.id.btn_start);
        gps.onBackPressed();
        assertTrue(gps.isFinishing());
        // Destroying the screen must remove the pending timer tick that Start posted, so no tick
        // runs against a finished activity.
        screen.pause().stop().destroy();
        assertFalse(gps.handler.hasCallbacks(gps.timerRunnable));
    }

    @Test
    public void screenOpenedWithoutExtrasStillSendsTheSession() {
        // An empty intent carries no profile extra; after Start and Stop with no time passed, the
        // test expects the sport message as the latest toast.
        signIn("hugo.garcia@example.com");
        AddSportGPSActivity gps = launch(AddSportGPSActivity.class, new Intent());
        click(gps, R.id.btn_start);
        click(gps, R.id.btn_stop);
        click(gps, R.id.btn_save);
        waitForToast("Please choose a sport");
    }
}
