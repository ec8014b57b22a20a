/*
 * Robolectric tests of the home screen MainActivity. They cover the first pager image and its
 * blurred background, the camera and gallery results that open ActivityFace on the right Uri
 * (including after the activity is recreated) and the rating dialog on back. They also cover
 * whether a banner ad is added from stored ad units, and BitmapController.blurImage. Each test
 * reads the intents MainActivity starts from the shadow's record and feeds results back through
 * receiveResult or onActivityResult. Background loading is waited out with Run.waitFor.
 */
package com.talmevio.facetune.new2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.home.lib.service.ServiceLove;
import com.talmevio.facetune.new2018.until.BitmapController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The colour asserted at (120, 120) both on the first pager page and on the blurred
     * background.
     */
    private static final int RED = Color.rgb(220, 40, 40);

    /**
     * Every call builds and sets up a new instance, so one test can check what state outlives an
     * activity.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsIm1OverItsBlurredCopy() {
        MainActivity main = start();
        ImageView bg = (ImageView) main.findViewById(R.id.im_bg);
        // The background drawable arrives asynchronously, so the looper is run until it is set.
        Run.waitFor(() -> bg.getDrawable() != null);

        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_image);
        ImageView page = (ImageView) pager.getChildAt(0);
        Bitmap shown = ((BitmapDrawable) page.getDrawable()).getBitmap();
        assertEquals(RED, shown.getPixel(120, 120));
        Bitmap blurred = ((BitmapDrawable) bg.getDrawable()).getBitmap();
        // The page shows im1 scaled to xxhdpi; Glide blurs the file's own pixels.
        assertEquals(shown.getWidth(), blurred.getWidth() * 3);
        assertEquals(RED, blurred.getPixel(120, 120));
        // Near the top edge the blurred copy is no longer fully opaque, while the same column
        // further in stays RED.
        assertTrue(Color.alpha(blurred.getPixel(120, 1)) < 255);
    }

    @Test
    public void cameraResultOpensEditorOnTheCapturedFile() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.im_camera).performClick();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Request code 2 marks the camera; the gallery test expects 1.
        assertEquals(2, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String folder = Environment.getExternalStorageDirectory() + "/Android/data/" + main.getPackageName();
        // The output Uri must point into the app's folder under external storage.
        assertEquals(folder, new File(output.getPath()).getParent());

        // No camera app runs, so the test writes a 40x40 JPEG where the camera would. The result
        // carries null data, so the activity must take the Uri it chose itself and not read it
        // from the result intent.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(ActivityFace.class.getName(), editor.getComponent().getClassName());
        assertEquals(output, editor.getData());

        // The system recreates the home screen while the camera app is in front.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.im_camera).performClick();
        output = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        main = controller.recreate().get();
        // Calling onActivityResult directly with code 2 stands in for the camera's result reaching
        // the recreated instance.
        main.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(output, shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void galleryResultOpensEditorOnThePickedUri() {
        MainActivity main = start();
        main.findViewById(R.id.im_image).performClick();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        // Clearing the record means later getNextStartedActivity calls see only what the result
        // handling starts.
        shadow.clearNextStartedActivities();

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result must start nothing.
        assertNull(shadow.getNextStartedActivity());
        main.findViewById(R.id.im_image).performClick();
        // The second click records the chooser again, and that intent routes the OK result whose
        // data Uri must reach the editor.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadow.getNextStartedActivity().getData());
    }

    @Test
    public void backAsksForARatingUntilRated() {
        MainActivity main = start();
        // The first back press shows the rating dialog instead of finishing.
        main.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // An always-true condition just idles the looper and waits out loading dialogs before the
        // checks.
        Run.waitFor(() -> true);
        assertTrue(main.isFinishing());

        main = start();
        main.onBackPressed();
        rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Run.waitFor(() -> true);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), store.getData());
        // The positive button opens the store page for this package and keeps the activity open.
        assertFalse(main.isFinishing());

        main = start();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // After a rating, a fresh instance finishes on back at once and shows no new dialog, so
        // the latest dialog is still the old one.
        assertEquals(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bannerGoesAtTheBottomOnlyWithAStoredItem() {
        RelativeLayout root = (RelativeLayout) start().findViewById(R.id.activity_main);
        // With no stored ad units no AdView exists, yet the activity still starts ServiceLove.
        assertNull(Run.find(root, AdView.class));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServiceLove.class.getName(), service.getComponent().getClassName());

        Run.storeAds();
        root = (RelativeLayout) start().findViewById(R.id.activity_main);
        AdView banner = (AdView) root.getChildAt(root.getChildCount() - 1);
        // storeAds saved "cahu-pub-0hu1". Replacing each "hu" with "/" gives "ca/-pub-0/1", the id
        // the banner must carry as the root's last child.
        assertEquals("ca/-pub-0/1", banner.getAdUnitId());
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        // A rule slot of 0 means the rule is unset, so any other value means the banner is aligned
        // to the parent's bottom.
        assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    @Test
    public void blurChangesPixelsAndKeepsTheSize() {
        // A 30x20 blue picture with one white pixel at (15, 10) is blurred with radius 2. (17,
        // 12), two pixels off on both axes, must change, while (18, 10), three pixels off, must
        // stay blue.
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        picture.setPixel(15, 10, Color.WHITE);
        Bitmap blurred = BitmapController.blurImage(RuntimeEnvironment.getApplication(), picture, 2);
        assertEquals(30, blurred.getWidth());
        assertEquals(20, blurred.getHeight());
        assertNotEquals(Color.WHITE, blurred.getPixel(15, 10));
        assertNotEquals(Color.BLUE, blurred.getPixel(17, 12));
        assertEquals(Color.BLUE, blurred.getPixel(18, 10));

        picture.eraseColor(Color.GREEN);
        // A uniform picture must come back pixel-identical after blurring.
        assertTrue(picture.sameAs(BitmapController.blurImage(RuntimeEnvironment.getApplication(), picture, 1)));
    }
}
