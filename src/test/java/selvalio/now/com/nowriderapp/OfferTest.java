/*
 * Sends push messages through the app's broadcast receiver and checks what they leave behind: the
 * booking_id and accpet preferences, the notification and tone, the activities started, and the
 * job kept in Database. Tests then open the offer screen Accept as the main screen's home part
 * does, and answer it by accepting, cancelling or letting it run out. They check the main screen's
 * job panel, its map route and TestServer's replies. setUp starts TestServer before every test,
 * and all tests read the application's default preference file.
 */
package selvalio.now.com.nowriderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import selvalio.now.com.nowriderapp.fragments.Accept;
import selvalio.now.com.nowriderapp.fragments.GetGoogleDirections;
import selvalio.now.com.nowriderapp.fragments.Homefragment;
import selvalio.now.com.nowriderapp.fragments.TimerCircle;

/** Job offers pushed to the driver, the offer screen, and the current job on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OfferTest {
    /**
     * Both fields are set again before each test; prefs is the default preference file whose
     * booking_id and accpet entries the receiver and screens are checked against.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // the device plays the offer tone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Delivers push data as the push service does. */
    private void push(String title, String bookingId, long timestamp) {
        // Extras travel as strings, so the timestamp is turned into text with "" + timestamp; the
        // RECEIVE action is the one the receiver listens for.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", title).putExtra("booking_id", bookingId).putExtra("timestamp", "" + timestamp));
        // Idling the main looper runs the receiver, and whatever it posts, before the caller
        // checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(JSONObject data) throws Exception {
        // Takes the three fields from a TestServer reply, either a booking or a cancellation;
        // getLong throws JSONException if the reply has no numeric timestamp.
        push(data.getString("title"), data.getString("booking_id"), data.getLong("timestamp"));
    }

    /**
     * Casts the view to TextView, so the id must name one, and returns its current text as a
     * String.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The offer screen that the main screen's home part opens for the pending offer. */
    private Intent offerOpenedByHome(Intent mainIntent) throws Exception {
        // The main screen is set up with the given intent so its home part can look up the pending
        // offer; the offer screen is not started at once, so the test waits until an intent is
        // queued.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        TestServer.until("offer screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent that was only peeked at above; it must start
        // Accept.
        Intent offer = shadowOf(main).getNextStartedActivity();
        assertEquals(Accept.class.getName(), offer.getComponent().getClassName());
        return offer;
    }

    /** The offer screen, answered before its 30 s are up: the ring's frames would run the test clock past them at once. */
    private static Accept answeredInTime(Intent offer) {
        // The timer ring exists once create has inflated the layout, and its animation is cleared
        // before start, postCreate, resume and visible, so the screen reaches the resumed state
        // with its countdown not yet run out.
        ActivityController<Accept> screen = Robolectric.buildActivity(Accept.class, offer).create();
        screen.get().findViewById(R.id.timerCircle).clearAnimation();
        return screen.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void freshOfferIsStoredNotifiedAndOpenedOnTheOfferScreen() throws Exception {
        // the driver has logged in and left the app
        TestServer.loggedIn("offer@now.test").pause().stop().destroy();
        // TestServer.booking returns a new offer with its title, booking_id and timestamp, which
        // are pushed as the push service would send them.
        JSONObject offer = TestServer.booking();
        push(offer);

        // A fresh offer is kept in the booking_id preference, shown as notification id 1 titled
        // New Booking Request, and starts the tone held in commanvaribles.mPlayss.
        assertEquals(offer.getString("booking_id"), prefs.getString("booking_id", null));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("New Booking Request", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(commanvaribles.mPlayss);
        // The receiver starts MainActivity; its intent is passed on to the main screen so that the
        // home part can open the offer.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // The offer screen's extras carry the passenger name, the booking id and both addresses
        // from TestServer's booking; by this point the tone is no longer playing.
        Intent screen = offerOpenedByHome(main);
        assertEquals("Sara", screen.getStringExtra("name"));
        assertEquals(offer.getString("booking_id"), screen.getStringExtra("bookidjob"));
        assertEquals("Liberty Market", screen.getStringExtra("pckupaddress"));
        assertEquals("Model Town", screen.getStringExtra("dropaddress"));
        assertFalse(commanvaribles.mPlayss.isPlaying());
    }

    @Test
    public void offerOlderThanAnHourOrWithoutTimestampChangesNothingAndOneWithoutIdClearsTheStoredOne() {
        // The timestamp is 3,600,000 + 60,000 = 3,660,000 ms old, one minute past the hour, so
        // nothing is stored.
        push("New Booking Request", "41", System.currentTimeMillis() - 3600000 - 60000);
        assertNull(prefs.getString("booking_id", null));
        // Without any timestamp extra the offer is ignored as well: no preference, no notification
        // and no started activity.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "New Booking Request").putExtra("booking_id", "41"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs.getString("booking_id", null));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A stored id of 40 is cleared by an offer pushed with a timestamp but no booking_id
        // extra.
        prefs.edit().putString("booking_id", "40").commit();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "New Booking Request")
                .putExtra("timestamp", "" + System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prefs.getString("booking_id", null));
    }

    @Test
    public void bookingAlreadyAcceptedClearsTheOfferAndOpensTheMainScreen() {
        // Stored offer 42 is cleared when Booking Already Accepted is pushed for it, and the main
        // screen is started.
        prefs.edit().putString("booking_id", "42").commit();
        push("Booking Already Accepted", "42", System.currentTimeMillis());
        assertNull(prefs.getString("booking_id", null));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // started from the receiver, outside any task
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void tripCancelledClearsTheCurrentJobAndAlertsTheHomePart() throws Exception {
        // Sets up an accepted job. TestServer marks the booking accepted, status 1, under this
        // driver's api key, and the preferences hold its id with accpet set; the main screen then
        // shows the job panel.
        TestServer.loggedIn("cancel@now.test");
        String id = TestServer.booking().getString("booking_id");
        TestServer.post("api/Booking/accept_decline", "api_key", commanvaribles.apikey, "booking_id", id, "status", "1");
        prefs.edit().putString("booking_id", id).putString("accpet", "accpet").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.until("current job", () -> text(main, R.id.jobname).equals("Sara"));

        // The cancellation reply from TestServer is pushed as a message, which makes the home part
        // show a Trip Cancelled alert and clear the stored job, both preferences and the job
        // panel.
        push(TestServer.post("api/Passenger/cancel_booking", "booking_id", id));
        TestServer.until("alert", () -> TestServer.dialogText().contains("Trip Cancelled"));
        assertTrue(new Database(main).getjobdeatils().isEmpty());
        assertNull(prefs.getString("accpet", null));
        assertNull(prefs.getString("booking_id", null));
        assertEquals(View.GONE, main.findViewById(R.id.jobview).getVisibility());
    }

    @Test
    public void offerScreenCountsDownAndClosesWithItsSoundWhenTheDriverIsLate() {
        // Set up fully, unlike in answeredInTime, so the ring's animation is left to run when the
        // looper idles.
        ActivityController<Accept> screen = Robolectric.buildActivity(Accept.class, new Intent(app, Accept.class)
                .putExtra("name", "Sara").putExtra("bookidjob", "44")).setup();
        Accept accept = screen.get();
        // The player is read from the private field mPlay; it is already playing once the screen
        // is set up.
        MediaPlayer sound = ReflectionHelpers.getField(accept, "mPlay");
        assertTrue(sound.isPlaying());

        // the ring's 30 s animation runs its frames, and the countdown with it, to the end
        shadowOf(Looper.getMainLooper()).idle();
        // 360 degrees means the ring is full; by then the counter reads 0, the Your are Late alert
        // is showing and the screen is finishing.
        assertEquals(360f, ((TimerCircle) accept.findViewById(R.id.timerCircle)).getDegreesUpTillPreFill(), 0f);
        assertEquals("0", text(accept, R.id.counter));
        assertTrue(TestServer.dialogText().contains("Your are Late"));
        assertTrue(accept.isFinishing());
        // After destroy the player has been released, which puts it in the END state.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    @Test
    public void acceptingTheOfferShowsTheJobWithItsRoute() throws Exception {
        TestServer.loggedIn("accept@now.test");
        // The stored booking_id is what the home part looks for before it opens the offer screen.
        String id = TestServer.booking().getString("booking_id");
        prefs.edit().putString("booking_id", id).commit();
        Accept accept = answeredInTime(offerOpenedByHome(new Intent(app, MainActivity.class)));
        assertEquals("Sara", text(accept, R.id.username));

        // Accepting sends the answer to TestServer, and once it is confirmed the screen finishes
        // with accpet stored and a main screen intent queued.
        accept.findViewById(R.id.accept).performClick();
        TestServer.until("acceptance", accept::isFinishing);
        assertEquals("accpet", prefs.getString("accpet", null));
        Intent next = shadowOf(accept).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The distance text ends in km once the directions reply has been drawn; the same text is
        // kept in commanvaribles.globalObj.diatancesetotal.
        TestServer.until("route", () -> text(main, R.id.jobdistance).endsWith(" km"));
        assertEquals("Sara", text(main, R.id.jobname));
        assertEquals("Liberty Market", text(main, R.id.jobpickup));
        assertEquals("Model Town", text(main, R.id.jobdrop));
        assertEquals(text(main, R.id.jobdistance), commanvaribles.globalObj.diatancesetotal);
        // The accepted job is kept in Database along with its pickup point.
        Database store = new Database(main);
        assertEquals("Liberty Market", store.getjobdeatils().get(0).getPickup_point());
        // a later schema version opens the tables onCreate made, keeping the job
        store.onUpgrade(store.getWritableDatabase(), 11, 12);
        assertEquals("Liberty Market", store.getjobdeatils().get(0).getPickup_point());

        // A one-slot array lets the lambda hand the map out; getMapAsync delivers it on the main
        // looper, so the looper is idled before the map is read.
        GoogleMap[] map = new GoogleMap[1];
        Homefragment home = (Homefragment) main.getSupportFragmentManager().findFragmentById(R.id.home);
        ((SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // The route is one polyline with two markers. Its first and last points match the asserted
        // coordinates to within 1e-5, and having more than two points shows it is not just a
        // straight segment between the ends.
        assertEquals(1, map[0].getPolylines().size());
        assertEquals(2, map[0].getMarkers().size());
        List<LatLng> route = map[0].getPolylines().get(0).getPoints();
        assertTrue(route.size() > 2);
        assertEquals(31.5102, route.get(0).latitude, 1e-5);
        assertEquals(74.3441, route.get(0).longitude, 1e-5);
        assertEquals(31.4805, route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(74.3239, route.get(route.size() - 1).longitude, 1e-5);
    }

    @Test
    public void offerAnotherDriverTookFirstIsClosedAndCleared() throws Exception {
        // A first driver registers and logs in to get their own api_secret, then accepts the
        // booking with it before the second driver, who is logged in on the device, answers.
        TestServer.register("first@now.test", "secret12");
        String otherKey = TestServer.post("api/Driver/login", "email", "first@now.test", "password", "secret12")
                .getJSONObject("data").getString("api_secret");
        TestServer.loggedIn("second@now.test");
        String id = TestServer.booking().getString("booking_id");
        TestServer.post("api/Booking/accept_decline", "api_key", otherKey, "booking_id", id, "status", "1");
        prefs.edit().putString("booking_id", id).commit();
        // Opened straight away with only bookidjob, because the other driver has already taken the
        // booking.
        Accept accept = answeredInTime(new Intent(app, Accept.class).putExtra("bookidjob", id));

        // TestServer refuses the acceptance: the screen finishes with a Booking Already Accepted
        // alert, clears both preferences and starts no activity.
        accept.findViewById(R.id.accept).performClick();
        TestServer.until("refusal", accept::isFinishing);
        assertTrue(TestServer.dialogText().contains("Booking Already Accepted"));
        assertNull(prefs.getString("booking_id", null));
        assertNull(prefs.getString("accpet", null));
        assertNull(shadowOf(accept).getNextStartedActivity());
    }

    @Test
    public void routeThatCannotBeFoundOrFetchedDrawsNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The task draws on this map object, so its polylines show whether a route was drawn.
        GoogleMap map = new GoogleMap();
        GetGoogleDirections unknown = new GetGoogleDirections(main, map, false, "pick");
        // An origin that gives no route lets the task finish with nothing drawn and no toast.
        unknown.execute(new String[]{"nowhere", "31.4805,74.3239"});
        TestServer.until("no route", () -> unknown.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(map.getPolylines().isEmpty());
        assertNull(ShadowToast.getLatestToast());

        // The directions URL is pointed at port 1 of localhost, which this test expects to refuse
        // the connection; the failure shows the Problem in connection toast instead of a route.
        commanvaribles.directionsurl = "https://localhost:1/maps/api/directions/json?";
        GetGoogleDirections unreachable = new GetGoogleDirections(main, map, false, "pick");
        unreachable.execute(new String[]{"31.5102,74.3441", "31.4805,74.3239"});
        TestServer.until("no connection", () -> unreachable.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Problem in connection"));
    }

    @Test
    public void cancellingTheOfferClosesItAndClearsTheOffer() {
        // The main screen is set up first and booking_id 43 is stored, so cancelling has an offer
        // to clear.
        Robolectric.buildActivity(MainActivity.class).setup();
        prefs.edit().putString("booking_id", "43").commit();
        Accept accept = Robolectric.buildActivity(Accept.class, new Intent(app, Accept.class)
                .putExtra("name", "Sara").putExtra("bookidjob", "43")).setup().get();
        // Cancelling closes the screen without waiting on TestServer, clears booking_id and sets
        // commanvaribles.bookingidjob to the empty string.
        accept.findViewById(R.id.cancel).performClick();
        assertTrue(accept.isFinishing());
        assertNull(prefs.getString("booking_id", null));
        assertEquals("", commanvaribles.bookingidjob);
    }
}
