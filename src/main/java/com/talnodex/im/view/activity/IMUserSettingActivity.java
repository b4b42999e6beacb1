/*
 * Shows the settings of a one-to-one chat with one contact: pin to top, do-not-disturb, message
 * search, chat files, contact card and a data picker. onCreate looks the contact up by login id,
 * reads its FriendSettings from the application-wide map, and records the starting pin and
 * do-not-disturb values. Each switch is drawn as an icon pair, one shown for off and the other for
 * on. Clicks flip the icons and write the new value through FriendSettingsDao, and finish uploads
 * the settings once if either value differs from the start.
 */
package com.talnodex.im.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.employee.FriendSettingsDao;
import com.talnodex.im.chatfile.ChatFileActivity;
import com.talnodex.im.model.TopSortDataManager;
import com.talnodex.im.model.dao.FriendSettings;
import com.talnodex.im.view.impl.SearchRecordActivity;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.lib.glide.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.ImTools;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class IMUserSettingActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * onClick reads each switch's state from whether its hide icon is visible, not from
     * friendSettings.
     */
    private ImageView hideAheadIcon;
    private ImageView showAheadIcon;
    private ImageView hideBlockIcon;
    private ImageView showBlockIcon;
    private ImageView friendHeadView;
    private ImageView friendMoreView;
    private TextView friendNameView;

    /**
     * Null when the contact has no saved settings. Replaced by the DAO's return value on each
     * toggle with a known employee.
     */
    private FriendSettings friendSettings;
    private Employee employee;
    private String userId;

    /**
     * Snapshot taken in onCreate. finish compares the current settings against it to decide
     * whether to upload.
     */
    private boolean initialTop;
    private boolean initialNoDisturb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_user_setting);

        findViewById(R.id.rl_switch_ahead_group).setOnClickListener(this);
        findViewById(R.id.rl_switch_block_groupmsg).setOnClickListener(this);
        findViewById(R.id.group_search_records).setOnClickListener(this);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        findViewById(R.id.ll_group_file).setOnClickListener(this);

        hideAheadIcon = (ImageView) findViewById(R.id.iv_hide_ahead);
        showAheadIcon = (ImageView) findViewById(R.id.iv_show_ahead);
        hideBlockIcon = (ImageView) findViewById(R.id.iv_hide_block_groupmsg);
        showBlockIcon = (ImageView) findViewById(R.id.iv_show_block_groupmsg);
        friendHeadView = (ImageView) findViewById(R.id.friend_head);
        friendHeadView.setOnClickListener(this);
        friendMoreView = (ImageView) findViewById(R.id.friend_more);
        friendMoreView.setOnClickListener(this);
        friendNameView = (TextView) findViewById(R.id.friend_name);

        userId = getIntent().getStringExtra("userId");

        employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, userId);

        // When no settings are stored for this user, the icons keep their layout defaults, and
        // initialTop and initialNoDisturb stay false.
        friendSettings = SOSApplication.getInstance().getFriendSettingsMap().get(userId);
        if (friendSettings != null) {
            initialTop = friendSettings.is_top();
            initialNoDisturb = friendSettings.is_no_disturb();

            if (friendSettings.is_no_disturb()) {
                hideBlockIcon.setVisibility(View.GONE);
                showBlockIcon.setVisibility(View.VISIBLE);
            }

            if (friendSettings.is_top()) {
                hideAheadIcon.setVisibility(View.GONE);
                showAheadIcon.setVisibility(View.VISIBLE);
            }
        }

        // With no employee record, the name and avatar are left as the layout shows them.
        if (employee != null) {
            friendNameView.setText(employee.getName());
            ImageLoader.with(getApplicationContext())
                    .load(employee.getImage())
                    .asCircle()
                    .placeholder(ImTools.getAvatarIcon(userId))
                    .into(friendHeadView);
        }
    }

    /**
     * Overriding finish covers the back arrow, which calls finish directly, and the back key,
     * whose default handling also finishes. Trace: the contact starts with no saved settings and
     * the user pins the chat. If the DAO returns settings with is_top true, that differs from the
     * false snapshot and one upload happens. Pinning and then unpinning leaves both values equal
     * to the snapshot, so nothing is uploaded.
     */
    @Override
    public void finish() {
        if (friendSettings != null) {
            if (initialTop != friendSettings.is_top()
                    || initialNoDisturb != friendSettings.is_no_disturb()) {
                UserSettingsUploadAndSaveUtil.uploadSettings();
            }
        }

        super.finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();

        // A DAO is created on every click, whichever view was clicked.
        FriendSettingsDao dao = new FriendSettingsDao();

        if (id == R.id.rl_switch_ahead_group) {
            TopSortDataManager topSortManager = TopSortDataManager.getInstance();
            // A hidden hide icon means the chat is pinned, so this branch unpins it.
            if (hideAheadIcon.getVisibility() != View.VISIBLE) {
                hideAheadIcon.setVisibility(View.VISIBLE);
                showAheadIcon.setVisibility(View.GONE);
                // Without an employee only the icons change; nothing is stored and the top order
                // is not touched.
                if (employee != null) {
                    friendSettings = dao.updateTop(employee, false);
                    topSortManager.removeTopItem(userId);
                    topSortManager.postChangedMessage(uiHandler);
                }
            } else {
                hideAheadIcon.setVisibility(View.GONE);
                showAheadIcon.setVisibility(View.VISIBLE);
                if (employee != null) {
                    friendSettings = dao.updateTop(employee, true);
                    // Inserted at index 0, so the newly pinned chat goes first among the top
                    // items. postChangedMessage is given uiHandler to announce the new order.
                    topSortManager.addTopItem(0, userId);
                    topSortManager.postChangedMessage(uiHandler);
                }
            }

        } else if (id == R.id.rl_switch_block_groupmsg) {
            // Same visibility test as the pin switch: a hidden hide icon means do-not-disturb is
            // on.
            if (hideBlockIcon.getVisibility() != View.VISIBLE) {
                hideBlockIcon.setVisibility(View.VISIBLE);
                showBlockIcon.setVisibility(View.GONE);
                if (employee != null) {
                    friendSettings = dao.updateNoDisturb(employee, false);
                }
            } else {
                hideBlockIcon.setVisibility(View.GONE);
                showBlockIcon.setVisibility(View.VISIBLE);
                if (employee != null) {
                    friendSettings = dao.updateNoDisturb(employee, true);
                }
            }
        } else if (id == R.id.group_search_records) {
            Intent intent = new Intent(this, SearchRecordActivity.class);
            // Passes chat_type 1 and this contact's id as chat_id to the search screen.
            intent.putExtra("chat_type", 1);
            intent.putExtra("chat_id", userId);
            startActivity(intent);
        } else if (id == R.id.friend_head) {
            Intent intent = new Intent(this, ContactInfoActivity.class);
            intent.putExtra("im_contact_id", userId);
            startActivity(intent);
        } else if (id == R.id.friend_more) {
            // The menu item DepartmentMenuManager returns for this employee is passed as an
            // excluded item. The scopes granted for F_CONTACT limit what the picker offers, and 1
            // is the request code.
            List<MenuItem> excepts = new ArrayList<>();
            MenuItem sosCall = DepartmentMenuManager.getInstance().getMenuItem(employee);
            excepts.add(sosCall);

            List<DataScope> dataScopes = new ArrayList<>();
            dataScopes.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CONTACT"));

            DataPickerLauncher.startPicker(this, 1, DataPickerBuilder.newBuilder()
                    .setExceptItems(excepts)
                    .setPickerStyle(0)
                    .setBizCode(17)
                    .setScopeList(dataScopes)
                    .build());

        } else if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.ll_group_file) {//进入聊天文件会话详情
            ChatFileActivity.launch(this, userId, false);
        }

    }

    /**
     * Adds no handling of its own; every message goes to the superclass.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
