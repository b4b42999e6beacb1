/*
 * Serves a ViewPager from a caller-supplied fragment list and an optional title list, both held by
 * reference.
 */
package com.talnodex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments, with optional page titles.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * FragmentPagerAdapter keeps created fragments in the manager and calls getItem only for
     * positions it has not created yet, so the order of this list has to stay fixed.
     */
    private final List<Fragment> fragments;
    private final List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles, or a position past the end of a shorter title list, the page title is
        // null.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
