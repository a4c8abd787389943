package com.android.a.a;

import com.android.a.l;
import com.android.a.p;
import com.android.a.s;
import com.android.a.y;

import java.io.UnsupportedEncodingException;

/**
 * Parent class of the JSON requests.
 */
public abstract class i<T> extends p<T> {

    /** Listener for response **/
    private s.b<T> listener;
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
    public i(int method, String url, String requestBody, s.b<T> listener, s.a errorListener) {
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
    protected void f() {
        super.f();
        // Once cleared, a(T) finds the listener null and drops any later response without calling
        // it.
        listener = null;
    }

    /**
     * Delivers response
     * @param response the json response object
     */
    @Override
    protected void a(T response) {
        // Skips delivery after f() has cleared the listener.
        if (listener != null) listener.a(response);
    }

    /**
     * Returns body content type
     * @return the body content type
     */
    @Override
    public String n() {
        // Delegates to c(), so overriding c() changes both content-type getters.
        return c();
    }

    /**
     * Returns body
     * @return the body bytes
     */
    @Override
    public byte[] o() {
        // Delegates to q(), so overriding q() changes both body getters.
        return q();
    }

    /**
     * Returns body content type
     * @return the body content type
     */
    @Override
    public String c() {
        return PROTOCOL_CONTENT_TYPE;
    }


    /**
     * Returns body bytes
     * @return the body bytes
     */
    @Override
    public byte[] q() {
        try {
            // A null body yields null bytes, not an empty array.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            y.d(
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
    protected abstract s<T> a(l response);
}
