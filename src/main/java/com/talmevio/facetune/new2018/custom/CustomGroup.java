/*
 * Lets the user retouch a bitmap by brush strokes, with four modes: blur, smooth, whiten and
 * reverse. A TouchImageView shows bmShow, and a TouchView stacked above it takes the strokes.
 * ChangeBitmap processes bmOrigin off the UI thread into bmCache for blur and smooth, or straight
 * into bmShow for whiten. The TouchView's stroke results are combined with bmCache, or with
 * bmOrigin when erasing, and drawn onto bmShow. TouchImageView reports its zoom scale and offset,
 * which every handler uses to map view coordinates to bitmap pixels: for example, with scale 2 and
 * x = -100, a touch at 300 maps to 100/2 + 300/2 = 200.
 */
package com.talmevio.facetune.new2018.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.talmevio.facetune.new2018.R;
import com.talmevio.facetune.new2018.asyn.ChangeBitmap;
import com.talmevio.facetune.new2018.until.BitmapController;
import com.talmevio.facetune.new2018.until.OtherUntil;

public class CustomGroup extends RelativeLayout implements TouchView.DrawCallback,TouchImageView.LocationCallBack {

    /**
     * Skin smoothing engine handed to every ChangeBitmap task.
     */
    private final AmniXSkinSmooth amniXSkinSmooth = AmniXSkinSmooth.getInstance();

    /**
     * bmOrigin is the committed base image, bmShow is what is on screen, bmCache is bmOrigin
     * processed for the current brush, bmReverse is the masked patch for reverse mode, and bmMask
     * is the shape applied to that patch.
     */
    private Bitmap bmOrigin;
    private Bitmap bmShow;
    private Bitmap bmReverse;
    private Bitmap bmMask;
    private Bitmap bmCache;

    private int mode;

    public static final int MODE_BLUR = 0;
    public static final int MODE_REVERSE = 1;
    public static final int MODE_SMOOTH = 2;
    public static final int MODE_WHITE = 3;

    /**
     * Reverse patch centre in view coordinates, and its radius in view pixels.
     */
    private int xReverse,yReverse,radiusReverse;

    private TouchImageView touchImageView;
    private TouchView touchView;

    public static final int TOUCH_SIZE = 4;

    private int blurValue = 25;
    private int smoothValue = 500;
    private int whitenValue = 10;

    /**
     * Zoom factor and translation last reported by TouchImageView; they stay at 1, 0, 0 until it
     * reports.
     */
    private float scale,x,y;

    private boolean eraser;


    public CustomGroup(Context context) {
        super(context);
        init();
    }

    public CustomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        bmMask = BitmapFactory.decodeResource(getResources(), R.drawable.mask_reverse);

        scale = 1f;

        touchView = new TouchView(getContext());
        touchView.setDrawCallback(this);
        touchImageView = new TouchImageView(getContext());
        touchImageView.setEnabled(false);
        touchImageView.setLocationCallBack(this);

        addView(touchImageView);
        addView(touchView);
    }

    //除去上方TOP和下方bottom_tab
    public void setBitmap(Bitmap bitmap) {
        // Fits the bitmap into the screen area left after subtracting the tab bar and mode bar
        // heights, keeping its aspect ratio: for a 1080x1500 area, a 2000x1000 bitmap is wider (2
        // > 0.72), so it becomes 1080x540.
        setLayoutParams(OtherUntil.getParams(bitmap, getContext()));

        int w = getResources().getDisplayMetrics().widthPixels;
        int h = (int) (getResources().getDisplayMetrics().heightPixels - getResources().getDimension(R.dimen.size_tab) - getResources().getDimension(R.dimen.layout_mode));


        if ((float) bitmap.getWidth() / bitmap.getHeight() > (float) w / h) {
            bitmap = Bitmap.createScaledBitmap(bitmap, w, (bitmap.getHeight() * w / bitmap.getWidth()), false);
        } else {
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() * h / bitmap.getHeight()), h, false);
        }

        LayoutParams paramsImage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Two separate mutable copies, so strokes drawn on bmShow leave bmOrigin unchanged until
        // apply.
        bmOrigin = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bmShow = bitmap.copy(Bitmap.Config.ARGB_8888, true);


        touchImageView.setLayoutParams(paramsImage);
        touchImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        touchView.setLayoutParams(paramsImage);

        touchImageView.setImageBitmap(bmShow);

        // Builds the blur cache at once, because blur is the default mode.
        changeBmCache(MODE_BLUR, blurValue, 0);
    }


    @Override
    public void locationResult(float scale, float x, float y) {
        this.scale = scale;
        this.x = x;
        this.y = y;
    }

    public void enableZoom() {
        // Touch goes to the zoomable image or to the drawing overlay, never to both; this flips
        // which one has it.
        boolean touchEnable = touchImageView.isEnableTouch();
        touchImageView.setEnableTouch(!touchEnable);
        if (touchEnable)
            touchImageView.setEnabled(false);
        else
            touchImageView.setEnabled(true);
        touchView.setEnableTouch(touchEnable);
    }

    public void setEnableZoom(boolean enable) {
        touchImageView.setEnabled(enable);
        touchImageView.setEnableTouch(enable);
        touchView.setEnableTouch(!enable);

    }

    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_REVERSE) {
            // Reverse mode starts with the patch centred in the view and needs no cache.
            xReverse = getWidth() / 2;
            yReverse = getHeight() / 2;
        } else {
            if (mode == MODE_BLUR)
                changeBmCache(MODE_BLUR, blurValue, 0);
            else if (mode == MODE_SMOOTH)
                changeBmCache(MODE_SMOOTH, smoothValue,0);
            else if (mode == MODE_WHITE)
                changeBmCache(MODE_WHITE,0,whitenValue);
        }
        touchView.setMode(mode);
    }

    public void apply() {
        // Commits edits by making bmOrigin refer to the shown bitmap itself; no copy is made.
        bmOrigin = bmShow;
    }

    public void setBlurValue(int value) {
        blurValue = value;
        changeBmCache(MODE_BLUR, blurValue,0);
    }

    public int getBlurValue() {
        return blurValue;
    }

    public int getSmoothValue() {
        return smoothValue;
    }

    public void setSmoothValue(int value) {
        smoothValue = value;
        changeBmCache(MODE_SMOOTH, smoothValue,0);
    }

    public void setWhitenValue(int value) {
        whitenValue = value;
        changeBmCache(MODE_WHITE,0, whitenValue);
    }

    /**
     * 改变缓存图片
     *
     * @param mode
     * @param value
     * @param whiten
     */
    private void changeBmCache(int mode, int value,int whiten) {
        // The result arrives asynchronously, so strokes drawn before it finishes use the previous
        // bmCache.
        new ChangeBitmap(getContext(), amniXSkinSmooth, mode, value,whiten) {
            @Override
            protected void onPostExecute(Bitmap o) {
                super.onPostExecute(o);
                if (mode != CustomGroup.MODE_WHITE) {
                    bmCache = o;
                } else {
                    bmShow = o;
                    touchImageView.setImageBitmap(bmShow);
                }
            }
        }.execute(bmOrigin);
    }


    public void setStroke(int stroke) {
        // Whiten has no brush, so setting a stroke in that mode does nothing.
        switch (mode) {
            case MODE_BLUR:
            case MODE_SMOOTH:
                touchView.setStroke(stroke);
                break;
            case MODE_REVERSE:
                touchView.setRadius(stroke);
                break;
        }
    }

    public int getStroke() {
        return touchView.getStroke();
    }

    @Override
    public void bitmapBlurResult(Bitmap result, int mode) {
        if (mode == MODE_BLUR || mode == MODE_SMOOTH) {
            Bitmap b;
            if (scale > 1.0f) {
                // When zoomed, the view-sized stroke result is shrunk to bitmap pixels and
                // combined only with the visible region of the source, whose top-left corner is
                // -x/scale, -y/scale: with scale 2 and x = -200, the crop starts at column 100.
                result = Bitmap.createScaledBitmap(result, (int) (result.getWidth() / scale), (int) (result.getHeight() / scale), false);

                Bitmap bmCrop;
                // Eraser mode takes pixels from bmOrigin, which paints the untouched image back
                // over earlier strokes.
                if (eraser) {
                    bmCrop = Bitmap.createBitmap(bmOrigin, (int) (-x / scale), (int) (-y / scale), result.getWidth(), result.getHeight());
                } else {
                    bmCrop = Bitmap.createBitmap(bmCache, (int) (-x / scale), (int) (-y / scale), result.getWidth(), result.getHeight());
                }
                b = BitmapController.combineImages(bmCrop, result);
                bmShow = BitmapController.overlay(bmShow, b, -x / scale, -y / scale);
            } else {
                if (eraser)
                    b = BitmapController.combineImages(bmOrigin, result);
                else
                    b = BitmapController.combineImages(bmCache, result);
                bmShow = BitmapController.overlay(bmShow, b, -x, -y);
            }
            touchImageView.setImageBitmap(bmShow);
        }
    }

    @Override
    public void locationBitmapReverse(int x, int y, int radius) {
        xReverse = x;
        yReverse = y;
        radiusReverse = radius;
        revert(xReverse, yReverse, radiusReverse);
    }

    @Override
    public void locationReverseResult(int x, int y, int radius) {
        // Converts the view radius to bitmap pixels. The patch is a 2r square centred on the touch
        // point, so it must lie inside bmOrigin, or createBitmap throws; past the edge the last
        // patch stays.
        int r = (int) (radius / scale);
        int left = (int) (-this.x / scale + x / scale - r), top = (int) (-this.y / scale + y / scale - r);
        if (left < 0 || top < 0 || left + r * 2 > bmOrigin.getWidth() || top + r * 2 > bmOrigin.getHeight()) {
            return;
        }

        // Copies the square patch from the committed image, so a patch never contains unapplied
        // strokes.
        Bitmap b = Bitmap.createBitmap(bmOrigin, left, top, r * 2, r * 2);

        // Resizes the mask to the patch's side length so that both bitmaps can be combined pixel
        // for pixel.
        if (b.getHeight()!=bmMask.getHeight()) {
            bmMask = Bitmap.createScaledBitmap(bmMask,b.getHeight(),b.getHeight(),false);
        }

        bmReverse = BitmapController.combineImages(b, bmMask);

        revert(x, y, radius);
    }

    private void revert(int x, int y, int radius) {
        int r = (int) (radius / scale);

        // Draws only when a patch exists and a square of half-size r around the point fits inside
        // bmShow. The patch goes over bmOrigin, not over bmShow, so earlier placements are
        // replaced, and it is placed at the stored reverse centre.
        if (x + r < bmShow.getWidth() && x - r >= 0 && y - r >= 0 && y + r < bmShow.getHeight()) {
            if (null != bmReverse) {
                bmShow = BitmapController.overlay(bmOrigin, bmReverse, (int) (-this.x / scale + xReverse / scale - r), (int) (-this.y / scale + yReverse / scale - r));
                touchImageView.setImageBitmap(bmShow);

            }
        }
    }

    public int getStrokeRevert() {
        return touchView.getRadius();
    }

    public void clear() {
        // Throws away unapplied strokes by showing bmOrigin again, then puts the overlay back into
        // blur mode with drawing disabled.
        bmShow = bmOrigin;
        touchImageView.setImageBitmap(bmShow);
        touchView.setMode(MODE_BLUR);
        touchView.setEnableTouch(false);
    }

    /**
     * Does nothing until a patch is captured in reverse mode. Because the patch is square, the
     * rotation keeps its size.
     */
    public void set90() {
        if (null == bmReverse) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        bmReverse = Bitmap.createBitmap(bmReverse, 0, 0, bmReverse.getWidth(), bmReverse.getHeight(), matrix, true);
        // Places the rotated patch at the same spot that revert uses.
        bmShow = BitmapController.overlay(bmOrigin, bmReverse, (int) (-x / scale + xReverse / scale - (int) (radiusReverse / scale)), (int) (-y / scale + yReverse / scale - (int) (radiusReverse / scale)));
        touchImageView.setImageBitmap(bmShow);
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        // Read by bitmapBlurResult on the next stroke.
        this.eraser = eraser;
    }

    public int getMode() {
        return mode;
    }

    public Bitmap getBmOrigin() {
        return bmOrigin;
    }

    public void apply(Bitmap b) {
        // Replaces both images with the same bitmap; the cache is not rebuilt here.
        bmOrigin = b;
        bmShow = b;
        touchImageView.setImageBitmap(bmShow);
    }
}
