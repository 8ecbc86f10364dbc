/*
 * Keeps one server process per test JVM and points the app's static settings at it. Each test
 * calls start() first, since the other request helpers build their URLs from the static http field
 * that start() fills. While a test waits for network replies, until() pumps the main looper so
 * that results posted by the request queue get delivered. The text helpers read what a view tree
 * or the latest dialog shows. loggedIn() chains register() with the app's own login screen to
 * reach MainActivity.
 */
package selvalio.now.com.nowriderapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import selvalio.now.com.nowriderapp.fragments.Homefragment;

/**
 * Test helper: starts the stand-in server (stubs/server/NowServer.java) once per test JVM on free
 * ports, points the app's settings at it, and drives the main looper until a condition holds.
 */
public final class TestServer {
    /**
     * Base URL ending in a slash; null until the first start(), and that null is the check for
     * whether the server runs.
     */
    private static String http;
    /**
     * Used only for the directions URL.
     */
    private static String https;

    /** Starts the server if needed and resets the app's shared state between tests. */
    public static void start() throws Exception {
        // The class lock stops two concurrent first calls from starting two servers.
        synchronized (TestServer.class) {
            if (http == null) {
                int httpPort = freePort();
                int httpsPort = freePort();
                // The server's .java source runs directly in the same JDK as the tests. Its path
                // is relative, so the working directory must be the project root.
                String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
                final Process server = new ProcessBuilder(java, "stubs/server/NowServer.java", "" + httpPort, "" + httpsPort)
                        .redirectErrorStream(true).start();
                // Nothing else stops the process, so the hook kills it when the test JVM exits.
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
                String line;
                // Echoes server output until a line starting with "NowServer ready". If the
                // process exits first, readLine gives null and the assertion below fails.
                while ((line = out.readLine()) != null && !line.startsWith("NowServer ready")) {
                    System.out.println(line);
                }
                assertTrue("stand-in server did not start", line != null);
                // Output is still copied after readiness, so the server never blocks on a full
                // pipe. The daemon flag keeps this thread from holding the JVM open.
                Thread drain = new Thread(() -> out.lines().forEach(System.out::println));
                drain.setDaemon(true);
                drain.start();
                http = "http://localhost:" + httpPort + "/";
                https = "https://localhost:" + httpsPort + "/";
            }
        }
        commanvaribles.baseurl = http + "api/Driver/";
        commanvaribles.baseurlbooking = http + "api/Booking/";
        commanvaribles.imageurl = http;
        // The directions URL goes to the HTTPS port and ends in "?", ready for a query string.
        commanvaribles.directionsurl = https + "maps/api/directions/json?";
        commanvaribles.apikey = null;
        // Resets static flags and Homefragment.not_detail so state from one test does not carry
        // into the next.
        commanvaribles.apicallstatusflag = false;
        commanvaribles.notifiacctionstatus = false;
        commanvaribles.mPlayss = null;
        Homefragment.not_detail = null;
    }

    private static int freePort() throws Exception {
        // Port 0 lets the OS pick a free port. The socket closes on return so the server process
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Idles the main looper until the condition holds, failing after 20 s. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock and checked only after the condition fails, so a condition
        // that holds on the last pass still succeeds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass runs the tasks queued on the main looper, such as responses posted by the
            // request queue. The condition is tested after that, and the 20 ms sleep gives worker
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The texts shown in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView contributes its hint, and String.valueOf turns a missing hint into
            // "null". EditText and Button are TextViews, so form fields and buttons are listed
            // too.
            texts.add(text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint()));
        } else if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order; views that are neither TextViews
            // nor ViewGroups add nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of the dialog shown last. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog shown this gives "". Otherwise texts are joined with "|", e.g. a message
        // "Error" and a button "OK" give "Error|OK".
        return dialog == null ? "" : String.join("|", texts(dialog.getWindow().getDecorView()));
    }

    /** Clicks the button with this text in the dialog shown last. */
    public static void clickDialogButton(String text) {
        ArrayList<View> found = new ArrayList<>();
        // The match is case-insensitive on contained text, and the first match is clicked. With no
        // match, get(0) throws IndexOutOfBoundsException.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** A form POST to the stand-in server, as the passenger app or the test set-up sends it. */
    public static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // keyValues alternate name and value, so an odd count throws
        // ArrayIndexOutOfBoundsException. Only values are URL-encoded, so ("a", "x y") gives the
        // body a=x+y.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(http + path).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole body at once. A non-2xx status makes
        // getInputStream throw IOException, and the body must be a JSON object.
        try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    /** A passenger books a ride; returns the push data the server answers with. */
    public static JSONObject booking() throws Exception {
        // Trip fields are fixed, and vehicle_type_id 3 matches the type register() gives the
        // driver.
        return post("api/Passenger/create_booking", "passenger_name", "Sara", "contact_no", "03111111111",
                "pickup_point", "Liberty Market", "pickup_lat", "31.5102", "pickup_long", "74.3441",
                "drop_point", "Model Town", "drop_lat", "31.4805", "drop_long", "74.3239", "vehicle_type_id", "3");
    }

    /** Registers a driver through the Driver API (multipart, with a picture). */
    public static void register(String email, String password) throws Exception {
        String boundary = "testboundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[] fields = {"first_name", "Asad", "last_name", "Khan", "email", email, "password", password,
                "contact_no", "03001234567", "vehicle_type_id", "3", "address", "Mall Road"};
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The file part's content is the ASCII bytes of the word picture, sent as image/png,
        // followed by the closing --testboundary-- line.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"driver_picture\"; filename=\"me.png\"\r\n"
                + "Content-Type: image/png\r\n\r\npicture\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection conn = (HttpURLConnection) new URL(http + "api/Driver/register").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.toByteArray());
        }
        // Opening the input stream waits for the response, so a non-2xx status throws IOException
        // here; the body is discarded.
        conn.getInputStream().close();
    }

    /** Registers a driver and logs in on the app's own login screen; returns the main screen. */
    public static ActivityController<MainActivity> loggedIn(String email) throws Exception {
        // This password must match the one typed into the login form below.
        register(email, "secret12");
        loginactivty login = Robolectric.buildActivity(loginactivty.class).setup().get();
        ((EditText) login.findViewById(R.id.etemail)).setText(email);
        ((EditText) login.findViewById(R.id.pass)).setText("secret12");
        ((Button) login.findViewById(R.id.but)).performClick();
        // Finishing the login activity is taken as success. The intent it started is then replayed
        // into a new MainActivity controller, so its extras reach the main screen.
        until("login", () -> login.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }
}
