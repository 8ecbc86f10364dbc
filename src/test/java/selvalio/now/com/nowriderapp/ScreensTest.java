/*
 * Opens each screen reached from the main screen's buttons after a driver has logged in through
 * TestServer, and checks what it shows and sends. The screens are documents with a camera upload,
 * the wallet figures, the referral code and its share, profile edits with a new picture, booking
 * history with its detail, and the return to login once the session ends. Before every test,
 * camera and storage permissions are granted and MediaStoreProvider answers for the media store.
 * open clicks a button on main, follows the intent that was started and sets up that screen, so
 * main must be assigned before open is called.
 */
package selvalio.now.com.nowriderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens the main screen opens, each against the stand-in server with a logged-in driver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * Assigned at the start of each test from TestServer.loggedIn; open reads it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaStoreProvider under the media store authority, so the screens' media
        // queries and scan calls reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private <T extends Activity> T open(int button, Class<T> screen) {
        main.findViewById(button).performClick();
        // The started intent is taken off the main screen's queue, so a later open for another
        // button sees only its own intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String acceptedBooking() throws Exception {
        // Creates a booking and accepts it, status 1, with the api key that commanvaribles holds
        // for the logged-in driver, then returns the booking's id.
        String id = TestServer.booking().getString("booking_id");
        TestServer.post("api/Booking/accept_decline", "api_key", commanvaribles.apikey, "booking_id", id, "status", "1");
        return id;
    }

    @Test
    public void documentsAreListedAndACameraPictureIsUploaded() throws Exception {
        main = TestServer.loggedIn("docs@now.test").get();
        Documents_activity docs = open(R.id.btndocuments, Documents_activity.class);
        ListView list = (ListView) docs.findViewById(R.id.listset);
        // The list fills from TestServer's reply; four rows are expected, the first being CNIC
        // Front with no file yet.
        TestServer.until("documents", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("[CNIC Front, File missing]", TestServer.texts(list.getAdapter().getView(0, null, list)).toString());

        // Clicking the first row brings up a choice dialog, and its item 0 starts the camera for a
        // result.
        shadowOf(list).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The intent is kept so that the result delivered below answers this exact request.
        Intent capture = shadowOf(docs).getNextStartedActivityForResult().intent;
        // the camera writes the file that the media store scanned for it
        try (FileOutputStream out = new FileOutputStream(MediaStoreProvider.scanned)) {
            out.write("a camera picture".getBytes("UTF-8"));
        }
        // having written EXTRA_OUTPUT, the camera returns no intent
        shadowOf(docs).receiveResult(capture, Activity.RESULT_OK, null);
        // After the upload the row reads Waiting for Approval, and the path TestServer stored for
        // the first document ends in .png.
        TestServer.until("upload", () -> TestServer.dialogText().contains("Waiting for Approval"));
        assertEquals("[CNIC Front, Waiting for Approval]", TestServer.texts(list.getAdapter().getView(0, null, list)).toString());
        JSONObject stored = TestServer.post("api/Driver/documents", "api_key", commanvaribles.apikey)
                .getJSONObject("result").getJSONArray("data").getJSONObject(0);
        assertTrue(stored.getString("file_path").endsWith(".png"));
    }

    @Test
    public void earningsShowTheWalletWorkedOutFromAcceptedBookings() throws Exception {
        main = TestServer.loggedIn("earn@now.test").get();
        acceptedBooking();
        // The wallet is fetched straight from TestServer, so the expected figures are its own; a
        // business of 0 would mean the accepted booking was not counted.
        JSONObject wallet = TestServer.post("api/Driver/wallet", "api_key", commanvaribles.apikey)
                .getJSONObject("result").getJSONObject("data");
        assertNotEquals("0", wallet.getString("business"));
        Earning_activity earnings = open(R.id.btnearning, Earning_activity.class);
        // Each figure is shown with a PKR prefix and no space, and the refund stays at PKR0.
        TestServer.until("wallet", () -> text(earnings, R.id.business).equals("PKR" + wallet.getString("business")));
        assertEquals("PKR" + wallet.getString("wallet_amount"), text(earnings, R.id.amount));
        assertEquals("PKR0", text(earnings, R.id.refund));
    }

    @Test
    public void referralCodeIsShownAndShared() throws Exception {
        main = TestServer.loggedIn("invite@now.test").get();
        Invitation_activity invite = open(R.id.btninvite, Invitation_activity.class);
        // Waits for a code starting with NOW, then checks that it equals the one TestServer
        // returns for this api key.
        TestServer.until("referral code", () -> text(invite, R.id.etcode).startsWith("NOW"));
        String code = TestServer.post("api/Driver/generate_referral_code", "api_key", commanvaribles.apikey)
                .getJSONObject("result").getString("referral_code");
        assertEquals(code, text(invite, R.id.etcode));

        // Sharing starts a chooser around a text/plain intent whose text includes the code
        // followed by Use This Code.
        invite.findViewById(R.id.btncode).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code + " Use This Code"));
    }

    @Test
    public void profileIsShownFirstNameUpdatedAndNewPictureKept() throws Exception {
        main = TestServer.loggedIn("profile@now.test").get();
        profile_activity profile = open(R.id.btnprofile, profile_activity.class);
        // Name and email are already shown once the screen is set up, with no wait on TestServer.
        assertEquals("Asad", text(profile, R.id.name));
        assertEquals("profile@now.test", text(profile, R.id.email));

        ((EditText) profile.findViewById(R.id.name)).setText("Bilal");
        // Saving sends the edited name; once TestServer confirms, the first driver row in Database
        // holds Bilal.
        profile.findViewById(R.id.saveandupdate).performClick();
        TestServer.until("update", () -> TestServer.dialogText().contains("Profile updated"));
        assertEquals("Bilal", new Database(profile).getALLCompJobs().get(0).getFirst_name());

                profile.findViewById(R.id.editicicon).performClick();
        // Picking starts ACTION_PICK. The content uri sent back is resolved through
        // MediaStoreProvider.query, whose DATA column gives /sdcard/DCIM/new.jpg, and that path is
        // kept as the picture.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("/sdcard/DCIM/new.jpg", new Database(profile).getALLCompJobs().get(0).getPicture_path());
    }

    @Test
    public void bookingHistoryIsListedAndARowOpensItsDetail() throws Exception {
        main = TestServer.loggedIn("history@now.test").get();
        // The booking is accepted and then cancelled, so the history holds one row whose detail
        // reads Cancelled.
        String id = acceptedBooking();
        TestServer.post("api/Passenger/cancel_booking", "booking_id", id);
        Activity history = open(R.id.btnhistory, selvalio.now.com.nowriderapp.fragments.Bookingdetail_activtity.class);
        RecyclerView rows = (RecyclerView) history.findViewById(R.id.rec);
        TestServer.until("history", () -> rows.getChildCount() == 1);
        assertTrue(TestServer.texts(rows.getChildAt(0)).contains("Sara"));

        // The row's detail button starts rider_detail with the booking id under bookingidrider.
        rows.getChildAt(0).findViewById(R.id.getbookingdetail).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(id, next.getStringExtra("bookingidrider"));
        rider_detail detail = Robolectric.buildActivity(rider_detail.class, next).setup().get();
        TestServer.until("detail", () -> text(detail, R.id.passengername).equals("Sara"));
        assertEquals("Cancelled", text(detail, R.id.bookingstatus));
        assertEquals("Asad", text(detail, R.id.ridername));
        assertEquals("Liberty Market", text(detail, R.id.pickuplocation));
        assertEquals("03111111111", text(detail, R.id.passengercontactno));
        // The detail screen keeps its reply in commanvaribles.globalObj.list, and its picture_path
        // must equal the stored driver's.
        assertEquals(new Database(detail).getALLCompJobs().get(0).getPicture_path(), commanvaribles.globalObj.list.get("picture_path"));
    }

    @Test
    public void expiredSessionSendsTheDriverBackToLogin() throws Exception {
        main = TestServer.loggedIn("expired@now.test").get();
        String id = acceptedBooking();
        // the driver logs in on another phone, which ends this phone's session
        TestServer.post("api/Driver/login", "email", "expired@now.test", "password", "secret12");

        // From here on, requests made with the phone's stored api key are answered as an expired
        // session; the detail screen shows Session Expired.
        rider_detail detail = Robolectric.buildActivity(rider_detail.class,
                new Intent().putExtra("bookingidrider", id)).setup().get();
        TestServer.until("detail refused", () -> TestServer.dialogText().contains("Session Expired"));

        // A refused profile update shows Please login Again, starts the login screen and empties
        // the stored driver table.
        profile_activity profile = open(R.id.btnprofile, profile_activity.class);
        profile.findViewById(R.id.saveandupdate).performClick();
        TestServer.until("update refused", () -> TestServer.dialogText().contains("Please login Again"));
        assertEquals(loginactivty.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new Database(profile).getALLCompJobs().isEmpty());
        // with no driver stored, the documents screen asks for a login
        Robolectric.buildActivity(Documents_activity.class).setup();
        assertTrue(TestServer.dialogText().contains("succes login"));

        // a refusal that comes after the invite screen was left changes nothing
        Robolectric.buildActivity(Invitation_activity.class).create().start().stop().destroy();
        // The sleep lets the reply to the destroyed invite screen's request come back, and idling
        // then delivers it on the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        Invitation_activity invite = open(R.id.btninvite, Invitation_activity.class);
        // A live invite screen answers the refusal by finishing and starting login, and
        // commanvaribles.apicallstatusflag ends up false.
        TestServer.until("referral refused", invite::isFinishing);
        assertEquals(loginactivty.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        assertFalse(commanvaribles.apicallstatusflag);
    }

    /** The device's media store: one picture and the file it is stored in; scans a camera's output file. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Holds the arg of the last call, which is the path handed over for scanning; the
         * documents test writes the picture bytes there.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the path and answers with a fixed content uri in EXTRA_STREAM, whatever the
            // method name is.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, for any uri or projection, gets one row whose DATA column is
            // /sdcard/DCIM/new.jpg.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/new.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not kept: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
