/*
 * Shows today's point rewards in a two-line list. onCreate looks up the rewards stored for the
 * current date and hands them to an adapter that writes each reward's description and its points,
 * prefixed with a plus sign. The back button closes the screen, and fonts come through the
 * Calligraphy wrapper attached to the base context.
 */
package com.talnodex.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.entity.IntegralReward;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists the points awarded today, one row per reward with its description and points.
 */
public class TodayTaskRewardActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_task_reward);
        findViewById(R.id.go_back).setOnClickListener(this);

        // The lookup key is the current time formatted as year-month-day, so only rewards whose
        // date equals that text are listed.
        List<IntegralReward> rewards = new IntegralReward.IntegralRewardDao(this).findByDate(
                DateUtil.formatMillis(new Date().getTime(), "yyyy-MM-dd"));
        ListView listView = (ListView) findViewById(R.id.listview);
        // A null result falls back to an empty list, so the adapter always has a list behind it.
        // text1 is named so that the base getView finds a TextView inside the two-line layout.
        listView.setAdapter(new ArrayAdapter<IntegralReward>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, rewards != null ? rewards : new ArrayList<IntegralReward>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base class inflates or reuses the row and fills text1 with the item's
                // toString. Both lines are then overwritten from the reward itself, so 5 points
                // shows as "+5" followed by the jifen string.
                View view = super.getView(position, convertView, parent);
                IntegralReward reward = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(reward.getDesc());
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        "+" + reward.getIntegralNumber() + StringResources.getString(R.string.jifen));
                return view;
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before it is handled.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.go_back) {
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
