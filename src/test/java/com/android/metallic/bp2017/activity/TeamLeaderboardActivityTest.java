/*
 * Exercises TeamLeaderboardActivity opened for one team: paging with the iv_next, iv_nextforward,
 * iv_back and iv_backforward controls, jumping to that team's page, filtering by country through
 * the spinner, and the link to AllLeaderboardActivity. The helpers ready, spinnerItems and
 * waitForRanks are shared with AllLeaderboardActivityTest. Each page change is awaited by polling
 * the name column, because pages load asynchronously.
 */
package com.android.metallic.bp2017.activity;

import static com.android.metallic.bp2017.activity.AllLeaderboardActivityTest.ready;
import static com.android.metallic.bp2017.activity.AllLeaderboardActivityTest.spinnerItems;
import static com.android.metallic.bp2017.activity.AllLeaderboardActivityTest.waitForRanks;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.metallic.bp2017.R;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** The team leaderboard: pages ranked from 1, country sent to the server, my position, title. */
public class TeamLeaderboardActivityTest extends AppTestBase {

    private static List<String> names(TeamLeaderboardActivity board) {
        return column(board, R.id.tv_sport_name);
    }

    @Test
    public void pagesFromOneFiltersByCountryShowsMyPositionAndOpensAllBoards() {
        TeamLeaderboardActivity board = launch(TeamLeaderboardActivity.class,
                new Intent().putExtra("teamname", "Silver Swimmers"));
        ready(board);
        // Ranks restart at 1 on each page, as the same check on page 2 confirms, and the spinner
        // lists an all-countries entry ahead of the three countries.
        assertEquals(asList("1", "2", "3"), column(board, R.id.tv_sport_date));
        assertEquals(asList("---All countries---", "Germany", "France", "Spain"), spinnerItems(board));
        List<String> page1 = names(board);

        click(board, R.id.iv_next);
        // A change in the names is the only sign that the next page has loaded, so the rank check
        // waits for it.
        waitFor(() -> !names(board).equals(page1));
        assertEquals(asList("1", "2", "3"), column(board, R.id.tv_sport_date));
        List<String> page2 = names(board);
        click(board, R.id.iv_nextforward);
        waitForRanks(board, "1");
        click(board, R.id.iv_back);
        // Going back from the later page must show page 2 again, and iv_backforward must return to
        // page 1.
        waitFor(() -> names(board).equals(page2));
        click(board, R.id.iv_backforward);
        waitFor(() -> names(board).equals(page1));

        click(board, R.id.tv_mypos);
        // tv_mypos jumps to the page holding the team named in the intent; its first rank is still
        // 1 because ranks count from each page's start.
        waitFor(() -> names(board).contains("Silver Swimmers"));
        assertEquals("1", column(board, R.id.tv_sport_date).get(0));

        ((Spinner) board.findViewById(R.id.spinner_country)).setSelection(3);
        // Index 3 is the fourth spinner entry; the two matching teams are compared as sets because
        // their order is not asserted, only their ranks 1 and 2.
        waitFor(() -> new HashSet<>(names(board)).equals(new HashSet<>(asList("Orange Otters", "Purple Pacers"))));
        assertEquals(asList("1", "2"), column(board, R.id.tv_sport_date));

        click(board, R.id.tv_leaderboard);
        assertStarted(shadowOf(board).getNextStartedActivity(), AllLeaderboardActivity.class);
    }
}
