/*
 * Helpers shared by the app's Robolectric tests. photo writes a PNG whose every pixel can be
 * recomputed from photoPixel, so tests can tell where any pixel ended up. editor opens
 * ActivityFace on that file and waits until the CustomGroup holds the decoded bitmap. waitFor is
 * the one wait loop that click and stroke end with. touch and stroke build raw MotionEvents, while
 * field and find reach private fields and views.
 */
package com.talmevio.facetune.new2018;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talmevio.facetune.new2018.custom.CustomGroup;
import com.talmevio.facetune.new2018.dialog.DialogLoading;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a photo file, the editor opened on it as MainActivity opens it, waiting for
 * background work, touches and private fields.
 */
final class Run {
    /**
     * The screen's width: the photo opens unscaled.
     */
    static final int SIZE = 1080;

    /**
     * Red follows x, green follows y, blue is a 4 px checkerboard: every place has its own colour
     * and a blur shows in blue.
     */
    static int photoPixel(int x, int y) {
        // Example: at x=540, y=0 red is 540*255/1080 = 127 after integer division, green is 0, and
        // (135 + 0) % 2 = 1 gives blue 255. Red tops out at 254 because x stops at 1079.
        return Color.rgb(x * 255 / SIZE, y * 255 / SIZE, (x / 4 + y / 4) % 2 * 255);
    }

    static Uri photo(int height) throws Exception {
        int[] pixels = new int[SIZE * height];
        for (int i = 0; i < pixels.length; i++) {
            // Pixels are row-major: i % SIZE is x and i / SIZE is y.
            pixels[i] = photoPixel(i % SIZE, i / SIZE);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, height, Bitmap.Config.ARGB_8888);
        // createTempFile picks a new name each call, so several photos in one test never overwrite
        // each other.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Stores ad units as the maker's service would, "hu" standing for "/".
     */
    static void storeAds() {
        // The preference file and keys are the ones ShareUntil reads. commit writes synchronously,
        // so an activity started next sees the values.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.home.lib", Context.MODE_PRIVATE)
                .edit().putString("bn", "cahu-pub-0hu1").putString("fu", "cahu-pub-0hu2").commit();
    }

    static ActivityFace editor() throws Exception {
        return editor(SIZE);
    }

    /**
     * The editor on a photo SIZE wide and height high.
     */
    static ActivityFace editor(int height) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFace.class).setData(photo(height));
        final ActivityFace face = Robolectric.buildActivity(ActivityFace.class, intent).setup().get();
        // The origin bitmap appears only after the photo has loaded in the background, so editor
        // returns an activity ready to use.
        waitFor(() -> ct(face).getBmOrigin() != null);
        return face;
    }

    static CustomGroup ct(ActivityFace face) {
        return (CustomGroup) face.findViewById(R.id.ct);
    }

    /**
     * Clicks and waits until no loading dialog shows.
     */
    static void click(ActivityFace face, int id) {
        face.findViewById(id).performClick();
        // With an always-true condition, waitFor only idles the looper until no DialogLoading
        // shows.
        waitFor(() -> true);
    }

    /**
     * Runs the main looper until done holds and no loading dialog shows, letting Glide's and
     * AsyncTask's threads post their results.
     */
    static void waitFor(BooleanSupplier done) {
        // The deadline is 20 seconds; fail throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idle runs what has been posted to the main thread, and the 10 ms sleep below lets
            // background threads post more.
            shadowOf(Looper.getMainLooper()).idle();
            boolean loading = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs keeps dialogs once shown, so isShowing decides whether one still
                // blocks.
                loading |= dialog instanceof DialogLoading && dialog.isShowing();
            }
            if (!loading && done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * One touch event; xy holds x, y for each finger.
     */
    static void touch(View view, int action, float... xy) {
        // A trailing odd value is ignored because count rounds down.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run from 0 in argument order. Callers sending multi-finger POINTER_DOWN
            // or POINTER_UP must put the pointer index into action themselves.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event has zero times, meta state, button state, device, edge flags, source and
        // flags, and a precision of 1.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * A one-finger stroke from x0, y0 to x1, y1.
     */
    static void stroke(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // The single move jumps straight to the end point, so the view sees one step.
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        waitFor(() -> true);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String name) throws Exception {
        // getDeclaredField searches only the object's runtime class, so a field inherited from a
        // superclass throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The cast is unchecked here, so a wrong T surfaces at the caller. For example, the
        // (float) casts there unbox a Float.
        return (T) field.get(object);
    }

    /**
     * The first view of that class under root.
     */
    static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first in child order, and root itself counts, so the first match in
        // that order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
