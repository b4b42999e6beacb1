/*
 * Lists the colleagues invited while this screen is open. Tapping add opens
 * AddColleagueActionActivity for a result, forwarding deptCode when it is set. Each OK return
 * appends the returned name and phone to an in-memory list that ColleagueAdapter shows. The list
 * is not loaded from storage, so it starts empty every time the screen is created.
 */
package com.talnodex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.db.entity.InviteContact;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请同事界面
 * <p/>
 */
public class AddColleagueActivity extends UserTrackActivity implements View.OnClickListener {
    /**
     * Backing list shared with the adapter; addColleagueLocally appends to it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<InviteContact> colleagues;
    private ColleagueAdapter adapter;
    private ListView listView;
    private String deptCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_colleague);
        deptCode = getIntent().getStringExtra("deptCode");
        initViews();
    }

    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);
        findViewById(R.id.top_right_text).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.shoudongtianjiatongshi));

        findViewById(R.id.add_colleague).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.already_add_list);

        colleagues = new ArrayList<InviteContact>();
        adapter = new ColleagueAdapter(this, colleagues, R.layout.already_add_colleague_item);
        listView.setAdapter(adapter);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.top_left_text) {
            finish();

        } else if (i == R.id.add_colleague) {
            Intent intent = new Intent(this, AddColleagueActionActivity.class);
            if(!TextUtils.isEmpty(deptCode)){
                intent.putExtra("deptCode", deptCode);
            }
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any OK result with data is accepted whatever its requestCode. An exception while adding
        // is printed and swallowed, so super still receives the result.
        if (resultCode == RESULT_OK && data != null) {
            try {
                addColleagueLocally(data.getStringExtra("name"), data.getStringExtra("tel"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addColleagueLocally(String name, String phone) {
        InviteContact inviteContact = new InviteContact();
        inviteContact.setContactName(name);
        inviteContact.setPhoneNumber(phone);
        // Each contact added here gets the invite state "ed".
        inviteContact.setInviteState("ed");
        colleagues.add(inviteContact);
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds the name and phone of each InviteContact into the row layout given to the constructor.
     */
    private class ColleagueAdapter extends BaseListAdapter<InviteContact> {

        public ColleagueAdapter(Context context, List<InviteContact> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, InviteContact item) {
            holder.setText(R.id.name, item.getContactName()).setText(R.id.tel, item.getPhoneNumber());
            // The divider is hidden only on the last row. With 3 items, positions 0 and 1 show it
            // and position 2 does not.
            holder.setVisible(R.id.line, holder.getPosition() != getCount()-1);
        }
    }
}
