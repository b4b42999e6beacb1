/*
 * Pages full-screen images, building one ImageDetailFragment per URL with the same cancelable flag
 * for every page.
 */
package com.talnodex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talnodex.widget.ImageDetailFragment;

import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> urls;
    /**
     * Passed unchanged to every page's fragment.
     */
    private final boolean cancelable;

    public PhotoPagerAdapter(FragmentManager fm, List<String> urls, boolean cancelable) {
        super(fm);
        this.urls = urls;
        this.cancelable = cancelable;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this again whenever a page returns after its fragment
        // was destroyed, so each call builds a new fragment from the URL.
        return ImageDetailFragment.newInstance(urls.get(position), cancelable);
    }

    @Override
    public int getCount() {
        // A null URL list gives an empty pager.
        return urls != null ? urls.size() : 0;
    }
}
