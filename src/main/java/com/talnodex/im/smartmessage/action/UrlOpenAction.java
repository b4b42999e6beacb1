/*
 * Opens the card's message URL in whatever app handles it via ACTION_VIEW. An empty or null URL
 * makes the tap do nothing beyond the base handling.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;

/**
 * 打开URL
 */
public class UrlOpenAction extends BaseSmartMessage {

    public UrlOpenAction(MessageRecord message) {
        super(message);
    }

    public UrlOpenAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        if (!TextUtils.isEmpty(message.getContent().getMessageUrl())) {
            Uri uri = Uri.parse(message.getContent().getMessageUrl());
            // If no installed app can handle the URI, startActivity throws
            // ActivityNotFoundException, and it is not caught here.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
