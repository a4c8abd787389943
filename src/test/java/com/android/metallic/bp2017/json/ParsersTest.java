/*
 * Feeds hand-written JSON replies to the static parsers in PlayerParser, ProfileParser,
 * SportParser and CountryParser to pin their edge cases. A reply with status false yields null.
 * Fields absent from a row leave only their getters null or empty. A malformed entry in a list
 * ends parsing there. The JSON uses unquoted keys and single quotes, which org.json's lenient
 * parser accepts.
 */
package com.android.metallic.bp2017.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.metallic.bp2017.activity.AppTestBase;
import com.android.metallic.bp2017.core.Country;
import com.android.metallic.bp2017.core.MemberProfile;
import com.android.metallic.bp2017.core.UserProfile;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

/** The parsers' status-false and missing-field branches. */
public class ParsersTest extends AppTestBase {
    /**
     * A refused reply has status false and an error row; every parser receives this same shape in
     * the first test.
     */
    private static final String REFUSED = "{status:false,data:[{error:'Invalid token'}]}";

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    public void refusedAnswersParseToNull() throws Exception {
        assertNull(PlayerParser.parsePlayer(json(REFUSED)));
        assertNull(ProfileParser.parseUserProfile(json(REFUSED)));
        assertNull(SportParser.parseSports(json(REFUSED)));
        assertNull(CountryParser.parseCountries(json(REFUSED)));
    }

    @Test
    public void missingFieldsLeaveTheRestOfAProfile() throws Exception {
        // The row has no team_name, and its one sport entry has only a sport_id, so that entry is
        // dropped and the sports list is empty while the name and total still parse.
        UserProfile user = PlayerParser.parsePlayer(json(
                "{status:true,data:[{fname:'Anna',user_sports_units:'75',user_sports_list:[{sport_id:'1'}]}]}"));
        assertEquals("Anna", user.getName());
        assertEquals("75", user.getTotalUnits());
        assertNull(user.getTeamName());
        assertTrue(user.getSports().isEmpty());

        // A team reply without country_name gives a null country, yet the member row still maps
        // player_name to the name and total_unit to the unit.
        MemberProfile team = ProfileParser.parseUserProfile(json(
                "{status:true,data:[{team_name:'Red Runners',bonus:'50',user_sports_list:[{total_unit:'80',"
                        + "fname:'Ben',player_name:'Ben Keller',subunit_name:'mins'}]}]}"));
        assertEquals("Red Runners", team.getTeamName());
        assertNull(team.getCountry());
        assertEquals("Ben Keller", team.getSports().get(0).getName());
        assertEquals("80", team.getSports().get(0).getUnit());
    }

    @Test
    public void malformedCountryStopsTheListButKeepsEarlierOnes() throws Exception {
        // The second country lacks country_name, so parsing stops there; the valid third country
        // is lost as well and only Germany with id 1 remains.
        ArrayList<Country> countries = CountryParser.parseCountries(json(
                "{status:true,data:[{country_id:'1',country_name:'Germany'},{country_id:'2'},"
                        + "{country_id:'3',country_name:'Spain'}]}"));
        assertEquals(1, countries.size());
        assertEquals("Germany", countries.get(0).getName());
        assertEquals("1", countries.get(0).getId());
    }
}
