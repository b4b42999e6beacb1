/*
 * Fills a vertical list with one padded TextView per role name; each setData call rebuilds it.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.im.model.entity.ContactRoleInfo;

import java.util.List;

/**
 * 逐行列出联系人的角色名
 */
public class RoleDetailView extends LinearLayout {

    public RoleDetailView(Context context) {
        this(context, null);
    }

    public RoleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<ContactRoleInfo> roles) {
        // Old rows are removed first, so a null list leaves the view empty.
        removeAllViews();
        if (roles == null) {
            return;
        }
        // 12 dp in pixels; at density 2 that is 24 px at the sides and 12 px at top and bottom.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (ContactRoleInfo role : roles) {
            TextView item = new TextView(getContext());
            item.setText(role.getRoleName());
            item.setPadding(padding, padding / 2, padding, padding / 2);
            addView(item);
        }
    }
}
