/*
 * Contract between a customer detail screen and its presenter, attached to a CascadeRegionListener
 * view. In the implementation, the last showOptionsMenu flag decides whether the unfollow item
 * appears.
 */
package com.talnodex.deprecated._customernew.presenter;

import android.support.v4.app.FragmentManager;

import com.talnodex.base.presenter.ViewAttacher;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.deprecated._customernew.activity.CascadeRegionListener;

public interface ICustomerDetailPresenter extends ViewAttacher<CascadeRegionListener> {
    void showOptionsMenu(CustomerDetail customerDetail, boolean isCurrentLevel, boolean isCanEdit);

    void showMenu(CustomerDetail customerDetail, FragmentManager fragmentManager);
}
