/*
 * Checks TeamParser against leaderboard replies that share one params block. Team rows keep the
 * team name, total and country id, and business-unit or country rows are read by type_name.
 * parseTotalPages reads total_page. A status-false reply gives null rows and zero pages.
 */
package com.android.metallic.bp2017.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.metallic.bp2017.activity.AppTestBase;
import com.android.metallic.bp2017.core.UnitTotal;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The leaderboard replies: team rows, business-unit or country rows, and the page count. */
public class TeamParserTest extends AppTestBase {
    /**
     * Appended after each data array to close the reply; its total_page of 3 is the value
     * parseTotalPages must return.
     */
    private static final String PARAMS = ",\"params\":[{\"total_page\":\"3\",\"leaderrows\":\"3\",\"page_num\":\"2\"}]}";

    @Test
    public void readsTeamRowsWithCountryAndTypeRowsByTypeName() throws Exception {
        JSONObject teams = new JSONObject("{\"status\":true,\"data\":[{\"total_unit\":\"100\","
                + "\"team_name\":\"Silver Swimmers\",\"country_id\":\"1\"}]" + PARAMS);
        UnitTotal team = TeamParser.parseTeamUnits(teams).get(0);
        assertEquals("Silver Swimmers", team.getName());
        assertEquals("100", team.getUnits());
        assertEquals("1", team.getCountryId());

        JSONObject units = new JSONObject("{\"status\":true,\"data\":[{\"total_unit\":\"250\","
                + "\"type_name\":\"Engineering\"},{\"total_unit\":\"215\",\"type_name\":\"Sales\"}]" + PARAMS);
        List<UnitTotal> rows = TeamParser.parseUnitTypes(units);
        assertEquals(2, rows.size());
        // Rows keep reply order: Sales, second in data, is second in the list.
        assertEquals("Sales", rows.get(1).getName());
        assertEquals("215", rows.get(1).getUnits());
    }

    @Test
    public void readsTotalPagesAndRefusesStatusFalse() throws Exception {
        // parseTotalPages is called on an instance, unlike the two static row parsers.
        assertEquals(3, new TeamParser().parseTotalPages(new JSONObject("{\"status\":true,\"data\":[]" + PARAMS)));
        JSONObject refused = new JSONObject("{\"status\":false,\"data\":[]" + PARAMS);
        assertNull(TeamParser.parseTeamUnits(refused));
        assertNull(TeamParser.parseUnitTypes(refused));
        assertEquals(0, new TeamParser().parseTotalPages(refused));
    }
}
