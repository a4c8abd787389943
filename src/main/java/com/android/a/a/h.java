package com.android.a.a;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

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
    public h(int method, String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    /**
     * Parses Volley Network Response
     * @param response the response
     * @return the constructed response object
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Both failure kinds come back as error results, so neither a bad charset name nor bad
        // JSON escapes as an exception.
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The whole body must be one JSON object; a top-level array or malformed text goes to
            // the JSONException branch.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
