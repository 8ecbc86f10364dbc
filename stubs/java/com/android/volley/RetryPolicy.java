// Stand-in for the VolleyPlus HTTP client library, written for this project.
package com.android.volley;

import com.android.volley.error.VolleyError;

/** Decides the timeout of each attempt and whether a timed-out attempt is tried again. */
public interface RetryPolicy {

    /** Timeout in milliseconds for the next attempt. */
    int getCurrentTimeout();

    /** Number of retries made so far. */
    int getCurrentRetryCount();

    /** Prepares the next attempt, or throws the error when no retry is left. */
    void retry(VolleyError error) throws VolleyError;
}
