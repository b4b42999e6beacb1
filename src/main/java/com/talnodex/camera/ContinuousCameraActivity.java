/*
 * Takes pictures one after another with the camera app until "count" are saved, and collects their
 * file paths. Each returned picture is saved, then the next capture starts. A cancel, a failed
 * save or a missing camera app stops the loop early. Whatever was collected is returned under
 * "resultlist" with RESULT_OK, or RESULT_CANCELED if the list is empty. The list survives activity
 * recreation through the saved state.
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
import java.util.ArrayList;

/**
 * Takes up to "count" pictures one after another with the device's camera app and returns their
 * files as the "resultlist" extra; no picture taken returns no data.
 */
public class ContinuousCameraActivity extends UserTrackActivity {

    private static final int REQUEST_CAPTURE = 1;

    private ArrayList<String> resultList = new ArrayList<>();
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The count defaults to one picture when the caller sets none.
        count = getIntent().getIntExtra("count", 1);
        if (savedInstanceState != null) {
            // The restored list carries the pictures taken before recreation; the capture then in
            // progress still returns to onActivityResult.
            resultList = savedInstanceState.getStringArrayList("resultlist");
        } else {
            capture();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("resultlist", resultList);
    }

    private void capture() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // For example, with count 3, after the third saved picture the size is 3, which is not
        // below 3, so the loop ends and returns all three paths.
        if (resultList.size() < count && capture.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } else {
            finishWithResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        String path = photo != null ? save(photo) : null;
        // One cancelled or failed capture ends the whole loop while keeping the pictures already
        // saved.
        if (path == null) {
            finishWithResult();
            return;
        }
        resultList.add(path);
        capture();
    }

    private void finishWithResult() {
        if (resultList.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("resultlist", resultList));
        }
        finish();
    }

    private String save(Bitmap photo) {
        File file = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(),
                "IMG_" + System.currentTimeMillis() + "_" + resultList.size() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
