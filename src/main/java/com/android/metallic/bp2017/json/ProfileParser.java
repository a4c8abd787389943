/*
 * Builds a MemberProfile from the first object in the reply's "data" array, covering name, photo,
 * team, country, challenge, business unit, bonus and sports units. Each of these fields is read in
 * its own try, so one missing key leaves only that field unset. The "user_sports_list" array
 * becomes TeamSport rows holding per-player unit totals, and it is attached only if every row
 * parses. A false status or any failure to reach the first data object returns null instead of a
 * profile.
 */
package com.android.metallic.bp2017.json;

import com.android.metallic.bp2017.core.MemberProfile;
import com.android.metallic.bp2017.core.TeamSport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser {
	public static MemberProfile parseUserProfile(JSONObject jsonObject) {
        MemberProfile user = new MemberProfile();


        try {
            Boolean status = jsonObject.getBoolean("status");
            if (status) {

                JSONArray dataJson = jsonObject.getJSONArray("data");

                // Only the first data object is used; with an empty array getJSONObject throws and
                // the outer catch turns the result into null.
                JSONObject userJson = dataJson.getJSONObject(0);

                // Per-field try blocks let a reply that omits, for example, "bonus" still yield a
                // profile with every other field set and bonus left at its default.
                try {
                    user.setUserId(userJson.getString("user_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    user.setFirstName(userJson.getString("fname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    user.setLastName(userJson.getString("lname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                try {
                    user.setPhotoUrl(userJson.getString("full_photo_url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    user.setTeamName(userJson.getString("team_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    user.setCountryName(userJson.getString("country_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    user.setChallengeName(userJson.getString("challenge_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                try {
                    user.setBusinessUnit(userJson.getString("business_unit"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    user.setBonus(userJson.getString("bonus"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    user.setSportsUnits(userJson.getString("user_sports_units"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                try {

                    // Every row must supply total_unit, fname, player_name and subunit_name. A row
                    // missing any of them throws out of the loop before the list is set.
                    JSONArray sportsJson = userJson.getJSONArray("user_sports_list");
                    ArrayList<TeamSport> sports = new ArrayList<TeamSport>();
                    for (int j = 0; j < sportsJson.length(); j++) {
                        TeamSport teamSport = new TeamSport();

                        JSONObject sportJson = sportsJson.getJSONObject(j);

                        teamSport.setTotalUnit(sportJson.getString("total_unit"));
                        teamSport.setFirstName(sportJson.getString("fname"));
                        teamSport.setPlayerName(sportJson.getString("player_name"));
                        teamSport.setSubunitName(sportJson.getString("subunit_name"));

                        sports.add(teamSport);

                    }
                    // Reached only after all rows have parsed, so the profile gets either the
                    // complete list or no list at all.
                    user.setSportsList(sports);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                user = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Null here tells the caller the reply itself was unusable. A reply that merely lacks
            // fields still yields a profile.
            user = null;
        }

        return user;
    }
}
