/*
 * Writes one bitmap as a PNG into a folder named after the app on external storage. A loading
 * dialog is shown from the constructor and cancelled in onPostExecute.
 */
package com.talmevio.facetune.new2018.asyn;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.talmevio.facetune.new2018.R;
import com.talmevio.facetune.new2018.dialog.DialogLoading;
import com.talmevio.facetune.new2018.until.OtherUntil;

import java.io.File;

public class SaveImage extends AsyncTask<Bitmap, Void, Void> {

    private Context context;
    private DialogLoading dialogLoad;

    public SaveImage(Context context) {
        this.context = context;
        dialogLoad = new DialogLoading(context);
        dialogLoad.show();
    }

    @Override
    protected Void doInBackground(Bitmap... bitmaps) {

        String path =
                Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name);

        File myDir = new File(path);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // The file name is "tattoo" plus the current time in milliseconds, so successive saves do
        // not overwrite each other.
        OtherUntil.saveFile(context, path + "/tattoo" + System.currentTimeMillis() + ".png", bitmaps[0]);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        dialogLoad.cancel();
    }

}
