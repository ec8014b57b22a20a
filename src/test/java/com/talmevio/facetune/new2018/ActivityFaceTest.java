/*
 * Drives the face editor under Robolectric through its buttons, touches and dialogs, and checks
 * results pixel by pixel against photoPixel, the colour of the loaded photo at each point. Each
 * test starts its own editor, switches a tool on with a click, strokes or pinches, and then checks
 * both the displayed bitmap and, after back, what getBmOrigin kept. The helpers read the shown
 * bitmap and set a DialogValue seek bar.
 */
package com.talmevio.facetune.new2018;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.talmevio.facetune.new2018.custom.CustomGroup;
import com.talmevio.facetune.new2018.custom.LayoutMode;
import com.talmevio.facetune.new2018.until.BitmapController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.talmevio.facetune.new2018.Run.photoPixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityFaceTest {
    /**
     * Pointer index 1 is packed above ACTION_POINTER_INDEX_SHIFT, making this the second finger
     * going down (261).
     */
    private static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    private static Bitmap shown(ActivityFace face) {
        // Assumes child 0 is an ImageView showing a BitmapDrawable; anything else throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) Run.ct(face).getChildAt(0)).getDrawable()).getBitmap();
    }

    /**
     * Opens the dialog behind the button, sets the seek bar and presses OK.
     */
    private static void dialogValue(ActivityFace face, int button, int progress) {
        Run.click(face, button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This is the bar's raw progress, so DialogValue adds the mode's minimum: 9 in blur size
        // becomes 10.
        Run.find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(progress);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Run.waitFor(() -> true);
    }

    private static int blue(Bitmap bitmap, int x, int y) {
        return Color.blue(bitmap.getPixel(x, y));
    }

    @Test
    public void openFitsThePictureToTheScreenArea() throws Exception {
        CustomGroup ct = Run.ct(Run.editor());
        assertEquals(Run.SIZE, ct.getBmOrigin().getWidth());
        assertEquals(Run.SIZE, ct.getBmOrigin().getHeight());
        assertEquals(Run.SIZE, ct.getLayoutParams().height);
        assertEquals(photoPixel(100, 50), ct.getBmOrigin().getPixel(100, 50));

        // With no picture to load, the loading dialog closes and the editor leaves.
        ActivityFace empty = Robolectric.buildActivity(ActivityFace.class).setup().get();
        Run.waitFor(empty::isFinishing);
    }

    @Test
    public void movePinchesAndDragsOnlyInMoveMode() throws Exception {
        ActivityFace face = Run.editor();
        CustomGroup ct = Run.ct(face);
        Run.touch(ct, MotionEvent.ACTION_DOWN, 100, 100);
        Run.touch(ct, POINTER_2_DOWN, 100, 100, 200, 200);
        // Spreading from about 141 to 283 apart doubles scale; the midpoint 150 stays fixed, so x
        // = 150 - 150 * 2 = -150.
        Run.touch(ct, MotionEvent.ACTION_MOVE, 50, 50, 250, 250);
        assertEquals(2f, (float) Run.field(ct, "scale"), 0.01f);
        assertEquals(-150f, (float) Run.field(ct, "x"), 0.5f);
        // Lifting finger 2 leaves finger 1 at 50, 50 as the drag origin, so moving to 70, 40
        // shifts x by +20 and y by -10, giving -130 and -160.
        Run.touch(ct, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 50, 250, 250);
        Run.touch(ct, MotionEvent.ACTION_MOVE, 70, 40);
        assertEquals(-130f, (float) Run.field(ct, "x"), 0.5f);
        assertEquals(-160f, (float) Run.field(ct, "y"), 0.5f);

        // Past the edges the picture stays covering the view, between scale 1 and 4.
        Run.touch(ct, MotionEvent.ACTION_MOVE, 900, 900);
        // Moving 830 further right pushes x to 700, which is clamped to 0.
        assertEquals(0f, (float) Run.field(ct, "x"), 0f);
        Run.touch(ct, POINTER_2_DOWN, 10, 10, 20, 20);
        // From about 14 apart to 424 would scale by 30, capped at 4.
        Run.touch(ct, MotionEvent.ACTION_MOVE, 0, 0, 300, 300);
        assertEquals(4f, (float) Run.field(ct, "scale"), 0f);
        // Going from 424 apart down to 1.4 would shrink far below 1, so scale stops at 1 and y is
        // clamped to 0.
        Run.touch(ct, MotionEvent.ACTION_MOVE, 150, 150, 151, 151);
        assertEquals(1f, (float) Run.field(ct, "scale"), 0f);
        assertEquals(0f, (float) Run.field(ct, "y"), 0f);

        Run.click(face, R.id.lm_blur);
        // In blur mode a one-finger stroke paints instead of panning, so scale and x stay as they
        // were.
        Run.stroke(ct, 100, 100, 200, 100);
        assertEquals(1f, (float) Run.field(ct, "scale"), 0f);
        assertEquals(0f, (float) Run.field(ct, "x"), 0f);
    }

    @Test
    public void blurStrokesSizeStrokeEraserAndBackKeepsIt() throws Exception {
        ActivityFace face = Run.editor();
        CustomGroup ct = Run.ct(face);
        Run.click(face, R.id.lm_blur);
        Run.stroke(ct, 60, 100, 120, 100);
        Run.stroke(ct, 60, 200, 120, 200);
        // The strokes at rows 100 and 200 blur pixel 90, 100 into a mid value, while 250, 250,
        // away from both strokes, keeps its photo colour.
        int blurred = blue(shown(face), 90, 100);
        assertTrue(blurred > 40 && blurred < 215);
        assertEquals(photoPixel(250, 250), shown(face).getPixel(250, 250));

        dialogValue(face, R.id.lm_mode_size, 9);
        // Progress 9 plus blur's minimum 1 gives 10; the stroke dialog likewise gives 59 + 1 = 60.
        assertEquals(10, ct.getBlurValue());
        dialogValue(face, R.id.lm_mode_touch, 59);
        assertEquals(60, ct.getStroke());

        Run.click(face, R.id.lm_mode_eraser);
        Run.stroke(ct, 60, 100, 120, 100);
        int original = Color.blue(photoPixel(90, 100));
        // Erasing over the first stroke brings pixel 90, 100 closer to the photo than the blurred
        // value was.
        assertTrue(Math.abs(blue(shown(face), 90, 100) - original) < Math.abs(blurred - original));

        face.onBackPressed();
        assertEquals(View.VISIBLE, face.findViewById(R.id.ll_mode).getVisibility());
        // Back commits the shown picture: row 200, never erased, stays blurred in getBmOrigin.
        assertEquals(shown(face).getPixel(90, 200), ct.getBmOrigin().getPixel(90, 200));
        assertNotEquals(photoPixel(90, 200), ct.getBmOrigin().getPixel(90, 200));
    }

    @Test
    public void smoothStrokesAndSmoothSize() throws Exception {
        ActivityFace face = Run.editor();
        CustomGroup ct = Run.ct(face);
        Run.click(face, R.id.lm_smooth);
        // Smooth mode sets the lm_mode_blur_smooth label to Smooth.
        assertEquals("Smooth", ((LayoutMode) face.findViewById(R.id.lm_mode_blur_smooth)).getText());
        Run.stroke(ct, 60, 100, 120, 100);
        int smoothed = blue(shown(face), 90, 100);
        assertTrue(smoothed > 40 && smoothed < 215);
        assertEquals(photoPixel(250, 250), shown(face).getPixel(250, 250));

        dialogValue(face, R.id.lm_mode_size, 300);
        // Smooth's minimum is 0, so progress 300 is the value itself.
        assertEquals(300, ct.getSmoothValue());
        face.onBackPressed();
        // After back, the committed picture holds exactly the smoothed blue at 90, 100.
        assertEquals(smoothed, blue(ct.getBmOrigin(), 90, 100));
    }

    @Test
    public void whitenOnReleaseLightensTheWholePicture() throws Exception {
        ActivityFace face = Run.editor();
        Run.click(face, R.id.lm_whiten);
        SeekBar whiten = (SeekBar) face.findViewById(R.id.sb_whiten);
        Run.touch(whiten, MotionEvent.ACTION_DOWN, whiten.getWidth() - 1, 5);
        // Pressing the bar alone changes nothing; whitening only happens once the touch is
        // released.
        assertEquals(photoPixel(10, 300), shown(face).getPixel(10, 300));
        Run.touch(whiten, MotionEvent.ACTION_UP, whiten.getWidth() - 1, 5);
        Run.waitFor(() -> true);
        // Three points spread across the picture all gain red and green, so the whole image is
        // lightened, not just a stroke.
        for (int[] p : new int[][]{{10, 300}, {300, 10}, {160, 160}}) {
            int before = photoPixel(p[0], p[1]);
            int after = shown(face).getPixel(p[0], p[1]);
            assertTrue(Color.red(after) > Color.red(before) && Color.green(after) > Color.green(before));
        }
        face.onBackPressed();
        assertTrue(Color.red(Run.ct(face).getBmOrigin().getPixel(10, 10)) > 100);
    }

    @Test
    public void revertMovesAPatchAndOnlyDoneKeepsIt() throws Exception {
        ActivityFace face = Run.editor();
        CustomGroup ct = Run.ct(face);
        Run.click(face, R.id.lm_revert);
        // The patch under the circle at 440, 440 shows in the circle at 540, 540.
        assertEquals(photoPixel(440, 440), shown(face).getPixel(540, 540));
        face.onBackPressed();
        // Back without Done drops the patch: both the screen and getBmOrigin show the photo at
        // 540, 540 again.
        assertEquals(photoPixel(540, 540), shown(face).getPixel(540, 540));
        assertEquals(photoPixel(540, 540), ct.getBmOrigin().getPixel(540, 540));

        Run.click(face, R.id.lm_revert);
        Run.touch(ct, MotionEvent.ACTION_DOWN, 540, 540);
        Run.touch(ct, MotionEvent.ACTION_MOVE, 560, 540);
        // Dragging the circle 20 right carries the patch along: 560, 540 now shows the source
        // centre 440, 440, and 40 right of the centre shows 40 right of the source.
        assertEquals(photoPixel(440, 440), shown(face).getPixel(560, 540));
        assertEquals(photoPixel(480, 440), shown(face).getPixel(600, 540));
        // 505, 540 lies outside the moved circle and shows the photo.
        assertEquals(photoPixel(505, 540), shown(face).getPixel(505, 540));

        dialogValue(face, R.id.lm_mode_stroke, 20);
        // Progress 20 plus revert's minimum 10 gives radius 30, so 600, 540, 40 from the centre,
        // falls outside and shows the photo.
        assertEquals(30, ct.getStrokeRevert());
        assertEquals(photoPixel(600, 540), shown(face).getPixel(600, 540));
        int beside = shown(face).getPixel(575, 540);
        Run.click(face, R.id.lm_mode_90);
        // A quarter turn rotates the patch, so a point 15 from the centre changes colour.
        assertNotEquals(beside, shown(face).getPixel(575, 540));

        Bitmap patched = shown(face);
        Run.click(face, R.id.lm_mode_done);
        face.onBackPressed();
        // Done then back commits the patched picture and keeps the editor open.
        assertTrue(patched.sameAs(ct.getBmOrigin()));
        assertFalse(face.isFinishing());
    }

    @Test
    public void revertAtTheEdgeAndTurnedWhileZoomedIn() throws Exception {
        ActivityFace face = Run.editor();
        CustomGroup ct = Run.ct(face);
        Run.click(face, R.id.lm_revert);
        // The R circle dragged into the corner, then widened past the picture's edge.
        Run.touch(ct, MotionEvent.ACTION_DOWN, 440, 440);
        Run.touch(ct, MotionEvent.ACTION_MOVE, 0, 0);
        dialogValue(face, R.id.lm_mode_stroke, 90);
        // 90 plus 10 gives 100, the top of the revert radius range.
        assertEquals(100, ct.getStrokeRevert());
        face.onBackPressed();

        // The same pinch as in the move test zooms to 2 before revert opens.
        Run.touch(ct, MotionEvent.ACTION_DOWN, 100, 100);
        Run.touch(ct, POINTER_2_DOWN, 100, 100, 200, 200);
        Run.touch(ct, MotionEvent.ACTION_MOVE, 50, 50, 250, 250);
        Run.click(face, R.id.lm_revert);
        // Four quarter turns put the patch back where it was.
        Bitmap placed = shown(face);
        for (int i = 0; i < 4; i++) {
            Run.click(face, R.id.lm_mode_90);
        }
        assertTrue(placed.sameAs(shown(face)));

        // On a wide picture the first patch would cross the edge, so there is none to turn.
        ActivityFace wide = Run.editor(120);
        Run.click(wide, R.id.lm_revert);
        // This step only needs the quarter turn to run without throwing.
        Run.click(wide, R.id.lm_mode_90);
    }

    @Test
    public void backClosesTheOpenPanelThenLeaves() throws Exception {
        ActivityFace face = Run.editor();
        Run.click(face, R.id.lm_deform);
        assertEquals(View.GONE, face.findViewById(R.id.ll_mode).getVisibility());
        // Deform hid the tool row; ic_back restores it and hides both deform views.
        Run.click(face, R.id.ic_back);
        assertEquals(View.VISIBLE, face.findViewById(R.id.ll_mode).getVisibility());
        assertEquals(View.GONE, face.findViewById(R.id.ll_deform).getVisibility());
        assertEquals(View.GONE, face.findViewById(R.id.view_deform).getVisibility());
        assertFalse(face.isFinishing());
        Run.click(face, R.id.ic_back);
        // With no panel open, the second back leaves the editor.
        assertTrue(face.isFinishing());
    }

    @Test
    public void combineImagesAndOverlayOnKnownPixels() {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Bitmap mask = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent, so only pixel 1, 1 of the mask has
        // alpha.
        mask.setPixel(1, 1, Color.WHITE);
        Bitmap combined = BitmapController.combineImages(picture, mask);
        assertEquals(Color.RED, combined.getPixel(1, 1));
        assertEquals(0, Color.alpha(combined.getPixel(2, 2)));

        Bitmap base = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.BLUE);
        Bitmap top = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        top.eraseColor(Color.GREEN);
        // The 2 by 2 top at 1, 2 covers x 1..2 and y 2..3, so 2, 3 turns green and 2, 1 above it
        // stays blue.
        Bitmap result = BitmapController.overlay(base, top, 1, 2);
        assertEquals(Color.GREEN, result.getPixel(2, 3));
        assertEquals(Color.BLUE, result.getPixel(2, 1));
        // base is untouched because overlay draws on a copy.
        assertEquals(Color.BLUE, base.getPixel(2, 3));
    }
}
