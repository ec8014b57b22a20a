/*
 * Applies one-finger drags and two-finger pinches to an image matrix while enableTouch is set,
 * keeping scale and offset in fields that persist across gestures. onTouchEvent updates x, y and
 * scale on each move, then applyMatrix clamps the offset, installs the matrix and passes the
 * clamped values to the callback.
 */
package com.talmevio.facetune.new2018.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Picture that, while touch is enabled, zooms with two fingers and drags with one. It keeps the
 * picture covering the view (scale 1 to MAX_SCALE) and reports scale and translation after each
 * change, so -x/scale and -y/scale are the top-left of the visible part.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private float x, y;
    private float lastX, lastY, lastDistance;
    private boolean enableTouch;
    private LocationCallBack locationCallBack;

    public TouchImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture is not delivered to
        // this view.
        if (!enableTouch) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each two-finger move measures its ratio against this distance and then replaces
                // it, so it relies on a pointer-down having set it first.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    // Scale is clamped before x and y are recomputed, so the anchoring below uses
                    // the scale actually applied.
                    float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * distance / lastDistance));
                    // The point between the fingers stays where it is on the picture.
                    float fx = (event.getX(0) + event.getX(1)) / 2;
                    float fy = (event.getY(0) + event.getY(1)) / 2;
                    // Example: fingers 141 apart spread to 283, so scale 1 becomes 2; with the
                    // midpoint at 150 and x at 0, x becomes 150 - 150 * 2 = -150.
                    x = fx - (fx - x) * newScale / scale;
                    y = fy - (fy - y) * newScale / scale;
                    scale = newScale;
                    lastDistance = distance;
                } else {
                    x += event.getX() - lastX;
                    y += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                applyMatrix();
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void applyMatrix() {
        // The picture fills the view at scale 1, so no edge may come inside the view.
        x = Math.min(0, Math.max(getWidth() * (1 - scale), x));
        y = Math.min(0, Math.max(getHeight() * (1 - scale), y));
        matrix.setScale(scale, scale);
        matrix.postTranslate(x, y);
        // The image matrix only takes effect with the MATRIX scale type, so that type is set
        // before the matrix.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        if (locationCallBack != null) {
            locationCallBack.locationResult(scale, x, y);
        }
    }

    public boolean isEnableTouch() {
        return enableTouch;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public void setLocationCallBack(LocationCallBack locationCallBack) {
        this.locationCallBack = locationCallBack;
    }

    public interface LocationCallBack {
        void locationResult(float scale, float x, float y);
    }
}
