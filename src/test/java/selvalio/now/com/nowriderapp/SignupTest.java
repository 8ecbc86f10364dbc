/*
 * Fills in the driver sign-up form and checks both its field rules and a full registration against
 * TestServer. filledForm sets every text field, takePhoto answers the camera with an 8 by 8
 * bitmap, and click performs a click and then calls TestServer.until with a condition that is
 * already true. The date of birth, photo, spinner choice and payment option are added separately
 * by each test.
 */
package selvalio.now.com.nowriderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignupTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The sign-up screen with every text field filled in validly. */
    private signup_activity filledForm(String email) {
        signup_activity signup = Robolectric.buildActivity(signup_activity.class).setup().get();
        // Parallel arrays, so the field at index i gets the value at index i; the password appears
        // twice and matches, and the phone number has 11 digits.
        int[] fields = {R.id.one, R.id.one2, R.id.two, R.id.three, R.id.cnthree, R.id.four, R.id.five, R.id.six};
        String[] values = {"Asad", "Khan", email, "secret12", "secret12", "03001234567", "35202-1234567-1", "Mall Road"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) signup.findViewById(fields[i])).setText(values[i]);
        }
        return signup;
    }

    /** Picks the camera for the photo; the camera hands back a thumbnail. */
    private static void takePhoto(signup_activity signup) {
        signup.findViewById(R.id.add).performClick();
        // Item 0 of the choice dialog is the camera, which the capture action check confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(signup).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera returns its thumbnail as a Bitmap in the data extra rather than writing a
        // file.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(signup).receiveResult(capture, Activity.RESULT_OK, photo);
    }

    private static void click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        // The condition is true from the start, so until ends as soon as it has checked once.
        TestServer.until("clicked", () -> true);
    }

    @Test
    public void formRefusesAnEmptyFieldThenRegistersAndGoesToLogin() throws Exception {
        signup_activity signup = filledForm("signup@now.test");
        ((EditText) signup.findViewById(R.id.one)).setText("");
        // date of birth from the Timeer dialog
        click(signup, R.id.seven);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The chosen date fills field seven with ten characters, such as 1990-01-31, so the wait
        // ends once a full date is set.
        TestServer.until("date of birth", () -> ((TextView) signup.findViewById(R.id.seven)).getText().length() == 10);
        takePhoto(signup);
        ((Spinner) signup.findViewById(R.id.eight)).setSelection(1);
        // The cash payment option is chosen so that only the empty first name stands in the way of
        // the first submit.
        click(signup, R.id.rbPayCash);

        // first name left empty: refused, nothing sent
        click(signup, R.id.crete);
        // The refusal shows as the field's error, and the progress bar barlist stays gone.
        assertEquals("Please Enter First name", String.valueOf(((EditText) signup.findViewById(R.id.one)).getError()));
        assertEquals(View.GONE, signup.findViewById(R.id.barlist).getVisibility());

        ((EditText) signup.findViewById(R.id.one)).setText("Asad");
        click(signup, R.id.crete);
        TestServer.until("registration", () -> TestServer.dialogText().contains("Registration successful"));
        // Pressing OK on the success dialog starts the login screen, and TestServer then accepts
        // the new email and password.
        TestServer.clickDialogButton("OK");
        assertEquals(loginactivty.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        assertEquals("success", TestServer.post("api/Driver/login", "email", "signup@now.test", "password", "secret12")
                .getJSONObject("result").getString("status"));
    }

    @Test
    public void formRulesRefuseShortPasswordShortPhoneMissingPhotoAndMissingGender() throws Exception {
        signup_activity signup = filledForm("rules@now.test");
        // settext sets the date of birth directly instead of through the dialog.
        signup.settext("1990-01-31");
        ((EditText) signup.findViewById(R.id.cnthree)).setText("12345");
        click(signup, R.id.crete);
        assertEquals("maximum 6 letter of Password", String.valueOf(((EditText) signup.findViewById(R.id.cnthree)).getError()));

        ((EditText) signup.findViewById(R.id.cnthree)).setText("secret12");
        ((EditText) signup.findViewById(R.id.four)).setText("0300123456");
        click(signup, R.id.crete);
        assertEquals("Correct Phone Number", String.valueOf(((EditText) signup.findViewById(R.id.four)).getError()));

        ((EditText) signup.findViewById(R.id.four)).setText("03001234567");
        // With every text field valid but no photo taken, submitting shows the Please Select
        // Profile Image alert.
        click(signup, R.id.crete);
        assertTrue(TestServer.dialogText().contains("Please Select Profile Image"));

        takePhoto(signup);
        ((Spinner) signup.findViewById(R.id.eight)).setSelection(2);
        click(signup, R.id.crete);
        assertTrue(TestServer.dialogText().contains("Please Select Gender"));
        // The progress bar is still gone after the last refusal.
        assertEquals(View.GONE, signup.findViewById(R.id.barlist).getVisibility());
    }
}
