package com.android.metallic.bp2017.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the app's JSON requests on one shared Volley queue and hands each reply or failure to the
 * callback with the caller's tag.
 */
public class VolleyRequester {
    private static RequestQueue queue;
    private final VolleyCallback callback;

    public VolleyRequester(Context context, VolleyCallback callback) {
        synchronized (VolleyRequester.class) {
            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
        this.callback = callback;
    }

    /** POSTs the params as one JSON object. */
    public void sendRequest(String url, String tag, Map<String, String> params) {
        send(Request.Method.POST, url, new JSONObject(params), true, tag);
    }

    /** GETs the url; shouldCache lets Volley answer from its cache while the entry is fresh. */
    public void requestJson(String url, boolean shouldCache, String tag) {
        send(Request.Method.GET, url, null, shouldCache, tag);
    }

    private void send(int method, String url, JSONObject body, boolean shouldCache, final String tag) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, body,
                response -> callback.onVolleyResponse(response, tag),
                error -> callback.onVolleyFailure(error, tag));
        request.setShouldCache(shouldCache);
        callback.onVolleyPreExecute();
        queue.add(request);
    }
}
