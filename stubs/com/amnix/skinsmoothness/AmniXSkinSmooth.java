package com.amnix.skinsmoothness;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Stand-in for the AmniX skin smoothing library, a native library that is not served. It does the
 * work in plain Java: smoothing blends the picture with a blurred copy (0 none, 500 all blurred),
 * whitening lightens it towards white (0 none, 100 white).
 */
public class AmniXSkinSmooth {
    private static final AmniXSkinSmooth INSTANCE = new AmniXSkinSmooth();
    private static final int SMOOTH_MAX = 500;
    /**
     * How much the blurred copy is shrunk; scaling it back up with filtering blurs it.
     */
    private static final int BLUR_STEP = 8;

    private Bitmap bitmap;
    private int smooth, white;

    public static AmniXSkinSmooth getInstance() {
        return INSTANCE;
    }

    public void storeBitmap(Bitmap bitmap, boolean recycle) {
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (recycle) {
            bitmap.recycle();
        }
    }

    public void initSdk() {
        smooth = 0;
        white = 0;
    }

    public void startFullBeauty(int smooth, int white) {
        startSkinSmoothness(smooth);
        startSkinWhiteness(white);
    }

    public void startSkinSmoothness(int value) {
        smooth = Math.max(0, Math.min(SMOOTH_MAX, value));
    }

    public void startSkinWhiteness(int value) {
        white = Math.max(0, Math.min(100, value));
    }

    /**
     * The stored picture with the levels set since initSdk; the picture is dropped afterwards.
     */
    public Bitmap getBitmapAndFree() {
        Bitmap result = bitmap;
        bitmap = null;
        Canvas canvas = new Canvas(result);
        if (smooth > 0) {
            int w = result.getWidth(), h = result.getHeight();
            Bitmap small = Bitmap.createScaledBitmap(result, Math.max(1, w / BLUR_STEP), Math.max(1, h / BLUR_STEP), true);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(255 * smooth / SMOOTH_MAX);
            canvas.drawBitmap(Bitmap.createScaledBitmap(small, w, h, true), 0, 0, paint);
        }
        if (white > 0) {
            float k = white / 100f;
            ColorMatrix matrix = new ColorMatrix(new float[]{
                    1 - k, 0, 0, 0, 255 * k,
                    0, 1 - k, 0, 0, 255 * k,
                    0, 0, 1 - k, 0, 255 * k,
                    0, 0, 0, 1, 0});
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            canvas.drawBitmap(result.copy(Bitmap.Config.ARGB_8888, false), 0, 0, paint);
        }
        return result;
    }

    public void unInitSdk() {
        bitmap = null;
    }
}
