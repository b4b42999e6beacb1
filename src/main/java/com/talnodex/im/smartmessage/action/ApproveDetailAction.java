/*
 * Opens the approval detail screen when the card is tapped. The screen receives the content's
 * detailId as the "detailId" extra, and the launch happens only when that id is non-empty.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;

/**
 * 审批详情
 */
public class ApproveDetailAction extends BaseSmartMessage {

    public ApproveDetailAction(MessageRecord message) {
        super(message);
    }

    public ApproveDetailAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        // The tap does nothing beyond the base handling when the card has no detailId.
        if (!TextUtils.isEmpty(message.getContent().getDetailId())) {
            Intent intent = new Intent();
            intent.setClass(context, ApprovesDetailActivity.class);
            intent.putExtra("detailId", message.getContent().getDetailId());
            context.startActivity(intent);
        }
    }
}
