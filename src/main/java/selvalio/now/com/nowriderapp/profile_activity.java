/*
 * Hosts the Profile fragment in the R.id.con container, and the back image closes the activity.
 */
package selvalio.now.com.nowriderapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import selvalio.now.com.nowriderapp.fragments.Profile;

public class profile_activity extends FragmentActivity {
    private ImageView bk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_activity);
        bk=(ImageView)findViewById(R.id.back);
        // Tapping the back image finishes the activity, the same result as the system back button.
        bk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Adds a new Profile fragment each time onCreate runs.
        getSupportFragmentManager().beginTransaction().add(R.id.con, new Profile()).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
