package com.android.a.a;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

/**
 * Parent class of the JSON requests.
 */
public abstract class i<T> extends Request<T> {

    /** Listener for response **/
    private Response.Listener<T> listener;
    /** Request body String **/
    private final String requestBody;

    /** Content type of the JSON request body */
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", "utf-8");

    /**
     * Constructor
     * @param method HTTP method for request
     * @param url The URL over the network
     * @param requestBody request body String
     * @param listener The listener to receive notification of responses
     * @param errorListener  The error listener to receive notification of errors
     */
    public i(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The parent receives only method, url and error listener; the listener and body are kept
        // here.
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    /**
     * Clears the response listener after the parent implementation has run
     */
    @Override
    public void cancel() {
        super.cancel();
        // Once cleared, deliverResponse finds the listener null and drops any later response without calling
        // it.
        listener = null;
    }

    /**
     * Delivers response
     * @param response the json response object
     */
    @Override
    protected void deliverResponse(T response) {
        // Skips delivery after cancel() has cleared the listener.
        if (listener != null) listener.onResponse(response);
    }

    /**
     * Returns body content type
     * @return the body content type
     */
    @Override
    public String getPostBodyContentType() {
        // Delegates to getBodyContentType(), so overriding it changes both content-type getters.
        return getBodyContentType();
    }

    /**
     * Returns body
     * @return the body bytes
     */
    @Override
    public byte[] getPostBody() {
        // Delegates to getBody(), so overriding it changes both body getters.
        return getBody();
    }

    /**
     * Returns body content type
     * @return the body content type
     */
    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }


    /**
     * Returns body bytes
     * @return the body bytes
     */
    @Override
    public byte[] getBody() {
        try {
            // A null body yields null bytes, not an empty array.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf(
                    "Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, "utf-8");
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            return null;
        }
    }

    /**
     * Parses network response
     * @param response the network response
     * @return the response
     */
    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);
}
