/*
 * Turns a server reply shaped as a "status" flag plus a "data" array into a list of Country rows,
 * one per entry, taking country_id and country_name from each. A false status gives null. A
 * missing or unreadable status or data key does not give null: the list stays empty.
 */
package com.android.metallic.bp2017.json;

import com.android.metallic.bp2017.core.Country;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryParser {


    public static ArrayList<Country> parseCountries(JSONObject jsonObject) {
        ArrayList<Country> countryArrayList = new ArrayList<Country>();

        try {
            Boolean status = jsonObject.getBoolean("status");
            if (status) {


                JSONArray dataJson = jsonObject.getJSONArray("data");

                // A malformed entry stops parsing; earlier entries are kept.
                try {
                    for (int i = 0; i < dataJson.length(); i++) {
                        JSONObject countryJson = dataJson.getJSONObject(i);

                        Country row = new Country();
                        row.setCountryId(countryJson.getString("country_id"));
                        row.setCountryName(countryJson.getString("country_name"));

                        countryArrayList.add(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                countryArrayList = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return countryArrayList;
    }
}
