/*
 * Draws a radio button whose standard button drawable is made transparent. If the RadioButtonView
 * text attribute is empty, onDraw scales the image attribute into the left half and draws the
 * label set through setText in the right half; otherwise it centers the attribute text. Both modes
 * use one 12 dp anti-aliased paint.
 */
package com.talnodex.exreport.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

public class CenteredRadioImageButton extends RadioButton {
	
    private String label = "0";
    
    private String attrText;
    
    Drawable icon;
    private Paint paint;

    public CenteredRadioImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image attribute is read only when the text attribute is empty, so the two drawing
        // modes never mix.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonView, 0, 0);
        
        attrText = a.getString(R.styleable.RadioButtonView_text);
        if (TextUtils.isEmpty(attrText)) {
            icon = a.getDrawable(R.styleable.RadioButtonView_image);
        }
        
        setButtonDrawable(android.R.color.transparent);
        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTextSize(DateUtil.dpToPx(context, 12));
    }
    
    /**
     * Calls with a String argument bind to this overload and change only the drawn label, which
     * appears on the next draw.
     */
    public void setText(String text){
    	label = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        
        super.onDraw(canvas);
        
        if(icon != null){
        	
        	// Passing the view's drawable state lets a state-list image show its checked or
        	// pressed variant.
        	icon.setState(getDrawableState());
        	
            int mDrawableHeight = icon.getIntrinsicHeight();
            int mDrawableWidth = icon.getIntrinsicWidth();
            int w = getWidth();
            int h = getHeight();
            float s = 1.0f;

            // Shrinks only when the image exceeds half the width or the full height. For w=200,
            // h=60 and a 120x40 image, s = min(100/120, 60/40) = 0.833, and the bounds become (2,
            // 13, 102, 46).
            if (mDrawableWidth > w / 2 || mDrawableHeight > h) {
                s = Math.min(((float) (w / 2)) / mDrawableWidth, ((float) h) / mDrawableHeight);
            }

            final float padding = 1.0f;
            int left = (int) (padding * (w / 2 - mDrawableWidth * s) + 2f);
            int top = (int) ((h - mDrawableHeight * s) * 0.5f + 0.5f);

            icon.setBounds(left, top, (int) (left + mDrawableWidth * s), (int) (top + mDrawableHeight * s));

            icon.draw(canvas);
            
        	float width = paint.measureText(label);
        	FontMetrics fm = paint.getFontMetrics();
        	// Starts the label at the midpoint plus 30% of the right half's free space.
        	int x = (int) (w / 2 + (w / 2 - width) * .3f);
        	// Puts the baseline so the text's top-to-bottom extent is vertically centered.
        	int y = (int) ((h - fm.bottom + fm.top) / 2 - fm.top);
        	canvas.drawText(label, x, y, paint);
        	
        } else if(!TextUtils.isEmpty(attrText)) {
        	
        	int w = getWidth();
        	int h = getHeight();
        	
        	float width = paint.measureText(attrText);
        	FontMetrics fm = paint.getFontMetrics();
        	int x = (int) ((w - width) * .5f + 0.5f);
        	int y = (int) ((h - fm.bottom + fm.top) / 2 - fm.top);
        	canvas.drawText(attrText, x, y, paint);
        }
    }
}
