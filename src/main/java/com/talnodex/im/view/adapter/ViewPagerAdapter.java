/*
 * Serves a fixed list of ready-made views as ViewPager pages, using each view itself as the key
 * object for its page.
 */
package com.talnodex.im.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以现成的View作为各页
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Held as given, not copied; the page count and the view at each position come from this list.
     */
    private final List<? extends View> views;

    public ViewPagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can be added here only while it has no parent, so destroyItem has to remove it
        // before the same page is instantiated again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
