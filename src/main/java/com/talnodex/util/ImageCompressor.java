/*
 * Shrinks an image so its longer side is at most MAX_SIZE and writes it as JPEG at QUALITY, either
 * to a new file or over the source. Decoding takes two passes: bounds only, to pick a power-of-two
 * sample size, then a real decode followed by exact scaling. Any failure returns false, and
 * getCompressedImagePath then hands back the original path.
 */
package com.talnodex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：长边不超过MAX_SIZE，JPEG质量QUALITY
 */
public class ImageCompressor {

    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    private static ImageCompressor instance;

    public static synchronized ImageCompressor getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCompressor();
        }
        return instance;
    }

    public String getCompressedImagePath(String path, long time) {
        // The time names the target, e.g. 1500 gives compress_1500.jpg; reusing a time overwrites
        // that file.
        String target = DensityUtil.createImagePath(ApiUrls.getImageDir(), "compress_" + time + ".jpg");
        return compress(path, target) ? target : path;
    }

    public static boolean compress(String path) {
        return compress(path, path);
    }

    private static boolean compress(String src, String dst) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only outWidth and outHeight are filled, with no pixel memory; an unreadable file leaves
        // them non-positive.
        BitmapFactory.decodeFile(src, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) {
            return false;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles while one more halving still leaves at least MAX_SIZE. Example: 4000/2 = 2000 ≥
        // 1280 gives 2, then 4000/4 = 1000 stops, decoding about 2000 px.
        while (longest / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        int decodedLongest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Continuing the example, 2000 x 1500 scales by 1280/2000 = 0.64 to 1280 x 960.
        if (decodedLongest > MAX_SIZE) {
            float scale = (float) MAX_SIZE / decodedLongest;
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            // createScaledBitmap can return the same object, which must not be recycled before
            // writing.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        FileOutputStream out = null;
        try {
            // Opened only after decoding has finished, so compress(path) can safely overwrite its
            // own source file.
            out = new FileOutputStream(new File(dst));
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            Logger.error("ImageCompressor", "compress " + src, e);
            return false;
        } finally {
            FileCopier.closeQuietly(out);
            bitmap.recycle();
        }
    }
}
