/*
 * Robolectric tests of the login screen against a local TestServer, which is started before each
 * test. They check that the sign-up link starts the sign-up screen, and that an empty email is
 * flagged with no progress bar and no navigation. They also check that a wrong password brings a
 * refusal and keeps the screen open. The right password then finishes it, starts MainActivity,
 * stores the driver row and api key, and sets the api-call flag.
 */
package selvalio.now.com.nowriderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private loginactivty login;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // setup() takes the activity through create, start and resume, so its views are ready to
        // click.
        login = Robolectric.buildActivity(loginactivty.class).setup().get();
    }

    @Test
    public void signUpLinkOpensSignUpScreen() {
        login.findViewById(R.id.signup).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(signup_activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyEmailIsMarkedAndNothingSent() {
        ((EditText) login.findViewById(R.id.pass)).setText("secret12");
        login.findViewById(R.id.but).performClick();
        // getError returns a CharSequence; String.valueOf turns it into a String so it can be
        // compared.
        assertEquals("Please Enter Email", String.valueOf(((EditText) login.findViewById(R.id.etemail)).getError()));
        assertEquals(View.GONE, login.findViewById(R.id.barlist).getVisibility());
        // Null means no activity was started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefusedThenLoginStoresDriverAndOpensMainScreen() throws Exception {
        TestServer.register("login@now.test", "secret12");
        ((EditText) login.findViewById(R.id.etemail)).setText("login@now.test");
        ((EditText) login.findViewById(R.id.pass)).setText("wrong-pass");
        login.findViewById(R.id.but).performClick();
        // Login answers asynchronously, so the test waits for the dialog text instead of asserting
        // at once.
        TestServer.until("refusal", () -> TestServer.dialogText().contains("Invalid email or password"));
        // After the refusal the screen is still open, so the same instance can try again below.
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.pass)).setText("secret12");
        login.findViewById(R.id.but).performClick();
        // Finishing the activity marks a completed login.
        TestServer.until("login", () -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The first stored driver row is checked against the email used to log in.
        ResponcesDriverdata driver = new Database(login).getALLCompJobs().get(0);
        assertEquals("login@now.test", driver.getEmail());
        // The api key in the driver row must match the one saved under "apikey" in the default
        // preferences.
        assertEquals(driver.getApi_key(), PreferenceManager.getDefaultSharedPreferences(login).getString("apikey", null));
        assertTrue(commanvaribles.apicallstatusflag);
    }
}
