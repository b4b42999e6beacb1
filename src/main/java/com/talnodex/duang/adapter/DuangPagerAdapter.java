/*
 * Two-page pager: page 0 is the unconfirmed-record list and page 1 is the confirmed list.
 * instantiateItem stores both fragment references, and setLists, the select-mode calls and
 * addRecord all go through them. These methods therefore require both pages to have been
 * instantiated first. Page titles append each fragment's current item count once that fragment
 * exists.
 */
package com.talnodex.duang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.talnodex.StringResources;
import com.talnodex.duang.DuangConfirmListFragment;
import com.talnodex.duang.DuangUnConfirmListFragment;
import com.talnodex.duang.entity.ConfirmRecord;
import com.talnodex.mgm.R;

import java.util.List;

public class DuangPagerAdapter extends FragmentPagerAdapter {

    private DuangUnConfirmListFragment unconfirmFragment;
    private DuangConfirmListFragment confirmFragment;

    public DuangPagerAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The FragmentManager may hand back an existing fragment without calling getItem, so
        // references are captured here instead of in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if(position == 0) {
            unconfirmFragment = (DuangUnConfirmListFragment) fragment;
        } else {
            confirmFragment = (DuangConfirmListFragment) fragment;
        }
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? DuangUnConfirmListFragment.newInstance() : DuangConfirmListFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With a count, the title is the prefix resource followed by the count and ")"; for
        // example, 3 items give the weiqueren_ text plus "3)". Without a fragment yet, or with
        // zero items, only the plain title shows.
        String title = null;
        if(position == 0){
            if(unconfirmFragment != null) {
                int itemCount = unconfirmFragment.getItemCount();
                title = itemCount > 0 ? StringResources.getString(R.string.weiqueren_)+itemCount+")":StringResources.getString(R.string.weiqueren);
            }else{
                title = StringResources.getString(R.string.weiqueren);
            }
        }else{
            if(confirmFragment != null) {
                int itemCount = confirmFragment.getItemCount();
                title = itemCount > 0 ?StringResources.getString(R.string.yiqueren_)+itemCount+")":StringResources.getString(R.string.yiqueren);
            }else{
                title = StringResources.getString(R.string.yiqueren);
            }
        }
        return title;
    }

    public void setLists(final List<List<ConfirmRecord>> lists){
        // Ignored unless exactly two lists arrive: index 0 feeds the unconfirmed page and index 1
        // the confirmed page.
        if(lists != null && lists.size() == 2){
            setUnconfirmList(lists.get(0));
            setConfirmList(lists.get(1));
        }
    }

    public void setUnconfirmList(final List<ConfirmRecord> unconfirms){
        unconfirmFragment.setData(unconfirms);
    }

    public void setConfirmList(final List<ConfirmRecord> confirms){
        confirmFragment.setData(confirms);
    }

    public void enterSelectMode() {
        unconfirmFragment.refresh();
    }

    public void exitSelectMode() {
        unconfirmFragment.reset();
    }

    /**
     * Moves a record between pages. It is removed from the unconfirmed fragment, and only when a
     * match was found there does it take the argument's time and join the confirmed fragment. The
     * pager is then notified, since both counts used by getPageTitle have changed.
     */
    public void addRecord(final ConfirmRecord record) {
        ConfirmRecord rec = unconfirmFragment.removeRecord(record);
        if(rec != null) {
            rec.setTime(record.getTime());
            confirmFragment.addRecord(rec);
            notifyDataSetChanged();
        }
    }

}
