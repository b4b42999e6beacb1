/*
 * Renders a notice row in the chat list: an optional formatted timestamp and the text of the
 * message body, with no avatar and no click handling. initView inflates the notice layout and
 * binds the two views. refresh reads those views and the bound message, so it must run after both
 * are in place.
 */
package com.talnodex.im.message.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class NoticeMessageView extends BaseMessageView<EMMessage> {
    @BindView(R.id.timestamp)
    TextView timestampView;

    @BindView(R.id.group_change_text)
    TextView tv;

    public NoticeMessageView(@NonNull Context context) {
        this(context, null);
    }

    public NoticeMessageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        inflate(context,R.layout.item_message_notice, this);
        ButterKnife.bind(this);
    }

    @Override
    public void refresh() {
        timestampView.setVisibility(isTimestampVisible() ? View.VISIBLE : View.GONE);
        timestampView.setText(TimeFormatter.format(getData().getMsgTime(), context));

        // Only the position tag is set here, because this row has no send callbacks that would
        // check it.
        timestampView.setTag(getPosition());//注册一个Tag，用来记录holder对饮

        // The cast assumes notice messages carry a text body; any other body type throws
        // ClassCastException.
        EMTextMessageBody body = (EMTextMessageBody) getData().getBody();
        tv.setText(body.getMessage());
    }
}
