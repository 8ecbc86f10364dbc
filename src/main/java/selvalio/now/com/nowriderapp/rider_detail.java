/*
 * Shows one booking for the driver, using the booking id passed in the "bookingidrider" intent
 * extra. It posts commanvaribles.apikey and the booking id to commanvaribles.baseurlbooking +
 * "driver_booking_detail". On a "success" status it fills the location, time, total, status,
 * driver and passenger views and loads the driver picture. It also copies booking and driver
 * values into the shared commanvaribles.globalObj.list map for other screens to read. If the
 * status is not success and the response text begins with "Api", a session-expired message goes to
 * SharedHelper.Dialogsetjob. Without the extra no request is made and the views keep their layout
 * defaults.
 */
package selvalio.now.com.nowriderapp;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class rider_detail extends Activity {
    private ImageView close,iv;
    private TextView ridername,passengername,passengercontactno, picuplocation, dropoflocation, bookingtime, jobstatus,amount;
    /**
     * Hold the most recently parsed result, booking element, first driver entry and first
     * passenger entry.
     */
    private JSONObject result, bookingData, driverInfo,passengerInfo;
    /**
     * Set only for status codes "1" to "4"; other codes leave its previous value.
     */
    private String bookingstatus;
    private ProgressBar pbs;
    private RequestQueue mRequestQueue;
    private StringRequest mStringRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rider_detail);
        close = (ImageView)findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pbs = (ProgressBar) findViewById(R.id.barlist);
        pbs.setVisibility(View.GONE);
        iv = (ImageView) findViewById(R.id.riderpic);
        ridername = (TextView) findViewById(R.id.ridername);
        passengername = (TextView) findViewById(R.id.passengername);
        picuplocation = (TextView) findViewById(R.id.pickuplocation);
        dropoflocation = (TextView) findViewById(R.id.dropofloction);
        bookingtime = (TextView) findViewById(R.id.bookingtime);
        jobstatus = (TextView) findViewById(R.id.bookingstatus);
        passengercontactno = (TextView) findViewById(R.id.passengercontactno);
        amount = (TextView) findViewById(R.id.trip_total);
        Intent bookingmessage = getIntent();
            String bookingrider = bookingmessage.getStringExtra("bookingidrider");
            // The detail request runs only when the caller supplied a booking id.
            if(bookingrider!=null) {
                sendjobdeatail(bookingrider);
            }
    }

    private void sendjobdeatail(final String bookingid) {
     try {
       // Shown while the request is in flight; both the response and error listeners hide it.
       pbs.setVisibility(View.VISIBLE);
       mRequestQueue = Volley.newRequestQueue(this);
       mStringRequest = new StringRequest(Request.Method.POST, commanvaribles.baseurlbooking + "driver_booking_detail", new Response.Listener<String>() {
           @Override
           public void onResponse(String response) {
               if (response != null) {
                   try {
                       JSONObject jsonObject = new JSONObject(response);
                       result = jsonObject.getJSONObject("result");
                       String status = result.getString("status");
                       String resultresponse = result.getString("response");

                       if (status.equals("success")) {
                           // The "data" value is read as a string and re-parsed as an array. Each
                           // element overwrites the views and map keys in turn, so with several
                           // bookings the last element's values remain.
                           JSONArray array = new JSONArray(result.get("data").toString());
                           for (int i = 0; i < array.length(); i++) {
                               bookingData = array.getJSONObject(i);
                               // These five keys are read with get(), which throws JSONException
                               // when a key is absent. That is caught at the outer catch and skips
                               // the rest of the booking.
                               commanvaribles.globalObj.list.put("pickup_lat", bookingData.get("pickup_lat").toString());
                               commanvaribles.globalObj.list.put("pickup_long", bookingData.get("pickup_long").toString());
                               commanvaribles.globalObj.list.put("drop_lat", bookingData.get("drop_lat").toString());
                               commanvaribles.globalObj.list.put("drop_long", bookingData.get("drop_long").toString());
                               commanvaribles.globalObj.list.put("vehicle_type_id", bookingData.get("vehicle_type_id").toString());

                               if (bookingData.get("pickup_point").toString() != null) {
                                   picuplocation.setText(bookingData.get("pickup_point").toString());
                                   commanvaribles.globalObj.list.put("pickup_point", bookingData.get("pickup_point").toString());
                               }

                               if (bookingData.get("drop_point").toString() != null) {
                                   dropoflocation.setText(bookingData.get("drop_point").toString());
                                   commanvaribles.globalObj.list.put("drop_point", bookingData.get("drop_point").toString());
                               }
                               if (bookingData.get("start_trip_time").toString() != null) {
                                   bookingtime.setText(bookingData.get("start_trip_time").toString());
                                   commanvaribles.globalObj.list.put("start_trip_time", bookingData.get("start_trip_time").toString());
                               }
                               if (bookingData.get("trip_total").toString() != null) {
                                   amount.setText(bookingData.get("trip_total").toString());
                                   commanvaribles.globalObj.list.put("trip_total", bookingData.get("trip_total").toString());
                               }
                               if (bookingData.get("status").toString() != null) {
                                   // Maps the numeric status to a label. For example "3" sets
                                   // "Start Trip" on the view, in bookingstatus and under the
                                   // map's "status" key. Codes "5", "6" and "0" change only the
                                   // label, leaving any earlier "status" entry in the map. Any
                                   // other code leaves the label as it was.
                                   if (bookingData.get("status").toString().equals("1")) {
                                       jobstatus.setText("Accept");
                                       bookingstatus = "Accept";
                                       commanvaribles.globalObj.list.put("status", bookingstatus);
                                   } else if (bookingData.get("status").toString().equals("2")) {
                                       jobstatus.setText("Arrive");
                                       bookingstatus = "Arrive";
                                       commanvaribles.globalObj.list.put("status", bookingstatus);
                                   } else if (bookingData.get("status").toString().equals("3")) {
                                       jobstatus.setText("Start Trip");
                                       bookingstatus = "Start Trip";
                                       commanvaribles.globalObj.list.put("status", bookingstatus);
                                   } else if (bookingData.get("status").toString().equals("4")) {
                                       jobstatus.setText("End Trip");
                                       bookingstatus = "End Trip";
                                       commanvaribles.globalObj.list.put("status", bookingstatus);
                                   } else if (bookingData.get("status").toString().equals("5")) {
                                       jobstatus.setText("Complete");
                                   } else if (bookingData.get("status").toString().equals("6")) {
                                       jobstatus.setText("Cancelled");
                                   } else if (bookingData.get("status").toString().equals("0")) {
                                       jobstatus.setText("Pending");
                                   }

                               }
                               // The "driver_detail" lookup sits outside the inner try, so a
                               // missing key ends processing through the outer JSONException
                               // catch. Errors while reading the first driver entry are caught by
                               // the inner try instead.
                               JSONArray array1 = new JSONArray(bookingData.get("driver_detail").toString());
                               Log.i(TAG, "onResponse: "+ bookingData);
                               try{
                               if (array1.length() > 0){
                                   driverInfo = array1.getJSONObject(0);
                                   String firstname = driverInfo.getString("first_name").toString();
                                   String contactpno = driverInfo.getString("contact_no").toString();
                                   String picturepth = driverInfo.getString("picture_path").toString();
                                   String latitude = driverInfo.getString("latitude").toString();
                                   String longitude = driverInfo.getString("longitude").toString();
                                   // Driver coordinates are stored under "driver_lat" and
                                   // "driver_lon", next to the booking's pickup and drop
                                   // coordinates.
                                   commanvaribles.globalObj.list.put("driver_lat", driverInfo.get("latitude").toString());
                                   commanvaribles.globalObj.list.put("driver_lon", driverInfo.get("longitude").toString());
                                   if (driverInfo.get("first_name").toString() != null) {
                                       ridername.setText(driverInfo.get("first_name").toString());
                                       commanvaribles.globalObj.list.put("first_name", driverInfo.get("first_name").toString());

                                   }

                                   if (driverInfo.get("picture_path").toString() != null) {
                                       commanvaribles.globalObj.list.put("picture_path", driverInfo.get("picture_path").toString());
                                       // Picasso loads commanvaribles.imageurl followed by the
                                       // picture path into the rider picture view in the
                                       // background.
                                       Picasso.with(rider_detail.this)
                                               .load(commanvaribles.imageurl + driverInfo.get("picture_path").toString()).into(iv);
                                   }
                               }

                           }catch (Exception e){e.printStackTrace();}

                               // Only the first passenger entry is used, and its name and contact
                               // number go to the views but not to the shared map.
                               JSONArray array2 = new JSONArray(bookingData.get("passenger_detail").toString());
                               Log.i(TAG, "onResponse: "+ bookingData);
                               try{
                                   if (array2.length() > 0){
                                       passengerInfo = array2.getJSONObject(0);
                                       String pasengername = passengerInfo.getString("name").toString();
                                       String pasengercontactpno = passengerInfo.getString("contact_no").toString();


                                       if (passengerInfo.get("name").toString() != null) {
                                           passengername.setText(passengerInfo.get("name").toString());
                                       }
                                       if (passengerInfo.get("contact_no").toString() != null) {
                                           passengercontactno.setText(passengerInfo.get("contact_no").toString());

                                       }
                                   }

                               }catch (Exception e){e.getStackTrace();}

                           }
                       }
                       else if (resultresponse.startsWith("Api")) {
                           // Reached only when the status is not "success" and the response text
                           // starts with "Api".
                           SharedHelper.Dialogsetjob(rider_detail.this, "Session Expired \n Please Again Login");
                       }


                   } catch (JSONException e) {
                       e.printStackTrace();
                   }

                   // The progress bar is hidden after parsing whether or not it succeeded.
                   pbs.setVisibility(View.GONE);
               }
               pbs.setVisibility(View.GONE);
           }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError error) {
              // A network or server error only hides the progress bar; no message is shown.
              try{
                  pbs.setVisibility(View.GONE);
              }catch (Exception e){
                  e.getStackTrace();
              }
           }
       }) {
           @Override
           public Map<String, String> getParams() {
               Map<String, String> params = new HashMap<>();
               // The key comes from commanvaribles.apikey, and the booking id is the one captured
               // from the intent extra.
               params.put("api_key", commanvaribles.apikey);
               params.put("booking_id", bookingid);

               return params;
           }
       };
       // Uses a 5000 ms timeout with zero retries, so a slow server produces a single attempt that
       // ends in onErrorResponse.
       mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
       mRequestQueue.add(mStringRequest);
   }catch (Exception e){
       e.getStackTrace();
   }
    }

}
