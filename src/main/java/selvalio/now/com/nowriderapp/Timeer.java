/*
 * An AlertDialog whose whole content is a DatePicker; its OK button formats the picked date and
 * passes it to the sign-up screen.
 */
package selvalio.now.com.nowriderapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * The date-of-birth dialog of the sign-up screen: OK hands the picked date to
 * signup_activity.settext.
 */
public class Timeer extends AlertDialog {
    final DatePicker picker;

    public Timeer(final signup_activity activity, int theme) {
        super(activity, theme);
        picker = new DatePicker(activity);
        setView(picker);
        setButton(BUTTON_POSITIVE, "OK", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months start at 0, hence the +1: 5 March 1990 gives "1990-03-05".
                // Locale.US keeps the digits ASCII whatever the device language is.
                activity.settext(String.format(Locale.US, "%04d-%02d-%02d",
                        picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
            }
        });
    }
}
