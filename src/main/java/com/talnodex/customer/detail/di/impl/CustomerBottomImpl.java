package com.talnodex.customer.detail.di.impl;

import android.content.Context;
import android.widget.TextView;

import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.detail.di.CustomerBottom;

public class CustomerBottomImpl implements CustomerBottom {
    @Override
    public void bindView(TextView customerOperateText) {

    }

    @Override
    public void showActions(Context context, CustomerDetail detailInfo, Runnable routine) {
        // Runs routine immediately on the calling thread and does not use context or detailInfo.
        routine.run();
    }
}
