/*
 * Every dialog goes through Dialogsetjob, which shows the text as the title of a PrettyDialog with
 * one OK button. The other two methods only join their two strings with a newline before calling
 * it.
 */
package selvalio.now.com.nowriderapp;

import android.content.Context;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * The message dialogs the screens show.
 */
public class SharedHelper {

    /** Shows the message with an OK that closes it. */
    public static void Dialogsetjob(Context context, String message) {
        final PrettyDialog dialog = new PrettyDialog(context);
        dialog.setTitle(message)
                .addButton("OK", R.color.pdlg_color_white, R.color.pdlg_color_black, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        // dialog is final so this callback can reach it and close it.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showErrorDialog(Context context, String title, String message) {
        // For example ("Error", "Timeout") shows "Error\nTimeout".
        Dialogsetjob(context, title + "\n" + message);
    }

    public static void statusDialogsetjob(Context context, String message, String status) {
        Dialogsetjob(context, message + "\n" + status);
    }
}
