/*
 * Drives the leaderboard screen, opened from the profile or directly. The team board shows three
 * rows a page, seven teams over three pages, where iv_next and iv_back step one page and
 * iv_nextforward and iv_backforward jump to the last and first page. The helpers wait on the rank
 * column, the country spinner or a short idle, so late replies land before the next step. The
 * tests cover my position with its grey highlight, the country filter, the business and country
 * tabs that hide paging and the spinner, and paging that stays between one and the page count.
 */
package com.android.metallic.bp2017.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.metallic.bp2017.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** All leaderboards: paged team board, country spinner, my position, the tabs, the title. */
public class AllLeaderboardActivityTest extends AppTestBase {

    /**
     * Ranks are read from each row's tv_sport_date view, so this compares the visible rank numbers
     * in order.
     */
    static void waitForRanks(Activity board, String... ranks) {
        waitFor(() -> column(board, R.id.tv_sport_date).equals(asList(ranks)));
    }

    /** Idles for a moment, so that replies already asked for land. */
    static void settle() {
        // A fixed 300 ms of wall-clock time while the looper is idled; it checks nothing and only
        // gives replies already requested time to arrive.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the first page and the country list, and for the reload the spinner then asks. */
    static void ready(Activity board) {
        // Four entries are All countries plus three countries, and three rows is a full first
        // page.
        waitFor(() -> spinnerItems(board).size() == 4 && column(board, R.id.tv_sport_date).size() == 3);
        settle();
    }

    static List<String> spinnerItems(Activity board) {
        Spinner spinner = board.findViewById(R.id.spinner_country);
        List<String> items = new ArrayList<>();
        // The adapter check covers the time before the country list arrives, when the result is
        // empty.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getCount(); i++)
            items.add(spinner.getItemAtPosition(i).toString());
        return items;
    }

    /**
     * A row counts as highlighted only when its ll_sport background is a plain color equal to the
     * grey resource; any other background is skipped.
     */
    private static List<String> greyRows(Activity board) {
        ViewGroup list = board.findViewById(R.id.ll_sportlist);
        int grey = board.getResources().getColor(R.color.grey);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.ll_sport).getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) row.findViewById(R.id.ll_sport).getBackground()).getColor() == grey)
                names.add(((TextView) row.findViewById(R.id.tv_sport_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void pagesTeamBoardFiltersShowsMyPositionAndSwitchesTabs() {
        ProfileActivity profile = openProfile("jonas.fischer@example.com");
        click(profile, R.id.tv_leaderboard);
        AllLeaderboardActivity board = follow(profile, AllLeaderboardActivity.class);
        ready(board);
        assertEquals(asList("1", "2", "3"), column(board, R.id.tv_sport_date));
        assertEquals(asList("All countries", "Germany", "France", "Spain"), spinnerItems(board));

        // From page 1 (ranks 1 to 3), next gives 4 to 6 and the forward jump gives 7 alone, so
        // seven teams make three pages; back and the backward jump return to 4 to 6 and 1 to 3.
        click(board, R.id.iv_next);
        waitForRanks(board, "4", "5", "6");
        click(board, R.id.iv_nextforward);
        waitForRanks(board, "7");
        click(board, R.id.iv_back);
        waitForRanks(board, "4", "5", "6");
        click(board, R.id.iv_backforward);
        waitForRanks(board, "1", "2", "3");

        // My position opens the page holding the user's team and greys only that row; its first
        // rank is past page 1 and has the form 3k + 1, such as 4 or 7, the start of a page.
        click(board, R.id.tv_mypos);
        waitFor(() -> greyRows(board).equals(asList("Silver Swimmers")));
        int first = Integer.parseInt(column(board, R.id.tv_sport_date).get(0));
        assertTrue(first > 3 && first % 3 == 1);

        click(board, R.id.iv_backforward);
        waitForRanks(board, "1", "2", "3");
        // The expected filtered list is the first page with every team outside the three named
        // ones removed, keeping their order; entry 1 of the spinner is Germany, as checked above.
        List<String> germans = column(board, R.id.tv_sport_name);
        germans.retainAll(asList("Red Runners", "Blue Bikers", "Silver Swimmers"));
        ((Spinner) board.findViewById(R.id.spinner_country)).setSelection(1);
        waitFor(() -> column(board, R.id.tv_sport_name).equals(germans));

        // The business tab changes the header and hides both the paging bar and the country
        // spinner.
        click(board, R.id.tv_business);
        waitFor(() -> text(board, R.id.rl_th_header).equals("Business"));
        assertTrue(column(board, R.id.tv_sport_name).containsAll(asList("Sales", "Engineering", "Operations")));
        assertEquals(View.GONE, board.findViewById(R.id.ll_nav).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.spinner_country).getVisibility());
        click(board, R.id.tv_country);
        waitFor(() -> text(board, R.id.rl_th_header).equals("Country"));
        assertTrue(column(board, R.id.tv_sport_name).containsAll(asList("Germany", "France", "Spain")));
        // Back on the teams tab the board starts again at page 1, and paging and the spinner show
        // again.
        click(board, R.id.tv_team);
        waitFor(() -> text(board, R.id.rl_th_header).equals("Teams"));
        waitForRanks(board, "1", "2", "3");
        assertEquals(View.VISIBLE, board.findViewById(R.id.ll_nav).getVisibility());
        assertEquals(View.VISIBLE, board.findViewById(R.id.spinner_country).getVisibility());

        // On this screen the same view reads Account page, and clicking it finishes the screen.
        assertEquals("Account page", text(board, R.id.tv_leaderboard));
        click(board, R.id.tv_leaderboard);
        assertTrue(board.isFinishing());
    }

    @Test
    public void pagingStaysWithinOneToTotalPages() {
        // Opened with an empty intent, so no profile is needed for the board to load.
        AllLeaderboardActivity board = launch(AllLeaderboardActivity.class, new Intent());
        ready(board);
        // Back on page 1 must not move: if it went to page 0, the next click would show 1 to 3
        // instead of 4 to 6.
        click(board, R.id.iv_back);
        settle();
        click(board, R.id.iv_next);
        waitForRanks(board, "4", "5", "6");
        click(board, R.id.iv_nextforward);
        waitForRanks(board, "7");
        // Next on the last page must not move: back then gives 4 to 6, where a move to page 4
        // would have left back on 7.
        click(board, R.id.iv_next);
        settle();
        click(board, R.id.iv_back);
        waitForRanks(board, "4", "5", "6");
    }
}
