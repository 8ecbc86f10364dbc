package selvalio.now.com.nowriderapp;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.List;

/**
 * The app's shared state and server settings. The base URLs are read each time a request is made,
 * so changing them points the app at another server.
 */
public class commanvaribles {
    public static commanvaribles globalObj = new commanvaribles();

    /** Driver API. */
    public static String baseurl = "http://localhost:8080/api/Driver/";
    /** Booking API. */
    public static String baseurlbooking = "http://localhost:8080/api/Booking/";
    /** Prefix of the picture paths the servers answer with. */
    public static String imageurl = "http://localhost:8080/";
    /** Directions API, up to its query string. */
    public static String directionsurl = "https://localhost:8443/maps/api/directions/json?";

    public static String apikey;
    public static String bookingidjob = "";
    public static boolean apicallstatusflag;
    public static boolean notifiacctionstatus;
    public static MediaPlayer mPlayss;

    public String emailstatus;
    public HashMap<String, String> list = new HashMap<>();
    public String diatancesetotal;

    /** Loads the stored driver row's email and api key; with no row stored both are null. */
    public void showdata(Context context) {
        List<ResponcesDriverdata> rows = new Database(context).getALLCompJobs();
        ResponcesDriverdata driver = rows.isEmpty() ? null : rows.get(rows.size() - 1);
        emailstatus = driver == null ? null : driver.getEmail();
        apikey = driver == null ? null : driver.getApi_key();
    }
}
