/*
 * Opens the notice detail screen on tap. It passes the content's detailId as "detailId" and the
 * message code as "code". Neither value is checked for emptiness first, so the screen always
 * starts.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.userdefined.notice.NoticeDetailActivity;

/**通知详情*/
public class NoticeDetailAction extends BaseSmartMessage {

    public NoticeDetailAction(MessageRecord message) {
        super(message);
    }

    public NoticeDetailAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Intent intent = new Intent();
        intent.putExtra("detailId", message.getContent().getDetailId());
        intent.putExtra("code", getMessage().getCode());
        intent.setClass(context, NoticeDetailActivity.class);
        context.startActivity(intent);
    }
}
