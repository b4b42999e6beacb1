/*
 * Sizes the bitmap from the measured text: width is the wider line plus padding on both sides, and
 * height is two line heights plus padding, all in pixels converted from dp through DensityUtil.
 */
package com.talnodex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talnodex.application.SOSApplication;

/**
 * 地图上区域的标记：圆角底色上两行文字（数量和区域名）
 */
public class BitmapUtil {

    public static Bitmap createCountBitmap(String count, String name) {
        int padding = DensityUtil.dip2px(SOSApplication.getAppContext(), 6);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtil.dip2px(SOSApplication.getAppContext(), 12));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        // Null texts draw as empty lines but still take up their line height.
        String first = count == null ? "" : count;
        String second = name == null ? "" : name;
        int width = (int) (Math.max(paint.measureText(first), paint.measureText(second)) + 2 * padding);
        int height = (int) (2 * lineHeight + 2 * padding);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(0xE63FA2F7);
        canvas.drawRoundRect(new RectF(0, 0, width, height), padding, padding, background);
        paint.setColor(Color.WHITE);
        // Ascent is negative, so padding - ascent puts the top of the first line at padding; the
        // second baseline sits one line height lower.
        canvas.drawText(first, width / 2f, padding - metrics.ascent, paint);
        canvas.drawText(second, width / 2f, padding + lineHeight - metrics.ascent, paint);
        return bitmap;
    }
}
