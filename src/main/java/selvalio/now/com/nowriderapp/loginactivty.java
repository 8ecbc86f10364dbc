/*
 * Runs the driver login screen: the sign-up link opens signup_activity, and the login button
 * checks that both fields are filled and that SettingsMain.isConnectingToInternet returns true
 * before posting credentials. The POST to commanvaribles.baseurl + "login" carries the email, the
 * password, the saved "fcmtoken" preference as device_id, and platform "Android", while the
 * progress bar stays visible. When the result status is "success", the reply's api_secret is
 * stored under the "apikey" preference, the Database driver details are replaced, shared globals
 * in commanvaribles are set, and MainActivity opens in place of this screen.
 */
package selvalio.now.com.nowriderapp;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class loginactivty extends Activity implements View.OnClickListener {
    TextView signuup;
    EditText email, pass;
    Button login;
    public ProgressBar pbs;
    /**
     * Hold the most recently parsed "result", "data" and "driver_data" objects from the login
     * reply.
     */
    JSONObject result,data,driverData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginactivty);
        email = (EditText) findViewById(R.id.etemail);
        pass = (EditText) findViewById(R.id.pass);
        login = (Button) findViewById(R.id.but);
        pbs = (ProgressBar) findViewById(R.id.barlist);
        // Hidden until a login request starts; every outcome of the request hides it again.
        pbs.setVisibility(View.GONE);
        signuup = (TextView) findViewById(R.id.signup);
        signuup.setOnClickListener(this);
        login.setOnClickListener(this);

        // Only logs whether fine location is granted; nothing here asks the user for it.
        Log.d(TAG, "onCreate: " + checkFineLocationPermission());
    }

    private boolean checkFineLocationPermission() {
        // checkCallingOrSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, so this is
        // true only when fine location is already granted.
        int res = checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signup) {
            Intent next = new Intent(loginactivty.this, signup_activity.class);
            startActivity(next);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        } else if (v.getId() == R.id.but) {
            // A request is only sent when both fields are non-empty; otherwise checkTextField has
            // already flagged the empty field.
            if (checkTextField()) {
                if (SettingsMain.isConnectingToInternet(this)) {
                    sendAndRequestResponse();
                } else {
                    SharedHelper.Dialogsetjob(loginactivty.this, "Internet error");
                }
            }
        }
    }


    private void sendAndRequestResponse() {

       try {
           pbs.setVisibility(View.VISIBLE);
           SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
           // Null when no "fcmtoken" preference has been saved.
           final String token = SP.getString("fcmtoken", null);
           RequestQueue mRequestQueue = Volley.newRequestQueue(this);
           String url = commanvaribles.baseurl + "login";
           StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
               @Override
               public void onResponse(String response) {
                   if (response != null) {
                       try {
                           JSONObject json = new JSONObject(response);
                           // getJSONObject and getString throw JSONException when a key is
                           // missing, which jumps to the catch below and skips the rest of this
                           // handler.
                           result = json.getJSONObject("result");
                           String status = result.getString("status");
                           String resultresponse = result.getString("response");
                           // The server's response text is passed to SharedHelper.Dialogsetjob for
                           // both success and failure replies.
                           SharedHelper.Dialogsetjob(loginactivty.this, resultresponse);
                           if (status.equals("success")) {
                               data = json.getJSONObject("data");
                               SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(loginactivty.this);
                               SharedPreferences.Editor editor = SP.edit();
                               // The secret is written to the default preferences with commit(),
                               // which saves synchronously before the screen changes.
                               editor.putString("apikey", data.getString("api_secret").toString());
                               editor.commit();
                               driverData = data.getJSONObject("driver_data");
                               Log.i(TAG, "onResponse: driver data received");
                               // The current table is cleared before adddriverdetail stores the
                               // twelve driver fields in the order that method takes them. A
                               // missing field makes get() throw, so MainActivity is not opened.
                               new Database(loginactivty.this).deleteCurrTable();
                               new Database(loginactivty.this).adddriverdetail(driverData.get("first_name").toString(), driverData.get("last_name").toString(), driverData.get("address").toString(), driverData.get("contact_no").toString(), driverData.get("email").toString(), driverData.get("picture_path").toString(), driverData.get("device_id").toString(), driverData.get("api_key").toString(), driverData.get("login").toString(), driverData.get("gender").toString(), driverData.get("active").toString(), driverData.get("vehicle_type_id").toString());
                               commanvaribles.globalObj.emailstatus=driverData.get("email").toString();
                               commanvaribles.apicallstatusflag=true;
                               Intent next = new Intent(loginactivty.this, MainActivity.class);
                               startActivity(next);
                               // Finishing removes the login screen, so going back from
                               // MainActivity does not return here.
                               finish();

                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                           pbs.setVisibility(View.GONE);
                       }
                       pbs.setVisibility(View.GONE);
                   }
                   pbs.setVisibility(View.GONE);
               }
           }, new Response.ErrorListener() {
               @Override
               public void onErrorResponse(VolleyError error) {
                   pbs.setVisibility(View.GONE);
               }
           }) {
               @Override
               public Map<String, String> getParams() {
                   // Volley calls getParams when it builds the request body, so the field values
                   // are read at that moment.
                   Map<String, String> params = new HashMap<>();
                   params.put("email", email.getText().toString());
                   params.put("password", pass.getText().toString());
                   params.put("device_id", token);
                   params.put("platform", "Android");
                   return params;
               }
           };
           mRequestQueue.add(mStringRequest);
       }catch (Exception e){
           // Hides the progress bar if building or enqueueing the request throws.
           pbs.setVisibility(View.GONE);
       }
    }

    private boolean checkTextField() {

        // The email field is checked first. For example, email "a@b" with an empty password
        // reaches the password branch, marks that field, and returns false. Text made only of
        // spaces counts as filled.
        if (email.length() == 0 || email.getText().toString().equals("")) {
            email.setError("Please Enter Email");
            return false;
        } else if (pass.length() == 0 || pass.getText().toString().equals("")) {
            pass.setError("Please Enter Password");
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
