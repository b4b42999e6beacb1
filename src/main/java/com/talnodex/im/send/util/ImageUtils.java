/*
 * Helpers for images picked or shot before sending. scaleImage writes a smaller JPEG copy beside
 * the original when its longer side exceeds a limit, and otherwise returns the original path.
 * getRotationDegree reads the EXIF orientation so the caller can rotate the image upright.
 */
package com.talnodex.im.send.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Writes a copy whose longer side is at most maxLength next to the image and returns its
     * path; an image already small enough, or one that can't be read, keeps its own path.
     */
    public static String scaleImage(String path, int maxLength) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels, so a large photo costs no
        // memory at this step.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the bounds decode fails, both sizes are -1, so longer is -1 and any non-negative
        // limit returns the path unchanged.
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= maxLength) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        // For a 4000x3000 image and maxLength 1280, ratio is 0.32, which gives a 1280x960 copy.
        float ratio = (float) maxLength / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
        // The copy is named like "scaled_1280_photo.jpg" in the same directory. Running again with
        // the same limit overwrites that file, because FileOutputStream truncates it.
        File target = new File(new File(path).getParent(), "scaled_" + maxLength + "_" + new File(path).getName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // The copy is always JPEG at quality 90, whatever the source format, and its path is
            // returned only after the write succeeds.
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            // A file that cannot be written leaves the caller with the original path.
            return path;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static int getRotationDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees. Normal, unknown, flipped and
            // transposed orientations all give 0, and so does a file whose EXIF cannot be read.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
