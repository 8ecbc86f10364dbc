// Stand-in for the VolleyPlus HTTP client library, written for this project.
package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Retry policy with a growing timeout: after each timed-out attempt the next timeout is
 * previous + previous * backoffMultiplier, up to maxNumRetries retries. The policy keeps its
 * state, so give each request its own instance.
 */
public class DefaultRetryPolicy {

    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private static final int DEFAULT_TIMEOUT_MS = 2500;
    private static final int DEFAULT_MAX_RETRIES = 1;

    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /** Timeout in milliseconds for the next attempt. */
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Prepares the next attempt, or throws the error when no retry is left. */
    public void retry(VolleyError error) throws VolleyError {
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        if (currentRetryCount > maxNumRetries) {
            throw error;
        }
    }
}
