/*
 * Opens the project detail screen on tap. The message's detailId is passed as a long under
 * "PARAM_PROJECTID".
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;

public class ProjectDetailAction extends BaseSmartMessage {

    public ProjectDetailAction(MessageRecord message) {
        super(message);
    }

    public ProjectDetailAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Intent i = new Intent();
        i.setClass(context, ProjectInfoDetailActivity.class);
        try {
            // Parsing "42" gives 42L. A null or non-numeric id throws inside the try, so the stack
            // trace is printed and no screen opens.
            i.putExtra("PARAM_PROJECTID", Long.parseLong(message.getDetailId()));
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
