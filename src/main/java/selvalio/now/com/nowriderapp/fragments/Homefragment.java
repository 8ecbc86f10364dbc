/*
 * Home part of the main screen. It shows the stored job and, through a booking-detail request,
 * either takes on an accepted booking or opens a pending one as an offer. onCreateView binds the
 * job views, adds a map child fragment and sets the static not_detail so other code can reach
 * Alert, then shows the stored job and fetches the booking. The stored "booking_id" and "accpet"
 * preferences decide what the fetch does. With "accpet" set, the booking replaces the job table;
 * otherwise a booking with status "0" starts Accept. showjob and onMapReady both call drawroute,
 * and the distance comes back through setMilage.
 */
package selvalio.now.com.nowriderapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvalio.now.com.nowriderapp.Currentjobdetail;
import selvalio.now.com.nowriderapp.Database;
import selvalio.now.com.nowriderapp.R;
import selvalio.now.com.nowriderapp.SharedHelper;
import selvalio.now.com.nowriderapp.commanvaribles;

/**
 * Home part of the main screen: opens a pending offer in Accept, and shows the accepted job with
 * its route on the map.
 */
public class Homefragment extends Fragment implements OnMapReadyCallback, GetGoogleDirections.GoogleDirectionsMilageCallback {
    /**
     * Set to the live instance in onCreateView and cleared in onDestroyView, so it is null
     * whenever no view exists.
     */
    public static Homefragment not_detail;
    private View jobview;
    private TextView jobname, jobpickup, jobdrop, jobdistance;
    private GoogleMap map;
    /**
     * Last row of the job table, or null when the table is empty; drawroute reads its coordinates.
     */
    private Currentjobdetail shownjob;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        jobview = view.findViewById(R.id.jobview);
        jobname = (TextView) view.findViewById(R.id.jobname);
        jobpickup = (TextView) view.findViewById(R.id.jobpickup);
        jobdrop = (TextView) view.findViewById(R.id.jobdrop);
        jobdistance = (TextView) view.findViewById(R.id.jobdistance);
        // The map fragment is created here; getMapAsync calls onMapReady later, after showjob has
        // usually already run.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().add(R.id.map, mapFragment).commit();
        mapFragment.getMapAsync(this);
        not_detail = this;
        // At this point map is normally still null, so the drawroute inside showjob returns early
        // and onMapReady draws the route later.
        showjob();
        // Asynchronous: its answer may call keepjob or openoffer after the view is already
        // showing.
        checkbooking();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the reference only if a newer instance has not already replaced it, so a
        // recreated fragment keeps its registration.
        if (not_detail == this) {
            not_detail = null;
        }
    }

    /** Push data for this driver: a new offer, or a cancelled trip. */
    public void Alert(String title) {
        Context context = getActivity();
        // Null when the fragment is detached; the push is then dropped without a dialog.
        if (context == null) {
            return;
        }
        SharedHelper.Dialogsetjob(context, title);
        // A title beginning with "Trip Cancelled" drops the stored job and the accepted flag. Any
        // other title fetches the booking again, which may open an offer.
        if (title.startsWith("Trip Cancelled")) {
            new Database(context).deleteCurrTablejob();
            // With "accpet" removed, the next checkbooking treats the booking as not accepted.
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("accpet").commit();
            // Reloads the job view from the table that was just cleared, and redraws the map.
            showjob();
        } else {
            checkbooking();
        }
    }

    /** Fetches the stored booking: an accepted one becomes the current job, a pending one an offer. */
    private void checkbooking() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final String bookingid = prefs.getString("booking_id", null);
        // Only presence matters: any stored value, even an empty one, counts as accepted.
        final boolean accepted = prefs.getString("accpet", null) != null;
        // With no stored booking there is nothing to fetch, and the view keeps only what the job
        // table holds.
        if (bookingid == null) {
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, commanvaribles.baseurlbooking + "driver_booking_detail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response).getJSONObject("result");
                            // The answer can arrive after the fragment has detached, and keepjob
                            // and openoffer both need the activity, so a null activity stops here.
                            if (getActivity() == null || !result.getString("status").equals("success")) {
                                return;
                            }
                            // data is parsed through its string form, so it works whether the
                            // server sends an array or a string holding one. Only the first
                            // booking is used; an empty array throws the JSONException caught
                            // below.
                            JSONObject booking = new JSONArray(result.get("data").toString()).getJSONObject(0);
                            JSONArray passengers = booking.optJSONArray("passenger_detail");
                            // A missing or empty passenger list becomes an empty object, so the
                            // optString calls below give empty strings instead of failing.
                            JSONObject passenger = passengers != null && passengers.length() > 0 ? passengers.getJSONObject(0) : new JSONObject();
                            // An accepted booking is stored whatever its status. An unaccepted one
                            // opens the offer only when its status is "0"; otherwise nothing
                            // happens.
                            if (accepted) {
                                keepjob(booking, passenger);
                            } else if ("0".equals(booking.optString("status"))) {
                                openoffer(booking, passenger);
                            }
                        } catch (JSONException e) {
                            // A malformed answer is only logged, and the screen keeps what it
                            // shows.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is only logged; there is no retry.
                        error.printStackTrace();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // apikey comes from showdata in MainActivity.onCreate and is null when no driver
                // row is stored.
                params.put("api_key", commanvaribles.apikey);
                params.put("booking_id", bookingid);
                return params;
            }
        };
        // Each call builds a new queue and does not use MainApplication's shared one.
        Volley.newRequestQueue(getActivity()).add(request);
    }

    private void openoffer(JSONObject booking, JSONObject passenger) {
        // Name and picture come from the passenger object, and the rest from the booking; a
        // missing key becomes an empty string.
        Intent offer = new Intent(getActivity(), Accept.class);
        offer.putExtra("name", passenger.optString("name"));
        offer.putExtra("picture_path", passenger.optString("picture_path"));
        offer.putExtra("pckupaddress", booking.optString("pickup_point"));
        offer.putExtra("bookidjob", booking.optString("id"));
        offer.putExtra("dropaddress", booking.optString("drop_point"));
        // Accept plays its own sound from here on.
        if (commanvaribles.mPlayss != null) {
            commanvaribles.mPlayss.stop();
        }
        startActivity(offer);
    }

    private void keepjob(JSONObject d, JSONObject p) {
        Database database = new Database(getActivity());
        // The table is emptied first so it holds only this booking, which showjob then reads back
        // as the last row.
        database.deleteCurrTablejob();
        // The arguments are positional, in the order addbookingdetail declares. pickup_point,
        // drop_point and added_date are each passed twice, the last argument is empty, and a key
        // absent from the JSON becomes an empty string.
        database.addbookingdetail(d.optString("id"), d.optString("contact_no"), d.optString("passenger_id"), d.optString("first_name"),
                d.optString("status"), d.optString("pickup_point"), d.optString("drop_point"), d.optString("base_fare"),
                d.optString("booking_fee"), d.optString("tax_fee"), d.optString("duration_amount"), d.optString("distance_amount"),
                d.optString("sub_total"), d.optString("agent_comission_amount"), d.optString("discount"), d.optString("promo_amount"),
                d.optString("trip_total"), d.optString("pickup_lat"), d.optString("pickup_long"), d.optString("drop_lat"),
                d.optString("drop_long"), d.optString("passenger_previous_amount"), d.optString("total"), d.optString("payment_method"),
                d.optString("paid_amount"), d.optString("total_distance"), d.optString("total_time"), d.optString("cancel_ride_reason"),
                d.optString("cancel_ride_from"), d.optString("vehicle_type_id"), d.optString("start_trip_time"), d.optString("end_trip_time"),
                d.optString("added_date"), d.optString("modify_date"), p.optString("name"), p.optString("address"),
                p.optString("contact_no"), p.optString("email"), p.optString("picture_path"), p.optString("user_type"),
                p.optString("gender"), d.optString("pickup_point"), d.optString("drop_point"), d.optString("added_date"), "");
        showjob();
    }

    /** Shows the job kept in the job table, or clears the job view when there is none. */
    private void showjob() {
        // If the table holds several rows, the last one is shown.
        List<Currentjobdetail> jobs = new Database(getActivity()).getjobdeatils();
        shownjob = jobs.isEmpty() ? null : jobs.get(jobs.size() - 1);
        jobview.setVisibility(shownjob == null ? View.GONE : View.VISIBLE);
        jobname.setText(shownjob == null ? "" : shownjob.getName());
        jobpickup.setText(shownjob == null ? "" : shownjob.getPickup_point());
        jobdrop.setText(shownjob == null ? "" : shownjob.getDrop_point());
        // The distance is cleared here and filled in later by setMilage when the directions
        // request answers.
        jobdistance.setText("");
        drawroute();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        drawroute();
    }

    private void drawroute() {
        // Called from both showjob and onMapReady; whichever of the two runs after the other does
        // the drawing, so their order does not matter.
        if (map == null) {
            return;
        }
        // Clearing first removes the previous route, so with no job the map is left empty.
        map.clear();
        if (shownjob != null) {
            GetGoogleDirections directions = new GetGoogleDirections(getActivity(), map, false, "drop");
            directions.setMilageListener(this);
            // Origin and destination are sent as "lat,lng" strings, for example "12.9,77.6" and
            // "13.0,77.7".
            directions.execute(new String[]{shownjob.getPicklat() + "," + shownjob.getPicklon(),
                    shownjob.getDroplat() + "," + shownjob.getDroplan()});
        }
    }

    @Override
    public void setMilage(String milage) {
        jobdistance.setText(milage);
        // Also stored in commanvaribles.globalObj.diatancesetotal, where other code can read the
        // last distance text.
        commanvaribles.globalObj.diatancesetotal = milage;
    }
}
