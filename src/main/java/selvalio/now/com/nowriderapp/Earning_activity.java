/*
 * Shows the rider's wallet summary: on creation, if a connection is available, it POSTs the API
 * key to the "wallet" endpoint and writes the business, refund business and wallet amounts into
 * three text views, each prefixed with "PKR". Without a connection a dialog is shown and no
 * request is sent. The progress bar is shown while the request is in flight and hidden on every
 * completion path.
 */
package selvalio.now.com.nowriderapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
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

public class Earning_activity extends FragmentActivity {

    ImageView back;
    TextView amount;
    TextView businessamount;
    TextView refundamount;
    /**
     * Parsed "result" object, kept in a field so the response callback can assign it.
     */
    JSONObject obj;
    ProgressBar pbs;
    /**
     * The "data" object inside result, holding the three amounts.
     */
    JSONObject obj3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning_activity);
        amount=(TextView)findViewById(R.id.amount);
        refundamount=(TextView)findViewById(R.id.refund);
        businessamount=(TextView)findViewById(R.id.business);
        pbs=(ProgressBar)findViewById(R.id.barlist);
        pbs.setVisibility(View.GONE);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // With no connection the request is never made, so the three views keep whatever the
        // layout sets.
        if(!SettingsMain.isConnectingToInternet(this)){
            SharedHelper.Dialogsetjob(this,"Internet error");

        }

        else {

            sendAndRequestResponse();

        }

    }

    private void sendAndRequestResponse() {
        try {
            pbs.setVisibility(View.VISIBLE);
            // A new request queue is built for this single request.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            String url = commanvaribles.baseurl + "wallet" ;
            Response.Listener<String> response = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if(response!=null){
                        try {
                            JSONObject json = new JSONObject(response);
                            obj=json.getJSONObject("result");
                            String status=obj.getString("status");
                            String message = obj.getString("response");
                            // Only a "success" status fills the views; any other status leaves
                            // them unchanged.
                            if(status.equals("success")) {
                                obj3=obj.getJSONObject("data");
                                // The value is shown with no space after the prefix, e.g. business
                                // "120" displays as "PKR120".
                                String business=obj3.getString("business").toString();
                                if(business!=null) {
                                    businessamount.setText("PKR" + business);
                                }
                                String refundbusiness=obj3.getString("refund_business").toString();
                                if (refundbusiness!=null){
                                    refundamount.setText("PKR" + refundbusiness);
                                }
                                String amounted=obj3.getString("wallet_amount").toString();
                                if(amounted!=null){

                                    amount.setText("PKR" +amounted);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error can leave some views filled and others unchanged,
                            // depending on which key failed.
                            pbs.setVisibility(View.GONE);
                        }

                    }
                    // Runs for every response, including a null one, so the bar never stays
                    // visible after a reply.
                    pbs.setVisibility(View.GONE);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pbs.setVisibility(View.GONE);

                }
            };

            // Form-encoded POST whose only field is api_key.
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, response, errorListener) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", commanvaribles.apikey);
                    return params;
                }
            };
            requestQueue.add(mStringRequest);
        }
        catch (Exception e){
            // Covers failures before the request is queued; later failures reach the error
            // listener.
            pbs.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
