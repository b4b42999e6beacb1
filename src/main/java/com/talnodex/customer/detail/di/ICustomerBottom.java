/*
 * Declares what an implementation must supply: attaching a customer operate text view, and showing
 * actions for one customer's details.
 */
package com.talnodex.customer.detail.di;

import android.content.Context;
import android.widget.TextView;

import com.talnodex.customer.data.entity.CustomerDetail;

public interface ICustomerBottom {
    void bindView(TextView customerOperateText);

    /**
     * The routine comes with the details, and each implementation decides when or whether to run
     * it.
     */
    void showActions(Context context, CustomerDetail detailInfo, Runnable routine);
}
