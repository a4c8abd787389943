/*
 * Parses a status/data reply into one Sport object used as a holder, whose sports list gets one
 * Sport per entry carrying sport_id and sport_name. All parsing shares one try, so a single
 * malformed entry, like a false status, makes the whole result null.
 */
package com.android.metallic.bp2017.json;

import com.android.metallic.bp2017.core.Sport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportParser {

    public static Sport parseSports(JSONObject jsonObject) {
        Sport sportList = new Sport();
        try {
            Boolean status = jsonObject.getBoolean("status");
            if (status) {


                JSONArray dataJson = jsonObject.getJSONArray("data");
                ArrayList<Sport> sports = new ArrayList<Sport>();
                for (int i = 0; i < dataJson.length(); i++) {
                    Sport sport = new Sport();

                    JSONObject sportJson = dataJson.getJSONObject(i);

                    sport.setSportId(sportJson.getString("sport_id"));
                    sport.setSportName(sportJson.getString("sport_name"));

                    sports.add(sport);

                }
                // Attached only after every entry parsed; with an empty data array the holder
                // carries an empty list rather than null.
                sportList.setSports(sports);

            } else {
                sportList = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sportList = null;
        }

        return sportList;
    }
}
