/*
 * Pager adapter with one fragment per flexible-schedule entry, titled with that entry's time
 * bucket code. The constructor copies the list into this adapter's own list, whose size is the
 * page count. Each page fragment gets only its position.
 */
package com.talnodex.location.page.newattendance;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talnodex.log.Logger;
import com.talnodex.location.page.newattendance.view.NFlexibleAttendanceCardFragment;
import com.talnodex.report.module.sign.entity.AttendConfig;

import java.util.ArrayList;

/**
 * 弹性班制签到顶部tab的适配器
 */
class NFlexibleAttendanceCardAdapter extends FragmentPagerAdapter {


    NAttendanceManageActivity activity;
    FragmentManager fragmentManager;
    private ArrayList<AttendConfig.FlexibleInfo> items = new ArrayList<>();


    public NFlexibleAttendanceCardAdapter(NAttendanceManageActivity activity, FragmentManager m, ArrayList<AttendConfig.FlexibleInfo> items) {

        super(m);
        fragmentManager = m;
        this.activity = activity;
        // Copying into a separate list keeps later adds or removals on the caller's list from
        // changing the page count.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public Fragment getItem(int position) {
        // Only the index is given to the fragment; the FlexibleInfo itself is not passed.
        NFlexibleAttendanceCardFragment fragment = NFlexibleAttendanceCardFragment.newInstance(position);
        Logger.info("AttendCardAdapter", fragment.toString());
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String name = "";
        try {
            // The title is the time bucket code, not a name; any exception, such as an
            // out-of-range position, leaves it as an empty string.
            name = items.get(position).getTimeBucketCode();
        } catch (Exception ignored) {
        }
        return name;
    }

}
