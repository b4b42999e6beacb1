/*
 * Fills a read-only screen from intent extras: the customer name, follower name, content and time,
 * with a back button that finishes.
 */
package com.talnodex.deprecated._customernew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.TimeUtils;

/**
 * One follow-up record: customer, follower, time and what was written. The time extra is either
 * epoch milliseconds or an already formatted string.
 */
public class CustomerFollowDetailActivity extends UserTrackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_follow_detail);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_customer_name)).setText(getIntent().getStringExtra("customerName"));
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
        // Reads the raw extra so that its type can be checked. With no extras at all, the time
        // stays blank.
        Object time = getIntent().getExtras() == null ? null : getIntent().getExtras().get("time");
        String timeText = "";
        if (time instanceof Long) {
            // A Long is formatted as a date and time, and 0 is treated as no time, so it shows
            // blank. Any other type, such as a String or an Integer, is shown through
            // String.valueOf as it is.
            timeText = (Long) time == 0 ? "" : TimeUtils.formatDateTime((Long) time);
        } else if (time != null) {
            timeText = String.valueOf(time);
        }
        ((TextView) findViewById(R.id.tv_time)).setText(timeText);
    }
}
