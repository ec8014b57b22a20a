/*
 * Title-less dialog holding only a ProgressBar; since it cannot be cancelled, whoever shows it
 * must dismiss it.
 */
package com.talmevio.facetune.new2018.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Spinner shown while a picture loads or a task runs; the user cannot cancel it.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
