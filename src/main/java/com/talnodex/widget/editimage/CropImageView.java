/*
 * Keeps the crop frame in view coordinates and rebuilds it, centred at 80% of the picture,
 * whenever the base view refits the bitmap or square mode changes. On ACTION_DOWN the touch picks
 * a mode: a corner index for resizing, or moving when inside the frame. Each later MOVE is then
 * applied as a change from the previous point. onDraw darkens the picture outside the frame and
 * outlines the frame. getCropRect returns a copy, so callers can map it without changing the
 * frame.
 */
package com.talnodex.widget.editimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Shows a picture with a crop frame over it. Dragging inside the frame moves it, dragging near a
 * corner resizes it; a square frame stays square. The frame never leaves the picture.
 */
public class CropImageView extends ImageViewTouchBase {

    /**
     * The smallest side the frame may shrink to, and also how close a touch must be to a corner to
     * grab it.
     */
    private static final float MIN_SIZE = 48;

    private final RectF crop = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Path shade = new Path();
    private boolean square;
    /**
     * Index in cornerAt's order: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; -1 when
     * no corner is held.
     */
    private int corner = -1;
    private boolean moving;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        shadePaint.setColor(0x88000000);
    }

    public void setSquare(boolean square) {
        this.square = square;
        resetCrop();
    }

    /**
     * The crop frame in view coordinates.
     */
    public RectF getCropRect() {
        return new RectF(crop);
    }

    @Override
    protected void onFitted() {
        resetCrop();
    }

    private void resetCrop() {
        RectF image = imageBounds();
        // With no bitmap, or before layout, the frame is empty, which turns off both drawing and
        // touch handling.
        if (image.isEmpty()) {
            crop.setEmpty();
        } else {
            // For example, a 1000x600 picture gives a 480x480 square frame, or an 800x480 free
            // frame, both centred.
            float side = Math.min(image.width(), image.height()) * 0.8f;
            float w = square ? side : image.width() * 0.8f;
            float h = square ? side : image.height() * 0.8f;
            crop.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (crop.isEmpty()) {
            return;
        }
        shade.reset();
        // EVEN_ODD makes the inner rectangle a hole, so only the picture outside the frame is
        // darkened.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(imageBounds(), Path.Direction.CW);
        shade.addRect(crop, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(crop, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While there is no frame, returning false lets touches go elsewhere.
        if (crop.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = cornerAt(x, y);
                // A corner hit wins over moving, because the grab zone reaches inside the frame
                // too.
                moving = corner < 0 && crop.contains(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch off the frame means this view gets no more events
                // for that gesture.
                return corner >= 0 || moving;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) {
                    resize(x, y);
                } else if (moving) {
                    move(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // UP, CANCEL and any other action end the gesture.
            default:
                corner = -1;
                moving = false;
                return true;
        }
    }

    private int cornerAt(float x, float y) {
        float slop = MIN_SIZE;
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}, {crop.left, crop.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // Both axes must be within MIN_SIZE, so each grab zone is a 96-pixel square around its
            // corner; on a small frame where zones overlap, the first corner in order wins.
            if (Math.abs(corners[i][0] - x) < slop && Math.abs(corners[i][1] - y) < slop) {
                return i;
            }
        }
        return -1;
    }

    private void move(float dx, float dy) {
        RectF image = imageBounds();
        // Clamps the change so no edge crosses the picture; for example, a left edge 10 px inside
        // the picture limits dx to no less than -10.
        dx = Math.max(image.left - crop.left, Math.min(image.right - crop.right, dx));
        dy = Math.max(image.top - crop.top, Math.min(image.bottom - crop.bottom, dy));
        crop.offset(dx, dy);
    }

    private void resize(float x, float y) {
        RectF image = imageBounds();
        // The finger point is clamped to the picture first, so the dragged corner cannot leave it.
        x = Math.max(image.left, Math.min(image.right, x));
        y = Math.max(image.top, Math.min(image.bottom, y));
        RectF next = new RectF(crop);
        if (corner == 0 || corner == 3) {
            // Left-side corners move the left edge, but never closer than MIN_SIZE to the right
            // edge; the other corners move the right edge the same way.
            next.left = Math.min(x, next.right - MIN_SIZE);
        } else {
            next.right = Math.max(x, next.left + MIN_SIZE);
        }
        if (corner == 0 || corner == 1) {
            next.top = Math.min(y, next.bottom - MIN_SIZE);
        } else {
            next.bottom = Math.max(y, next.top + MIN_SIZE);
        }
        if (square) {
            // The longer side shrinks to the shorter and the opposite corner stays fixed; for
            // example, 200x120 becomes 120x120. Both sides are already at least MIN_SIZE.
            float side = Math.min(next.width(), next.height());
            if (corner == 0 || corner == 3) {
                next.left = next.right - side;
            } else {
                next.right = next.left + side;
            }
            if (corner == 0 || corner == 1) {
                next.top = next.bottom - side;
            } else {
                next.bottom = next.top + side;
            }
        }
        crop.set(next);
    }
}
