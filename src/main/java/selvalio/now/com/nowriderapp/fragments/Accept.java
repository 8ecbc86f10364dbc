/*
 * Shows a job offer whose passenger name, picture path, pickup, drop-off and booking id arrive as
 * intent extras, with a looping offer sound and a 30-second countdown drawn by both a text counter
 * and a circle animation. The accept button posts status "1" for the booking to the accept_decline
 * endpoint. The reply's status and message prefix then decide whether the booking id is stored in
 * the default shared preferences, MainActivity is opened, or the screen simply closes. The cancel
 * button and the timer's end close the offer without sending a request. The static
 * commanvaribles.bookingidjob and the "booking_id" preference are the state shared with the rest
 * of the app.
 */
package selvalio.now.com.nowriderapp.fragments;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import selvalio.now.com.nowriderapp.MainActivity;
import selvalio.now.com.nowriderapp.R;
import selvalio.now.com.nowriderapp.SharedHelper;
import selvalio.now.com.nowriderapp.commanvaribles;

public class Accept extends Activity implements View.OnClickListener {
    private TextView dropaddress;

    private TextView count;
    private RequestQueue mRequestQueue;
    private StringRequest mStringRequest;
    private JSONObject obj;

    ImageButton accept;
    ImageButton cancel;
    CountDownTimer myCountDownTimer;
    /**
     * Filled from the launching intent in onCreate and read by setdatajob and by the request
     * parameters; jobide is the booking id sent to the server.
     */
    String name,pic,spickup,jobide,dropoff;
    private TextView username,userpickupaddress;
    private ImageView userprofilepic;

    /**
     * Created and started in onCreate, stopped by the cancel button and by parsed replies, and
     * released in onDestroy.
     */
    MediaPlayer mPlay = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       setContentView(R.layout.fragment_accept);

       count = (TextView) findViewById(R.id.counter);
        accept = (ImageButton) findViewById(R.id.accept);
        cancel = (ImageButton) findViewById(R.id.cancel);
        accept.setOnClickListener(this);
        cancel.setOnClickListener(this);

        username = (TextView) findViewById(R.id.username);
        userpickupaddress = (TextView) findViewById(R.id.pickupadress);
        dropaddress= (TextView) findViewById(R.id.dropupadress);
        userprofilepic = (ImageView) findViewById(R.id.userprofile);
        // The extras keys must match those the launcher uses; a missing key leaves its field null.
        Intent in  = this.getIntent();
        name=in.getStringExtra("name");
        pic=in.getStringExtra("picture_path");
        spickup=in.getStringExtra("pckupaddress");
        jobide=in.getStringExtra("bookidjob");
        dropoff=in.getStringExtra("dropaddress");

        // Runs after the extras are read, since it only copies those fields into the views.
        setdatajob();
        mPlay = MediaPlayer.create(this, R.raw.joboffer);
        mPlay.setLooping(true);
        mPlay.start();

        // 30000 ms in all, ticking every 1000 ms; the circle animation below is given the same
        // 30-second length so both finish together.
        myCountDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left: with 12400 ms remaining, 12400 % 30000 is 12400, and
                // dividing by 1000 gives 12.
                count.setText("" + millisUntilFinished % 30000 / 1000);
            }
            // Time running out shows a late-notice dialog and closes the screen without sending
            // any decline, leaving the preferences and commanvaribles.bookingidjob as they were.
            public void onFinish() {
                try {
                    SharedHelper.Dialogsetjob(Accept.this,"Your are Late");

                    Log.d(TAG, "Time's up!");
                    count.setText("0");
                    myCountDownTimer.cancel();

                   finish();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };
        myCountDownTimer.start();

        TimerCircle timerCircle = (TimerCircle) findViewById(R.id.timerCircle);
        timerCircle.setDegreesUpTillPreFill(0);

        // Sweeps the circle from 0 to 360 degrees over the same 30000 ms as the countdown.
        TimerCircleAngleAnimation anim = new TimerCircleAngleAnimation(timerCircle, 360);
        anim.setDuration(30000);
        timerCircle.startAnimation(anim);


    }

    @Override
    protected void onDestroy() {
        // A reply that comes after the screen closed is dropped, with the timer and the sound.
        if (mStringRequest != null) {
            mStringRequest.cancel();
        }
        // The timer and player are used without null checks because onCreate creates both.
        myCountDownTimer.cancel();
        mPlay.release();
        super.onDestroy();
    }

    /**
     * Copies the intent extras into the views and loads the profile picture from
     * commanvaribles.imageurl followed by the picture path; any exception is swallowed, so a
     * failed image load does not stop the screen.
     */
    private void setdatajob() {
        try{
            username.setText(name);
            userpickupaddress.setText(spickup);
            dropaddress.setText(dropoff);
            Picasso.with(this).load(commanvaribles.imageurl+pic).into(userprofilepic);

        }catch (Exception e){
            e.getStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.accept){
        // The id is stored in the shared static before the request, because the "Request Accept"
        // reply writes that static, not jobide, into the preferences.
        commanvaribles.bookingidjob=jobide;
            // Status "1" is the accept code sent with the booking id; this screen sends no other
            // value.
            jobrequest("1");
        }else if (v.getId()==R.id.cancel){
            // Declining from this button is local only: no request is sent, the sound and timer
            // stop, and both the static booking id and the "booking_id" preference are cleared.
            mPlay.stop();
            if (myCountDownTimer !=  null) {
                myCountDownTimer.cancel();
            }
            commanvaribles.bookingidjob="";
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("booking_id", null);
            editor.commit();
            // The screen closes only when Homefragment.not_detail is non-null; otherwise it stays
            // open with the sound and timer already stopped.
            if (Homefragment.not_detail!=null) {
                overridePendingTransition(R.anim.pop_down, R.anim.pop_down);
                finish();
            }
        }

    }

    /**
     * Posts the offer decision and routes on the reply. Each call builds a new request queue and
     * replaces mStringRequest, so onDestroy can cancel only the most recent request.
     */
    private void jobrequest(final String s) {
        try {
            mRequestQueue = Volley.newRequestQueue(this);
            String url = commanvaribles.baseurlbooking + "accept_decline";

            Response.Listener<String> reponselistener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {
                            // The reply must be an object with a "result" object holding the
                            // string fields "response" and "status"; a missing field throws
                            // JSONException.
                            JSONObject jsonObject = new JSONObject(response);
                            obj = jsonObject.getJSONObject("result");

                            String message = obj.getString("response");
                            String status = obj.getString("status");

                            // On success the message text, matched by prefix, picks the outcome
                            // after being shown in a dialog.
                            if (status.equals("success")) {
                                mPlay.stop();

                                SharedHelper.Dialogsetjob(Accept.this,message);

                                // A decline clears the stored booking id but leaves
                                // commanvaribles.bookingidjob set.
                                if (message.startsWith("Request Decline")){
                                    if (myCountDownTimer !=  null) {
                                        myCountDownTimer.cancel();
                                    }

                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Accept.this).edit();
                                    editor.putString("booking_id", null);
                                    editor.commit();

                                    overridePendingTransition(R.anim.pop_down, R.anim.pop_down);
                                   finish();
                                }else if (message.startsWith("Booking Already")){
                                    if (myCountDownTimer !=  null) {
                                        myCountDownTimer.cancel();
                                    }
                                    commanvaribles.bookingidjob="";
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Accept.this).edit();
                                    editor.putString("booking_id", null);
                                    editor.commit();
                                    overridePendingTransition(R.anim.pop_down, R.anim.pop_down);
                                       finish();

                                }else if (message.startsWith("Request Accept")){
                                    if (myCountDownTimer !=  null) {
                                        myCountDownTimer.cancel();
                                    }
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Accept.this).edit();
                                    editor.putString("booking_id", commanvaribles.bookingidjob);
                                    editor.putString("accpet", "accpet");
                                    editor.commit();
                                    Intent i =new Intent(Accept.this,MainActivity.class);
                                    i.putExtra("accpet","accpet");
                                    overridePendingTransition(R.anim.pop_down, R.anim.pop_down);
                                    startActivity(i);
                                    finish();
                                    mPlay.stop();
                                }

                            }else if (status.startsWith("expired")){
                                if (myCountDownTimer !=  null) {
                                    myCountDownTimer.cancel();
                                }
                                commanvaribles.bookingidjob="";
                                finish();
                            }else if (status.startsWith("Request Already")){
                                mPlay.stop();
                                if (myCountDownTimer !=  null) {
                                    myCountDownTimer.cancel();
                                }
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Accept.this).edit();
                                // Reads the static id before the next line blanks it, so the
                                // preference keeps the booking id while the static is cleared.
                                editor.putString("booking_id", commanvaribles.bookingidjob);
                                editor.commit();
                                commanvaribles.bookingidjob="";

                                finish();
                            }
                            // Any parsed reply stops the sound, even a status that matched no
                            // branch; in that case the screen stays open until the timer ends.
                            mPlay.stop();
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }

            };
            Response.ErrorListener errorlistener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged; the offer stays on screen and ends through
                    // the timer.
                    Log.i(TAG, "Error :" + error.toString());
                }
            };


            mStringRequest = new StringRequest(Request.Method.POST, url, reponselistener, errorlistener) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", commanvaribles.apikey);
                    params.put("booking_id",jobide);
                    params.put("status",s);
                    return params;
                }
            };

            mRequestQueue.add(mStringRequest);
        } catch (Exception e) {

        }
    }
    }
