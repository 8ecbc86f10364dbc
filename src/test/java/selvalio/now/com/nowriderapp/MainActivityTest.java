/*
 * Checks that the main screen, once set up with TestServer running, holds Homefragment.not_detail
 * in its home container, and that each of five buttons starts its own screen. The two arrays are
 * parallel, so the button at index i must start the class at index i.
 */
package selvalio.now.com.nowriderapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selvalio.now.com.nowriderapp.fragments.Bookingdetail_activtity;
import selvalio.now.com.nowriderapp.fragments.Homefragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fiveButtonsOpenTheirScreensAndHomePartIsShown() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Homefragment.not_detail, main.getSupportFragmentManager().findFragmentById(R.id.home));
        int[] buttons = {R.id.btnprofile, R.id.btndocuments, R.id.btnearning, R.id.btninvite, R.id.btnhistory};
        Class<?>[] screens = {profile_activity.class, Documents_activity.class, Earning_activity.class,
                Invitation_activity.class, Bookingdetail_activtity.class};
        // getNextStartedActivity removes each click's intent from the shadow's queue, so each pass
        // of the loop sees only the intent that its own click started.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
