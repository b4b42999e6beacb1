/*
 * Opens a customer's detail screen on tap through CustomerDetailActivity.openIfExists, using the
 * message's detailId. Any check that the customer exists, and what happens otherwise, lives in
 * that method rather than here.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;

import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;

public class CustomerDetailAction extends BaseSmartMessage {

    public CustomerDetailAction(MessageRecord message) {
        super(message);
    }

    public CustomerDetailAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        CustomerDetailActivity.openIfExists(context,message.getDetailId());
    }
}
