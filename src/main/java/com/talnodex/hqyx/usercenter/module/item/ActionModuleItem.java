/*
 * A fixed work-grid entry whose label, icon and tap target depend on whether it was built as
 * SETTING or MORE. Both values open the all-modules screen from a fragment.
 */
package com.talnodex.hqyx.usercenter.module.item;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.usercenter.module.AllModuleActivity;
import com.talnodex.work.model.WorkItem;

public class ActionModuleItem extends WorkItem {

    public static final int SETTING = 1;
    public static final int MORE = 2;

    private int type;

    public ActionModuleItem(int type) {
        this.type = type;
    }

    /**
     * The name is derived from type, so a value passed in here is discarded.
     */
    @Override
    public void setName(String name) {
        // ignore
    }

    @Override
    public String getName() {
        // Any type other than SETTING, not only MORE, gets the "more" label and icon.
        if (type == SETTING) {
            return StringResources.getString(R.string.personal_center_set_sort);
        } else {
            return StringResources.getString(R.string.personal_center_more_module);
        }
    }

    @Override
    public void applyIcon(ImageView imageView) {
        if (type == SETTING) {
            imageView.setImageResource(R.mipmap.personal_center_sort);
        } else {
            imageView.setImageResource(R.mipmap.template_12);
        }
    }

    @Override
    public void navigate(Context context) {

    }

    @Override
    public void navigate(Fragment f) {
        // Passes whether this is SETTING, and 101 as the request code the fragment receives back
        // with the result.
        AllModuleActivity.start(f, this.type == SETTING, 101);
    }
}
