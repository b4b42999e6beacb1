/*
 * Draws a centred, bold, density-scaled number onto a mutable ARGB copy of a marker bitmap,
 * leaving the base bitmap unchanged. The text is white when selected and blue otherwise.
 */
package com.talnodex.exreport.view.workexecute;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class MarkerBitmapFactory {

    public static Bitmap createMarker(Context context, Bitmap base, String label, boolean selected) {
        Bitmap marker = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(marker);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(selected ? Color.WHITE : Color.parseColor("#4891E5"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
        // The baseline is chosen so the glyphs' vertical middle sits at 45% of the icon height.
        // Ascent is negative and descent positive, so subtracting their mean centres the text.
        float y = marker.getHeight() * 0.45f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(label, marker.getWidth() / 2f, y, paint);
        return marker;
    }
}
