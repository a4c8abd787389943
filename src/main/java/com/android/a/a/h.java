package com.android.a.a;

import com.android.a.l;
import com.android.a.n;
import com.android.a.s;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request whose response is parsed into a JSONObject.
 */
public class h extends i<JSONObject> {
    /**
     * Constructor for JsonObject Request
     * @param method  HTTP method for request
     * @param url The URL over the network
     * @param requestBody request body String
     * @param listener The listener to receive notification of responses
     * @param errorListener The error listener to receive notification of errors
     */
    public h(int method, String url, String requestBody, s.b<JSONObject> listener, s.a errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    /**
     * Parses Volley Network Response
     * @param response the response
     * @return the constructed response object
     */
    @Override
    protected s<JSONObject> a(l response) {
        // Both failure kinds come back as error results, so neither a bad charset name nor bad
        // JSON escapes as an exception.
        try {
            String jsonString = new String(response.b, e.a(response.c, "utf-8"));
            // The whole body must be one JSON object; a top-level array or malformed text goes to
            // the JSONException branch.
            return s.a(new JSONObject(jsonString), e.a(response));
        } catch (UnsupportedEncodingException e) {
            return s.a(new n(e));
        } catch (JSONException je) {
            return s.a(new n(je));
        }
    }
}
