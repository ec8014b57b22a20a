/*
 * Static helpers for launching an image picker, sizing a view to show a bitmap at its own aspect
 * ratio within the screen area left after two fixed dimensions, sharing or saving a bitmap, and
 * building three filter catalogues. The helpers share no state, and every catalogue method builds
 * a fresh list of FilterTypeObject on each call, so a caller can modify it without affecting later
 * calls. Sharing and saving both make the image visible to the media store, the first by inserting
 * it and the second by requesting a scan of the written file.
 */
package com.talmevio.facetune.new2018.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talmevio.facetune.new2018.R;
import com.talmevio.facetune.new2018.filters.GPUImageFilterTools.FilterType;
import com.talmevio.facetune.new2018.item.FilterTypeObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OtherUntil {
    /**
     * Opens a chooser over apps that can return openable images; the result comes back to the
     * given activity's onActivityResult with request code 1, which the caller must match.
     */
    public static void takePhotoFromGallery(Activity activity) {
        Intent intentGallery = new Intent();
        intentGallery.setType("image/*");
        intentGallery.addCategory(Intent.CATEGORY_OPENABLE);

        // From KitKat on, ACTION_OPEN_DOCUMENT lets the system document picker handle the request;
        // on older versions no action is set before the chooser is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intentGallery.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        activity.startActivityForResult(Intent.createChooser(intentGallery, "Select image"), 1);
    }

    /**
     * Returns layout params that fit the bitmap into the free area while keeping its aspect ratio,
     * centred in the parent; the area is the full display width by the display height minus the
     * size_tab and layout_mode dimensions.
     */
    public static RelativeLayout.LayoutParams getParams(Bitmap btMap, Context context) {
        int widthLcd = context.getResources().getDisplayMetrics().widthPixels;
        int heightLcd = (int) (context.getResources().getDisplayMetrics().heightPixels - context.getResources().getDimension(R.dimen.size_tab) - context.getResources().getDimension(R.dimen.layout_mode));
        RelativeLayout.LayoutParams params;

        // If the bitmap is relatively wider than the area, width is fixed and height scaled,
        // otherwise height is fixed. Example: area 1080x1500 (ratio 0.72) and bitmap 2000x1000
        // (ratio 2.0) give width 1080 and height 1000*1080/2000 = 540.
        if ((float) btMap.getWidth() / btMap.getHeight() > (float) widthLcd / heightLcd) {
            // Multiplying before dividing keeps integer precision; the result is truncated toward
            // zero.
            params = new RelativeLayout.LayoutParams(widthLcd, btMap.getHeight() * widthLcd / btMap.getWidth());
        } else {
            // Example: a 1000x2000 bitmap in the same area has ratio 0.5, so height is 1500 and
            // width 1000*1500/2000 = 750.
            params = new RelativeLayout.LayoutParams(btMap.getWidth() * heightLcd / btMap.getHeight(), heightLcd);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    /**
     * Shares the bitmap through any app that accepts ACTION_SEND images; the image is first
     * written into the media store to get a content URI, so every share adds a new entry titled
     * "title" to the device gallery.
     */
    public static void shareImageFunction(Bitmap btImage, Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Picture by " + context.getString(R.string.app_name));
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), btImage, "title", null);
        // insertImage returns null when it cannot store the image; the user then sees a short
        // toast and no chooser opens.
        if (path == null) {
            Toast.makeText(context, "Share failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri pictureUri = Uri.parse(path);
        shareIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
        context.startActivity(Intent.createChooser(shareIntent, "Share to..."));
    }


    /**
     * Writes the bitmap as PNG to the given path and then asks the media scanner to index that
     * file; failures are only printed, never reported to the caller.
     */
    public static void saveFile(Context context, String strFilePath, Bitmap objBitmap) {
        FileOutputStream outputFile = null;
        try {
            outputFile = new FileOutputStream(strFilePath);

            // PNG is lossless, so the compressor ignores the quality argument 100.
            objBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputFile);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The scan broadcast is sent whenever the stream was opened, even if compress threw or
            // returned false; if opening failed nothing is closed or scanned, and an exception
            // from close skips the broadcast.
            if (outputFile != null) {
                try {
                    outputFile.close();
                    // ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI makes the new file show up in
                    // gallery apps without waiting for a full rescan.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(strFilePath)));
                    context.sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Builds the 27-entry paper catalogue; every entry passes 0 as the int parameter, so only
     * image path, name and filter type differ.
     */
    public static List<FilterTypeObject> listPaper() {
        List<FilterTypeObject> listPaper = new ArrayList<FilterTypeObject>();
        // The first two entries share name and filter type and differ only in image path.
        listPaper.add(new FilterTypeObject("filterpaper/filter_0", "light", FilterType.TONE_CURVE, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_1", "light", FilterType.TONE_CURVE, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_2", "august", FilterType.AUGUST_MARCH, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_3", "baby", FilterType.BABY_FACE, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_4", "blood", FilterType.BLOOD_ORANGE, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_5", "cold desert", FilterType.COLDDESERT, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_6", "country", FilterType.COUNTRY, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_7", "fogy", FilterType.FOGY_BLUE, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_8", "fresh blue", FilterType.FRESH_BLUE, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_9", "ghost", FilterType.GHOSTSINYOUR_HEAD, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_91", "golden", FilterType.GOLDEN_HOUR, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_92", "green envy", FilterType.GREEN_ENVY, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_93", "kiss", FilterType.KISSKISS, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_94", "lul la bye", FilterType.LULLABYE, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_95", "moth wings", FilterType.MOTH_WING, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_96", "mystery", FilterType.MYSTERY, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_97", "old postcards", FilterType.OLD_POSTCARDS_II, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_98", "pistol", FilterType.PISTOL, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_99", "rivers rain", FilterType.REVERS_AND_RAIN, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_991", "sparks", FilterType.SPARKS, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_992", "toes", FilterType.TOES, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_993", "tone lemon", FilterType.TONEL_EMON, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_994", "trains", FilterType.TRAINS, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_995", "twin", FilterType.TWIN_LUNGS, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_996", "wild heart", FilterType.WILD_AT_HEART, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_997", "window", FilterType.WINDOWN_WARMTH, 0));
        listPaper.add(new FilterTypeObject("filterpaper/filter_998", "green", FilterType.XANH, 0));



        return listPaper;
    }

    /**
     * Builds the 19-entry lighting catalogue: blend and I_ filter types carry an R.drawable id as
     * their int parameter, SATURATION, MONOCHROME, HAZE, VIGNETTE and EMBOSS carry a plain number,
     * and the first two TONE_CURVE entries carry 0.
     */
    public static List<FilterTypeObject> listLightingFilter() {
        List<FilterTypeObject> listFilter = new ArrayList<FilterTypeObject>();
        listFilter.add(new FilterTypeObject("filter_light/filter_0", "Light", FilterType.TONE_CURVE, 0));
        listFilter.add(new FilterTypeObject("filter_light/filter_1", "Light", FilterType.TONE_CURVE, 0));
        listFilter.add(new FilterTypeObject("filter_light/filter_2", "Start", FilterType.BLEND_COLOR_DODGE, R.drawable.com_rcplatform_opengl_filter_shadow_new_92));
        listFilter.add(new FilterTypeObject("filter_light/filter_3", "Amaro", FilterType.I_AMARO, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_light/filter_4", "Brannan", FilterType.I_BRANNAN, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_light/filter_5", "Earlybird", FilterType.I_EARLYBIRD, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_light/filter_6", "Hefe", FilterType.I_HEFE, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_light/filter_7", "Sunset", FilterType.SATURATION, 86));
        listFilter.add(new FilterTypeObject("filter_light/filter_8", "1992", FilterType.MONOCHROME, 57));
        listFilter.add(new FilterTypeObject("filter_light/filter_9", "Crystal", FilterType.BLEND_DISSOLVE, R.drawable.com_rcplatform_opengl_filter_shadow_new_93));
        listFilter.add(new FilterTypeObject("filter_light/filter_91", "Classic", FilterType.HAZE, 75));
        listFilter.add(new FilterTypeObject("filter_light/filter_92", "Film", FilterType.VIGNETTE, 14));
        listFilter.add(new FilterTypeObject("filter_light/filter_93", "Light 3", FilterType.BLEND_DIVIDE, R.drawable.com_rcplatform_opengl_filter_mengceng_secai_heibai));
        listFilter.add(new FilterTypeObject("filter_light/filter_94", "Sweet", FilterType.EMBOSS, 2));
        listFilter.add(new FilterTypeObject("filter_light/filter_95", "Nashville", FilterType.I_NASHVILLE, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_light/filter_96", "Sutro", FilterType.I_SUTRO, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_light/filter_97", "Valencia", FilterType.I_VALENCIA, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_light/filter_98", "Inkwell", FilterType.I_WALDEN, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_light/filter_99", "Sepia", FilterType.I_XPROII, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        return listFilter;
    }

    /**
     * Builds the 11-entry texture catalogue; every entry uses the same drawable id as its int
     * parameter and differs by TextTure filter type, and the first two entries are identical
     * except for image path.
     */
    public static List<FilterTypeObject> listTextureFilter() {
        List<FilterTypeObject> listFilter = new ArrayList<FilterTypeObject>();
        listFilter.add(new FilterTypeObject("filter_texture/filter_0", "1977", FilterType.TextTure2Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_texture/filter_1", "1977", FilterType.TextTure2Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_texture/filter_2", "Amaro", FilterType.TextTure4Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_texture/filter_3", "Hefe", FilterType.TextTure5Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_texture/filter_4", "Hefe", FilterType.TextTure6Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_texture/filter_5", "Amaro", FilterType.TextTure7Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_texture/filter_6", "I_HUDSON", FilterType.TextTure8Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_texture/filter_7", "1977", FilterType.TextTure9Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_texture/filter_8", "Hefe", FilterType.TextTure10Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_texture/filter_9", "Hefe", FilterType.TextTure12Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        listFilter.add(new FilterTypeObject("filter_texture/filter_91", "Hefe", FilterType.TextTure14Filter, R.drawable.com_rcplatform_opengl_filter_mengceng_8_2));
        return listFilter;
    }
}
