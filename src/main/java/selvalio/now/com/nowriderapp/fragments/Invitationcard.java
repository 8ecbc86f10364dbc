/*
 * Shows the user's referral code and lets them share it. Creating the view starts a Volley POST to
 * the generate_referral_code endpoint, sending the stored api_key, and shows a progress bar
 * meanwhile. A "success" reply puts the code into the text view; any other status logs the user
 * out. Tapping the button shares the text view's current content through an ACTION_SEND chooser.
 */
package selvalio.now.com.nowriderapp.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import selvalio.now.com.nowriderapp.Database;
import selvalio.now.com.nowriderapp.R;
import selvalio.now.com.nowriderapp.commanvaribles;
import selvalio.now.com.nowriderapp.loginactivty;

public class Invitationcard extends Fragment implements View.OnClickListener {
    private RequestQueue mRequestQueue;
    private StringRequest mStringRequest;
    private JSONObject obj;
    private ProgressBar pbs;
    private Button invitationbtn;
    private TextView ivitationcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up before invitationcode runs, because its callbacks use the
        // progress bar and the code text view.
        View viewInflater = inflater.inflate(R.layout.fragment_ivitation, container, false);
        invitationbtn = (Button) viewInflater.findViewById(R.id.btncode);
        ivitationcode = (TextView) viewInflater.findViewById(R.id.etcode);
        invitationbtn.setOnClickListener(Invitationcard.this);
        pbs = (ProgressBar) viewInflater.findViewById(R.id.barlist);
        pbs.setVisibility(View.GONE);
        // The request is sent each time the view is created, so returning to this screen fetches
        // the code again.
        invitationcode();

        return viewInflater;


    }

    @Override
    public void onClick(View v) {


        int id = v.getId();
        if (R.id.btncode==id){
            try {
                // Shares whatever the text view holds at tap time, which is the layout's initial
                // text if the request has not yet succeeded.
                String msg =  ivitationcode.getText().toString();
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Now");

                String shareBody = "\n"+msg+" Use This Code in Now Application.\n\n";
                shareBody = shareBody + "\nDownlaod Now for a safe, reliable, hassle free ride.\n\n";
                shareBody = shareBody + "https://play.google.com/store/apps/details?id=com.example.nowuserapp"+"\n\n";
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // Any failure to build or start the chooser is silently ignored.
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            }catch (Exception e){

            }

        }
    }


        private void invitationcode() {
        try {
            pbs.setVisibility(View.VISIBLE);
            // A new request queue is created on every call rather than being kept between calls.
            mRequestQueue = Volley.newRequestQueue(getActivity());
            String url = commanvaribles.baseurl+"generate_referral_code";
            mStringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {
                            JSONObject obj1 = new JSONObject(response);
                            obj = obj1.getJSONObject("result");
                            String message = obj.getString("response");
                            String status = obj.getString("status");

                            // Read before the status check, so a reply without referral_code
                            // throws JSONException and skips the logout branch; only the progress
                            // bar is hidden.
                            String invotationid =obj.getString("referral_code");

                            // Any status other than "success" is treated as an invalid session.
                            // While the screen is still shown, the local table is cleared, the
                            // user is sent to login, and the host activity is finished.
                            if (status.equals("success")) {
                                ivitationcode.setText(invotationid);


                            } else if (getActivity() != null) {
                                new Database(getContext()).deleteCurrTable();
                                commanvaribles.globalObj.showdata(getContext());
                                getContext().startActivity(new Intent(getContext(), loginactivty.class));
                                getActivity().finish();

                                // The flag is cleared only in the logout path, after the login
                                // screen has been started.
                                commanvaribles.apicallstatusflag=false;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pbs.setVisibility(View.GONE);
                        }

                        // Hides the bar after parsing, whether or not parsing succeeded; a null
                        // response leaves the bar showing.
                        pbs.setVisibility(View.GONE);
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On network or server errors the bar is hidden and the error is logged, with
                    // nothing shown to the user.
                    pbs.setVisibility(View.GONE);
                    Log.i(ContentValues.TAG, "Error :" + error.toString());

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", commanvaribles.apikey);
                    return params;
                }
            };
            mRequestQueue.add(mStringRequest);
        } catch (Exception ex) {
            // Setup failures, such as getActivity returning null, are swallowed and leave the
            // progress bar visible.
            ex.getStackTrace();
        }

    }


}
