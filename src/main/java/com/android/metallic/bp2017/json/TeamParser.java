/*
 * Two static parsers turn status/data replies into UnitTotal rows: team totals named by team_name
 * and carrying a country_id, and per-type totals named by type_name. An instance method reads a
 * page count from the reply's "params" array. In both list parsers each entry has its own try, so
 * a malformed entry is skipped and later ones are still read. A false status gives null, while a
 * missing status or data key gives an empty list. The page count falls back to 0 on any failure.
 */
package com.android.metallic.bp2017.json;

import com.android.metallic.bp2017.core.UnitTotal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamParser {


    public static ArrayList<UnitTotal> parseTeamUnits(JSONObject jsonObject) {
        ArrayList<UnitTotal> rowArrayList = new ArrayList<UnitTotal>();

        try {
            Boolean status = jsonObject.getBoolean("status");
            if (status) {


                JSONArray dataJson = jsonObject.getJSONArray("data");

                for (int i = 0; i < dataJson.length(); i++) {
                    // The try sits inside the loop, so if entry 1 of 3 lacks "country_id", entries
                    // 0 and 2 are still added and the list has two rows.
                    try {
                        JSONObject rowJson = dataJson.getJSONObject(i);

                        UnitTotal row = new UnitTotal();
                        row.setTotalUnit(rowJson.getString("total_unit"));
                        // The name field holds team_name here but type_name in parseUnitTypes, so
                        // what a UnitTotal's name means depends on which parser filled it.
                        row.setName(rowJson.getString("team_name"));
                        row.setCountryId(rowJson.getString("country_id"));

                        rowArrayList.add(row);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                rowArrayList = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rowArrayList;
    }


    public static ArrayList<UnitTotal> parseUnitTypes(JSONObject jsonObject) {
        ArrayList<UnitTotal> rowArrayList = new ArrayList<UnitTotal>();

        try {
            Boolean status = jsonObject.getBoolean("status");
            if (status) {


                JSONArray dataJson = jsonObject.getJSONArray("data");

                for (int i = 0; i < dataJson.length(); i++) {
                    try {
                        JSONObject rowJson = dataJson.getJSONObject(i);

                        UnitTotal row = new UnitTotal();
                        row.setTotalUnit(rowJson.getString("total_unit"));
                        // No country id is read for type rows, so it stays at UnitTotal's default.
                        row.setName(rowJson.getString("type_name"));

                        rowArrayList.add(row);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                rowArrayList = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rowArrayList;
    }

    /**
     * Unlike the parsers above this is an instance method, so a caller needs a TeamParser object
     * to use it.
     */
    public int parseTotalPages(JSONObject jsonObject) {
        // Stays 0 when status is false or when params, its first object or total_page is missing.
        int totalPages = 0;
        try {
            Boolean status = jsonObject.getBoolean("status");
            if (status) {
                JSONArray paramsJson = jsonObject.getJSONArray("params");

                // Only the first params object is read; a reply with params [{"total_page":5}]
                // gives 5.
                JSONObject firstObj = paramsJson.getJSONObject(0);
                totalPages = firstObj.getInt("total_page");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return totalPages;
    }
}
