/*
 * Builds a screen with a top bar and a list view whose header is a search row. onCreate runs
 * initViews, bindListeners and initData in that order, and bindListeners depends on the header
 * view that initViews creates. Back closes the activity, and tapping the search icon only writes a
 * debug log.
 */
package com.talnodex.work.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;

/**
 * 分配客户页面
 */
public class DistributeCustomerActivity extends UserTrackActivity implements View.OnClickListener {
    /**
     * Tag for this class's log lines.
     */
    private static final String logTag = DistributeCustomerActivity.class.getSimpleName();
    private TextView backText;
    private TextView titleText;
    private TextView rightText;
    private ListView listView;
    private View searchHeadView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribute_customer);

        initViews();
        bindListeners();
        initData();
    }

    private void initViews(){
        backText = (TextView) findViewById(R.id.top_left_text);
        backText.setText(R.string.back);
        backText.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setText(StringResources.getString(R.string.fenpeikehu));
        titleText.setOnClickListener(this);

        rightText = (TextView) findViewById(R.id.top_right_text);
        // Clearing the right-hand text leaves that slot of the bar empty.
        rightText.setText("");


        listView = (ListView) findViewById(R.id.listview_distribute_customer);
        // Inflated against the list so layout params resolve, then added as its header; the list
        // draws headers only once it has an adapter.
        searchHeadView = LayoutInflater.from(this).inflate(R.layout.common_search_head_layout, listView, false);
        listView.addHeaderView(searchHeadView);
        listView.setAdapter(null);
    }

    private void initData(){
        
    }
    
    /**
     * Must run after initViews, which creates searchHeadView. Setting the back listener again
     * replaces it with the same handler.
     */
    private void bindListeners(){
        backText.setOnClickListener(this);
        searchHeadView.findViewById(R.id.im_search).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if(id == R.id.top_left_text){
            finish();
        }else if(id == R.id.im_search){
            // Tapping search only logs; no search is started.
            Logger.debug(logTag,"im_search is click!");
        }
    }
}
