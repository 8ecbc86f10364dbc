/*
 * Runs a Google Directions lookup off the main thread and draws the first returned route on a map.
 * The caller constructs the task, may set a mileage listener, then executes it with one array of
 * point strings: origin, destination, then any waypoints. doInBackground builds the request URL,
 * records waypoint coordinates in mViaPoints and returns the raw response body or null.
 * onPostExecute then runs on the UI thread and reads mViaPoints. It draws a polyline with start,
 * end and waypoint markers, reports the distance estimate, and fits the camera to the route. A
 * progress dialog is shown in onPreExecute and dismissed at the end of onPostExecute.
 */
package selvalio.now.com.nowriderapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import selvalio.now.com.nowriderapp.R;
import selvalio.now.com.nowriderapp.commanvaribles;

/**
 * Only the first String[] passed to execute is read; the result is the response text, or null when
 * no request was made or reading failed.
 */
public class GetGoogleDirections extends AsyncTask<String[], Void, String> {

    private Context mContext;
    private GoogleMap mMapDirections;
    /**
     * Filled in doInBackground and read in onPostExecute; it stays null when fewer than two points
     * were given.
     */
    private ArrayList<LatLng> mViaPoints;
    /**
     * Compared with "pick" in onPostExecute to choose the end marker icon, so it must not be null
     * when a route is drawn.
     */
    private String checkcolor;
    private static final String GOOGLE_PARAM_ORIGIN = "origin=";
    private static final String GOOGLE_PARAM_DESTINATION = "destination=";
    private static final String GOOGLE_PARAM_WAYPOINTS = "waypoints=";
    private static final String GOOGLE_PARAM_APIKEY = "key=";

    /**
     * Receives the estimate string from DirectionsJSONParser.parseEstimate, and only when that
     * string is non-empty.
     */
    public interface GoogleDirectionsMilageCallback {
        void setMilage(String milage);
    }

    private boolean isTracking = false;
    private GoogleDirectionsMilageCallback mMilageListener;
    private ProgressDialog mDialog;

    public GetGoogleDirections(Context context, GoogleMap googleMap, boolean isTrackingView, String checkcolor) {
        mContext = context;
        mMapDirections = googleMap;
        isTracking = isTrackingView;
        this.checkcolor = checkcolor;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Exceptions from creating or showing the dialog are only logged, so the request still
        // runs without a visible dialog.
        try {
            mDialog = new ProgressDialog(mContext);
            mDialog.setTitle("Getting Directions");
            mDialog.setMessage("Please Wait");
            mDialog.setCancelable(false);
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null or empty body means the request was skipped or failed, and the user gets a
        // connection toast instead of a route.
        if (result != null && !result.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Any status other than "OK" draws nothing and shows no message, but the dialog is
                // still dismissed below.
                if (jsonObject.getString("status").equals("OK")) {
                    MarkerOptions icon1 = new MarkerOptions();
                    if (isTracking) {
                        icon1.icon(BitmapDescriptorFactory.fromResource(R.drawable.drivercar));
                    } else {
                        icon1.icon(BitmapDescriptorFactory.fromResource(R.drawable.drivercar));
                    }
                    MarkerOptions icon2 = new MarkerOptions();
                    if (isTracking) {
                        icon2.icon(BitmapDescriptorFactory.fromResource(R.drawable.drivercar));
                    } else {
                        icon2.icon(BitmapDescriptorFactory.fromResource(R.drawable.drivercar));
                    }
                        // The end marker's icon is replaced here: "pick" gives the pickup drawable
                        // and any other value gives the dropup drawable.
                        if (checkcolor.equals("pick")) {
                            if (isTracking) {
                                icon2.icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup));
                            } else {
                                icon2.icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup));
                            }
                        }
                        else {
                            if (isTracking) {
                                icon2.icon(BitmapDescriptorFactory.fromResource(R.drawable.dropup));
                            } else {
                                icon2.icon(BitmapDescriptorFactory.fromResource(R.drawable.dropup));
                            }
                        }
                    DirectionsJSONParser parser = new DirectionsJSONParser();
                    List<List<HashMap<String, String>>> routes = parser.parse(jsonObject);
                    String distance = parser.parseEstimate(jsonObject);
                    // The listener is skipped when the estimate is empty, so callers cannot tell
                    // an empty estimate from a missing one.
                    if (!distance.isEmpty() && mMilageListener != null) {
                        mMilageListener.setMilage(distance);
                    }
                    SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor edit = mPrefs.edit();
                    // Saves the global commanvaribles.globalObj.diatancesetotal value under
                    // "startdiatances"; commit writes synchronously on the UI thread.
                    edit.putString("startdiatances",commanvaribles.globalObj.diatancesetotal);
                    edit.commit();

                    try {
                        PolylineOptions polyLineOptions = new PolylineOptions();
                        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                    /* traversing through routes */
                        for (int i = 0; i < routes.get(0).size(); i++) {
                            try {
                                double lat = Double.parseDouble(routes.get(0).get(i).get("lat"));
                                double lng = Double.parseDouble(routes.get(0).get(i).get("lng"));
                                LatLng position = new LatLng(lat, lng);

                                polyLineOptions.add(position);
                                boundsBuilder.include(position);
                                polyLineOptions.width(10)
                                        .color(ContextCompat.getColor(mContext, R.color.switchThumbkNormal)).geodesic(true);
                            } catch (OutOfMemoryError oome) {
                                oome.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // The start marker goes on the first route point, read again from the
                        // parsed map rather than from the polyline.
                        double lat = Double.parseDouble(routes.get(0).get(0).get("lat"));
                        double lng = Double.parseDouble(routes.get(0).get(0).get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        icon1.position(position);
                        // The end marker goes on the last point actually added to the polyline,
                        // which may differ from the route's last entry if that one failed to
                        // parse.
                        icon2.position(polyLineOptions.getPoints().get(polyLineOptions.getPoints().size() - 1));
                        mMapDirections.addPolyline(polyLineOptions);
                        mMapDirections.addMarker(icon1);
                        mMapDirections.addMarker(icon2);
                        // Each waypoint gets a default pin; waypoints whose text did not parse as
                        // "lat,lng" have no pin.
                        if (mViaPoints != null && !mViaPoints.isEmpty()) {
                            /* A default pin to show each waypoint */
                            for (LatLng point : mViaPoints) {

                                MarkerOptions stopPoint = new MarkerOptions();

                                stopPoint.position(point);
                                mMapDirections.addMarker(stopPoint);
                            }
                        }

                        try {
                            // Bounds with padding need the map view to be laid out; otherwise the
                            // Maps API throws IllegalStateException. The fallback passes an
                            // explicit 800 by 400 size with no padding.
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), (int) mContext.getResources().getDimension(R.dimen.maps_padding));
                            mMapDirections.animateCamera(cameraUpdate);
                        } catch (IllegalStateException ise) {
                            ise.printStackTrace();
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 800, 400, 0);
                            mMapDirections.animateCamera(cameraUpdate);
                        }
                    } catch (NullPointerException | IllegalStateException ex) {
                        ex.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, "Problem in connection to Google. Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // Reached after both the success and the failure branches, so the non-cancelable dialog
        // does not stay on screen.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    protected String doInBackground(String[]... params) {
        // Despite its name, this builder holds the request URL. It starts from
        // commanvaribles.directionsurl, and parameters are appended directly after that.
        StringBuilder jsonResults = new StringBuilder();
        jsonResults.append(commanvaribles.directionsurl);

        String[] points = params[0];
    /* During this process request is made to google to fetch JSON */
        if (points != null && points.length >= 2) {
            mViaPoints = new ArrayList<>();
            boolean hasAddedWaypoint = false;
            // Index 0 is the origin, index 1 the destination, and the rest are waypoints joined by
            // "|via:". For {"a","b","c","d"} this appends
            // origin=a&destination=b&waypoints=c|via:d; the first waypoint gets no via: prefix.
            // The values are appended without URL encoding.
            for (int i = 0; i < points.length; i++) {
                switch (i) {
                    case 0:
                        jsonResults.append(GOOGLE_PARAM_ORIGIN + points[i]);
                        break;
                    case 1:
                        jsonResults.append("&" + GOOGLE_PARAM_DESTINATION + points[i]);
                        break;
                    default:
                        if (!hasAddedWaypoint) {
                            jsonResults.append("&" + GOOGLE_PARAM_WAYPOINTS);
                            hasAddedWaypoint = true;
                        }
                        jsonResults.append(points[i]);
                        if (i != points.length - 1) {
                            jsonResults.append("|via:");
                        }

                        // A waypoint such as "12.9,77.6" becomes a marker at LatLng(12.9, 77.6).
                        // Text that is not numeric is still sent in the URL but gets no marker.
                        try {
                            if (points[i].contains(",")) {
                                String[] wayPoint = points[i].split(",");
                                if (wayPoint != null && wayPoint.length >= 2) {
                                    double waypointLat = Double.parseDouble(wayPoint[0]);
                                    double waypointLon = Double.parseDouble(wayPoint[1]);
                                    /* To add the waypoints markers on the fly */
                                    mViaPoints.add(new LatLng(waypointLat, waypointLon));
                                }
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                }
            }

            jsonResults.append("&" + GOOGLE_PARAM_APIKEY + "YOUR_GOOGLE_MAPS_API_KEY");

            // The whole body is read line by line, with a newline after each line. An IOException,
            // including one from a non-success HTTP response, is logged and the method returns
            // null.
            try {
                URL url = new URL(jsonResults.toString());
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                reader.close();
                conn.disconnect();
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Must be set before the task finishes, because onPostExecute reads it only once; setting it
     * before execute is the sure order.
     */
    public void setMilageListener(GoogleDirectionsMilageCallback listener) {
        mMilageListener = listener;
    }
}
