package com.talnodex.serverstate.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talnodex.mgm.R;
import com.talnodex.widget.layout.RefreshEmptyView;

/**
 * Shown in place of a module's content while the server updates it.
 */
public class ServerUpdatingView extends RefreshEmptyView {

    public ServerUpdatingView(Context context) {
        this(context, null);
    }

    public ServerUpdatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView.setText(getContext().getString(R.string.shengjitishi));
    }
}
