/*
 * Handles booking push messages by reading the booking_id, title and timestamp extras and
 * branching on the title's prefix. Cancellation and already-accepted titles clear the "booking_id"
 * entry in default SharedPreferences; the first also alerts the home fragment, the second opens
 * MainActivity. Any other title is acted on only when a timestamp is present and recent enough: a
 * booking id is then stored, the home fragment alerted, and, unless
 * commanvaribles.notifiacctionstatus is set, a looping sound is started, MainActivity opened and a
 * notification posted. State is shared through that preference key, the static
 * Homefragment.not_detail, and commanvaribles.
 */
package selvalio.now.com.nowriderapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import selvalio.now.com.nowriderapp.fragments.Homefragment;

public class FirebaseDataReceiver extends BroadcastReceiver {
    private final String TAG = "FirebaseDataReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Taking Action if there is any data present
        if (intent.getExtras() != null)
            try {

                // Extras are read as plain objects and may be absent.
                Object objectbookingid=  intent.getExtras().get("booking_id");
                Object objectadtitle=  intent.getExtras().get("title");
                Object timestampvalue =  intent.getExtras().get("timestamp");

                Log.i(TAG, "onReceive: "+objectbookingid);
                Log.i(TAG, "onReceive: "+objectadtitle);
                Log.i(TAG, "onReceive: "+timestampvalue);
                // A missing title becomes the string "null", which matches neither prefix and
                // falls to the timestamp branch.
                String bodyflagstatus=String.valueOf(objectadtitle);


                if(bodyflagstatus.startsWith("Trip Cancelled")){
                    SharedPreferences prefs =PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Writing null for a key removes it in SharedPreferences; commit writes
                    // synchronously before the code goes on.
                    editor.putString("booking_id", null);
                    editor.commit();

                     // not_detail is a static reference that is null when the home fragment is not
                     // alive; then only the preference is cleared.
                     if(Homefragment.not_detail!=null){
                    Homefragment.not_detail.Alert(bodyflagstatus);

                     }
                }
                else if(bodyflagstatus.startsWith("Booking Already Accept")){
                    SharedPreferences prefs =PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("booking_id", null);
                    editor.commit();
                    Intent intentmainactivity=new Intent(context,MainActivity.class);
                    // A receiver's context is not an activity, so starting an activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intentmainactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentmainactivity);
                }


                else {

                    Long currenttimevlue=System.currentTimeMillis();
                    // With no timestamp extra, other titles are ignored.
                    if(timestampvalue!=null) {
                        // offers are only acted on within one hour of their timestamp
                        Long timestampits = Long.parseLong(String.valueOf(timestampvalue)) + 3600000;
                        Log.i(TAG, "onReceive: " + timestampvalue);
                        Log.i(TAG, "onReceive: " + timestampits);


                        // Example: timestamp 1000000 becomes 4600000; at current time 4000000 the
                        // offer is handled, at 5000000 it is dropped. A non-numeric timestamp
                        // throws and is caught below.
                        if (timestampits> currenttimevlue) {

                            if(bodyflagstatus.startsWith("Trip Cancelled")){
                                SharedPreferences prefs =PreferenceManager.getDefaultSharedPreferences(context);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("booking_id", null);
                                editor.commit();

                            }else{
                                // A booking id in the extras replaces the stored one; without one
                                // the stored id is cleared.
                                if(objectbookingid!=null){
                                    SharedPreferences prefs =PreferenceManager.getDefaultSharedPreferences(context);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("booking_id", String.valueOf(objectbookingid));
                                    editor.commit();

                                    if(Homefragment.not_detail!=null){
                                    Homefragment.not_detail.Alert(String.valueOf(objectadtitle));

                                    }

                                    // When notifiacctionstatus is true the id is stored and the
                                    // fragment alerted, but no sound, screen or notification
                                    // follows.
                                    if(!commanvaribles.notifiacctionstatus){

                                        // The player is kept in a shared static field and loops
                                        // until something stops it.
                                        commanvaribles.mPlayss = MediaPlayer.create(context, R.raw.joboffer);
                                        commanvaribles.mPlayss.setLooping(true);
                                        commanvaribles.mPlayss.start();
                                        Intent intentmainactivity = new Intent(context.getApplicationContext(), MainActivity.class);
                                        // set the new task, clear task and clear top flags
                                        intentmainactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intentmainactivity);

                                        sendNotification(String.valueOf(objectadtitle),context);
                                    }


                                }
                                else {
                                    SharedPreferences prefs =PreferenceManager.getDefaultSharedPreferences(context);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("booking_id", null);
                                    editor.commit();

                                }

                            }



                        }

                    }
                }}catch (Exception e){
                // Any failure, such as a bad timestamp, is printed and the broadcast is otherwise
                // ignored.
                e.printStackTrace();

            }

    }


    /**
     * Posts under the fixed id 1, so each new one replaces the previous; tapping it opens
     * MainActivity, and FLAG_UPDATE_CURRENT reuses the pending intent with request code 0.
     */
    private void sendNotification(String messageBody,Context context) {

        NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(context);
        mbuilder.setSmallIcon(R.mipmap.ic_launcher_round);

        mbuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        mbuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round));
        mbuilder.setContentTitle(messageBody);
        mbuilder.setContentText("");

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mbuilder.build());
    }

}
