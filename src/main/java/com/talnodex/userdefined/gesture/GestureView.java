/*
 * A 3×3 pattern pad that fills its parent. Touches become a string of point digits '1' to '9', in
 * the order touched, with each point used at most once. When the finger lifts, verify mode
 * compares the string with the stored password and reports a match or a miss; otherwise it hands
 * the string to the listener as a new pattern. Drawing reads the same path and the wrong flag, and
 * clearAfter resets both after a delay.
 */
package com.talnodex.userdefined.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class GestureView extends View {

    private final boolean verify;
    private final String password;
    private final GestureListeners.Listener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the touched points in order. Point index i is stored as the char '1' + i, so the top
     * row reads 123 and the bottom row reads 789.
     */
    private final StringBuilder path = new StringBuilder();
    private float touchX;
    private float touchY;
    /**
     * Set by a failed verify and cleared on the next touch-down or by clearAfter; while it is set,
     * the points and lines are drawn red.
     */
    private boolean wrong;

    public GestureView(Context context, boolean verify, String password, GestureListeners.Listener listener) {
        super(context);
        this.verify = verify;
        this.password = password;
        this.listener = listener;
        paint.setStrokeWidth(8f);
    }

    public void setParentView(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs on the view's handler after delay milliseconds, so a finished pattern stays on screen
     * until then.
     */
    public void clearAfter(long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                path.setLength(0);
                wrong = false;
                invalidate();
            }
        }, delay);
    }

    private float cellSize() {
        // Cells are square and sized from the shorter side. On a 300×500 view each cell is 100,
        // and the grid fills only the top 300×300.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private int pointAt(float x, float y) {
        float cell = cellSize();
        // Before layout the size is 0, and without this check the divisions below would divide by
        // zero.
        if (cell <= 0) {
            return -1;
        }
        int col = (int) (x / cell);
        int row = (int) (y / cell);
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return -1;
        }
        float dx = x - (col * cell + cell / 2f);
        float dy = y - (row * cell + cell / 2f);
        // A touch counts only within cell/3 of a cell's centre. Example: with cell 100, a touch at
        // (130,170) gives col 1 and row 1. Then dx is -20 and dy is 20, and 800 ≤ 1111, so the
        // result is point 4, stored as '5'.
        return dx * dx + dy * dy <= (cell / 3f) * (cell / 3f) ? row * 3 + col : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the listener disables input, returning false records nothing and redraws nothing.
        if (listener != null && !listener.isInputEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts from an empty path. The case then falls through, so the
                // point under the finger is recorded at once.
                path.setLength(0);
                wrong = false;
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(touchX, touchY);
                char c = (char) ('1' + point);
                // The point >= 0 test comes first, so c is never used for a miss. A point already
                // in the path is not added again.
                if (point >= 0 && path.indexOf(String.valueOf(c)) < 0) {
                    path.append(c);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A touch that hit no point ends with an empty path and is not reported.
                if (path.length() > 0) {
                    onInputDone(path.toString());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void onInputDone(String input) {
        if (listener == null) {
            return;
        }
        if (verify) {
            // This is an exact string comparison, so order matters: 123 and 321 are different
            // patterns.
            if (input.equals(password)) {
                listener.onPatternMatched();
            } else {
                wrong = true;
                listener.onPatternWrong();
            }
        } else {
            listener.onPatternInput(input);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        // Circles are drawn at half the hit radius (cell/6 against cell/3). Selected points are
        // filled in the line colour; the others are grey outlines.
        float radius = cell / 6f;
        int lineColor = wrong ? Color.rgb(0xc7, 0x0c, 0x1e) : Color.rgb(0x1a, 0x8c, 0xff);
        for (int i = 0; i < 9; i++) {
            boolean selected = path.indexOf(String.valueOf((char) ('1' + i))) >= 0;
            paint.setColor(selected ? lineColor : Color.GRAY);
            paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cell * (i % 3) + cell / 2f, cell * (i / 3) + cell / 2f, radius, paint);
        }
        paint.setColor(lineColor);
        // Joins consecutive points in touch order, so a one-point path draws no line.
        for (int i = 1; i < path.length(); i++) {
            int a = path.charAt(i - 1) - '1';
            int b = path.charAt(i) - '1';
            canvas.drawLine(cell * (a % 3) + cell / 2f, cell * (a / 3) + cell / 2f,
                    cell * (b % 3) + cell / 2f, cell * (b / 3) + cell / 2f, paint);
        }
    }
}
