/*
 * Feeds a ViewPager of HomePageReportFragment pages, one per subscription code. With more than one
 * subscription it loops, by reporting a count far larger than the list and mapping each position
 * back with a modulo.
 */
package com.talnodex.homepage.homepagelist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.report.HomePageReportFragment;
import com.talnodex.util.CollectionUtils;

import java.util.List;

/**
 * 首页轮播Pager适配器
 */
public class HomepagePagerAdapter extends FragmentStatePagerAdapter {

    private List<SubscriptionItem> subscriptions;
    //基数
    private final int pageMultiplier = 100000;

    public HomepagePagerAdapter(FragmentManager fm, List<SubscriptionItem> subscriptions) {
        super(fm);
        this.subscriptions = subscriptions;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // For example, three subscriptions give a count of 300000, and position 7 maps to index 1.
        // An empty list reports a count of 0, so this is not reached then.
        int realPosition = position % subscriptions.size();
        SubscriptionItem subscriptionItem = subscriptions.get(realPosition);
        return HomePageReportFragment.newInstance(subscriptionItem.getCode());
    }

    @Override
    public int getCount() {
        if (CollectionUtils.isEmpty(subscriptions)) {
            return 0;
        } else if (subscriptions.size() == 1) {
            return 1;
        } else {
            return subscriptions.size() * pageMultiplier;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every fragment after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }


}
