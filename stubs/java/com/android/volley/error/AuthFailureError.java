// Stand-in for the VolleyPlus HTTP client library, written for this project.
package com.android.volley.error;

/** Thrown by getParams()/getHeaders() overrides when credentials cannot be supplied. */
public class AuthFailureError extends VolleyError {
}
