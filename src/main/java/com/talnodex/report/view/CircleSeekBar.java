/*
 * A circular dial that draws a track arc and an active arc whose length follows a value out of
 * max, with the value in the centre followed by a smaller percent sign. Each position is kept
 * twice: in degrees in sweepAngle and in radians in angle. The constructors set defaults, then
 * initPaints reads styled attributes, builds the paints and derives the first sweep and text from
 * init_position. onMeasure makes the view square and sets arc bounds around the origin, which
 * onDraw shifts to the centre. Saved state keeps only angle, and the sweep and text are rebuilt
 * from it.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.talnodex.mgm.R;

public class CircleSeekBar extends View {

	private Paint wheelPaint;
	private Paint activePaint;
	private Paint filterPaint;
	private Paint textPaint;

	/**
	 * Radians from degreesToRadians, which adds 270 degrees so that 0 lands at the top of the
	 * circle for cos and sin.
	 */
	private float angle;




	private int wheelSize;
	private int textSize;
	private int max;
	private boolean dragging;
	private int textColor;
	private int activeColor;
	private int unactiveColor;


	private SweepGradient shader;
	private RectF bounds;
	private RectF innerBounds;
	private Rect textBounds;
	private float radius;
	private float center;
	private float[] thumbPosition;

	/**
	 * startAngle, endAngle and sweepAngle are degrees counted clockwise from the top. The track
	 * spans start to end, and the active arc spans start to sweepAngle.
	 */
	private int startAngle;
	private int endAngle;
	/**
	 * The displayed number. getValue parses it back.
	 */
	private String text;
	private int initPosition;
	private OnSeekBarChangeListener seekBarChangeListener;
	private int lastAngle;
	private boolean touching;
	private int sweepAngle;
	private boolean showText;
	private boolean reverse;

	public CircleSeekBar(Context context) {
		super(context);
		bounds = new RectF();
		innerBounds = new RectF();
		textBounds = new Rect();
		dragging = false;
		max = 100;
		initPosition = -1;
		lastAngle = 0;
		reverse = false;
		touching = false;
		sweepAngle = 360;
		startAngle = 270;
		showText = true;
		initPaints(null, 0);
	}

	public CircleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		bounds = new RectF();
		innerBounds = new RectF();
		textBounds = new Rect();
		dragging = false;
		max = 100;
		initPosition = -1;
		lastAngle = 0;
		reverse = false;
		touching = false;
		sweepAngle = 360;
		startAngle = 270;
		showText = true;
		initPaints(attrs, 0);
	}

	public CircleSeekBar(Context context, AttributeSet attrs,
						 int defStyle) {
		super(context, attrs, defStyle);
		bounds = new RectF();
		innerBounds = new RectF();
		textBounds = new Rect();
		dragging = false;
		max = 100;
		initPosition = -1;
		lastAngle = 0;
		reverse = false;
		touching = false;
		sweepAngle = 360;
		startAngle = 270;
		showText = true;
		initPaints(attrs, defStyle);
	}

	private void initPaints(AttributeSet attrs, int defStyle) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.CircleSeekBar, defStyle, 0);
		readAttributes(a);
		a.recycle();

		wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wheelPaint.setShader(shader);
		wheelPaint.setColor(unactiveColor);
		wheelPaint.setStyle(Paint.Style.STROKE);
		wheelPaint.setStrokeWidth(wheelSize);

		Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(Color.CYAN);
		progressPaint.setAlpha(204);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);


		filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		filterPaint.setFilterBitmap(true);
		filterPaint.setDither(true);

		activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		activePaint.setColor(activeColor);
		activePaint.setStyle(Paint.Style.STROKE);
		activePaint.setStrokeWidth(wheelSize);

		Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(Color.WHITE);
		thumbPaint.setStyle(Paint.Style.FILL);

		// Example: init_position 50 with max 100 gives valueToAngle 270, so sweepAngle is 180.
		// angle is then degreesToRadians(180) and the text is angleToValue(180) = 50.
		sweepAngle = (int) valueToAngle(initPosition) - 90;
		sweepAngle = sweepAngle > endAngle ? endAngle : sweepAngle;

		angle = degreesToRadians(
				sweepAngle > endAngle ? endAngle : sweepAngle);
		setTextFromAngle(angleToValue((float) sweepAngle));
		invalidate();
	}

	private void setTextFromAngle(int value) {
		text = String.valueOf(value);
	}

	private void readAttributes(TypedArray a) {
		wheelSize = a.getDimensionPixelSize(
				R.styleable.CircleSeekBar_wheel_size, 16);
		max = a.getInteger(
				R.styleable.CircleSeekBar_max, 100);
		activeColor = a.getColor(
				R.styleable.CircleSeekBar_wheel_active_color, Color.DKGRAY);
		unactiveColor = a.getColor(
				R.styleable.CircleSeekBar_wheel_unactive_color, Color.CYAN);
		textColor = a.getColor(
				R.styleable.CircleSeekBar_text_color, Color.CYAN);
		textSize = a.getDimensionPixelSize(
				R.styleable.CircleSeekBar_text_size, 25);
		initPosition = a.getInteger(
				R.styleable.CircleSeekBar_init_position, 0);
		startAngle = a.getInteger(
				R.styleable.CircleSeekBar_start_angle, 0);
		endAngle = a.getInteger(
				R.styleable.CircleSeekBar_end_angle, 360);
		showText = a.getBoolean(
				R.styleable.CircleSeekBar_show_text, true);
		// With the default start angle of 0, radiansToValue divides by 0 and gets float infinity,
		// and max divided by that is 0, so the floor is 0. In general the floor is
		// max*start/(end-start).
		lastAngle = endAngle;
		if (initPosition < radiansToValue(startAngle)) {
			initPosition = radiansToValue(startAngle);
		}

	}

	protected void onDraw(Canvas canvas) {
		// Bounds are centred on the origin, so moving the origin to the view centre places the
		// arcs in the middle.
		canvas.translate(center, center);

		// In drawArc, 270 points to the top, so startAngle + 270 converts this view's top-based
		// angles.
		canvas.drawArc(bounds, startAngle + 270, endAngle - startAngle, false,
				wheelPaint);
		canvas.drawArc(bounds, startAngle + 270,
				sweepAngle > endAngle ? endAngle - startAngle : sweepAngle
						- startAngle, false, activePaint);

		// Measured at the full text size, before the percent sign shrinks the paint, so the
		// vertical centring follows the number's glyphs.
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		if (showText) {
			// The number (width) and the percent sign (percentWidth) are centred together as one
			// run: the number starts half the combined width left of centre and the sign ends at
			// the right edge of that run.
			float width = textPaint.measureText(text);
			textPaint.setTextSize(textSize * 0.6f);
			float percentWidth = textPaint.measureText("%");
			canvas.drawText(
					"%",
					bounds.centerX() + (width + percentWidth) / 2 - percentWidth,
					bounds.centerY() - (textBounds.top + textBounds.bottom) / 2,
					textPaint);
			textPaint.setTextSize(textSize);

			canvas.drawText(
					text,
					bounds.centerX() - (width + percentWidth) / 2,
					bounds.centerY() - (textBounds.top + textBounds.bottom) / 2,
					textPaint);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width and height specs are swapped here, but the smaller result is used for both
		// sides either way.
		int width = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int min = Math.min(width, height);
		setMeasuredDimension(min, min);

		// Example: a 200 px side with wheelSize 16 gives center 100 and radius 84. The stroke is
		// centred on the radius, which leaves half the stroke width as margin.
		center = min * 0.5f;
		radius = center - wheelSize;
		bounds.set(-radius, -radius, radius, radius);
		innerBounds.set(-radius / 2, -radius / 2, radius / 2, radius / 2);
		updateThumb();
	}

	/**
	 * Returns max*(a-start)/(end-start). Example: start 0, end 360, max 100 and a = 180 give 50.
	 * When a equals start the ratio is float infinity and the result is 0.
	 */
	private int angleToValue(float a) {
		float r = a - startAngle;
		float k = (endAngle - startAngle) / r;
		return (int) (max / k);
	}

	private int radiansToValue(float a) {
		float k = (endAngle - startAngle) / a;
		return (int) (max / k);
	}

	private double valueToAngle(int value) {
		// Returns 360*value/max + 90. A value of 0 or of at least max returns 90, which becomes a
		// sweep of 0 after initPaints subtracts 90.
		return value != 0 && value < max ? (360d / ((double) max / value)) + 90
				: 90;
	}

	private int radiansToDegrees(float a) {
		// Inverse of degreesToRadians: 3π/2 gives p = 0.75, and 0.75*360 - 270 = 0. Negative
		// results are wrapped into 0..359.
		float p = (float) (a / Math.PI / 2);
		if (p < 0) {
			p += 1f;
		}
		int d = (int) (p * 360 - 270);
		if (d < 0) {
			d += 360;
		}
		return d;
	}

	private float degreesToRadians(int a) {
		// Adds 270 degrees before converting, so 0 maps to 3π/2, which is the top of the circle on
		// screen.
		return (float) ((a + 270) * Math.PI / 360 * 2);
	}

	public int getValue() {
		// Reflects whichever setter last wrote text, not a reading of the current angle.
		return Integer.valueOf(text);
	}

	public void setMax(int max) {
		this.max = max;
		// Keeps the arc and rescales the number. With start 0 and end 360, a sweep of 180 shows
		// 100 after setMax(200).
		setTextFromAngle(angleToValue((float) sweepAngle));
		updateThumb();
		invalidate();
	}

	public void setValue(float value) {
		// Exactly 0 and exactly max map straight to the start and end angles.
		if (value == 0) {
			sweepAngle = startAngle;
		} else if (value == max) {
			sweepAngle = endAngle;
		} else {
			float p = value / max;
			sweepAngle = (int) degreesToRadians(
					radiansToDegrees(360 * p)) + 1;
		}
		angle = degreesToRadians(sweepAngle);


		// The text is the rounded input, not derived back from the computed angle.
		setTextFromAngle(Math.round(value));

		updateThumb();
		invalidate();
	}

	private void updateThumb() {
		thumbPosition = toCartesian(angle);
	}

	private float[] toCartesian(float angle) {
		// Coordinates are relative to the centre, matching the translated canvas in onDraw.
		float x = (float) (radius * Math.cos(angle));
		float y = (float) (radius * Math.sin(angle));
		return new float[]{x, y};
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		Bundle b = new Bundle();
		// Everything is stored in a Bundle, and onRestoreInstanceState casts the incoming state
		// back to Bundle.
		b.putParcelable("parent", superState);
		b.putFloat("angle", angle);
		return b;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle b = (Bundle) state;
		Parcelable p = b.getParcelable("parent");
		super.onRestoreInstanceState(p);
		angle = b.getFloat("angle");
		// Rebuilds the degree sweep and the text from the saved radians alone, so a restored dial
		// shows the value that matches its angle.
		sweepAngle = radiansToDegrees(angle);
		setTextFromAngle(angleToValue((float) sweepAngle));
		updateThumb();
	}

	public void setInitPosition(int initPosition) {
		// The number is the displayed text, and its share of max gives the sweep: 50 of 100 sweeps
		// 180 degrees.
		this.initPosition = initPosition;
		setTextFromAngle(this.initPosition);
		sweepAngle = 360 * this.initPosition / max;
		angle = degreesToRadians(sweepAngle);
		updateThumb();
		invalidate();
	}

	public void setOnSeekBarChangeListener(
			OnSeekBarChangeListener onSeekBarChangeListener) {
		this.seekBarChangeListener = onSeekBarChangeListener;
	}

	public int getMaxValue() {
		return max;
	}

	public void setWheel_active_color(int wheel_active_color) {
		this.activeColor = wheel_active_color;
		// Only the paint changes here, without invalidate, so the new colour appears on the next
		// draw.
		activePaint.setColor(this.activeColor);
	}


	public interface OnSeekBarChangeListener {

	}

}
