// Stand-in for the VolleyPlus HTTP client library, written for this project.
package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base of all requests. The body is built by getBody() when the queue sends the request (on the
 * worker thread); by default it is the form-encoded getParams(). Subclasses turn the response
 * text into T and deliver it.
 */
public abstract class Request<T> {

    /** HTTP methods. */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
    /** Set by cancel(); the queue then delivers nothing to the listeners. */
    volatile boolean canceled;

    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void cancel() {
        canceled = true;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public Request<T> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** Form parameters for the body; null means none. */
    public Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /** Extra request headers. */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * The request body, or null for none. Default: getParams() URL-encoded as UTF-8, leaving
     * out entries whose value is null.
     */
    public byte[] getBody() throws VolleyError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return sb.length() == 0 ? null : sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new VolleyError(ex);
        }
    }

    /** Turns the response text into the delivered type. */
    protected abstract T parseResponse(String body);

    /** Hands a parsed response to the listener (called on the main thread). */
    protected abstract void deliverResponse(T response);

    /** Hands an error to the error listener (called on the main thread). */
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
