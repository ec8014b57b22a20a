/*
 * Pixel-level helpers that each return a new bitmap and leave their inputs unchanged: a two-pass
 * box blur, a mask cut-out, an overlay and a snapshot of a view.
 */
package com.talmevio.facetune.new2018.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

public class BitmapController {

    /**
     * A blurred copy of the same size: a box blur of the given radius along rows, then columns,
     * in plain Java over the pixels.
     */
    public static Bitmap blurImage(Context context, Bitmap image, int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        // The row pass writes into rows, and the column pass reads rows and writes back into
        // pixels, so two arrays suffice.
        int[] rows = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        // Horizontal pass: each line is a row of w pixels with step 1, rows w apart.
        boxBlur(pixels, rows, w, h, 1, w, radius);
        // Vertical pass: lines are columns of h pixels with step w, columns 1 apart.
        boxBlur(rows, pixels, h, w, w, 1, radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each of the lines (length pixels, step apart; lines lineStep apart) over radius
     * pixels either side; past an edge the edge pixel counts again.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        // Every window holds count samples even at the edges, since out-of-range positions repeat
        // the edge pixel; radius 0 copies the image, and each pass reads w * h * count pixels.
        int count = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = i - radius; k <= i + radius; k++) {
                    // With radius 2 at i = 0, k runs -2..2 and reads positions 0, 0, 0, 1, 2.
                    int c = in[start + Math.max(0, Math.min(length - 1, k)) * step];
                    // Unsigned shift, so alpha 255 does not turn negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Integer division truncates; each average is at most 255, so the channels repack
                // without masking.
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }

    /**
     * The picture where the mask is drawn, at the mask's opacity, and transparent elsewhere.
     */
    public static Bitmap combineImages(Bitmap picture, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mask, 0, 0, null);
        Paint paint = new Paint();
        // SRC_IN keeps the picture only where the mask already drawn has alpha, scaled by that
        // alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, 0, 0, paint);
        return result;
    }

    /**
     * A new bitmap: base with top drawn at left, top.
     */
    public static Bitmap overlay(Bitmap base, Bitmap top, float left, float topY) {
        // A mutable copy, so base itself is never drawn on.
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(top, left, topY, null);
        return result;
    }

    /**
     * What the view draws, at its size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        // Before layout the width or height is zero and createBitmap throws
        // IllegalArgumentException.
        Bitmap result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(result));
        return result;
    }
}
