/*
 * A frame that inflates a status layout into itself, shows the child mapped to the chosen Status
 * and hides the rest. The constructor fills a Status-to-view map, and setStatus walks that map to
 * set each view's visibility.
 */
package com.talnodex.customer.detail.workrecord;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talnodex.mgm.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NetStatusView extends FrameLayout {

    private Map<Status, View> statusViews;

    public NetStatusView(@NonNull Context context) {
        this(context, null);
    }

    public NetStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the parent attaches the layout's views here, so findViewById in
        // putStatusView can find them.
        inflate(context, R.layout.layout_net_status_view, this);
        statusViews = new HashMap<>();

        putStatusView(Status.NET_ERROR, R.id.layout_net_error);
    }

    private void putStatusView(Status status, @IdRes int viewId) {
        statusViews.put(status, findViewById(viewId));
    }

    public void setStatus(Status status) {
        // A null status is rejected outright instead of hiding every view.
        if (status == null) {
            throw new IllegalArgumentException("status can not be null");
        }

        Set<Map.Entry<Status, View>> entrySet = statusViews.entrySet();
        for (Map.Entry<Status, View> entry : entrySet) {
            if (entry != null) {
                Status key = entry.getKey();
                View view = entry.getValue();
                // Entries whose view was not found in the layout are skipped. With the single
                // NET_ERROR entry, setStatus(NET_ERROR) makes layout_net_error visible.
                if (key != null && view != null) {
                    view.setVisibility(key == status ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    public enum Status {
        NET_ERROR //网络异常
    }
}
