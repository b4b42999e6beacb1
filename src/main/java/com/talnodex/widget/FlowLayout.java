package com.talnodex.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talnodex.report.view.GFlowLayout;

/**
 * The flow layout of the widget package: children wrap into lines like words.
 */
public class FlowLayout extends GFlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
