/*
 * Lists stored IntegralReward rows in a two-line system list item: the first line holds the
 * reward's description, and the second its creation date, time and points. loadRecords reads the
 * rows once, in onCreate, and a back control finishes the activity.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.entity.IntegralReward;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.db.DbPathProvider;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's points record: every stored points award, newest first, with its date and points.
 */
public class IntegralRecordActivity extends UserTrackActivity implements View.OnClickListener {

    private static final String TAG = "IntegralRecordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_record);
        findViewById(R.id.go_back).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listview);
        // simple_list_item_2 with text1 as the field id lets ArrayAdapter inflate the row and set
        // text1 to the item's toString. getView then overwrites both lines.
        listView.setAdapter(new ArrayAdapter<IntegralReward>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, loadRecords()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // For date D, time T and 5 points, the second line reads "D T  +5" followed by the
                // points label, with two spaces before the plus sign.
                IntegralReward reward = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(reward.getDesc());
                ((TextView) view.findViewById(android.R.id.text2)).setText(reward.getCreateDate() + " "
                        + reward.getCreateDateTime() + "  +" + reward.getIntegralNumber()
                        + StringResources.getString(R.string.jifen));
                return view;
            }
        });
    }

    private List<IntegralReward> loadRecords() {
        List<IntegralReward> records = null;
        try {
            // Opens the database at DbPathProvider.getDbPath for the current ApiUrls.getDbName.
            // orderBy("id", true) sorts by id descending.
            records = DbUtils.create(DbPathProvider.getDbPath(this, ApiUrls.getDbName()))
                    .findAll(Selector.from(IntegralReward.class).orderBy("id", true));
        } catch (DbException e) {
            Logger.error(TAG, "findAll: " + Log.getStackTraceString(e));
        }
        // A failed query and a null result both become an empty list, so the adapter is never
        // handed null.
        return records != null ? records : new ArrayList<IntegralReward>();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.go_back) {
            finish();
        }
    }
}
