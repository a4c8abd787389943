/*
 * Builds one UserProfile from the first object in the reply's "data" array. Each scalar field is
 * read in its own try, so a missing key only leaves that field unset and the rest are still
 * filled. The "user_sports_list" array becomes a list of ProfileSport objects that is attached
 * only when every entry parses. A false status, a missing status or data key, or an empty data
 * array gives null.
 */
package com.android.metallic.bp2017.json;

import com.android.metallic.bp2017.core.ProfileSport;
import com.android.metallic.bp2017.core.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerParser {


    public static UserProfile parsePlayer(JSONObject jsonObject) {
        UserProfile user = new UserProfile();

        try {
            Boolean status = jsonObject.getBoolean("status");
            if (status) {

                JSONArray dataJson = jsonObject.getJSONArray("data");

                // Only index 0 is read and any further entries are ignored; an empty array makes
                // getJSONObject throw, which lands in the outer catch and returns null.
                JSONObject userJson = dataJson.getJSONObject(0);
                try {
                    user.setId(userJson.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    user.setFirstName(userJson.getString("fname"));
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
                    user.setSportsUnits(userJson.getString("user_sports_units"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }



                try {

                    // The list is built locally and handed to the profile only after the loop
                    // ends, so if any entry lacks a key (say entry 2 of 3 has no "date"), the
                    // whole sports list stays unset rather than partly filled.
                    JSONArray sportsJson = userJson.getJSONArray("user_sports_list");
                    ArrayList<ProfileSport> sports = new ArrayList<ProfileSport>();
                    for (int j = 0; j < sportsJson.length(); j++) {
                        ProfileSport profileSport = new ProfileSport();

                        JSONObject sportJson = sportsJson.getJSONObject(j);

                        profileSport.setUserSportId(sportJson.getString("user_sport_id"));
                        profileSport.setSportId(sportJson.getString("sport_id"));
                        profileSport.setSubunit(sportJson.getString("subunit"));
                        profileSport.setSubunitName(sportJson.getString("subunit_name"));
                        profileSport.setSportName(sportJson.getString("sport_name"));
                        profileSport.setDate(sportJson.getString("date"));

                        sports.add(profileSport);

                    }
                    user.setSportsList(sports);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                user = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the per-field failures above, a structural failure (no status, no data, no
            // first element) discards the half-built profile.
            user = null;
        }

        return user;
    }
}
