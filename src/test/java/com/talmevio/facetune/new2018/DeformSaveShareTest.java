/*
 * Covers the editor's deform, save and share actions under Robolectric: done in deform must write
 * the warped mesh result into getBmOrigin, save must write one PNG into a folder named after the
 * app and broadcast a media scan for it, and share must wrap a content Uri in a chooser or, when
 * the gallery entry is refused, show a toast instead.
 */
package com.talmevio.facetune.new2018;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;

import com.talmevio.facetune.new2018.custom.CustomGroup;
import com.talmevio.facetune.new2018.custom.MeshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeformSaveShareTest {

    @Test
    public void doneAppliesTheWarpedPicture() throws Exception {
        ActivityFace face = Run.editor();
        CustomGroup ct = Run.ct(face);
        Run.click(face, R.id.lm_deform);
        MeshView mesh = (MeshView) face.findViewById(R.id.view_deform);
        assertEquals(View.VISIBLE, mesh.getVisibility());
        // The mesh's bitmap before any warp, kept to compare against the committed result.
        Bitmap given = mesh.getBitmap();

        Run.click(face, R.id.im_h);
        ((SeekBar) face.findViewById(R.id.sb_deform)).setProgress(600);
        Run.click(face, R.id.im_done);
        assertEquals(View.GONE, mesh.getVisibility());
        assertEquals(View.VISIBLE, face.findViewById(R.id.ll_mode).getVisibility());
        // The warp leaves 100, 100 as it was but moves 700, 560, so done must have applied the
        // mesh output rather than the plain picture.
        assertEquals(given.getPixel(100, 100), ct.getBmOrigin().getPixel(100, 100));
        assertNotEquals(given.getPixel(700, 560), ct.getBmOrigin().getPixel(700, 560));
    }

    @Test
    public void saveWritesThePictureAsPng() throws Exception {
        // The interstitial is set up, but with no network it never loads, so the save goes on.
        Run.storeAds();
        ActivityFace face = Run.editor();
        Run.click(face, R.id.ic_save);
        File folder = new File(Environment.getExternalStorageDirectory(), face.getString(R.string.app_name));
        File[] saved = folder.listFiles();
        // Exactly one file is expected, so the check relies on the folder being empty beforehand.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // The PNG decodes back to the same pixels as getBmOrigin, so nothing is lost in saving.
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(Run.ct(face).getBmOrigin()));
        assertEquals("Complete", ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan broadcast must point at the very file written.
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void shareStartsTheChooserWithAStreamUri() throws Exception {
        ActivityFace face = Run.editor();
        Run.click(face, R.id.ic_share);
        Intent chooser = shadowOf(face).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme means the picture went through the content resolver rather than a file
        // path.
        assertEquals("content", stream.getScheme());
        assertFalse(face.isFinishing());

        // Without storage permission the gallery entry is not made: no chooser, a toast.
        Uri next = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(stream) + 1);
        shadowOf(face.getContentResolver()).registerOutputStreamSupplier(next, () -> {
            throw new SecurityException("no storage permission");
        });
        Run.click(face, R.id.ic_share);
        // No started activity means the chooser was never launched.
        assertNull(shadowOf(face).getNextStartedActivity());
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
    }
}
