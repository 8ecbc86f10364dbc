/*
 * Lists the rider's documents fetched from the server's "documents" endpoint and lets the rider
 * replace one by taking a photo or picking a gallery image, which is uploaded as a multipart POST
 * to "document_upload". Tapping a row records the row's id and index in fields, and the chooser
 * dialog records which source was picked. onActivityResult reads those fields to resolve the image
 * to a file path and start the upload. A successful upload changes that row's file path in
 * temparrlist and rebuilds the list adapter. temparrlist is the single list behind the adapter, so
 * list positions index it directly.
 */
package selvalio.now.com.nowriderapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvalio.now.com.nowriderapp.fragments.documentadapter;

import static android.content.ContentValues.TAG;

public class Documents_activity extends Activity implements View.OnClickListener {
    /**
     * onActivityResult never compares request codes; it branches on userChoosenTask, so these
     * constants only label the two launches.
     */
    private static final int PICK_FROM_GALLARY = 2;

    private ImageView bac;
    private ListView lvdocuments;
    private documentadapter mAdapter;
    private JSONObject obj;
    private JSONArray arrayside;

    private JSONObject obj3;
    private ProgressBar pbs;
    private String userChoosenTask;

    /**
     * Id of the tapped row, sent as "type_id" with the upload.
     */
    private String documentid;
    /**
     * Output location for the camera; set by takephoto and read back when the camera returns.
     */
    Uri imageUri;
    private static final int REQUEST_CAPTURE_IMAGE = 100;
    /**
     * Rows parsed from the documents response in server order; the adapter shows this same list,
     * and a successful upload edits an entry in place.
     */
    private List<Documentclass> temparrlist=new ArrayList<>();
    private RequestQueue mRequestQueue;
    private StringRequest mStringRequest;

    /**
     * Index of the tapped row, used after upload to find the entry to update.
     */
    private int positionadatapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_activity);
        lvdocuments=(ListView)findViewById(R.id.listset);
        bac=(ImageView)findViewById(R.id.back);
        pbs=(ProgressBar)findViewById(R.id.barlist);
        pbs.setVisibility(View.GONE);
        bac.setOnClickListener(this);

        // The document list is only fetched from here, when checkstatus finds the global state
        // ready.
        checkstatus();

        lvdocuments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is used directly as an index into temparrlist because the adapter
                // was built from that list.
                documentid=temparrlist.get(position).getId();
                positionadatapter=position;
                // The dialog's item argument is an index into this array, so 0 means camera and 1
                // means gallery.
                final CharSequence[] items = {"camera", "library", "cancel"};
                AlertDialog.Builder build = new AlertDialog.Builder(Documents_activity.this);
                build.setTitle("Please  Select");
                build.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int item) {


                        // When checkPermission returns false, userChoosenTask is still set but
                        // neither picker is launched.
                        boolean result= SettingsMain.checkPermission(Documents_activity.this);
                        if (item ==0) {
                            userChoosenTask ="Take Photo";
                            if(result)
                                takephoto();
                        } else if (item ==1) {
                            userChoosenTask ="Choose from Gallery";
                            if(result)
                                galleryIntent();
                        } else if (item ==3) {
                            dialogInterface.dismiss();
                        }



                    }
                });
                build.show();
            }
        });
    }

    private void galleryIntent()
    {
        // The gallery returns a content URI in the result intent's data, which onActivityResult
        // resolves to a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent,PICK_FROM_GALLARY);

    }


    private void takephoto()
    {
        File imageFile = null;
        try {
            // The file is named after the current time in milliseconds, e.g. 1500000000000.png, in
            // the external storage root.
            imageFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+".png");

        } catch (Exception e) {

        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in a field so onActivityResult can find the output file without relying on the
        // result intent.
        imageUri = Uri.fromFile(imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    private void checkstatus() {
        try {
            // A null or empty emailstatus shows a dialog and skips the fetch entirely.
            if(commanvaribles.globalObj.emailstatus==null||commanvaribles.globalObj.emailstatus.equals("")) {
                SharedHelper.showErrorDialog(this, "Login", "succes login");
            }else {
                commanvaribles.globalObj.showdata(this);
                // Even with a status present, the fetch runs only while apicallstatusflag is true.
                if(commanvaribles.apicallstatusflag){
                    senddocument();
                }
            }
        } catch (Exception e) {
            // getStackTrace only returns the trace, so an exception here ends the method with
            // nothing logged.
            e.getStackTrace();
        }
    }


    private void senddocument() {
        pbs.setVisibility(View.VISIBLE);
        // A new request queue is created on each call rather than sharing the application queue
        // used for uploads.
        mRequestQueue = Volley.newRequestQueue(this);
        String url = commanvaribles.baseurl+"documents";
        Response.Listener<String> response = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response!=null){
                    try {
                        JSONObject json = new JSONObject(response);
                        obj=json.getJSONObject("result");
                        // "data" is read as a string and parsed again, so it must hold JSON array
                        // text.
                        arrayside=new JSONArray(obj.getString("data"));
                        // Rows are appended without clearing temparrlist first, so a second fetch
                        // in the same activity would add each row again.
                        for (int a = 0; a <arrayside.length() ; a++) {
                            obj3=arrayside.getJSONObject(a);
                            Documentclass documentlass=new Documentclass();
                            documentlass.setItemname(obj3.getString("name"));
                            documentlass.setFile_path(obj3.getString("file_path"));
                            documentlass.setVerify(obj3.getString("verify"));
                            documentlass.setId(obj3.getString("id"));
                            temparrlist.add(documentlass);
                        }
                        // The adapter is set only after every row parses; a JSONException partway
                        // leaves the list without an adapter.
                        mAdapter=new documentadapter(Documents_activity.this,temparrlist);
                        lvdocuments.setAdapter(mAdapter);
                        pbs.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Hides the bar on every success path, including a null response or a parse
                // failure.
                pbs.setVisibility(View.GONE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbs.setVisibility(View.GONE);
                Log.i(TAG, "Error :" + error.toString());
            }
        };

        // Sends a form-encoded POST whose only field is api_key.
        mStringRequest = new StringRequest(Request.Method.POST, url, response, errorListener) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key", commanvaribles.apikey);
                return params;
            }
        };
        mRequestQueue.add(mStringRequest);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.back){
            finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK is handled here. data.getData() is read for both branches but used only
        // for gallery picks; a camera that wrote EXTRA_OUTPUT may return no intent.
        if (resultCode == Activity.RESULT_OK) {
            {
               Log.i(TAG,"onActivityResult:");
                // A camera that wrote to EXTRA_OUTPUT may return a null intent, so data is guarded
                // before getData.
                Uri selectedImageUri = data == null ? null : data.getData();
                try
                 {
                            // Throws if userChoosenTask was never set; the catch below then logs
                            // the exception and nothing is uploaded.
                            if(userChoosenTask.equals("Take Photo")){
                                Log.i(TAG,"onActivityResult: "+imageUri);

                                // The stored camera URI is turned into a string and parsed back in
                                // the helper, which resolves it to a path.
                                String realPath = getRealPathFromURIservices(String.valueOf(imageUri));
                                Log.i(TAG,"onActivityResult: "+realPath);
                                cameraImageUpload(realPath);
                            }
                            else {
                                String realPath = getRealPathFromURIservices(String.valueOf(selectedImageUri));
                                Log.i(TAG,"onActivityResult: "+realPath);
                                cameraImageUpload(realPath);

                            }
                 } catch (Exception e) {

                            e.printStackTrace();
                      }
            }
        }
    }
    private String getRealPathFromURIservices(String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            // Only the first row is read, and the moveToFirst result is not checked.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * Uploads the file at path for the tapped document and, on a "success" status, points that row
     * at the local file.
     */
    private void cameraImageUpload(String path){



        // The bar is shown before the connectivity check, and the no-connection branch hides it
        // and shows a toast.
        pbs.setVisibility(View.VISIBLE);
        if(!SettingsMain.isConnectingToInternet(this)){
            pbs.setVisibility(View.GONE);

            Toast.makeText(this,"Internet error",Toast.LENGTH_SHORT).show();
        } else {

            // Final so the response callback can store this file's path on the row.
            final File file =new File(path);

            try {

                String urls=commanvaribles.baseurl+"document_upload";
                Response.Listener<String> response = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response!=null){
                            try {
                                JSONObject json = new JSONObject(response);
                                obj=json.getJSONObject("result");
                                String status=obj.getString("status");
                                String message = obj.getString("response");
                                // Any status other than "success" changes nothing and shows
                                // nothing; the bar is still hidden below.
                                if(status.equals("success")){
                                    // positionadatapter still holds the row tapped before the
                                    // picker opened.
                                    Documentclass documentlass=temparrlist.get(positionadatapter);
                                    documentlass.setFile_path(String.valueOf(file));
                                    SharedHelper.statusDialogsetjob(Documents_activity.this,message,"Waiting for Approval");
                                    mAdapter.notifyDataSetChanged();
                                     // A fresh adapter over the same list is installed right after
                                     // notifying the old one.
                                     mAdapter=new documentadapter(Documents_activity.this,temparrlist);
                                    lvdocuments.setAdapter(mAdapter);

                                }
                                pbs.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                pbs.setVisibility(View.GONE);
                                e.printStackTrace();
                            }

                        }

                        // Hides the bar on every success path, including a null response.
                        pbs.setVisibility(View.GONE);
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pbs.setVisibility(View.GONE);

                    }
                };


            // getHeaders returns an empty map, so the request adds no extra headers.
            SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, urls,response,errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    return headers;
                }
            };


                // The timeout is 400000 ms (400 seconds) with 0 retries, so the upload is
                // attempted once.
                smr.setRetryPolicy( new DefaultRetryPolicy(400000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                smr.addStringParam("type_id",documentid);
                smr.addFile("document", String.valueOf(file));
                smr.addStringParam("api_key", commanvaribles.apikey);
                // Uploads go through the shared application queue, unlike the document list fetch.
                MainApplication.getInstance().addToRequestQueue(smr);

                        } catch (Exception e){

            }


        }

    }
}
