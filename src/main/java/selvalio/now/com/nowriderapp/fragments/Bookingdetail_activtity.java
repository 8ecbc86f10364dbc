/*
 * Loads the driver's booking history with one POST to driver_booking_history, started from
 * onCreate, and lists it. The reply's result.data array is turned, element by element, into
 * Bookingpassangerdetails objects appended to Groupnames. That list is then handed to a
 * BookingAdapter in a vertical RecyclerView. A progress bar is shown while the request is out and
 * hidden on a reply, a parse failure or a network error. The back image only closes the screen.
 */
package selvalio.now.com.nowriderapp.fragments;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvalio.now.com.nowriderapp.R;
import selvalio.now.com.nowriderapp.SharedHelper;
import selvalio.now.com.nowriderapp.commanvaribles;

public class Bookingdetail_activtity extends Activity {
    private ImageView bk;
    /**
     * Holds the most recently parsed array element and is reused on each loop pass.
     */
    private JSONObject booking;
    private RequestQueue mRequestQueue;
    private StringRequest mStringRequest;
    private JSONObject obj;
    private RecyclerView rview;
    ProgressBar pbs;

    /**
     * Appended to and never cleared; the adapter receives this same list.
     */
    public List<Bookingpassangerdetails> Groupnames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookingdetail_activtity);

        // pbs must be found before sendjobdetails runs, because the request code shows and hides
        // it.
        try {
            pbs = (ProgressBar) findViewById(R.id.barlist);
            pbs.setVisibility(View.GONE);

            rview = (RecyclerView) findViewById(R.id.rec);


            bk = (ImageView) findViewById(R.id.back);
            bk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            sendjobdetails();

        } catch (Exception e) {
            e.getStackTrace();
        }

    }



    private void sendjobdetails() {
        try {
            pbs.setVisibility(View.VISIBLE);

            // A new request queue is created on each call.
            mRequestQueue = Volley.newRequestQueue(this);
            String url = commanvaribles.baseurlbooking + "driver_booking_history";

            Response.Listener<String> responselistner = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            obj = jsonObject.getJSONObject("result");
                            String status = obj.getString("status");
                            String msg = obj.getString("response");

                            // The server message is shown for every status, before success is
                            // checked.
                            SharedHelper.Dialogsetjob(Bookingdetail_activtity.this,msg);

                            if (status.equals("success")) {
                                // data is read as a string and reparsed, so it works whether the
                                // server sends an array or a string holding one: getString turns
                                // an array back into its JSON text.
                                JSONArray array = new JSONArray(obj.getString("data"));
                                for (int i = 0; i < array.length(); i++) {
                                    booking = array.getJSONObject(i);
                                    Log.i(TAG, "onResponse: " + booking);
                                    Bookingpassangerdetails js = new Bookingpassangerdetails();
                                    // Each key must be present; a missing one throws, ending the
                                    // loop with the earlier rows already in Groupnames but no
                                    // adapter attached.
                                    js.setId(booking.getString("id"));
                                    js.setStart_trip_time(booking.getString("start_trip_time"));
                                    js.setEnd_trip_time(booking.getString("end_trip_time"));
                                    js.setPassenger_picture(booking.getString("passenger_picture"));
                                    js.setTotal(booking.getString("total"));
                                    js.setPassenger_name(booking.getString("passenger_name"));
                                    js.setPickup_point(booking.getString("pickup_point"));
                                    js.setDrop_point(booking.getString("drop_point"));

                                    Groupnames.add(js);
                                }
                                // The adapter is attached only after the whole array has parsed; a
                                // non-success status leaves the list empty.
                                BookingAdapter recycleradapter = new BookingAdapter(Bookingdetail_activtity.this, Groupnames);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(Bookingdetail_activtity.this, LinearLayoutManager.VERTICAL, false);
                                rview.setLayoutManager(layoutManager);
                                rview.setItemAnimator(new DefaultItemAnimator());
                                rview.setAdapter(recycleradapter);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            pbs.setVisibility(View.GONE);
                        }
                        // Hidden after both success and parse failure; the outer call also covers
                        // a null response.
                        pbs.setVisibility(View.GONE);
                    }
                    pbs.setVisibility(View.GONE);
                }
            };
            Response.ErrorListener errorlistener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only hides the progress bar; no message is shown and the
                    // list stays empty.
                    pbs.setVisibility(View.GONE);
                }
            };


            mStringRequest = new StringRequest(Request.Method.POST, url, responselistner, errorlistener) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", commanvaribles.apikey);
                    // Empty strings are sent for both date bounds.
                    params.put("date_from","");
                    params.put("date_to","");

                    return params;
                }
            };

            mRequestQueue.add(mStringRequest);


        } catch (Exception e) {
            // Any exception while building or queueing the request also hides the progress bar.
            pbs.setVisibility(View.GONE);
        }
    }

}
