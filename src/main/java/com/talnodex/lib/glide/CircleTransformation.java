/*
 * Crops a Glide bitmap to a circle cut from its centered square, with an optional colored ring
 * around it. transform takes the shorter side as the diameter and shifts a clamped shader so the
 * middle of the source fills the circle. When a border is set, a solid disc in the border color is
 * drawn first and the image disc is drawn over it, smaller by the border width. getId folds the
 * border settings into the cache key, so each border setting has its own cache entry.
 */
package com.talnodex.lib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CircleTransformation implements Transformation<Bitmap> {

    /**
     * Both border fields default to 0, which draws no ring.
     */
    private int borderColor;
    private int borderSize;

    /**
     * Gives target bitmaps and takes them back when the returned resource is released.
     */
    private BitmapPool bitmapPool;

    public CircleTransformation(Context context) {
        // Uses the Glide singleton's bitmap pool for this context.
        this(Glide.get(context).getBitmapPool());
    }

    public CircleTransformation(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    /**
     * Rejects a negative size. A size of 0 turns the ring off. Changing either value also changes
     * getId.
     */
    public void setBorder(int borderColor, int borderSize) {
        if(borderSize < 0 ) {
            throw new IllegalArgumentException("borderSize不能小于0");
        }
        this.borderColor = borderColor;
        this.borderSize = borderSize;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Diameter is the shorter side; for a 200x300 source, size is 200, x is 0 and y is 50.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // The pool may have no bitmap of this size and config, so a new one is allocated on null.
        Bitmap circledBitmap = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if(circledBitmap == null ) {
            circledBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(circledBitmap);
        Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // Moves the shader by (-x, -y) so the centered square lines up with the canvas origin. For
        // the 200x300 example, this skips the top 50 rows.
        if( x != 0 || y != 0 ) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;

        // This reset applies to this image only, so later transforms and getId keep the field.
        int border = borderSize;
        // A ring wider than the radius would leave no room for the image. With size 20, r is 10,
        // so a border of 12 falls back to 0.
        if( border > r) {
            Log.w("CircleTransformation","borderSize is larger than the circle radius, it has been set to zero!");
            border = 0;
        }

        // The full-radius disc becomes the ring once the smaller image disc is drawn on top.
        if( border > 0 ) {
            Paint boarderPaint = new Paint();
            boarderPaint.setColor(borderColor);
            boarderPaint.setAntiAlias(true);
            canvas.drawCircle(r, r, r, boarderPaint);
        }

        // The image disc's radius is r minus border. With r 50 and border 4, the image has radius
        // 46 and the ring is 4 pixels wide.
        canvas.drawCircle(r, r, r - border, paint);
        // Wrapping with the pool lets Glide recycle the bitmap when the resource is released.
        return BitmapResource.obtain(circledBitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // Instances with different borders get different keys, so their cached results do not mix.
        return "CircleTransformation(borderColor=" + borderColor + ", borderSize=" + borderSize + ")";
    }
}
