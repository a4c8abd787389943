/*
 * Drives ProfileActivity under Robolectric for a signed-in user. It checks the rendered name,
 * team, total, entry list and photo, and that a refused token ends in an error toast. It checks
 * that the toolbar logout clears the stored user data and hands over to LoginActivity. It also
 * checks that the team heading and name both start TeamActivity, whose ranked members and
 * leaderboard link are checked in turn. Views fill asynchronously, so most assertions are preceded
 * by polling with the inherited waitFor.
 */
package com.android.metallic.bp2017.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.metallic.bp2017.util.AppUtils;
import com.metallic.bp2017.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile, logging out from its toolbar, and the team screen it opens. */
public class ProfileActivityTest extends AppTestBase {

    /** The stand-in's photo is 64 px wide, img_not_found 48. */
    private static void waitForPhoto(ImageView photo) {
        // Checking the width, and not just that a drawable exists, tells the loaded photo apart
        // from the fallback image, which would also be non-null.
        waitFor(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 64);
    }

    @Test
    public void showsUserTeamTotalPhotoAndOwnEntries() {
        ProfileActivity profile = openProfile("anna.schmidt@example.com");
        assertEquals("Anna", text(profile, R.id.tv_name));
        CharSequence team = ((TextView) profile.findViewById(R.id.tv_teamname)).getText();
        assertEquals("Red Runners", team.toString());
        // The team name must carry exactly one UnderlineSpan over its text, so a plain String or a
        // doubly underlined text both fail here.
        assertEquals(1, ((Spanned) team).getSpans(0, team.length(), UnderlineSpan.class).length);
        // 75 is the sum of the two entries checked below, 30 + 45, with the unit suffix appended.
        assertEquals("75 Mins", text(profile, R.id.tv_unit));
        // Entries come newest date first, and the date, sport and minutes columns line up by row
        // index.
        assertEquals(Arrays.asList("2025-05-12", "2025-05-05"), column(profile, R.id.tv_sport_date));
        assertEquals(Arrays.asList("Cycling", "Running"), column(profile, R.id.tv_sport_name));
        assertEquals(Arrays.asList("30", "45"), column(profile, R.id.tv_sport_unit));
        ImageView photo = profile.findViewById(R.id.iv_titleImage);
        waitForPhoto(photo);
    }

    @Test
    public void refusedRequestSaysUnableToLoadProfile() {
        // Stores a token that gets refused, so the profile request fails and the error toast path
        // runs instead of the normal rendering.
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(), "expired-token");
        launch(ProfileActivity.class, new Intent());
        waitForToast("Unable to load profile");
    }

    @Test
    public void logoutClearsTokenAndOpensLogin() {
        ProfileActivity profile = openProfile("anna.schmidt@example.com");
        // The menu item with id action_shelf_icon is the logout action; afterwards no user data is
        // stored, a toast confirms it, LoginActivity is started and the profile is finishing.
        shadowOf(profile).clickMenuItem(R.id.action_shelf_icon);
        assertNull(AppUtils.getUserData(profile));
        assertEquals("logged out", ShadowToast.getTextOfLatestToast());
        assertStarted(shadowOf(profile).getNextStartedActivity(), LoginActivity.class);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void teamNameAndHeadingOpenTeamWithRankedMembers() {
        ProfileActivity profile = openProfile("anna.schmidt@example.com");
        // The heading alone starts TeamActivity too; getNextStartedActivity consumes that intent,
        // so the follow() below picks up the one started from the team name.
        click(profile, R.id.tv_teamheading);
        assertStarted(shadowOf(profile).getNextStartedActivity(), TeamActivity.class);
        click(profile, R.id.tv_teamname);
        TeamActivity team = follow(profile, TeamActivity.class);
        // Members load asynchronously; waiting for a non-empty name column keeps the assertions
        // below from reading an empty list.
        waitFor(() -> !column(team, R.id.tv_sport_name).isEmpty());
        assertEquals("Red Runners", text(team, R.id.tv_teamname));
        assertEquals("Germany", text(team, R.id.tv_country));
        assertEquals("Sales", text(team, R.id.tv_businessunit));
        assertEquals("50 mins", text(team, R.id.tv_bonus));
        // 155 is the two members' totals, 80 + 75; ranks 1 and 2 fill the date column, highest
        // total first.
        assertEquals("155 mins", text(team, R.id.tv_unit));
        assertEquals(Arrays.asList("1", "2"), column(team, R.id.tv_sport_date));
        assertEquals(Arrays.asList("Ben Keller", "Anna Schmidt"), column(team, R.id.tv_sport_name));
        assertEquals(Arrays.asList("80", "75"), column(team, R.id.tv_sport_unit));
        ImageView photo = team.findViewById(R.id.iv_titleImage);
        waitForPhoto(photo);

        click(team, R.id.tv_leaderboard);
        Intent boards = shadowOf(team).getNextStartedActivity();
        assertStarted(boards, AllLeaderboardActivity.class);
        // The leaderboard intent carries the team name as the teamname extra, and TeamActivity
        // finishes once it has started it.
        assertEquals("Red Runners", boards.getStringExtra("teamname"));
        assertTrue(team.isFinishing());
    }
}
