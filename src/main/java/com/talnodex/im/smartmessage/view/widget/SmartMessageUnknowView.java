/*
 * Row view for messages whose card cannot be opened. It shows only the card's creation date.
 * Tapping the container opens a fixed web page through WebLauncher instead of calling anything on
 * the message.
 */
package com.talnodex.im.smartmessage.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.upgrade.WebLauncher;

import java.util.Date;

public class SmartMessageUnknowView extends BaseSmartMessageView<BaseSmartMessage> {

    /**
     * The card from the most recent bind, set in bindData.
     */
    SmartCard message;
    TextView dateView;

    public SmartMessageUnknowView(@NonNull Context context) {
        this(context, null);
    }

    public SmartMessageUnknowView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartMessageUnknowView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.container).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The address is fixed, so every row of this type opens the same page no matter
                // which message was tapped.
                WebLauncher.launch(context, "https://app.company.example/mm/manage6.html");
            }
        });

        dateView = (TextView) findViewById(R.id.date);
    }

    @Override
    protected void bindData() {
        message = getData().getMessage();
        setDate(dateView, message);
    }

    private void setDate(TextView dateView, SmartCard item) {
        // The creation time is wrapped in a Date as milliseconds and formatted the same way as in
        // SmartMessageNormalView.
        dateView.setText(TimeFormatter.format(new Date(item.getCreateOn()), true));
    }
}
