/*
 * Backs a fragment pager with two parallel lists, one of fragments and one of tab titles.
 * addFragment fills them in pairs, so index i in each list refers to the same page.
 */
package com.talnodex.customer.contacts.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomerContactPagerAdapter extends FragmentPagerAdapter {

    /**
     * The page count comes from this list alone; titles stays the same length only because
     * addFragment appends to both.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CustomerContactPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
