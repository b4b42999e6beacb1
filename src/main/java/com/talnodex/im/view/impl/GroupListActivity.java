/*
 * Lists the user's group chats and opens the chosen one, or in share mode hands it back to the
 * caller. Intent extras read in initData set the mode, whether other companies' groups are hidden
 * and whether rows are compact. Loading goes through uiHandler: requestGroupList sends message
 * 1000, handleUiMessage asks GroupListPresenter to load, and the presenter delivers the result to
 * showItems, which refills the list the adapter shares. EventBus group events (created, renamed,
 * new, destroyed) trigger the same reload.
 */
package com.talnodex.im.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.adapter.GroupListAdapter;
import com.talnodex.base.ui.handler.UiMessage;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.presenter.GroupListPresenter;
import com.talnodex.im.util.ChatNavigator;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.im.view.GenericListView;
import com.talnodex.log.Logger;
import com.talnodex.messages.CreateGroupMessage;
import com.talnodex.messages.DestroyGroupMessage;
import com.talnodex.messages.NewGroupMessage;
import com.talnodex.messages.NewGroupNameMessage;
import com.talnodex.mgm.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GenericListView {
    private ListView groupListView;
    private GroupListAdapter groupAdapter;
    private List<IMGroup> groups = new ArrayList<>();
    /**
     * True only when the action extra equals share; item clicks then return the group instead of
     * opening its chat.
     */
    private boolean shareMode;

    private GroupListPresenter presenter;

    /**
     * Passed to every loadGroups call.
     */
    private boolean hideOtherCompanyGroups;
    /**
     * True only when the second extra equals second; it makes the adapter compact.
     */
    private boolean secondMode;

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra("action")) {
                // TextUtils.equals returns false for a null extra, so a missing value leaves share
                // mode off.
                shareMode = TextUtils.equals("share", intent.getStringExtra("action"));
            }
            if (intent.hasExtra("shareactivity_hide_othercompany_group")) {
                hideOtherCompanyGroups = intent.getBooleanExtra("shareactivity_hide_othercompany_group", false);
            }
            if (intent.hasExtra("second")) {
                secondMode = TextUtils.equals("second", intent.getStringExtra("second"));
            }
        }
        presenter = new GroupListPresenter();
        presenter.attachView(this);
        // Registers what 1000 with uiHandler; this is the message requestGroupList sends and
        // handleUiMessage dispatches.
        uiHandler.registerMessage(new UiMessage(1000));
        // Paired with EventBus.getDefault().unregister(this) in onDestroy. The onEventMainThread handlers receive
        // events only in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_select_group);
        findViewById(R.id.center_search).setOnClickListener(this);

        TextView tvLeft = (TextView) findViewById(R.id.top_left_text);
        TextView tvTitle = (TextView) findViewById(R.id.top_activity_name);
        tvLeft.setText(StringResources.getString(R.string.fanhui));
        tvTitle.setText(StringResources.getString(R.string.qunliao));

        findViewById(R.id.top_right_text).setVisibility(View.GONE);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        groupListView = (ListView) findViewById(R.id.listview_select_group);
        // The adapter wraps groups itself, so showItems can refill that list in place.
        groupAdapter = new GroupListAdapter(getApplicationContext(), groups);
        groupAdapter.setCompact(secondMode);
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(this);
    }

    @Override
    public void initListeners() {
        // The first load is requested here; later loads come from the EventBus handlers.
        requestGroupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.refresh2();
        }
    }

    private void requestGroupList() {
        uiHandler.obtainMessage(1000).sendToTarget();

    }

    @Override
    public void showItems(List items) {
        // The refill is posted to uiHandler so the list and adapter change on its thread whatever
        // thread the presenter answers from; clearing first makes each result replace the previous
        // one.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                groups.clear();
                groups.addAll(items);
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // The flag read in initData decides whether other companies' groups are left out.
                presenter.loadGroups(hideOtherCompanyGroups);
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.center_search) {
            Intent intent = new Intent(this, IMSearchActivity.class);
            // IMSearchActivity is told to search groups through the search_what extra.
            intent.putExtra("search_what", "search_group");
            startActivity(intent);
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The last row of the adapter view is never handled; every other row is cast to IMGroup.
        if (position != parent.getCount() - 1) {
            IMGroup group = (IMGroup) parent.getItemAtPosition(position);
            if (shareMode) {
                // In share mode the caller receives result code 1 with the group id as chatId and
                // ChatActivity.CHAT_TYPE_GROUP as chatType.
                Intent intent = new Intent();
                intent.putExtra("chatId", group.getImGroupId());
                intent.putExtra("chatType", ChatActivity.CHAT_TYPE_GROUP);
                setResult(1, intent);
                finish();
            } else {
                ChatNavigator.openGroupChat(this, group.getImGroupId());
            }
        }
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread; each group event reloads
     * the whole list through uiHandler.
     */
    public void onEventMainThread(DestroyGroupMessage event) {
        Logger.info("SelectGroupActivity", "receive ExitGroupMessage");
        requestGroupList();
    }

    public void onEventMainThread(NewGroupNameMessage message) {
        requestGroupList();
    }

    public void onEventMainThread(NewGroupMessage event) {
        requestGroupList();
    }

    public void onEventMainThread(CreateGroupMessage event) {
        Logger.info("SelectGroupActivity", "create Groups Updated!");
        requestGroupList();
    }

}
