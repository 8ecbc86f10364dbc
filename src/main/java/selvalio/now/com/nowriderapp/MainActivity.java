/*
 * Main screen. On create it loads the stored driver's email and api key into commanvaribles, makes
 * itself the click listener of five buttons, and adds Homefragment to the home container. onClick
 * maps the clicked view's id to a screen class and starts that screen.
 */
package selvalio.now.com.nowriderapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import selvalio.now.com.nowriderapp.fragments.Bookingdetail_activtity;
import selvalio.now.com.nowriderapp.fragments.Homefragment;

/**
 * The main screen: the home part with the current job, and buttons that open the other screens.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before the fragment is added, so commanvaribles.apikey is already set when
        // Homefragment's booking request reads it.
        commanvaribles.globalObj.showdata(this);
        for (int id : new int[]{R.id.btnprofile, R.id.btndocuments, R.id.btnearning, R.id.btninvite, R.id.btnhistory}) {
            findViewById(id).setOnClickListener(this);
        }
        // Only on a fresh start; after recreation the fragment manager restores Homefragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.home, new Homefragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> screen;
        int id = v.getId();
        if (id == R.id.btnprofile) {
            screen = profile_activity.class;
        } else if (id == R.id.btndocuments) {
            screen = Documents_activity.class;
        } else if (id == R.id.btnearning) {
            screen = Earning_activity.class;
        } else if (id == R.id.btninvite) {
            screen = Invitation_activity.class;
        } else {
            // Any id other than the four above falls through to here; of the wired buttons that is
            // btnhistory.
            screen = Bookingdetail_activtity.class;
        }
        startActivity(new Intent(this, screen));
    }
}
