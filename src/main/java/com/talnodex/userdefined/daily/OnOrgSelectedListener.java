/*
 * Callback for a chosen organization code or a clicked popup menu item.
 */
package com.talnodex.userdefined.daily;

import com.talnodex.widget.popMenu.item.MenuItem;

public interface OnOrgSelectedListener {

    void onOrgSelected(String orgCode);

    void onMenuItemClick(MenuItem menuItem);
}
