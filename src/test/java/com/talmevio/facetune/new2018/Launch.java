/*
 * Starts the app's activities under Robolectric and saves each screen to a PNG file. The
 * manifest's launcher activity is found and built by start, which also runs settle so that
 * background results are drawn, and screenshot then paints the decor view into a bitmap. When the
 * photo property is set, the test clicks the home screen's gallery button and feeds back that file
 * as the picker's result. It then builds the activity from the intent the home screen starts in
 * response.
 */
package com.talmevio.facetune.new2018;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, under Robolectric (its host here): the launcher activity from
 * the manifest, then a PNG of the screen in target/home.png. With -Dphoto=FILE it hands that file
 * to the home screen as the gallery's result and writes target/editor.png too.
 * mvn -q test -Dtest=Launch -Dphoto=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER entry of the manifest, so the test
        // never names the home activity class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = start(Class.forName(launcher.getComponent().getClassName()), launcher);
        screenshot(home, "home");

        String photo = System.getProperty("photo");
        if (photo != null && !photo.isEmpty()) {
            // The click makes the home screen start an activity for a result.
            // getNextStartedActivity hands back that intent, which receiveResult uses to route the
            // result to the matching request.
            home.findViewById(R.id.im_image).performClick();
            ShadowActivity shadow = shadowOf(home);
            shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(photo))));
            // The result handler starts the editor. Its intent, with the file Uri, is built into a
            // real activity here because the shadow only records started intents.
            Intent editor = shadow.getNextStartedActivity();
            screenshot(start(Class.forName(editor.getComponent().getClassName()), editor), "editor");
        }
    }

    private static Activity start(Class<?> activity, Intent intent) throws InterruptedException {
        // setup drives create, start, resume and visible, so the views have a size before
        // screenshot reads it.
        Activity started = Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
        settle();
        return started;
    }

    /**
     * Lets Glide's and AsyncTask's threads finish: runs the main looper until it has stayed empty
     * for a second.
     */
    private static void settle() throws InterruptedException {
        // quiet counts 50 ms rounds with an idle main looper, and any pending work resets it to 0.
        // The method returns after about 20 quiet rounds, roughly one second, but keeps looping
        // for as long as work keeps arriving.
        for (int quiet = 0; quiet < 20; quiet++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = 0;
            }
            Thread.sleep(50);
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist there.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
