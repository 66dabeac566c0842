package com.ixrivik.salrbatry.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ixrivik.salrbatry.R;

/**
 * Dialogs that the screens open before they let the user go on.
 */
public class AppMet {

    /**
     * Tells the user to plug a charger in before the measurement can start.
     */
    public static void PluginDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.plugin_dialog)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Asks whether to stop the measurement: confirming finishes the activity, cancelling lets it
     * run on.
     */
    public static void exitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_dialog)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
