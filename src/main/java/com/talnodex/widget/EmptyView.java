/*
 * Builds a vertical, centred stack in code, with no layout file: an icon above a line of text.
 * setIcon and setMsg change the two parts after construction, and both constructors end in the
 * same setup.
 */
package com.talnodex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon over a message, shown where a list has nothing to show.
 */
public class EmptyView extends LinearLayout {

    private final ImageView iconView;
    private final TextView msgView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The icon is added before the message, so it sits above the message in the vertical
        // order.
        iconView = new ImageView(context);
        addView(iconView);
        msgView = new TextView(context);
        msgView.setGravity(Gravity.CENTER);
        addView(msgView);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setMsg(String msg) {
        msgView.setText(msg);
    }
}
