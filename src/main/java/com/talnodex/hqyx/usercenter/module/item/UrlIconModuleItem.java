/*
 * A work-grid entry for a server template. It shows a bundled icon when one was resolved,
 * otherwise loads the icon URL, and opens the visit-data list for its own id and name.
 */
package com.talnodex.hqyx.usercenter.module.item;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.talnodex.hqyx.custom.visitdata.list.VisitDataListActivity;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.work.model.WorkItem;

public class UrlIconModuleItem extends WorkItem {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void applyIcon(ImageView imageView) {
        // A zero icon id means no bundled resource was set, so the URL is loaded instead.
        if (this.getIcon() != 0) {
            GlideHelper.with(imageView.getContext())
                       .load(this.getIcon())
                       .into(imageView);
        } else {
            GlideHelper.with(imageView.getContext())
                       .load(getUrl())
                       .into(imageView);
        }
    }

    @Override
    public void navigate(Context context) {
        VisitDataListActivity.start(context, getId(), getName());
    }

    @Override
    public void navigate(Fragment f) {
        FragmentActivity activity = f.getActivity();
        // A fragment that is not attached to an activity returns null here, and the tap is
        // ignored.
        if (activity != null) {
            navigate(activity);
        }
    }
}
