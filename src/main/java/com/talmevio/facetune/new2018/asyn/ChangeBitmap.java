/*
 * Applies either blur or skin smoothing and whitening to one bitmap in the background while a
 * loading dialog is shown. The constructor shows the dialog, so it must run on the UI thread, and
 * onPostExecute closes it. Subclasses that override onPostExecute to take the result must call
 * super, or the dialog stays up.
 */
package com.talmevio.facetune.new2018.asyn;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.talmevio.facetune.new2018.custom.CustomGroup;
import com.talmevio.facetune.new2018.dialog.DialogLoading;
import com.talmevio.facetune.new2018.until.BitmapController;

public class ChangeBitmap extends AsyncTask<Bitmap, Void, Bitmap> {
    private Context context;
    private int mode;
    private AmniXSkinSmooth amniXSkinSmooth;
    private int value;
    private int whiten;
    private DialogLoading dialogLoading;

    protected ChangeBitmap(Context context, AmniXSkinSmooth amniXSkinSmooth, int mode, int value, int whiten) {
        this.amniXSkinSmooth = amniXSkinSmooth;
        this.context = context;
        this.mode = mode;
        this.value = value;
        this.whiten = whiten;

        dialogLoading = new DialogLoading(context);
        dialogLoading.show();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        if (mode == CustomGroup.MODE_BLUR) {

            // A value of 1 counts as no blur and returns the input bitmap itself.
            if (value == 1)
                return bitmaps[0];

            // The blur runs on a copy scaled to width 500 with the same aspect ratio (2000x1500
            // becomes 500x375), which is then scaled back to the original size.
            Bitmap small = Bitmap.createScaledBitmap(bitmaps[0], 500, bitmaps[0].getHeight() * 500 / bitmaps[0].getWidth(), true);
            Bitmap bitmap = BitmapController.blurImage(context, small, value);

            return Bitmap.createScaledBitmap(bitmap, bitmaps[0].getWidth(), bitmaps[0].getHeight(), true);

        } else {

            // With both strengths below 1, the input is returned untouched.
            if (value < 1 && whiten < 1)
                return bitmaps[0];

            // The SDK is given the bitmap, initialised, run, then freed and uninitialised, in that
            // order.
            amniXSkinSmooth.storeBitmap(bitmaps[0], false);

            amniXSkinSmooth.initSdk();
            amniXSkinSmooth.startFullBeauty(value, whiten);

            amniXSkinSmooth.startSkinSmoothness(value);
            amniXSkinSmooth.startSkinWhiteness(whiten);
            Bitmap bitmap = amniXSkinSmooth.getBitmapAndFree();
            amniXSkinSmooth.unInitSdk();

            return bitmap;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (dialogLoading.isShowing())
            dialogLoading.cancel();
    }

}
