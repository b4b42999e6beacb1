/*
 * Keeps its own reference to the shown bitmap so it can work out where the bitmap is drawn. fit
 * builds a matrix that maps the bitmap into the view, scaled and centred (ScaleToFit.CENTER), and
 * imageBounds maps the bitmap rectangle through the current image matrix. fit runs for each new
 * bitmap and each size change, then calls onFitted so subclasses can rebuild anything tied to the
 * image position.
 */
package com.talnodex.widget.editimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its bitmap fitted and centred, and hands a bitmap it lets go of to the
 * recycler.
 */
public class ImageViewTouchBase extends ImageView {

    private RecycleListener recycler;
    protected Bitmap bitmap;

    public ImageViewTouchBase(Context context) {
        super(context);
        // The MATRIX scale type makes the view draw with the matrix that fit sets.
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(RecycleListener recycler) {
        this.recycler = recycler;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        Bitmap old = bitmap;
        bitmap = bm;
        super.setImageBitmap(bm);
        fit();
        // The old bitmap goes to the recycler only after the new one is shown, and not when the
        // same bitmap is set again.
        if (old != null && old != bm && recycler != null) {
            recycler.recycle(old);
        }
    }

    public void clear() {
        setImageBitmap(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * Where the bitmap is drawn, in view coordinates.
     */
    protected RectF imageBounds() {
        if (bitmap == null) {
            // An empty rectangle when there is no bitmap, which CropImageView treats as having no
            // frame.
            return new RectF();
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }

    protected void fit() {
        // The size is zero before layout; onSizeChanged calls fit again once the size is known.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
        onFitted();
    }

    protected void onFitted() {
    }

    public interface RecycleListener {
        void recycle(Bitmap b);
    }
}
