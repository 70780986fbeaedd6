/*
 * Runs the photo activity under Robolectric, with and without a crop source, and checks what it
 * hands back. The result helper sets the crop flag only when a URI is given, calls settle(),
 * requires the activity to be finishing and returns its result intent. The test writes a 40x20 PNG
 * and expects a 20x20 image at the path in the result extra. It then expects no result intent for
 * a file that is not an image and for a missing crop URI.
 */
package com.brivivel.android.app.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brivivel.android.app.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap compress and decode work on real pixel data, so the decoded
 * size in the check reflects the file the activity wrote.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivityTest extends ServerTest {
    /**
     * Every call must end with the activity finishing; a null return means it finished without
     * setting result data.
     */
    private static Intent result(Uri crop) {
        PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, new Intent()
                .putExtra(PhotoActivity.PARAM_CROP, crop != null).putExtra(PhotoActivity.PARAM_CROP_URI, crop)).setup().get();
        settle();
        assertTrue(a.isFinishing());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void cropMakesSquareAndCancelsOnNonImageOrMissingCamera() throws Exception {
        File f = File.createTempFile("img", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The image is wide, 40 by 20, so a square crop must take the shorter side, 20, for
            // both dimensions.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result extra is read by its literal key and holds a file path, which is decoded back
        // into a bitmap.
        Bitmap b = BitmapFactory.decodeStream(new FileInputStream(result(Uri.fromFile(f)).getStringExtra("PhotoActivity.RESULT_IMAGE_PATH")));
        assertEquals("20x20", b.getWidth() + "x" + b.getHeight());
        // An empty temp file with a .png suffix cannot be decoded, and the activity is expected to
        // finish without a result intent.
        assertEquals(null, result(Uri.fromFile(File.createTempFile("txt", ".png"))));
        assertEquals(null, result(null));
    }
}
