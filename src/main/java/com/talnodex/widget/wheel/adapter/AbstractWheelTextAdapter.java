/*
 * Subclasses supply only getItemText; getItemView wraps that text in a centred, single-line, 16 sp
 * TextView with the adapter's colour and vertical padding. The colour and padding apply to views
 * made after they are set.
 */
package com.talnodex.widget.wheel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are texts, each shown centred in a TextView.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    protected final Context context;
    private int textColor = Color.DKGRAY;
    private int itemPadding;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes a colour resource id.
     */
    public void setTextColor(int colorRes) {
        // The colour is resolved from the resource now and stored as a value.
        textColor = context.getResources().getColor(colorRes);
    }

    public void setItemPadding(int padding) {
        itemPadding = padding;
    }

    public abstract CharSequence getItemText(int index);

    @Override
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        // Reuses the given view only if it is a TextView; WheelView passes null, so it gets a new
        // one each time.
        TextView textView = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        // The padding is applied above and below only, never at the sides.
        textView.setPadding(0, itemPadding, 0, itemPadding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setMaxLines(1);
        textView.setText(getItemText(index));
        return textView;
    }
}
