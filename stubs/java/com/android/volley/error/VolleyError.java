// Stand-in for the VolleyPlus HTTP client library, written for this project.
package com.android.volley.error;

/** Failure of a request: an HTTP error status, an I/O problem or a body that could not be built. */
public class VolleyError extends Exception {

    public VolleyError() {
        super();
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
