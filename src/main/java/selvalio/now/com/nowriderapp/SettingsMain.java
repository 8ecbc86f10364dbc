/*
 * Static checks used before network or camera work. isConnectingToInternet asks the connectivity
 * service for the active network. checkPermission walks the camera, read-storage and write-storage
 * permissions and, at the first one missing, requests all three at once and reports false.
 */
package selvalio.now.com.nowriderapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Connectivity and permission checks shared by the screens.
 */
public class SettingsMain {
    private static final int PERMISSIONS_REQUEST = 123;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as offline.
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    /** True when camera and storage are granted; else asks for them and returns false. */
    public static boolean checkPermission(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // The context must be an Activity, or this cast throws. The answer comes later,
                // asynchronously, to that activity's onRequestPermissionsResult with request code
                // 123.
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, PERMISSIONS_REQUEST);
                return false;
            }
        }
        return true;
    }
}
