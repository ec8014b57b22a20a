/*
 * Builds a two-button rating prompt whose Rate choice is stored in a private preferences file;
 * callers read checkRated() to skip the prompt once it returns true.
 */
package com.talmevio.facetune.new2018.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app. Rating opens the store page and is remembered, so checkRated()
 * is true from then on; "Later" hands over to the callback.
 */
public class DialogRate extends AlertDialog {
    /**
     * Names both the preferences file and the boolean key inside it.
     */
    private static final String RATED = "rated";

    private SharedPreferences preferences;

    public DialogRate(final Context context, final DialogCallBack callBack) {
        super(context);
        preferences = context.getSharedPreferences(RATED, Context.MODE_PRIVATE);
        setTitle("Rate this app");
        setMessage("Do you like this app? Please rate it.");
        setButton(BUTTON_POSITIVE, "Rate", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is written before the store page is opened, so it stays set even if
                // that launch does not go through.
                preferences.edit().putBoolean(RATED, true).apply();
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
            }
        });
        setButton(BUTTON_NEGATIVE, "Later", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only Later reaches the callback; Rate never calls it.
                callBack.callBack();
            }
        });
    }

    public boolean checkRated() {
        // False until Rate has been pressed once.
        return preferences.getBoolean(RATED, false);
    }

    public interface DialogCallBack {
        void callBack();
    }
}
