/*
 * Launches the device camera app once and returns the picture saved as a JPEG file path in the
 * "imgfilepath" extra. A missing camera app, a cancelled capture or a failed save all finish with
 * RESULT_CANCELED.
 */
package com.talnodex.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talnodex.activity.UserTrackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one picture with the device's camera app and returns the file it is saved in as the
 * "imgfilepath" extra.
 */
public class CameraActivity extends UserTrackActivity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the capture request is already in progress, so the camera is launched only
        // on first creation.
        if (savedInstanceState == null) {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (capture.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(capture, REQUEST_CAPTURE);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // Without an output URI, the camera app returns only a small bitmap in the "data" extra,
        // and that bitmap is what gets saved.
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        String path = photo != null ? save(photo) : null;
        if (path != null) {
            setResult(RESULT_OK, new Intent().putExtra("imgfilepath", path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String save(Bitmap photo) {
        // The app's external files directory is used when it is available, otherwise internal
        // storage; the timestamp in the name keeps pictures apart.
        File file = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The JPEG is written at quality 90; an IOException gives null, which the caller
            // treats as a cancel.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
