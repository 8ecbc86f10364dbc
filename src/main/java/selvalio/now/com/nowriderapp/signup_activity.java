/*
 * Driver registration screen that collects a profile form, validates it and posts it as a
 * multipart request to the "register" endpoint. onCreate binds the views and sets the listeners.
 * The gender radio group and the vehicle spinner store their choices in fields. A camera or
 * gallery pick ends in onActivityResult, which stores the picture's file path in imagesurl. The
 * create button runs checkTextField, then the gender check and the connectivity check, then
 * sendAndRequestResponse. The server's message then appears in a dialog whose OK button opens the
 * login screen and finishes this activity.
 */
package selvalio.now.com.nowriderapp;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class signup_activity extends Activity implements View.OnClickListener {
    /**
     * Assigned as the last step of onCreate, so it is null until the first onCreate of this class
     * has finished.
     */
    public static signup_activity not_detail;
    /**
     * Local file path of the chosen profile picture. It stays empty until an image result arrives,
     * and checkTextField rejects the form while it is empty. It is uploaded as the driver_picture
     * file part.
     */
    private String imagesurl = "";
    Uri imageUri = null;
    /**
     * Server id of the chosen vehicle type, set by the spinner listener: Go gives "3", Bike "2",
     * Ricksha "4". Picking the placeholder entry leaves the previous value in place.
     */
    private String vehiclestypeid = "";
    /**
     * Request code for the gallery pick. onActivityResult does not look at request codes and
     * branches on userChoosenTask instead.
     */
    private static final int PICK_FROM_GALLARY = 2;
    /**
     * Records which picker was chosen ("Take Photo" or "Choose from Gallery") so onActivityResult
     * knows how to read the returned Intent. It is null until the user picks an option.
     */
    private String userChoosenTask;
    /**
     * Request code for the camera capture, likewise ignored by onActivityResult.
     */
    private int SELECT_FILE = 1;
    /**
     * Holds the "result" object of the most recent register response.
     */
    JSONObject obj;
    /**
     * Gender code from the radio group: "M" for Male, "F" for Female, and any other button label
     * is kept as its full text.
     */
    private String orderType;
    LocationManager locationManager;

    AlertDialog.Builder builder;

    /**
     * True once a gender radio button is checked; onClick will not submit while it is false.
     */
    private boolean isOrderTypeRadioGroupChecked;
    RadioGroup mOrderTypeRadioGroup;
    /**
     * Form fields, by the parameter each one feeds: et1 first_name, et11 last_name, et2 email, et3
     * password, et8 the password confirmation, et4 contact_no, et5 cnic, et6 address, et9
     * referral_code.
     */
    private EditText et1, et11, et2, et3, et4, et5, et6, et8, et9;
    /**
     * Date of birth is shown in a TextView rather than typed; its text is written by settext.
     */
    private TextView et7;

    private ImageView ivp;
    private ImageView addimage;
    private Button btncreate;
    private TextView alreadyacount;
    Spinner vehiclestype;
    private ProgressBar pbs;

    //intialization edit text
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_activity);
        // Starts with no gender chosen, so the form cannot be submitted until a radio button fires
        // the listener.
        isOrderTypeRadioGroupChecked = false;
        locationManager = (LocationManager) signup_activity.this
                .getSystemService(Context.LOCATION_SERVICE);
        // When the GPS provider is off, a prompt offering the location settings appears, but the
        // dialog does not block, so the rest of the setup still runs.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
        et1 = (EditText) findViewById(R.id.one);
        et11 = (EditText) findViewById(R.id.one2);
        et2 = (EditText) findViewById(R.id.two);
        et3 = (EditText) findViewById(R.id.three);
        et4 = (EditText) findViewById(R.id.four);
        et5 = (EditText) findViewById(R.id.five);
        et6 = (EditText) findViewById(R.id.six);
        et7 = (TextView) findViewById(R.id.seven);
        et8 = (EditText) findViewById(R.id.cnthree);
        // Tapping the date-of-birth field opens a non-cancelable Timeer dialog in the holo light
        // theme; any exception while showing it is swallowed.
        et7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Timeer t = new Timeer(signup_activity.this, AlertDialog.THEME_HOLO_LIGHT);
                    t.setCancelable(false);
                    t.show();
                } catch (Exception io) {
                    io.getStackTrace();
                }
            }
        });
        // for spinner selection
        vehiclestype = (Spinner) findViewById(R.id.eight);
        et9 = (EditText) findViewById(R.id.nine);
        btncreate = (Button) findViewById(R.id.crete);
        // The activity's own onClick handles both the create button and the add-image view.
        btncreate.setOnClickListener(this);
        addimage = (ImageView) findViewById(R.id.add);
        addimage.setOnClickListener(this);
        alreadyacount = (TextView) findViewById(R.id.alresyacou);
        // Goes to the login screen, and finish removes this screen from the back stack.
        alreadyacount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // action on click
                Intent intent = new Intent(signup_activity.this, loginactivty.class);
                startActivity(intent);
                finish();
            }
        });
        // The first entry is a prompt, not a type: selecting it matches no branch in the item
        // listener, so vehiclestypeid is left as it was.
        String spl[] = {"Vehicle Type:", "Go", "Bike", "Ricksha"};
        MySpinnerAdapter11 adapter = new MySpinnerAdapter11(this, R.layout.item_spinner, spl);
        vehiclestype.setAdapter(adapter);
        ivp = (ImageView) findViewById(R.id.profileu);
        pbs = (ProgressBar) findViewById(R.id.barlist);
        // Hidden until sendAndRequestResponse starts a request.
        pbs.setVisibility(View.GONE);
        mOrderTypeRadioGroup = (RadioGroup) findViewById(R.id.rg_paymentType);
        mOrderTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Looks up the checked button by the id the group reports, then turns its label
                // into the short gender code.
                RadioButton radioButton = (RadioButton) mOrderTypeRadioGroup.findViewById(checkedId);
                isOrderTypeRadioGroupChecked = radioButton.isChecked();
                if (isOrderTypeRadioGroupChecked) {
                    orderType = radioButton.getText().toString();
                    if (orderType.equals("Male")) {
                        orderType = "M";
                        isOrderTypeRadioGroupChecked = true;
                    } else if (orderType.equals("Female")) {
                        isOrderTypeRadioGroupChecked = true;
                        orderType = "F";
                    }
                }
            }

        });
        // The spinner starts on position 0, the prompt, so the first onItemSelected call leaves
        // vehiclestypeid empty.
        vehiclestype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedType = vehiclestype.getSelectedItem().toString();
                if (selectedType.equals("Go")) {
                    vehiclestypeid = "3";
                } else if (selectedType.equals("Bike")) {
                    vehiclestypeid = "2";
                } else if (selectedType.equals("Ricksha")) {
                    vehiclestypeid = "4";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Publishes this instance through the static field once every view and listener is in
        // place.
        not_detail = this;
    }

    //on click listner
    public void onClick(View v) {
        // Submission needs, in this order, checkTextField to pass, a gender to be chosen and
        // SettingsMain to report a connection. Each failure shows its own message and sends
        // nothing.
        if (v.getId() == R.id.crete) {
            if (checkTextField()) {
                if (isOrderTypeRadioGroupChecked) {
                    if (SettingsMain.isConnectingToInternet(this)) {
                        sendAndRequestResponse();
                    } else {
                        SharedHelper.Dialogsetjob(this, "Internet error");
                    }
                } else {
                    showAlertDialog(this, "", "Please Select Gender", false);

                }

            }
        } else if (v.getId() == R.id.seven) {

        } else if (v.getId() == R.id.add) {
            selectImage();
        }
    }

    /**
     * The picker options are camera (index 0), library (1) and cancel (2). Tapping any list item
     * closes an AlertDialog of this kind.
     */
    private void selectImage() {
        final CharSequence[] items = {"camera",
                "library", "cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please  Select");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Permission is checked at tap time. When SettingsMain.checkPermission returns
                // false, the choice is still recorded in userChoosenTask, but no picker opens.
                boolean result = SettingsMain.checkPermission(signup_activity.this);
                if (item == 0) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        takephoto();
                } else if (item == 1) {
                    userChoosenTask = "Choose from Gallery";
                    if (result)
                        galleryIntent();
                } else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        // Picks from the external images collection. onActivityResult turns the returned content
        // URI into a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_FROM_GALLARY);
    }

    /**
     * Shows the message in a dialog that cannot be cancelled and closes only through its OK
     * button.
     */
    private void showAlertDialog(signup_activity signup_activity, String s, String message, boolean b) {

        AlertDialog alertDialog = new AlertDialog.Builder(signup_activity).create();
        alertDialog.setTitle("Your Trip");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }


    private void takephoto() {
        // No output URI is supplied, so the camera returns only a small bitmap in the "data"
        // extra, which onCaptureImageResult writes to a file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, SELECT_FILE);

    }

    /**
     * Checks run in a fixed order and stop at the first failure, which marks that field or shows a
     * message and returns false. An invalid email is checked last and marks et2 with an error.
     */
    private boolean checkTextField() {
        // Email validity is computed at the start but only used after every other check has
        // passed.
        boolean isEmail = isValidEmail(et2.getText().toString());
        String rs = et3.getText().toString();
        String rs1 = et4.getText().toString();
        String rs2 = et8.getText().toString();
        if (et1.length() != 0 && !et1.getText().toString().trim().equals("")) {
            if (et3.length() != 0 && !et3.getText().toString().trim().equals("")) {
                // The confirmation length is tested before the password's own length. For example,
                // password "abcdef" with confirmation "abc" stops here with the error on et8.
                if (rs2.length() <= 5) {
                    et8.setError("maximum 6 letter of Password");
                    return false;
                } else {
                    // Passwords need at least six characters: a length of 5 or less fails.
                    if (rs.length() <= 5) {
                        et3.setError("maximum 6 letter of Password");
                        return false;
                    } else {
                        if (et4.length() != 0 && !et4.getText().toString().equals("")) {
                            // The contact number needs at least 11 characters: a 10-character
                            // entry shows "Correct Phone Number" and an 11-character entry passes.
                            if (rs1.length() <= 10) {
                                et4.setError("Correct Phone Number");
                                return false;
                            } else {
                                // The cnic field must be longer than 12 characters. A 12-character
                                // entry shows "Please Enter nic", while 13 or more pass.
                                if (et5.length() > 12 && !et5.getText().toString().equals("")) {
                                    if (et6.length() != 0 && !et6.getText().toString().trim().equals("")) {
                                        if (et7.length() != 0 && !et7.getText().toString().equals("")) {
                                            if (et11.length() != 0 && !et11.getText().toString().trim().equals("")) {
                                                // An image must have been picked and stored by
                                                // onActivityResult; otherwise a PrettyDialog asks
                                                // for one.
                                                if (imagesurl.length() != 0 && !imagesurl.equals("")) {
                                                    if (vehiclestypeid.length() != 0 && !vehiclestypeid.equals("")) {
                                                        // Password and confirmation are compared only after
                                                        // all the presence checks. A mismatch shows a toast
                                                        // rather than a field error.
                                                        if (!rs.equals(rs2)) {
                                                            Toast.makeText(this, "Please Enter valid Confirm Password:", Toast.LENGTH_LONG).show();
                                                            return false;
                                                        } else {

                                                            if (!isEmail) {
                                                                et2.setError("Email Address is not valid ");
                                                                return false;
                                                            }
                                                            return true;
                                                        }
                                                    } else {
                                                        Toast.makeText(this, "Please Select Vehicle Type:", Toast.LENGTH_LONG).show();
                                                        return false;
                                                    }

                                                } else {
                                                    PrettyDialog pDialogs = new PrettyDialog(this);

                                                    pDialogs.setTitle("Please Select Profile Image").show();
                                                    return false;
                                                }
                                            } else {
                                                et11.setError("Please Enter Last name");
                                                return false;
                                            }

                                        } else {
                                            et7.setError("Please Enter Date of Birth");
                                            return false;
                                        }
                                    } else {
                                        et6.setError("Please Enter Address");
                                        return false;
                                    }

                                } else {
                                    et5.setError("Please Enter nic");
                                    return false;
                                }
                            }

                        } else {
                            et4.setError("Please Enter Phone number");
                            return false;
                        }

                    }

                }
            } else {
                et3.setError("Please Enter Password");
                return false;
            }
        } else {
            et1.setError("Please Enter First name");
            return false;
        }
    }

    /**
     * Shows the progress bar, builds one multipart POST to baseurl + "register" and queues it. The
     * response and error listeners hide the progress bar again.
     */
    private void sendAndRequestResponse() {
        try {
            pbs.setVisibility(View.VISIBLE);
            SharedPreferences settings4 = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // Null when no "fcmtoken" has been stored; the value is passed to device_id as it is.
            String deviceToken = settings4.getString("fcmtoken", null);

            String url = commanvaribles.baseurl + "register";

            // for signup
            Response.Listener responseData = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Expects {"result":{"status":...,"response":...}}. The "response" text is
                    // shown in a dialog whether or not the status is "success". A missing key
                    // throws JSONException, which hides the progress bar without showing any
                    // dialog.
                    if (response != null) {
                        JSONObject json = null;
                        String data = null;
                        try {

                            json = new JSONObject(response);
                            obj = json.getJSONObject("result");

                            data = obj.getString("status");
                            // Both keys are read before branching, so a missing "response" aborts
                            // even a successful registration.
                            String data2 = obj.getString("response");

                            // On success, bookingidfinal and finaltotal are cleared from the
                            // default preferences before the message appears.
                            if (data.equals("success")) {
                                String data1 = obj.getString("response");
                                SharedPreferences settings6 = PreferenceManager.
                                        getDefaultSharedPreferences(signup_activity.this);
                                SharedPreferences.Editor editor = settings6.edit();
                                editor.putString("bookingidfinal", null);
                                editor.putString("finaltotal", null);
                                editor.commit();
                                dailogset(signup_activity.this, data1);

                            } else {
                                dailogset(signup_activity.this, data2);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pbs.setVisibility(View.GONE);
                        }
                        pbs.setVisibility(View.GONE);
                    }
                    // Hides the progress bar on every path, including a null response.
                    pbs.setVisibility(View.GONE);
                }
            };

            // Network and HTTP failures only hide the progress bar and log the message; the user
            // is shown nothing.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pbs.setVisibility(View.GONE);
                    Log.d("Response", String.valueOf(volleyError.getMessage()));
                }
            };
            SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url, responseData, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();

                    return headers;
                }


            };
            // Timeout of 400000 ms, about 6.7 minutes, with zero retries, so the registration
            // request is sent only once.
            smr.setRetryPolicy(new DefaultRetryPolicy(400000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            {
                smr.addStringParam("last_name", et11.getText().toString());
                smr.addStringParam("email", et2.getText().toString());
                smr.addStringParam("password", et3.getText().toString());
                smr.addStringParam("contact_no", et4.getText().toString());
                smr.addStringParam("dob", et7.getText().toString());
                smr.addStringParam("address", et6.getText().toString());
                smr.addStringParam("cnic", et5.getText().toString());
                smr.addStringParam("device_id", deviceToken);
                smr.addStringParam("referral_code", et9.getText().toString());
                smr.addStringParam("platform", "Android");
                smr.addStringParam("vehicle_type_id", vehiclestypeid);
                // Uploads the file at imagesurl, a path from either the saved camera file or the
                // MediaStore DATA column.
                smr.addFile("driver_picture", imagesurl);
                smr.addStringParam("first_name", et1.getText().toString());
                // Queued on the application-wide request queue; Volley delivers the listener
                // callbacks on the main thread later.
                MainApplication.getInstance().addToRequestQueue(smr);
            }
        } catch (Exception ec) {
            // Any exception while the request is being built only hides the progress bar, with no
            // message.
            pbs.setVisibility(View.GONE);
        }

    }

    // for dailog
    private void dailogset(final signup_activity signup_activity, String get_valuenumber) {
        // Both success and failure messages go through this dialog, and its OK button always opens
        // login and finishes this activity.
        try {
            final PrettyDialog pDialog = new PrettyDialog(signup_activity);

            pDialog
                    .setTitle(get_valuenumber)
                    .setAnimationEnabled(true)
                    .addButton(
                            "OK",                    // button text
                            R.color.pdlg_color_white,        // button text color
                            R.color.pdlg_color_black,        // button background color
                            new PrettyDialogCallback() {        // button OnClick listener
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(signup_activity.this, loginactivty.class);
                                    startActivity(intent);
                                    finish();
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        } catch (Exception io) {
            io.getStackTrace();
        }
    }

    //for getting image from gallary and camer
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick keeps the earlier image.
        if (resultCode == Activity.RESULT_OK) {
            String photopath = null;
            Log.i(TAG, "onActivityResult:");
            Uri uri = data.getData();
            try {
                // Branches on the recorded picker choice, not on requestCode.
                if (userChoosenTask.equals("Take Photo")) {
                    onCaptureImageResult(data);
                } else {
                    ivp.setImageURI(uri);
                    // imagesurl first holds the URI string and is then replaced by the file path.
                    // If the path lookup throws, the exception is caught and imagesurl keeps the
                    // URI string.
                    imagesurl = String.valueOf(uri);
                    photopath = getRealPathFromURI(signup_activity.this, uri);
                    imagesurl = photopath;
                    Log.i(TAG, "onActivityResult: " + photopath);

                }
            } catch (Exception io) {
                io.getStackTrace();
            }
        }
    }

    /**
     * Compresses the returned bitmap to JPEG at quality 100 in memory and writes it to the
     * external storage root as <current millis>.jpg. A null bitmap writes an empty file.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (thumbnail != null) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        }

        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");

        FileOutputStream fo;
        try {
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure imagesurl is left unchanged.
            return;
        }
        Log.i(TAG, "onCaptureImageResult: " + destination.getAbsolutePath());

        cameraImageUpload(destination.getAbsolutePath());


    }

    /**
     * Shows the saved file in the preview and stores its absolute path in imagesurl. The upload
     * itself happens later, through addFile in sendAndRequestResponse.
     */
    private void cameraImageUpload(String path) {
        File file = new File(path);
        ivp.setImageURI(Uri.fromFile(file));
        imagesurl = String.valueOf(file);

    }

    //EMAIL VALIDATION
    public final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    // sets the selected date of birth

    public void settext(String selecteddate) {

        // Public entry point that writes the chosen date into the date-of-birth field, which
        // checkTextField requires to be non-empty.
        et7.setText(selecteddate);
    }

    /**
     * Reads the MediaStore DATA column of the first row returned for the URI. If the query returns
     * no cursor, the exception reaches onActivityResult's catch. The cursor is closed in finally
     * on every path.
     */
    private String getRealPathFromURI(Activity activity, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //=============gps is on or off=======
    private void buildAlertMessageNoGps() {
        // The dialog is non-cancelable, so the user must answer. Yes opens the location settings
        // without finishing this screen, and No only closes the dialog.
        builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        signup_activity.this.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Serves the same item_spinner layout for both the closed spinner and its drop-down list.
     */
    public class MySpinnerAdapter11 extends ArrayAdapter<String> {
        String[] arr;

        public MySpinnerAdapter11(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
            arr = objects;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * Inflates a new view on every call without reusing convertView, and fills its text from
         * arr at the given position.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.item_spinner, parent,
                    false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.txt_spinner);
            main_text.setText(arr[position]);
            return mySpinner;
        }
    }
}
