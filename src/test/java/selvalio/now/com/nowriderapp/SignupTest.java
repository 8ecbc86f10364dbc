package selvalio.now.com.nowriderapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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

    @Test
    public void formRefusesAnEmptyFieldThenRegistersAndGoesToLogin() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signup_activity signup = Robolectric.buildActivity(signup_activity.class).setup().get();
        int[] fields = {R.id.one2, R.id.two, R.id.three, R.id.cnthree, R.id.four, R.id.five, R.id.six, R.id.nine};
        String[] values = {"Khan", "signup@now.test", "secret12", "secret12", "03001234567", "35202-1234567-1", "Mall Road", ""};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) signup.findViewById(fields[i])).setText(values[i]);
        }

        // date of birth from the Timeer dialog
        signup.findViewById(R.id.seven).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.until("date of birth", () -> ((TextView) signup.findViewById(R.id.seven)).getText().length() == 10);

        // photo from the camera, which hands back a thumbnail
        signup.findViewById(R.id.add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(signup).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(signup).receiveResult(capture, Activity.RESULT_OK, photo);

        ((Spinner) signup.findViewById(R.id.eight)).setSelection(1);
        signup.findViewById(R.id.rbPayCash).performClick();
        TestServer.until("layout", () -> true);

        // first name left empty: refused, nothing sent
        signup.findViewById(R.id.crete).performClick();
        assertEquals("Please Enter First name", String.valueOf(((EditText) signup.findViewById(R.id.one)).getError()));
        assertEquals(View.GONE, signup.findViewById(R.id.barlist).getVisibility());

        ((EditText) signup.findViewById(R.id.one)).setText("Asad");
        signup.findViewById(R.id.crete).performClick();
        TestServer.until("registration", () -> TestServer.dialogText().contains("Registration successful"));
        TestServer.clickDialogButton("OK");
        assertEquals(loginactivty.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        assertEquals("success", TestServer.post("api/Driver/login", "email", "signup@now.test", "password", "secret12")
                .getJSONObject("result").getString("status"));
    }
}
