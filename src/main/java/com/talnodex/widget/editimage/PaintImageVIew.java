/*
 * Records each finger stroke as a Path, added to the list on ACTION_DOWN and extended on each
 * MOVE, and onDraw paints every stroke over the image. The drawing cache is enabled in the
 * constructor and destroyed after every touch and on clear, so the next cache built shows the
 * latest strokes. clear drops the strokes and the image.
 */
package com.talnodex.widget.editimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture to draw on by hand; its drawing cache holds the picture with the strokes.
 */
public class PaintImageVIew extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> strokes = new ArrayList<>();
    /**
     * The stroke being drawn; null between gestures, so a stray MOVE adds nothing.
     */
    private Path current;

    public PaintImageVIew(Context context) {
        this(context, null);
    }

    public PaintImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setDrawingCacheEnabled(true);
    }

    public void clear() {
        strokes.clear();
        current = null;
        setImageBitmap(null);
        destroyDrawingCache();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(event.getX(), event.getY());
                // Added to the list right away, so the stroke shows while it is still being drawn.
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(event.getX(), event.getY());
                }
                break;
            // UP, CANCEL and other actions end the stroke, which stays in the list.
            default:
                current = null;
                break;
        }
        destroyDrawingCache();
        invalidate();
        // Always claiming the touch keeps MOVE and UP events coming for the gesture.
        return true;
    }
}
