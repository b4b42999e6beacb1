/*
 * Keeps the right compound drawable in step with the text: updateClearIcon shows the clear
 * drawable when there is text and removes it when there is none. It runs once at construction and
 * after every text change. onTouchEvent treats a release over the right padding area, where that
 * drawable sits, as a tap on the icon and clears the text, which hides the icon again through the
 * watcher.
 */
package com.talnodex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.talnodex.mgm.R;

/**
 * An EditText with a clear icon at its end while it holds text; touching the icon empties it.
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Bounds must be set here because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws each drawable at the bounds it already has.
        clearDrawable = getResources().getDrawable(R.drawable.delete_state);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable end = length() > 0 ? clearDrawable : null;
        // The other three drawables are passed back unchanged, so only the right one is replaced.
        setCompoundDrawables(drawables[0], drawables[1], end, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the drawable's width and its padding, so the hit area runs
        // from the icon's left edge to the view's right edge.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Consuming the release keeps the EditText from handling it as well.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
