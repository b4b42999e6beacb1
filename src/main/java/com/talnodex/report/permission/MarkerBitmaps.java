/*
 * Produces Bitmaps for map markers: text drawn centered on a drawable icon, an icon cropped to a
 * circle over a background drawable, and a badge with a number over a name bar. loadCircleIcon
 * decodes the icon at reduced resolution through calculateInSampleSize, scales it to the requested
 * size and hands it to createCircularBitmap. The position helpers return a drawable id for a
 * marker, either from the shared positionNumbers map or by cycling through eleven numbered
 * drawables. Intermediate decoded bitmaps are recycled, and each drawing method returns a new
 * bitmap to the caller.
 */
package com.talnodex.report.permission;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.UnitUtil;

import java.util.HashMap;

public class MarkerBitmaps {

    /**
     * Nothing in this class adds entries; while the map is empty, every lookup in
     * getPositionResource falls back to position_number_12.
     */
    public static HashMap<String, Integer> positionNumbers = new HashMap<>();

    public static Bitmap drawTextOnIcon(Context context, int drawableId, String text) {
        Resources resources = context.getResources();
        // Convenience form that colors the text with R.color.green.
        int GREEN = resources.getColor(R.color.green);
        return drawTextOnIconWithColor(context, drawableId, text, GREEN);
    }

    public static Bitmap drawTextOnIconWithColor(Context context, int drawableId,
                                          String text, int color) {
        Resources resources = context.getResources();
        Bitmap bmpSrc = BitmapFactory.decodeResource(resources, drawableId);
        // The output matches the icon's size. The icon is drawn first and the text on top of it,
        // after which the decoded source is recycled and must not be used again.
        Bitmap bmp = Bitmap.createBitmap(bmpSrc.getWidth(), bmpSrc.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        Typeface tf = Typeface.create(StringResources.getString(R.string.songti), Typeface.NORMAL);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(tf);
        paint.setTextSize(UnitUtil.dpToPx(context, 16f));
        canvas.drawBitmap(bmpSrc, 0, 0, paint);
        int x = bmpSrc.getWidth() / 2;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline that vertically centers the text's top-to-bottom box within a square as wide as
        // the icon. Example: width 100, top -40 and bottom 10 give (100 - 50) / 2 + 40 = 65.
        int y = (bmpSrc.getWidth() - fm.bottom + fm.top) / 2 - fm.top;
        canvas.drawText(text, x, y, paint);
        bmpSrc.recycle();
        return bmp;
    }

    public static Bitmap loadCircleIcon(Context context, int bgId, int iconId, int size) {
        Resources resources = context.getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, iconId, options);

        options.inSampleSize = calculateInSampleSize(options, size, size);
        options.inJustDecodeBounds = false;

        Bitmap src = BitmapFactory.decodeResource(resources, iconId, options);

        // Subsampling only brings the image near the target, so it is then scaled to exactly size
        // by size, and the intermediate decode is recycled.
        Bitmap scaledSrc = Bitmap.createScaledBitmap(src, size, size, false);
        src.recycle();

        return createCircularBitmap(context, bgId, scaledSrc, size);
    }

    public static Bitmap createCircularBitmap(Context context, int bgId, Bitmap scaledSrc, int size) {
        // A bitmap that is not already size by size is replaced by a scaled copy and recycled, so
        // in that case callers must not use the bitmap they passed in.
        if (scaledSrc.getWidth() != size || scaledSrc.getHeight() != size) {
            Bitmap destSrc = Bitmap.createScaledBitmap(scaledSrc, size, size, false);
            scaledSrc.recycle();
            scaledSrc = destSrc;
        }

        Bitmap bg = BitmapFactory.decodeResource(context.getResources(), bgId);
        Bitmap bmp = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        canvas.drawBitmap(bg, 0, 0, paint);

        // The circle center (cx, cx) and the icon offset (start, start) are both derived from the
        // background's width only, so the icon is centered when the background is square.
        int cx = bmp.getWidth() / 2;
        int radius = Math.min(scaledSrc.getWidth(), scaledSrc.getHeight()) / 2;
        int start = bmp.getWidth() / 2 - scaledSrc.getWidth() / 2;

        Path path = new Path();
        path.addCircle(cx, cx, radius, Path.Direction.CW);
        // Clipping before drawing trims the icon to a circle of diameter size; the background
        // drawn earlier is unaffected.
        canvas.clipPath(path);
        canvas.drawBitmap(scaledSrc, start, start, paint);
        bg.recycle();
        return bmp;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Raises the divisor by one until both dimensions fit, width first. A 500 by 300 image
        // with a 120 request gives 5: 500 / 4 = 125 still exceeds 120, 500 / 5 = 100 does not, and
        // 300 / 5 = 60 already fits.
        while(width / inSampleSize > reqWidth) {
            inSampleSize++;
        }
        while (height / inSampleSize > reqHeight) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * The badge is a translucent circle of radius 20dp holding the number, with a name bar below
     * it. Width is the name width plus 2dp on each side, but at least the circle's diameter.
     * Height is the circle, a 2dp gap, the bar and another 2dp.
     */
    public static Bitmap createBadgeBitmap(Context context, String name, String number) {
        Paint tp = new Paint();
        Typeface tf = Typeface.create(StringResources.getString(R.string.songti), Typeface.NORMAL);
        tp.setColor(context.getResources().getColor(R.color.white));
        tp.setTextAlign(Paint.Align.CENTER);
        tp.setTypeface(tf);
        float hangzi_anno_size = UnitUtil.dpToPx(context, 15f);
        tp.setTextSize(hangzi_anno_size);
        Paint.FontMetricsInt fontMetricsInt = tp.getFontMetricsInt();
        int name_width  = (int) (tp.measureText(name) + 0.5);
        // Bar height is the text's descent minus its top (top is negative), plus 2 px.
        int name_height = (int) Math.ceil(fontMetricsInt.descent - fontMetricsInt.top) + 2;
        int off = (int) UnitUtil.dpToPx(context, 2f);
        int circle_r = (int) UnitUtil.dpToPx(context, 20f);
        int bmpWidth = Math.max(name_width + 2*off, 2*circle_r);
        int bmpHeight = 2*circle_r + name_height + 2*off;
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);

        // Alpha 0x80 makes the circle about half transparent; the number is then drawn in opaque
        // white at 20dp inside it.
        tp.setColor(0x80E15151);
        canvas.drawCircle(bmp.getWidth()/2, circle_r, circle_r, tp);
        tp.setColor(0xFFFFFFFF);
        tp.setTextSize(UnitUtil.dpToPx(context, 20f));
        int x = bmp.getWidth()/2;
        int y = (2*circle_r - fontMetricsInt.bottom + fontMetricsInt.top)/2 - fontMetricsInt.top;
        canvas.drawText(number, x, y, tp);

        // Moves the origin below the circle and the 2dp gap, so the bar and the name are drawn
        // from y = 0.
        canvas.translate(0, off+2*circle_r);
        tp.setColor(0xA0E15151);
        canvas.drawRect(0, 0, bmp.getWidth(), name_height, tp);
        tp.setColor(0xFFFFFFFF);

        tp.setTextSize(hangzi_anno_size);
        // Text size returns to 15dp, the size at which the metrics were measured, and the baseline
        // centers the name within the bar.
        y = (name_height - fontMetricsInt.bottom + fontMetricsInt.top)/2 - fontMetricsInt.top;
        canvas.drawText(name, bmp.getWidth()/2, y, tp);
        return bmp;
    }

    public static int getPositionResource(String pNumber) {
        Integer resource = positionNumbers.get(pNumber);
        return resource == null ? R.drawable.position_number_12 : resource;
    }

    public static int getPositionResourceByIndex(int index) {
        int[] os = {
                R.drawable.position_number_01, R.drawable.position_number_02,
                R.drawable.position_number_03, R.drawable.position_number_04,
                R.drawable.position_number_05, R.drawable.position_number_06,
                R.drawable.position_number_07, R.drawable.position_number_08,
                R.drawable.position_number_09, R.drawable.position_number_10,
                R.drawable.position_number_11
        };
        int res;
        // Cycles through the eleven drawables: index 13 gives 13 % 11 = 2 and position_number_03.
        // A negative index leaves a negative remainder, which reaches the default and gives
        // position_number_08.
        switch (index%11) {
            case 0: res = os[0]; break;
            case 1: res = os[1]; break;
            case 2: res = os[2]; break;
            case 3: res = os[3]; break;
            case 4: res = os[4]; break;
            case 5: res = os[5]; break;
            case 6: res = os[6]; break;
            case 7: res = os[7]; break;
            case 8: res = os[8]; break;
            case 9: res = os[9]; break;
            case 10: res = os[10]; break;
            default: res = os[7]; break;
        }
        return res;
    }

}
