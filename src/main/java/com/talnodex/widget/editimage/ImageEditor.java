package com.talnodex.widget.editimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture file: loads it into the crop view and saves the framed part to a new file.
 * Crop type 0 keeps the frame square, 1 lets it take any shape.
 */
public class ImageEditor {

    private final CropImageView cropView;
    private final Handler handler;
    private Bitmap bitmap;

    public ImageEditor(CropImageView cropView, Handler handler) {
        this.cropView = cropView;
        this.handler = handler;
    }

    public void load(final String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = EditImageUtils.calculateSampleSize(path);
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (IOException e) {
            bitmap = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                cropView.setImageBitmap(bitmap);
            }
        });
    }

    public void setCropType(int type) {
        cropView.setSquare(type == 0);
    }

    /**
     * Writes the framed part of the loaded picture to dest; false when nothing is loaded or the
     * file cannot be written.
     */
    public boolean saveCrop(String source, String dest) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        cropView.getImageMatrix().invert(inverse);
        RectF rect = cropView.getCropRect();
        inverse.mapRect(rect);
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(rect.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(rect.height()));
        if (width <= 0 || height <= 0) {
            return false;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            EditImageUtils.closeQuietly(out);
        }
    }

    public void release() {
        cropView.clear();
        bitmap = null;
    }
}
