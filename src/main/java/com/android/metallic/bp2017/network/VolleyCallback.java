package com.android.metallic.bp2017.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the outcome of a VolleyRequester request, with the tag the caller gave it.
 */
public interface VolleyCallback {
    void onVolleyPreExecute();

    void onVolleyResponse(JSONObject response, String tag);

    void onVolleyFailure(VolleyError error, String tag);
}
