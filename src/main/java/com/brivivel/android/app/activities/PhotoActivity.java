/*
 * Returns an image file path to its caller, either by capturing a photo with the camera app or by
 * cropping a given image to a centered square. Results come back as RESULT_OK with
 * RESULT_IMAGE_PATH, or RESULT_CANCELED on any failure. The photo path survives recreation through
 * the saved state, while cropping runs on the io scheduler and delivers on the main thread. Both
 * outputs are JPEG files in a photos folder under the cache directory.
 */
package com.brivivel.android.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.brivivel.android.app.utils.rx.RxUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PhotoActivity extends Activity {
    public static final String PARAM_CROP = "PhotoActivity.PARAM_CROP";
    public static final String PARAM_CROP_URI = "PhotoActivity.PARAM_CROP_URI";
    public static final String RESULT_IMAGE_PATH = "PhotoActivity.RESULT_IMAGE_PATH";

    private static final int REQUEST_CAMERA = 1;
    private static final String STATE_PHOTO_PATH = "photoPath";
    /**
     * Upper bound, in pixels, for the shorter side that cropToSquare aims for after subsampling.
     */
    private static final int MAX_SIDE = 2048;

    private String mPhotoPath;
    private Subscription mCropSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crop branch ignores saved state, so a recreated activity starts the crop again.
        if (getIntent().getBooleanExtra(PARAM_CROP, false)) {
            crop(getIntent().getParcelableExtra(PARAM_CROP_URI));
        } else if (savedInstanceState == null) {
            takePhoto();
        } else {
            // After recreation the camera may still be pending; the restored path lets
            // onActivityResult check the file.
            mPhotoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, mPhotoPath);
    }

    @Override
    protected void onDestroy() {
        if (mCropSubscription != null) {
            mCropSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Timber.e("no camera app");
            finishCanceled();
            return;
        }
        try {
            File file = newImageFile("photo_");
            mPhotoPath = file.getAbsolutePath();
            // The content URI lets the camera app write into the private cache file; the write
            // grant flag gives it that access.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".photos", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (IOException e) {
            Timber.e(e, "no file for the photo");
            finishCanceled();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // A zero-length file counts as a cancel, covering camera apps that report success
            // without writing.
            if (resultCode == RESULT_OK && mPhotoPath != null && new File(mPhotoPath).length() > 0) {
                finishWithPath(mPhotoPath);
            } else {
                finishCanceled();
            }
        }
    }

    private void crop(Uri uri) {
        mCropSubscription = RxUtils.async(() -> cropToSquare(uri), Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::finishWithPath, error -> {
                    Timber.e(error, "crop failed");
                    finishCanceled();
                });
    }

    String cropToSquare(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inSampleSize = 1;
            // Doubles the sample size until the shorter side fits. Example: 5000x3000 gives 3000 >
            // 2048, so size 2, then 1500, which stops, and the image decodes at about 2500x1500.
            // If the bounds pass fails, outWidth and outHeight are -1, the loop never runs and the
            // second decode returns null.
            while (Math.min(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap image = decode(uri, options);
            if (image == null) {
                throw new IOException("Not an image: " + uri);
            }
            int side = Math.min(image.getWidth(), image.getHeight());
            Bitmap square = Bitmap.createBitmap(image,
                    (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
            File file = newImageFile("crop_");
            try (OutputStream out = new FileOutputStream(file)) {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Rethrown unchecked so it can leave the lambda in crop.
            throw new RuntimeException(e);
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private File newImageFile(String prefix) throws IOException {
        File dir = new File(getCacheDir(), "photos");
        // Creates the folder if missing; failure to create it surfaces as IOException, which the
        // callers turn into a cancel.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // createTempFile adds a unique part between prefix and suffix, so repeated captures never
        // overwrite each other.
        return File.createTempFile(prefix, ".jpg", dir);
    }

    private void finishWithPath(String path) {
        setResult(RESULT_OK, new Intent().putExtra(RESULT_IMAGE_PATH, path));
        finish();
    }

    private void finishCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
