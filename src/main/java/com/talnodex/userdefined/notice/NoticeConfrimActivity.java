/*
 * Takes the receivers of the Notice passed as the serialized extra "noticeLogic" and splits them
 * into read and unread lists. The two tabs show the count of each list, and tapping a tab swaps a
 * NoticeConfirmFragment for that list into fl_container. The lists are filled once in onCreate;
 * taps only replace the fragment.
 */
package com.talnodex.userdefined.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.notice.model.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告的阅读状态：已读和未读（msgStatus "20"）的接收人分两页列出
 */
public class NoticeConfrimActivity extends UserTrackActivity implements View.OnClickListener {

    private final ArrayList<Notice.NoticeReceiver> readReceivers = new ArrayList<>();
    private final ArrayList<Notice.NoticeReceiver> unreadReceivers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_confirm);
        Notice notice = (Notice) getIntent().getSerializableExtra("noticeLogic");
        // A missing Notice or receiver list leaves both lists empty, so both tabs show 0.
        List<Notice.NoticeReceiver> receivers = notice == null ? null : notice.receiverInfo;
        if (receivers != null) {
            for (Notice.NoticeReceiver receiver : receivers) {
                // Only status "20" counts as unread. Any other value, null included, goes to the
                // read list.
                if ("20".equals(receiver.msgStatus)) {
                    unreadReceivers.add(receiver);
                } else {
                    readReceivers.add(receiver);
                }
            }
        }
        ((TextView) findViewById(R.id.top_left_text)).setOnClickListener(this);
        TextView readTab = (TextView) findViewById(R.id.read_tab);
        // The tab label is the count followed by a string resource, so 3 read receivers give "3"
        // plus that text.
        readTab.setText(readReceivers.size() + StringResources.getString(R.string.renyidu));
        readTab.setOnClickListener(this);
        TextView unreadTab = (TextView) findViewById(R.id.unread_tab);
        unreadTab.setText(unreadReceivers.size() + StringResources.getString(R.string.renweidu));
        unreadTab.setOnClickListener(this);
        // After recreation the fragment manager restores the fragment that was shown. Adding one
        // here would switch the screen back to the read tab.
        if (savedInstanceState == null) {
            show("read", readReceivers);
        }
    }

    private void show(String type, List<Notice.NoticeReceiver> receivers) {
        // replace drops the current fragment without adding a back stack entry, so Back leaves the
        // activity instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, NoticeConfirmFragment.newInstance(receivers, type))
                .commit();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.read_tab) {
            show("read", readReceivers);
        } else if (id == R.id.unread_tab) {
            show("unread", unreadReceivers);
        }
    }
}
