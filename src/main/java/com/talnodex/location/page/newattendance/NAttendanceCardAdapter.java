/*
 * Pager adapter with one attendance card fragment per shift entry, titled with the shift's name.
 * The constructor copies the given list into its own list, which sets the page count. Each page
 * fragment is built from its position alone.
 */
package com.talnodex.location.page.newattendance;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talnodex.log.Logger;
import com.talnodex.location.page.newattendance.view.NAttendanceCardFragment;
import com.talnodex.report.module.sign.entity.AttendConfig;

import java.util.ArrayList;

class NAttendanceCardAdapter extends FragmentPagerAdapter {


    NAttendanceManageActivity activity;
    FragmentManager fragmentManager;
    private ArrayList<AttendConfig.ClassInfo> items = new ArrayList<>();


    public NAttendanceCardAdapter(NAttendanceManageActivity activity, FragmentManager m, ArrayList<AttendConfig.ClassInfo> items) {

        super(m);
        fragmentManager = m;
        this.activity = activity;
        // The entries are copied into this adapter's own list, so adding to or removing from the
        // caller's list later does not change the page count.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment gets only its position, not the ClassInfo at that position.
        NAttendanceCardFragment fragment = NAttendanceCardFragment.newInstance(position);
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
        // An out-of-range position or a failing getter is caught, and the title falls back to an
        // empty string.
        try {
            name = items.get(position).getName();
        } catch (Exception ignored) {
        }
        return name;
    }

}
