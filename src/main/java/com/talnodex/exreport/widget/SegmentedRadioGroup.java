/*
 * A RadioGroup that lays its buttons out horizontally when built in code; the XML constructor
 * keeps whatever orientation the attributes give.
 */
package com.talnodex.exreport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
