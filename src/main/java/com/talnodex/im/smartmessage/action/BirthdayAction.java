/*
 * Opens the birthday wishes editor when the card is tapped, but only until the card's creation
 * time. createOn is compared against the current time and acts as a deadline. Once that time has
 * passed, a toast with the expired text is shown instead.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;

import com.talnodex.birthday.BirthdayActivity;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.util.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.util.DensityUtil;

/**
 * 生日祝福
 */
public class BirthdayAction extends BaseSmartMessage {

    public BirthdayAction(SmartCard message) {
        super(message);
    }

    public BirthdayAction(MessageRecord message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        // 判读祝福时间是否超时
        if (DensityUtil.getCurrentTime() <= message.getCreateOn()) {
            BirthdayActivity.startWithContext(context, "TYPE_WISHES_EDIT");
        } else {
            ToastUtils.showToast(context, StringResources.getString(R.string.yiguoqi));
        }
    }
}
