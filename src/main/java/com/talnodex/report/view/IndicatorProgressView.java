/*
 * Stacks a bold percentage label above a ProgressView in a vertical LinearLayout and keeps the
 * label pinned to the ProgressView's indicator x. setMainData forwards the number, updates the
 * label text and requests a layout. onLayout then moves the label so that its left or right edge
 * meets getIndicatorX, picking one of two backgrounds by whether getProgressLength is below the
 * label's width.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.user.common.LoginViewUtils;

/**
 * 上部含有须要动画的指示器的进度条
 */
public class IndicatorProgressView extends LinearLayout {
    /**
     * Receives the same attrs as this layout.
     */
    private final ProgressView progressView;
    private final TextView indicatorText;
    /**
     * The label is fixed at 78 × 38 dp; onLayout compares getProgressLength against this width.
     */
    private final int indicatorWidth;
    private Context context;
    private int textColor;
    private float textSize;
    private final int indicatorHeight;


    public IndicatorProgressView(Context context) {
        this(context, null, -1);
    }

    public IndicatorProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IndicatorProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.IndicatorProgressView,
                defStyleAttr, 0);

        // getIndex yields only the attributes actually set. If textColor or textSize is absent,
        // the field keeps the default assigned before the loop.
        textColor = Color.WHITE;
        // Default text size of 25 dp, truncated to whole pixels.
        textSize = (int) LoginViewUtils.dpToPx(context, 25);
        int mCount = a.getIndexCount();
        for (int i = 0; i < mCount; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.IndicatorProgressView_textColor) {
                textColor = a.getColor(attr, Color.WHITE);
            } else if (attr == R.styleable.IndicatorProgressView_textSize) {
                textSize = a.getDimensionPixelSize(attr, (int) LoginViewUtils.dpToPx(context, 25));
            }
        }
        a.recycle();

        progressView = new ProgressView(context, attrs);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 5 dp top margin separates the progress view from the label above it.
        lp.setMargins(0, (int) LoginViewUtils.dpToPx(context, 5), 0, 0);
        progressView.setLayoutParams(lp);
        setOrientation(VERTICAL);
        indicatorText = new TextView(context);
        indicatorWidth = (int) LoginViewUtils.dpToPx(context, 78);
        indicatorHeight = (int) LoginViewUtils.dpToPx(context, 38);
        LayoutParams lp2 = new LayoutParams(indicatorWidth, indicatorHeight);
        indicatorText.setLayoutParams(lp2);
        indicatorText.setPadding(0, 0, 0, (int) LoginViewUtils.dpToPx(context, 5));
        indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        indicatorText.setGravity(Gravity.CENTER);
        indicatorText.setTextColor(textColor);
        indicatorText.getPaint().setFakeBoldText(true);
        // The label is added first, so the vertical orientation places it above the progress view.
        addView(indicatorText);
        addView(progressView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMainData(float number) {
        progressView.setMainData(number);
        // Float concatenation always keeps a decimal part: 45.5 gives "45.5%" (five characters,
        // full size), while 100.0 gives "100.0%" (six characters) and is drawn at four-fifths
        // size, e.g. 75 px becomes 60 px.
        String text = number + "%";
        if (text.length() > 5) {
            indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 4.0f / 5.0f);
        } else {
            indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        indicatorText.setText(text);
        // The new layout pass makes onLayout reposition the label for the new value.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After the default layout, the label is moved to top 0. If the progress length is shorter
        // than the label, the label starts at the indicator x and extends right; otherwise it ends
        // at the indicator x and extends left.
        if (progressView.getProgressLength() < indicatorWidth) {
            indicatorText.setBackgroundResource(R.drawable.progress_pop_l);
            indicatorText.layout(progressView.getIndicatorX(), 0,
                    progressView.getIndicatorX() + indicatorText.getMeasuredWidth(), 0 + indicatorText.getMeasuredHeight());
        } else {
            indicatorText.setBackgroundResource(R.drawable.progress_pop_r);
            indicatorText.layout(progressView.getIndicatorX() - indicatorText.getMeasuredWidth(), 0,
                    progressView.getIndicatorX(), 0 + indicatorText.getMeasuredHeight());
        }
    }

    /**
     * 待动画复原的进度条复原
     */
    public void reset() {
        // Resets only the progress view; the label keeps its current text and position.
        progressView.reset();
    }
}
