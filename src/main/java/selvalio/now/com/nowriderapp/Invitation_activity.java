/*
 * Shows the Invitationcard fragment inside the "con" container, with a back icon that closes the
 * screen using the pop_down animation.
 */
package selvalio.now.com.nowriderapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import selvalio.now.com.nowriderapp.fragments.Invitationcard;

public class Invitation_activity extends FragmentActivity {
    ImageView bk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_activity);
        bk=(ImageView)findViewById(R.id.back);
        bk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

                // Called after finish so the animation applies to this screen's closing
                // transition.
                overridePendingTransition(R.anim.pop_down,
                        R.anim.pop_down);
            }
        });

        // Uses add rather than replace and runs on every onCreate.
        getSupportFragmentManager().beginTransaction().add(R.id.con,new Invitationcard()).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
