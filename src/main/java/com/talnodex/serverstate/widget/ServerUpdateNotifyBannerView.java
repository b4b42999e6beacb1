/*
 * A centered, single-line text view that always shows the update notice, whether it is built in
 * code or inflated from layout XML.
 */
package com.talnodex.serverstate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * A one-line banner above a module's content while the server updates it.
 */
public class ServerUpdateNotifyBannerView extends TextView {

    public ServerUpdateNotifyBannerView(Context context) {
        // Delegates with null attributes, so both constructors run the same setup.
        this(context, null);
    }

    public ServerUpdateNotifyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setText(context.getString(R.string.shengjitishi));
    }
}
