/*
 * Turns a directions response into points to plot. parse walks routes, legs and steps, decodes
 * each step's encoded polyline, and appends the points in order to one list per route.
 * parseEstimate follows only the first route's first leg to its distance text. parse throws
 * JSONException on any missing key, while parseEstimate uses opt lookups and falls back to an
 * empty string.
 */
package selvalio.now.com.nowriderapp.fragments;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions API answer: the points of each route, and the first route's distance.
 */
public class DirectionsJSONParser {

    /** Per route, the decoded points of its legs' steps' polylines, as maps with "lat" and "lng". */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    // Points of consecutive steps and legs go into the same path, so each route
                    // becomes one continuous polyline.
                    for (double[] point : decodePoly(polyline)) {
                        HashMap<String, String> hm = new HashMap<>();
                        // Coordinates are stored as strings under "lat" and "lng", the form
                        // callers read back.
                        hm.put("lat", Double.toString(point[0]));
                        hm.put("lng", Double.toString(point[1]));
                        path.add(hm);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /** The first route's distance text (of its first leg), "" when absent. */
    public String parseEstimate(JSONObject jObject) {
        JSONArray jRoutes = jObject.optJSONArray("routes");
        JSONObject route = jRoutes == null ? null : jRoutes.optJSONObject(0);
        JSONArray jLegs = route == null ? null : route.optJSONArray("legs");
        JSONObject leg = jLegs == null ? null : jLegs.optJSONObject(0);
        JSONObject distance = leg == null ? null : leg.optJSONObject("distance");
        return distance == null ? "" : distance.optString("text");
    }

    /** Decodes an encoded polyline into {lat, lng} pairs. */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        // lat and lng carry over from point to point because each encoded pair is a delta from the
        // previous point.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int n = 0; n < 2; n++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character carries 5 bits plus 63; a chunk of 0x20 or more after
                    // subtracting 63 means another chunk follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The low bit holds the sign: result 3 gives ~(1) = -2, and result 4 gives 2.
                value[n] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            // Running totals are in units of 1e-5 degrees; a lat total of 3850000 gives 38.5.
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
