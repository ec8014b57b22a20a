/*
 * Touch layer with two behaviours chosen by setMode. In the blur and smooth modes the finger draws
 * a translucent stroke along a Path. On release, a bitmap from BitmapController.loadBitmapFromView
 * for this view is passed with the mode to DrawCallback.bitmapBlurResult, and the stroke is then
 * cleared. In reverse mode two draggable circles are shown, joined by an arrow from (xR, yR) to
 * (xOri, yOri), and each clamped position is reported through locationReverseResult or
 * locationBitmapReverse. The callback must be set before setRadius is called or reverse mode is
 * selected.
 */
package com.talmevio.facetune.new2018.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talmevio.facetune.new2018.until.BitmapController;

/**
 * Màn hình cảm ứng, hứng sự kiện vẽ và đảo vùng ảnh
 */
public class TouchView extends View {

    private static final int MODE_BLUR_DRAW = 0;
    private static final int MODE_REVERSE_DRAW = 1;

    private Path path;
    private Paint paint, paintReverse;
    private DrawCallback drawCallback;
    /**
     * Circle radius in pixels for reverse mode; also the inset used to clamp circle centres.
     */
    private int radius = 50;
    /**
     * Centre of the circle the arrow starts from, reported through locationReverseResult.
     */
    private int xR, yR;
    /**
     * Centre of the circle the arrow points to, reported through locationBitmapReverse.
     */
    private int xOri, yOri;
    /**
     * Finger and chosen circle positions at ACTION_DOWN; a drag moves that circle by the finger's
     * offset from these.
     */
    private int xTouchDown, yTouchDown;
    private int xStartDown, yStartDown;
    /**
     * True when the last press picked the (xOri, yOri) circle.
     */
    private boolean focusBitmapOri;
    private int mode;
    private boolean enableTouch;

    public TouchView(Context context) {
        super(context);
        init();
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.parseColor("#9462abf0"));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Default stroke width for blur mode; setStroke changes it.
        paint.setStrokeWidth(40);
        paint.setStyle(Paint.Style.STROKE);

        path = new Path();

        paintReverse = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintReverse.setColor(Color.parseColor("#b0ffffff"));
        paintReverse.setStyle(Paint.Style.STROKE);
        paintReverse.setStrokeWidth(2);

        enableTouch = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableTouch) {
            switch (mode) {
                case MODE_BLUR_DRAW:
                // Smoothing is handled like MODE_BLUR_DRAW. The mode value is passed to
                // bitmapBlurResult, so the receiver can tell the two apart.
                case CustomGroup.MODE_SMOOTH:
                    onTouchInBlurMode(event);
                    break;
                case MODE_REVERSE_DRAW:
                    onTouchInReverseMode(event);
                    break;
            }
        }

        // Returning false while touch is disabled lets touches fall through to other handlers.
        return enableTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (mode) {
            case MODE_BLUR_DRAW:
            case CustomGroup.MODE_SMOOTH:
                onDrawInBlurMode(canvas);
                break;
            case MODE_REVERSE_DRAW:
                onDrawInReverseMode(canvas);
                break;
        }
    }

    //
    // Draw into blur mode
    //
    private void onTouchInBlurMode(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a new subpath; each move extends it with a straight segment.
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The bitmap is obtained before clear() resets the path.
                if (drawCallback != null) {
                    // Lấy ra bitmap của View (lớp phía trên)
                    Bitmap bitMap = BitmapController.loadBitmapFromView(this);
                    // Truyền bitmap lên callback
                    drawCallback.bitmapBlurResult(bitMap, mode);
                }
                clear();
                break;
        }
        invalidate();
    }

    private void onDrawInBlurMode(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    //
    // Draw into reverse mode
    //
    private void onTouchInReverseMode(MotionEvent event) {
        // Shifted by half the radius; the press and every move carry the same shift, so it cancels
        // out of the drag delta.
        int x = (int) (event.getX() - radius / 2);
        int y = (int) (event.getY() - radius / 2);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xTouchDown = x;
                yTouchDown = y;

                // Picks the nearer circle by Manhattan distance, with ties going to (xR, yR). A
                // press at (150,150) scores 100 against Ori at (200,200) and 200 against R at
                // (100,300), so Ori is dragged.
                focusBitmapOri = Math.abs(x - xOri) + Math.abs(y - yOri) < Math.abs(x - xR) + Math.abs(y - yR);
                if (focusBitmapOri) {
                    xStartDown = xOri;
                    yStartDown = yOri;
                } else {
                    xStartDown = xR;
                    yStartDown = yR;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (focusBitmapOri) {
                    // The new centre is the start centre plus the finger's travel since the press.
                    xOri = xStartDown + (x - xTouchDown);
                    yOri = yStartDown + (y - yTouchDown);

                    // Clamped so the circle stays inside the view: with width 1080 and radius 50,
                    // x ranges from 50 to 1029.
                    if (xOri < radius) {
                        xOri = radius;
                    } else if (xOri >= getWidth() - radius) {
                        xOri = getWidth() - radius - 1;
                    }

                    if (yOri < radius) {
                        yOri = radius;
                    } else if (yOri >= getHeight() - radius) {
                        yOri = getHeight() - radius - 1;
                    }

                    if (drawCallback != null) {
                        drawCallback.locationBitmapReverse(xOri, yOri, radius);
                    }
                } else {
                    // Same drag and clamping for the other circle.
                    xR = xStartDown + (x - xTouchDown);
                    yR = yStartDown + (y - yTouchDown);
                    if (xR < radius) {
                        xR = radius;
                    } else if (xR >= getWidth() - radius) {
                        xR = getWidth() - radius - 1;
                    }

                    if (yR < radius) {
                        yR = radius;
                    } else if (yR >= getHeight() - radius) {
                        yR = getHeight() - radius - 1;
                    }

                    if (drawCallback != null) {
                        drawCallback.locationReverseResult(xR, yR, radius);
                    }
                }

                invalidate();
                break;
        }
    }

    private void onDrawInReverseMode(Canvas canvas) {
        // A centre at 0 or less is treated as unset and its circle is skipped; the arrow is drawn
        // regardless.
        if (xOri > 0) {
            canvas.drawCircle(xOri, yOri, radius, paintReverse);
        }

        if (xR > 0) {
            canvas.drawCircle(xR, yR, radius, paintReverse);
        }
        fillArrow(canvas, xR, yR, xOri, yOri);
    }

    /**
     * Strokes a line from start to end plus two barbs whose tips sit 95% of the way along, offset
     * sideways by 5% of the length on each side. From (0,0) to (100,0) the barb tips are (95,-5)
     * and (95,5). The path runs back and forth through the end point, so the stroke paint renders
     * it as lines.
     */
    private void fillArrow(Canvas canvas, float startX, float startY, float endX, float endY) {
        float point_x_1;
        float point_y_1;
        float point_x_3;
        float point_y_3;

        float deltaX = endX - startX;
        float deltaY = endY - startY;

        float frac = 0.05f;

        point_x_1 = startX + ((1 - frac) * deltaX + frac * deltaY);
        point_y_1 = startY + ((1 - frac) * deltaY - frac * deltaX);

        point_x_3 = startX + ((1 - frac) * deltaX - frac * deltaY);
        point_y_3 = startY + ((1 - frac) * deltaY + frac * deltaX);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        path.moveTo(point_x_1, point_y_1);
        path.lineTo(endX, endY);
        path.lineTo(point_x_3, point_y_3);
        path.lineTo(endX, endY);
        path.lineTo(startX, startY);
        path.lineTo(endX, endY);
        path.close();

        canvas.drawPath(path, paintReverse);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Requires a callback set through setDrawCallback; both centres are sent again so the
        // receiver sees the new radius.
        drawCallback.locationReverseResult(xR, yR, radius);
        drawCallback.locationBitmapReverse(xOri, yOri, radius);
        invalidate();
    }

    public void setStroke(int value) {
        // Changes only the blur-mode stroke; the reverse-mode outlines use their own paint.
        paint.setStrokeWidth(value);
    }

    public int getStroke() {
        return (int) paint.getStrokeWidth();
    }

    private void clear() {
        path.reset();
        invalidate(); // something changed
    }

    //
    // Getter + setter
    //
    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    public void setMode(int mode) {
        // Every mode switch re-enables touch and discards any unfinished stroke.
        setEnableTouch(true);
        switch (mode) {
            case MODE_REVERSE_DRAW:
                // Reverse mode starts with the (xOri, yOri) circle at the view centre and the
                // other circle 2*radius up and left of it. In a 1080x1920 view with radius 50
                // these are (540,960) and (440,860). The view must already be laid out.
                xOri = getWidth() / 2;
                yOri = getHeight() / 2;
                xR = getWidth() / 2 - radius * 2;
                yR = getHeight() / 2 - radius * 2;

                drawCallback.locationReverseResult(xR, yR, radius);
                drawCallback.locationBitmapReverse(xOri, yOri, radius);
                break;
        }

        this.mode = mode;
        clear();
    }

    public int getRadius() {
        return radius;
    }

    public void setDrawCallback(DrawCallback drawCallback) {
        this.drawCallback = drawCallback;
    }

    /**
     * Receives the blur-mode bitmap with the mode that produced it, and the clamped centres with
     * the radius for the (xR, yR) circle (locationReverseResult) and the (xOri, yOri) circle
     * (locationBitmapReverse).
     */
    public interface DrawCallback {

        void bitmapBlurResult(Bitmap viewBitmap, int mode);

        void locationReverseResult(int xTouch, int yTouch, int radius);

        void locationBitmapReverse(int xBitmap, int yBitmap, int radius);
    }
}
