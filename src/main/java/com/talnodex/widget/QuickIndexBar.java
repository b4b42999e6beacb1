package com.talnodex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index beside a customer list; it behaves as a SideBar.
 */
public class QuickIndexBar extends SideBar {

    public QuickIndexBar(Context context) {
        super(context);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
