/*
 * Displays a bitmap through a 21 by 31 vertex mesh and lets the user stretch or squeeze a region
 * of it under a guide rectangle that can be moved and resized. reDrawVerts lays the same
 * undistorted grid into matrixOriginal and matrixMoved. warp reads matrixOriginal and writes
 * displaced positions into matrixMoved, and onDraw renders the bitmap through matrixMoved. The
 * guide's centre (rectX, rectY) and size (recW, rectH) are shared by drawing, touch handling and
 * warp, so warpMui acts wherever the user last left the guide. A PointChanger listener is told
 * when the guide moves and when scrolling should be switched off or back on.
 */
package com.talmevio.facetune.new2018.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.talmevio.facetune.new2018.R;

public class MeshView extends View {
    //Khai báo hằng số
    private static final int WIDTH = 20;
    private static final int HEIGHT = 30;
    /**
     * Vertex count of the mesh: 21 columns by 31 rows gives 651 points, each stored as an x,y
     * pair, so the two arrays below hold 1302 floats.
     */
    private static final int COUNT = (WIDTH + 1) * (HEIGHT + 1);
    //Khai báo biến
    private Rect rectGuide = new Rect();
    /**
     * Guide height; recW below is its width. A resize step that would leave either at 50 or less
     * is rejected.
     */
    private int rectH = 200;
    private int recW = 300;
    private Bitmap mBitmap;
    private Matrix mMatrix = new Matrix();
    /**
     * Undistorted vertex positions laid out by reDrawVerts; warp only reads them, so each warp
     * starts from the flat grid.
     */
    private float[] matrixOriginal = new float[COUNT * 2];
    /**
     * Positions actually passed to drawBitmapMesh. Until reDrawVerts runs they are all zero, so
     * the image has no area to be drawn into.
     */
    private float[] matrixMoved = new float[COUNT * 2];
    private String TAG = "VAICALON";
    private Paint mPaintRect;
    /**
     * 0 selects the horizontal warp with a vertical guide axis, 1 the vertical warp; other values
     * draw no guide and warp nothing.
     */
    private int warpstyle = 0;
    private Paint mPaintPoint;
    private boolean show = false;
    /**
     * Centre of the guide rectangle in view pixels.
     */
    private int rectX = 700;
    private int rectY = 600;
    /**
     * Bitmap width divided by height; the grid and the measured height use screenWidth divided by
     * this.
     */
    private float ratioImage = 1;
    private PointChanger mPointChanger;
    /**
     * Which drag the last ACTION_DOWN started: resize from the top-left icon, or move from the
     * bottom-right icon or the guide body.
     */
    private boolean isResize = false;
    private boolean isMove = false;
    private float clickX;
    private float clickY;
    /**
     * Last finger position accepted by a resize step; each resize delta is measured from here.
     */
    private float lastX;
    private float lastY;
    private boolean isLandau = true;
    private Paint origPaint;
    private Paint movePaint;
    private Paint linePaint;
    private Bitmap bitmapMove;
    private Rect dst_move;
    private Bitmap bitmapScale;
    private Rect dst_scale;
    private Canvas canvasView = new Canvas();
    private int screenWidth;
    private int screenHeight;
    private int scaleBitmapWidth;
    private int scaleBitmapHeight;
    private int moveBitmapWidth;
    private int moveBitmapHeight;

    public MeshView(Context context) {
        super(context);
        initView();
    }

    public MeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MeshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        mMatrix.reset();
        mPaintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRect.setStyle(Paint.Style.STROKE);
        mPaintRect.setStrokeWidth(3);
        mPaintRect.setColor(Color.WHITE);
        mPaintPoint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPoint.setStyle(Paint.Style.STROKE);
        mPaintPoint.setColor(Color.WHITE);
        mPaintPoint.setShadowLayer(1, 1, 1, Color.parseColor("#000000"));
        mPaintPoint.setStrokeWidth(6);
        mPaintPoint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        mPaintPoint.setStrokeCap(Paint.Cap.ROUND);
        dst_move = new Rect();
        dst_scale = new Rect();

        // Display size, not view size, is used, so the grid and preferred width always span the
        // full display width whatever size the view is given.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        setFocusable(true);
        origPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        origPaint.setColor(0x660000FF);
        movePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        movePaint.setColor(0x99FF0000);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFFFFB00);
        bitmapScale = BitmapFactory.decodeResource(getResources(), R.drawable.scaleicon);
        bitmapMove = BitmapFactory.decodeResource(getResources(), R.drawable.moveicon);

        // Icons are drawn at 80% of their decoded size; a 100 px icon becomes an 80 px touch
        // target.
        scaleBitmapWidth = (int) (bitmapScale.getWidth() * 0.8f);
        scaleBitmapHeight = (int) (bitmapScale.getHeight() * 0.8f);
        moveBitmapWidth = (int) (bitmapMove.getWidth() * 0.8f);
        moveBitmapHeight = (int) (bitmapMove.getHeight() * 0.8f);
    }

    /**
     * Vertex index goes to the interleaved slots 2*index and 2*index+1; vertex 22 (row 1, column
     * 1) lands at 44 and 45.
     */
    private void setXY(float[] array, int index, float x, float y) {
        array[index * 2 + 0] = x;
        array[index * 2 + 1] = y;
    }

    //Load Image
    public void setImageBitmapToView(Bitmap mbm, boolean isReset) {
        mBitmap = mbm;
        // The int width is cast to float first, so a 1000x750 bitmap gives about 1.333 rather than
        // an integer quotient of 1.
        ratioImage = (float) mBitmap.getWidth() / mBitmap.getHeight();
        Log.v(TAG, "ratioImage trong setbitmap " + ratioImage);
        // Without a reset the current warp is kept and the new bitmap is drawn through it.
        if (isReset) {
            reDrawVerts();
        }
        // requestLayout is needed because onMeasure derives the height from ratioImage.
        requestLayout();
        invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Rebuilds both arrays as an undistorted grid from 0,0 to screenWidth x
     * screenWidth/ratioImage, dropping all warps.
     */
    public void reDrawVerts() {
        Log.v(TAG, "wrap2");
        int index = 0;
        // Row-major order, rows of 21 vertices from top to bottom, which is the order
        // drawBitmapMesh reads.
        for (int y = 0; y <= HEIGHT; y++) {
            // Rows span the bitmap's scaled height; with screenWidth 1080 and ratio 0.75 the last
            // row lands at y = 1440.
            float fy = screenWidth / ratioImage * y / HEIGHT;
            for (int x = 0; x <= WIDTH; x++) {
                // Evaluated in integer arithmetic before the float conversion; with 1080 px the
                // columns fall every 54 px.
                float fx = screenWidth * x / WIDTH;
                setXY(matrixMoved, index, fx, fy);
                setXY(matrixOriginal, index, fx, fy);
                index += 1;
            }
        }
    }

    //Draw
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            // A mesh of WIDTH by HEIGHT cells reads (WIDTH+1)*(HEIGHT+1) vertices from matrixMoved
            // at offset 0, with no colour array and no paint.
            canvas.drawBitmapMesh(mBitmap, WIDTH, HEIGHT, matrixMoved, 0, null, 0, null);
        }
        if (show) {
            // Passes the top-left corner derived from the centre; with rectX 700 and recW 300 the
            // left edge is 550.
            drawRecWrap(rectX - recW / 2, rectY - rectH / 2, canvas);
            //Cập nhật rect Move
            dst_move.left = rectX + recW / 2 - moveBitmapWidth / 2;
            dst_move.right = rectX + recW / 2 + moveBitmapWidth / 2;
            dst_move.top = rectY + rectH / 2 - moveBitmapHeight / 2;
            dst_move.bottom = rectY + rectH / 2 + moveBitmapHeight / 2;
            //Cập nhật rect scale
            dst_scale.left = rectX - recW / 2 - moveBitmapWidth / 2;
            dst_scale.right = rectX - recW / 2 + moveBitmapWidth / 2;
            dst_scale.top = rectY - rectH / 2 - moveBitmapHeight / 2;
            dst_scale.bottom = rectY - rectH / 2 + moveBitmapHeight / 2;
            canvas.drawBitmap(bitmapMove, null, dst_move, null);
            canvas.drawBitmap(bitmapScale, null, dst_scale, null);
            canvasView = canvas;
        }
    }

    /**
     * Draws the dashed guide from its top-left corner (x, y) and records it in rectGuide, which
     * onTouchEvent uses to start a move. Style 0 adds a vertical axis reaching a quarter of the
     * height past the top and bottom, plus a short horizontal tick over the middle fifth. Style 1
     * turns both lines by 90 degrees.
     */
    private void drawRecWrap(float x, float y, Canvas canvas) {
        if (show) {
            switch (warpstyle) {
                case 0:
                    rectGuide.left = (int) x;
                    rectGuide.top = (int) y;
                    rectGuide.right = (int) x + recW;
                    rectGuide.bottom = (int) y + rectH;
                    canvas.drawRect(rectGuide, mPaintPoint);
                    canvas.drawLine(x + recW / 2, y + rectH + rectH / 4, x + recW / 2, y - rectH / 4, mPaintRect);
                    canvas.drawLine(x + 2 * recW / 5, y + rectH / 2, x + 3 * recW / 5, y + rectH / 2, mPaintRect);
                    break;
                case 1:
                    rectGuide.left = (int) x;
                    rectGuide.top = (int) y;
                    rectGuide.right = (int) x + recW;
                    rectGuide.bottom = (int) y + rectH;
                    canvas.drawRect(x, y, x + recW, y + rectH, mPaintPoint);
                    canvas.drawLine(x - recW / 4, y + rectH / 2, x + recW + recW / 4, y + rectH / 2, mPaintRect);
                    canvas.drawLine(x + recW / 2, y + 2 * rectH / 5, x + recW / 2, y + 3 * rectH / 5, mPaintRect);
                    break;
            }
        }
    }

    /**
     * Moves vertices inside the guide away from its centre line by sw; a negative sw pulls them
     * in. The source is always matrixOriginal, so a new sw at the same place replaces the previous
     * amount rather than adding to it. Vertices outside the current rect keep whatever earlier
     * calls gave them.
     */
    private void warp(int sw, int type) {
        // Displacement is sw times x/xc, so it grows with a vertex's distance from the view's left
        // edge. At xc=700 and sw=20, a vertex at x=650 moves to about 631.4 and one at x=750 to
        // about 771.4.
        float xc = rectX;
        float yc = rectY;
        switch (type) {
            case 0:
                for (int i = 0; i < COUNT * 2; i += 2) {
                    float x = matrixOriginal[i + 0];
                    float y = matrixOriginal[i + 1];
                    // The outer test admits x within recW of the centre, but the inner tests
                    // narrow it to recW/2, so vertices in the outer bands are not touched here. A
                    // vertex exactly at x == xc matches neither side and stays put.
                    if (((yc - rectH / 2) < y) && (y < (yc + rectH / 2)) && ((xc - recW) < x) && (x < (xc + recW))) {
                        //Lấy thằng bên trái
                        if (((xc - recW / 2) < x) && (x < xc)) {
                            matrixMoved[i + 0] = x - (x / xc) * sw;
                            matrixMoved[i + 1] = y;
                        }
                        //Lấy thằng bên phải
                        if (((xc + recW / 2) > x) && (x > xc)) {
                            // Only x is written here; this vertex keeps whatever y matrixMoved
                            // already held.
                            matrixMoved[i + 0] = x + (x / xc) * sw;
                        }
                    }
                }
                break;
            case 1:
                // Vertical variant: the same rules with x and y swapped, centred on yc and scaled
                // by y/yc.
                for (int i = 0; i < COUNT * 2; i += 2) {
                    float x = matrixOriginal[i + 0];
                    float y = matrixOriginal[i + 1];
                    if (((xc - recW / 2) < x) && (x < (xc + recW / 2)) && ((yc - rectH) < y) && (y < (yc + rectH))) {
                        //Lấy thằng bên trên
                        if (((yc - rectH / 2) < y) && (y < yc)) {
                            matrixMoved[i + 0] = x;
                            matrixMoved[i + 1] = y - (y / yc) * sw;
                        }
                        //Lấy thằng bên dưới
                        if (((yc + rectH / 2) > y) && (y > yc)) {
                            matrixMoved[i + 1] = y + (y / yc) * sw;
                        }
                    }
                }
                break;
        }
        invalidate();
    }

    public void setShowing(boolean isshow) {
        // Hiding the guide also makes onTouchEvent stop consuming touches.
        show = isshow;
        invalidate();
    }

    public boolean getShowing() {
        return show;
    }

    public void warpMui(int sw) {
        // Applies sw at the current guide position, using the style last passed to setWarp.
        warp(sw, warpstyle);
    }

    public void setWarp(int warpstyle) {
        this.warpstyle = warpstyle;
        invalidate();
    }

    public void reloadWarp() {
        // Drops every warp by rebuilding both arrays from the flat grid.
        reDrawVerts();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size fills the display width at the bitmap's aspect ratio: a 1080-wide
        // display at ratio 1.5 asks for a height of 720.
        int desiredWidth = screenWidth;
        int desiredHeight = (int) (screenWidth / ratioImage);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    public void setPointChanger(PointChanger mChange) {
        mPointChanger = mChange;
    }


    private boolean isInButton(MotionEvent event, Rect rect) {
        // Hit test on the first pointer, with the edges counted as inside.
        return event.getX(0) >= rect.left && event.getX(0) <= rect.right && event.getY(0) >= rect.top && event.getY(0) <= rect.bottom;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only while the guide is shown; otherwise returning false lets them
        // reach other handlers.
        boolean isCheck = false;
        if (show) {
            isCheck = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The scale icon is tested first, so it wins where it overlaps the guide body
                    // or the move icon.
                    if (isInButton(event, dst_scale)) {
                        Log.v(TAG, "true");
                        isResize = true;
                        isMove = false;
                        lastX = event.getX();
                        lastY = event.getY();
                        if (mPointChanger != null) {
                            mPointChanger.enableScroll(false);
                        }
                    } else if (isInButton(event, dst_move) || isInButton(event, rectGuide)) {
                        isMove = true;
                        isResize = false;
                        if (mPointChanger != null) {
                            mPointChanger.enableScroll(false);
                        }
                    } else {
                        // A press elsewhere cancels both drags; the ACTION_UP that follows still
                        // calls enableScroll(true).
                        isMove = false;
                        isResize = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX(0);
                    float y = event.getY(0);
                    invalidate();
                    if (isResize) {
                        // Dragging the top-left handle right or down shrinks the guide about its
                        // fixed centre: recW 300 dragged 30 px right becomes 270. A rejected step
                        // leaves lastX/lastY unchanged, so the next step is measured from the last
                        // accepted point.
                        if ((int) (recW - (x - lastX)) > 50 && (int) (rectH - (y - lastY)) > 50) {
                            recW = (int) (recW - (x - lastX));
                            rectH = (int) (rectH - (y - lastY));
                            lastX = x;
                            lastY = y;
                        }
                    } else if (isMove) {
                        // The centre is placed half a size up and left of the finger, so the
                        // bottom-right corner, where the move icon sits, follows the touch.
                        rectX = (int) (x - recW / 2);
                        rectY = (int) (y - rectH / 2);
                        if (mPointChanger != null) {
                            mPointChanger.onChange();
                        }
                        invalidate();

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Scrolling is re-enabled on any release while the guide is shown, whichever
                    // drag was active.
                    if (mPointChanger != null) {
                        mPointChanger.enableScroll(true);
                    }
                    break;
                default:
                    break;
            }
        }
        return isCheck;
    }

    public Bitmap getWarpedBitmap() {
        // The guide is hidden first so the snapshot holds only the warped image; it stays hidden
        // afterwards.
        setShowing(false);
        // Sized to the laid-out view; before layout the width or height is 0, and createBitmap
        // throws for that.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }


    /**
     * Listener for guide gestures. onChange fires on every move step. enableScroll(false) is
     * called when a press grabs the scale icon, the move icon or the guide, and enableScroll(true)
     * on release.
     */
    public interface PointChanger {
        void onChange();

        void enableScroll(boolean isEnable);
    }
}
