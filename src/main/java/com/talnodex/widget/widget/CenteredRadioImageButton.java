/*
 * A radio button with no check mark that paints its own content. When the styled text attribute is
 * set, it draws that label centered. Otherwise it draws the styled image, scaled to fit, centered
 * in the left third, with the text field to its right. Both cases use one anti-aliased 17 dp
 * paint, and when neither an image nor a label is set nothing extra is drawn.
 */
package com.talnodex.widget.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

/**
 * 图片水平居中RadioButton。
 */
public class CenteredRadioImageButton extends RadioButton {

    /**
     * 图标引用
     */
    Drawable icon;
    private Paint paint;
    /**
     * Drawn beside the icon. A String argument selects this overload rather than TextView's
     * setText(CharSequence); it only stores the value and does not call invalidate.
     */
    private String text="0";
    private String labelText;

    public void setText(String text){
        this.text=text;
    }

    public CenteredRadioImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RadioButtonView, 0, 0);
        labelText = a.getString(R.styleable.RadioButtonView_text);
        // The image is read only when there is no label, so the label takes precedence.
        if(TextUtils.isEmpty(labelText)){
            icon = a.getDrawable(R.styleable.RadioButtonView_image);

        }
        // A transparent button drawable hides the standard radio indicator.
        this.setButtonDrawable(android.R.color.transparent);
        a.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTextSize(DateUtil.dpToPx(context, 17));
    }

    /** {@inheritDoc} **/
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(icon != null){
            icon.setState(getDrawableState());
            final int drawableHeight = icon.getIntrinsicHeight();
            final int drawableWidth = icon.getIntrinsicWidth();
            final int width = getWidth();
            final int height = getHeight();
            float scale = 1.0f;
            // Shrinks the icon to fit half the width and the full height. For example, width 300,
            // height 60 and an 80x80 icon give min(150/80, 60/80) = 0.75, so it is drawn at 60x60.
            if (drawableWidth > width / 2 || drawableHeight > height) {
                scale = Math.min((float) (width / 2) / drawableWidth, (float) height / drawableHeight);
            }
            // Centers the icon within the left third and rounds. In that example, (100 - 60) * 0.5
            // + 0.5 truncates to 20.
            int drawableLeft = (int) (((width/3) - drawableWidth * scale) * 0.5f + 0.5f);
            int drawableTop = (int) ((height - drawableHeight * scale) * 0.5f + 0.5f);
            icon.setBounds(
                    drawableLeft, drawableTop,
                    (int) (drawableLeft + drawableWidth * scale),
                    (int) (drawableTop + drawableHeight * scale));
            icon.draw(canvas);

            float textWidth = paint.measureText(text); //文本长度
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();

            // Centers the text within a half-width span that starts at width/3. For example, width
            // 300 and text width 20 give 100 + 65 = 165.
            int drawableTd = (int)(width/3+(width/2-textWidth)*0.5f );
            // Baseline that centers the font box vertically. fontMetrics.top is negative, so
            // subtracting it moves the baseline down.
            int drawableTw= (int) ((height - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top); //居于中央
            canvas.drawText(text, drawableTd, drawableTw, paint);
        }else if(!TextUtils.isEmpty(labelText)){
            int width = getWidth();
            int height = getHeight();
            float textWidth=paint.measureText(labelText);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int drawableTw= (int) ((height - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top); //居于中央
            // Horizontal center for the label, rounded.
            int drawableTd = (int)((width-textWidth)*0.5f+.5f);
            canvas.drawText(labelText, drawableTd, drawableTw,paint);
        }

    }
}
