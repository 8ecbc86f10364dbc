/*
 * Shows and edits the user's profile. On view creation, name, email, mobile number and picture are
 * filled from records in the local Database. The save button POSTs the edited first name with the
 * api_key to the update_profile endpoint; on success, the same value is written to the local table
 * and the server message is shown. The edit icon opens the gallery picker; onActivityResult shows
 * the picked image and stores its file path in the local table, without sending it to the server.
 */
package selvalio.now.com.nowriderapp.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import selvalio.now.com.nowriderapp.Database;
import selvalio.now.com.nowriderapp.R;
import selvalio.now.com.nowriderapp.ResponcesDriverdata;
import selvalio.now.com.nowriderapp.SharedHelper;
import selvalio.now.com.nowriderapp.commanvaribles;
import selvalio.now.com.nowriderapp.loginactivty;

public class Profile extends Fragment implements View.OnClickListener {

    EditText name, email, mobileno;
    Button btn;
    private JSONObject obj;
    private StringRequest mStringRequest;
    private RequestQueue mRequestQueue;
    List<ResponcesDriverdata> jobarr;
    /**
     * Request code passed with the gallery intent; onActivityResult does not compare against it.
     */
    private final static int PICK_FROM_GALLARY = 2;
    ImageView profile;
    ImageView profileimageedit;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewInflater = inflater.inflate(R.layout.fragment_profile, container, false);
        // initViews must run first, since the listeners and the record loop below use the fields
        // it assigns.
        initViews(viewInflater);
        btn.setOnClickListener(this);
        profileimageedit.setOnClickListener(this);


        try {
            jobarr = new Database(getActivity()).getALLCompJobs();
            // Every record writes into the same views, so when several rows exist the last one is
            // what is shown; with no rows the fields keep their layout values.
            for (int i = 0; i < jobarr.size(); i++) {
                Log.i(ContentValues.TAG, "onCreateView: "+jobarr);
                name.setText(jobarr.get(i).getFirst_name());
                email.setText(jobarr.get(i).getEmail());
                mobileno.setText(jobarr.get(i).getContact_no());
                try {
                    // The stored picture path is treated as relative to the picture server prefix. A
                    // load failure is swallowed and leaves the image unchanged.
                    String urlImage = commanvaribles.imageurl + jobarr.get(i).getPicture_path();
                    Picasso.with(getActivity()).load(urlImage).into(profile);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        return viewInflater;
    }

    private void initViews(View itr) {
        name = (EditText) itr.findViewById(R.id.name);
        email = (EditText) itr.findViewById(R.id.email);
        mobileno = (EditText) itr.findViewById(R.id.mobileno);
        profile = (ImageView) itr.findViewById(R.id.profileupdate);

        btn = (Button) itr.findViewById(R.id.saveandupdate);

        profileimageedit = (ImageView) itr.findViewById(R.id.editicicon);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.saveandupdate == id) {
            requestupdate();

        } else if (R.id.editicicon == id) {


            // The result comes back through this fragment's onActivityResult because the fragment
            // itself starts the activity.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_FROM_GALLARY);
        }
    }

    private void requestupdate() {
        try {
            // A new Volley queue is created for each save.
            mRequestQueue = Volley.newRequestQueue(getActivity());
            String url = commanvaribles.baseurl + "update_profile";
            mStringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {
                            JSONObject obj1 = new JSONObject(response);
                            obj = obj1.getJSONObject("result");
                            String status = obj.getString("status");
                            String message = obj.getString("response");
                            // On success the local first_name is set from the text field as it is
                            // when the response arrives, which may differ from the value sent if
                            // the user kept typing.
                            if (status.equals("success")) {
                                new Database(getActivity()).updateReportData4("first_name", name.getText().toString(), commanvaribles.apikey);
                                SharedHelper.Dialogsetjob(getActivity(), message);


                            } else {
                                // Only failure messages starting with "Api" log the user out. Any
                                // other failure shows nothing. Unlike Invitationcard, the host
                                // activity is not finished here.
                                if (message.startsWith("Api")) {
                                    new Database(getContext()).deleteCurrTable();
                                    commanvaribles.globalObj.showdata(getContext());
                                    getContext().startActivity(new Intent(getContext(), loginactivty.class));
                                    SharedHelper.Dialogsetjob(getActivity(), "Please login Again");
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i(ContentValues.TAG, "Error :" + error.toString());

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    // Only api_key and first_name are sent; edits to email and mobile number never
                    // leave the device.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", commanvaribles.apikey);
                    params.put("first_name", name.getText().toString());


                    return params;
                }
            };

            // Setup exceptions are swallowed without a message to the user.
            mRequestQueue.add(mStringRequest);
        } catch (Exception e) {

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any OK result is handled as an image pick, since requestCode is not checked.
        if (resultCode == Activity.RESULT_OK) {
            Log.i(ContentValues.TAG, "onActivityResult:");
            Uri selectedImageUri = data.getData();
            try {
                // The preview is set before the path lookup, so it stays visible even if the
                // lookup or database write then fails.
                profile.setImageURI(selectedImageUri);
                String imagespath = getRealPathFromURI(getActivity(), selectedImageUri);
                // Stores the device file path found by getRealPathFromURI; onCreateView later
                // prefixes picture_path with commanvaribles.imageurl when loading it.
                new Database(getActivity()).updateReportData4("picture_path", imagespath, commanvaribles.apikey);


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Looks up the file path for a content URI from the MediaStore DATA column of the first
     * matching row. The cursor is always closed in the finally block. A null cursor or a result
     * with no rows throws, and the caller catches that.
     */
    private String getRealPathFromURI(FragmentActivity activity, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
