/*
 * Feeds a ViewPager one image detail fragment per path, passing the shared fullscreen flag to
 * each.
 */
package com.talnodex.work.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talnodex.work.ui.fragment.MyProjectFileImageDetailFragment;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private List<String> paths;
    private boolean fullscreen;

    public ImagePagerAdapter(FragmentManager fm, List<String> paths, boolean fullscreen) {
        super(fm);
        this.paths = paths;
        this.fullscreen = fullscreen;
    }

    @Override
    public Fragment getItem(int position) {
        return MyProjectFileImageDetailFragment.newInstance(paths.get(position), fullscreen);
    }

    @Override
    public int getCount() {
        return paths != null ? paths.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every fragment as gone makes the pager rebuild all pages on
        // notifyDataSetChanged, so setPaths takes effect even for pages already created.
        return POSITION_NONE;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }
}
