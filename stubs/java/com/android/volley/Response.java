// Stand-in for the VolleyPlus HTTP client library, written for this project.
package com.android.volley;

import com.android.volley.error.VolleyError;

/** Holder of the callback interfaces. */
public class Response<T> {

    /** Receives a successful (2xx) response on the main thread. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Receives a failure on the main thread. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    private Response() {
    }
}
