/*
 * Builds a horizontal row in code, with a title TextView followed by a content TextView and no XML
 * layout.
 */
package com.talnodex.deprecated._customer.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a detail page: a title on the left, its content beside it.
 */
public class SimpleTitleContentIconItemView extends LinearLayout {

    public SimpleTitleContentIconItemView(Context context, String title, String content) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12dp to pixels, for example 36 px at density 3. The same value is used for the
        // row's padding on all sides and for the gap after the title.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(0, 0, padding, 0);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView contentView = new TextView(context);
        contentView.setText(content);
        // Zero width with weight 1 gives the content all the width left after the title, so long
        // content wraps instead of running past the edge.
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
