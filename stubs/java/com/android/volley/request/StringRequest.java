// Stand-in for the VolleyPlus HTTP client library, written for this project.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

/** Request whose response body is delivered as a UTF-8 string; body is the form-encoded params. */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected String parseResponse(String body) {
        return body;
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
