/*
 * Implements ICustomerBottom without any UI: bindView leaves the view untouched, and showActions
 * runs the given routine at once on the calling thread.
 */
package com.talnodex.customer.detail.di.impl;

import android.content.Context;
import android.widget.TextView;

import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.detail.di.ICustomerBottom;

public class CustomerBottomImpl implements ICustomerBottom {
    @Override
    public void bindView(TextView customerOperateText) {

    }

    @Override
    public void showActions(Context context, CustomerDetail detailInfo, Runnable routine) {
        routine.run();
    }
}
