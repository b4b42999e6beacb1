/*
 * Shows and edits the settings of one group chat whose id comes from the launching intent, using
 * the IMGroup held in the application-wide group map. A GroupPresenter does the loading and calls
 * back through the GroupListView methods to fill the member grid, the name row and the owner-only
 * buttons. Taps on the pin, do-not-disturb and show-name rows flip the icons first and then write
 * the change through the group's GroupSettings. Adding, removing and handing over members go out
 * through a data picker, return in onActivityResult and are sent by GroupOperationHandler. Their
 * progress comes back as EventBus messages, which are only received between onResume and onPause.
 */
package com.talnodex.im.group.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.activity.ContactActivity;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.config.CommonConstants;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.chatfile.ChatFileActivity;
import com.talnodex.im.group.presenter.GroupPresenter;
import com.talnodex.im.model.TopSortDataManager;
import com.talnodex.im.model.dao.GroupOperationHandler;
import com.talnodex.im.model.dao.GroupSettings;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.ChatMember;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.im.view.GroupListView;
import com.talnodex.im.view.adapter.GroupMemberGridAdapter;
import com.talnodex.im.view.activity.IMGroupNoticeActivity;
import com.talnodex.im.view.dialog.ReceiverDialogFragment;
import com.talnodex.im.view.impl.SearchRecordActivity;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.messages.DestroyGroupMessage;
import com.talnodex.messages.GroupChangeEvent;
import com.talnodex.messages.NewGroupMemberMessage;
import com.talnodex.messages.NewGroupNameMessage;
import com.talnodex.messages.RMGroupMemberMessage;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.usercenter.activity.SelectPhotoActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.groupview.IMGroupHeadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view, so the presenter's results arrive through the overridden
 * GroupListView methods below rather than as return values.
 */
public class ChatGroupSettingActivity extends BaseActivity implements View.OnClickListener, GroupListView {

    /**
     * Read from the "intent_group_id" extra in initData and used as the key for every map lookup,
     * presenter call and event filter in this screen.
     */
    private String groupId;

    private GridView memberGridView;
    /**
     * Rebuilt on each showMembers call, so it always wraps the latest group object and member
     * list.
     */
    private GroupMemberGridAdapter memberAdapter;
    /**
     * Created once in initData and never replaced; showMembers clears and refills it, so the
     * adapter and the member count always read this same list.
     */
    private List<ChatMember> members;
    /**
     * Taken from the group map in initData and again in onEventMainThread(NewGroupNameMessage); it
     * is null when the map has no entry for groupId, and most handlers check for that before use.
     */
    private IMGroup group;
    /**
     * Application context, used for toasts and GroupOperationHandler calls made from listeners and
     * event callbacks.
     */
    protected Context context4;
    GroupPresenter groupPresenter;

    @BindView(R.id.tv_grp_number_all)
    TextView tv_all_size;
    @BindView(R.id.group_info_item)
    View mGroupNameContainer;
    @BindView(R.id.group_info_text_2)
    TextView mGroupName;
    @BindView(R.id.member_manager_layout)
    View mGroupOwnerManagerContainerView;
    @BindView(R.id.deliver_group)
    Button mDeliverGroupView;
    @BindView(R.id.destroy_group)
    Button mDestoryGroupView;
    @BindView(R.id.quit)
    Button mQuitGroupView;

    private ReceiverDialogFragment deliverReceiverDialog;
    private IMGroupHeadView groupHeadView;

    /**
     * Grid callbacks. Add and remove open the data picker with request codes 0 and 2, whose
     * results are handled in onActivityResult; a member tap opens that contact's info page.
     */
    private GroupMemberGridAdapter.GroupMemberListener memberActionListener = new GroupMemberGridAdapter.GroupMemberListener() {
        @Override
        public void onAddMember(String openGroup) {
            // Business code 15 and the organisation button are passed to the picker as they are;
            // the chosen ids come back under "newmembers".
            Bundle bd = DataPickerBuilder.newBuilder()
                    .setNeedChooseOrgButton(true)
                    .setPickerStyle(0).setBizCode(15).build().toBundle();
            bd.putString("group_id", openGroup);
            DataPickerLauncher.startPicker(ChatGroupSettingActivity.this, 0, bd);
        }

        @Override
        public void onRemoveMember(String userId) {
            // Same picker in single style with business code 16 and a removal title; its result
            // goes to deleteMembers through request code 2.
            Bundle bd = DataPickerBuilder.newBuilder()
                    .setPickerStyle(0).setTitle(StringResources.getString(R.string.shanchuchengyuan)).setBizCode(16).build().toBundle();
            bd.putString("group_id", userId);
            DataPickerLauncher.startPicker(ChatGroupSettingActivity.this, 2, bd);
        }

        @Override
        public void onMemberClick(String userId) {
            Intent intent = new Intent(ChatGroupSettingActivity.this, ContactInfoActivity.class);
            intent.putExtra("im_contact_id", userId);
            ChatGroupSettingActivity.this.startActivity(intent);
        }
    };

    @Override
    public boolean isValidLaunch(Bundle savedInstanceState) {
        // The launch is accepted only when the intent's group id is one of the ids the application
        // currently knows; an absent extra yields null, which is accepted only if that id set
        // holds null.
        String gid = getIntent().getStringExtra("intent_group_id");
        if (SOSApplication.getInstance().getAllGroupId().contains(gid)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each setup step relies on the intent extra; group stays null when the map lacks the id,
        // and initViews reads group without checking it.
        context4 = getApplicationContext();
        groupId = getIntent().getStringExtra("intent_group_id");
        Map<String, IMGroup> allGroups = SOSApplication.getInstance().getGroupMap();
        group = allGroups.get(groupId);
        members = new ArrayList<>();
        // Attaching this activity lets the presenter call showMembers, showGroupName and the other
        // view methods once data is ready.
        groupPresenter = new GroupPresenter(getApplicationContext());
        groupPresenter.attachView(this);
    }

    @Override
    public void initViews() {
        // The layout must be set before ButterKnife.bind, because bind looks up the annotated
        // views in the content view.
        setContentView(R.layout.activity_group_setting);
        ButterKnife.bind(this);
        memberGridView = (GridView) findViewById(R.id.group_gridview);

        findViewById(R.id.top_left_text).setOnClickListener(this);

        groupHeadView = (IMGroupHeadView) findViewById(R.id.iv_group_icon);
        // The same id and size are passed again in onUpdateIconSuccess to redraw the icon after a
        // change.
        groupHeadView.setGroupImageWithSize(groupId, 30);
        // Null settings count as "show member names", so the show icon is visible; for pinning and
        // do-not-disturb a null settings object shows the off icon instead.
        if (group.getGroupSettings() == null || group.getGroupSettings().isShowGroupMemuserName()) {
            findViewById(R.id.iv_hide_groupname).setVisibility(View.GONE);
            findViewById(R.id.iv_show_groupname).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_hide_groupname).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_show_groupname).setVisibility(View.GONE);
        }
        // Each row has a pair of icons where exactly one is visible; the click handlers further
        // down swap the same pairs.
        if (group.getGroupSettings() != null) {
            if (group.getGroupSettings().isTop()) {
                findViewById(R.id.iv_hide_ahead).setVisibility(View.GONE);
                findViewById(R.id.iv_show_ahead).setVisibility(View.VISIBLE);
            } else  {
                findViewById(R.id.iv_hide_ahead).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_show_ahead).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.iv_hide_ahead).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_show_ahead).setVisibility(View.GONE);
        }

        // 群消息免打扰
        if (group.getGroupSettings() != null) {
            if (group.getGroupSettings().isNodisturbing()) {
                findViewById(R.id.iv_hide_block_groupmsg).setVisibility(View.GONE);
                findViewById(R.id.iv_show_block_groupmsg).setVisibility(View.VISIBLE);
            } else  {
                findViewById(R.id.iv_hide_block_groupmsg).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_show_block_groupmsg).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.iv_hide_block_groupmsg).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_show_block_groupmsg).setVisibility(View.GONE);
        }
    }


    /**
     * Called from onResume and after member or owner changes; the presenter answers through
     * showMembers and the other view callbacks.
     */
    public void loadData() {
        groupPresenter.loadMembers(groupId);
    }

    @Override
    public void showMembers(List<ChatMember> members) {
        // Looks the group up again instead of using the field, so the adapter sees the newest
        // group object in the map.
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
        this.members.clear();
        this.members.addAll(members);

        // A new adapter is made on each call; for example 5 loaded members give a grid over those
        // 5 and a label of the count prefix followed by "5)".
        memberAdapter = new GroupMemberGridAdapter(this, group, this.members);
        memberAdapter.setListener(memberActionListener);
        memberGridView.setAdapter(memberAdapter);

        tv_all_size.setText(StringResources.getString(R.string.quanqunchengyuan_) + (this.members != null ? this.members.size() : 0) + ")");
    }

    @Override
    public void showGroupName(boolean editable, String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            this.mGroupName.setText(StringResources.getString(R.string.weimingming));
        } else {
            this.mGroupName.setText(groupName);
        }
        if (editable) {
            mGroupNameContainer.setClickable(true);
            Drawable drawable = getResources().getDrawable(R.drawable.right_arrow_icon);
            if (drawable != null) {
                // setCompoundDrawables draws nothing useful without bounds, so the drawable is
                // given its own minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mGroupName.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            mGroupNameContainer.setClickable(false);
            mGroupName.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events are received only while the screen is in the foreground; loadData right after
        // registering brings the list up to date with anything missed while paused.
        EventBus.getDefault().register(this);
        loadData();
        // Shows the size of whatever this.members holds now, which is the previous load until
        // showMembers rewrites the label.
        tv_all_size.setText(StringResources.getString(R.string.quanqunchengyuan_) + (this.members != null ? this.members.size() : 0) + ")");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must match the register call in onResume, so the bus never keeps a reference to a paused
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showGroupButtons(boolean deliverGroupVisible, boolean memberManagerVisible) {
        if (deliverGroupVisible) {
            mQuitGroupView.setVisibility(View.VISIBLE);
        } else {
            mQuitGroupView.setVisibility(View.GONE);
        }

        if (memberManagerVisible) {
            mGroupOwnerManagerContainerView.setVisibility(View.VISIBLE);
        } else {
            mGroupOwnerManagerContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void onChangeOwnerSuccess() {
        // After a successful hand-over the quit button is shown and the owner management block
        // hidden, the same state showGroupButtons produces with both flags at true and false.
        Toast.makeText(getApplicationContext(), StringResources.getString(R.string.change_group_owner_success), Toast.LENGTH_SHORT).show();
        if (mQuitGroupView != null) {
            mQuitGroupView.setVisibility(View.VISIBLE);
        }
        if (mGroupOwnerManagerContainerView != null) {
            mGroupOwnerManagerContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChangeOwnerFailed() {
        Toast.makeText(getApplicationContext(), StringResources.getString(R.string.change_group_owner_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * Delivered by EventBus on the posting thread; only an owner hand-over for this group triggers
     * a reload, and other group changes are ignored.
     */
    public void onEvent(GroupChangeEvent event) {
        if (TextUtils.equals(event.getGroupId(), groupId)) {
            if (event.isDeliverGroupOwner()) {
                loadData();
            }
        }
    }

    /**
     * Runs on the main thread. Status 0 shows a cancelable loading dialog, 1 reloads the members
     * and closes it, 2 and 3 close it and show a failure toast; other values do nothing.
     */
    public void onEventMainThread(NewGroupMemberMessage message) {
        Logger.log("IMGroupSettingActivity", "NewGroupMemberMessage=" + message.getGroupName() + "  " + message.getStatus());
        if (groupId.equals(message.getGroupId())) {
            if (message.getStatus() == 0) {
                Logger.log("IMGroupSettingActivity", "NewGroupMemberMessage:process");
                LoadingDialog.with(this).show(getString(R.string.common_please_later), StringResources.getString(R.string.zhengzaitianjiachengyuan___));
                LoadingDialog.with(this).setCancelable(true);
            } else if (message.getStatus() == 1) {
                Logger.log("IMGroupSettingActivity", "NewGroupMemberMessage:SUCCESS");
                loadData();
                dismissProgressDialog2();
            } else if (message.getStatus() == 2 || message.getStatus() == 3) {
                Logger.log("IMGroupSettingActivity", "NewGroupMemberMessage:fail");
                dismissProgressDialog2();
                Toast.makeText(context4, StringResources.getString(R.string.tianjiachengyuanshibai_qingjiance), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same status handling as member addition, except that status 3 only closes the dialog without
     * a toast.
     */
    public void onEventMainThread(RMGroupMemberMessage message) {
        if (message.getStatus() == 0) {
            LoadingDialog.with(this).show(getString(R.string.common_please_later), StringResources.getString(R.string.zhengzaishanchuchengyuan___));
            LoadingDialog.with(this).setCancelable(true);
        } else if (message.getStatus() == 1) {
            loadData();
            dismissProgressDialog2();
        } else if (message.getStatus() == 2) {
            dismissProgressDialog2();
            Toast.makeText(context4, StringResources.getString(R.string.shanchuchengyuanshibai_qingjiance), Toast.LENGTH_LONG).show();
        } else if (message.getStatus() == 3) {
            dismissProgressDialog2();
        }
    }

    /**
     * Reads the group again from the map so later taps on the name row see the new name; a missing
     * group or the default name shows the placeholder string.
     */
    public void onEventMainThread(NewGroupNameMessage message) {
        if (groupId.equals(message.getGroupId())) {
            // This logs the name of the group object held before the map is read again on the next
            // lines.
            Logger.log("TAG", "NewGroupNameMessage: " + group.getGroupName());
            Map<String, IMGroup> allGroups = SOSApplication.getInstance().getGroupMap();
            group = allGroups.get(groupId);
            if (message.getStatus() == 2) {
                Toast.makeText(this, StringResources.getString(R.string.wangluobujili_xiugaiqunming), Toast.LENGTH_LONG).show();
            }
            if (group != null && !CommonConstants.DEFAULT_GROUP_NAME.equals(group.getGroupName())) {
                mGroupName.setText(group.getGroupName());
            } else {
                mGroupName.setText(StringResources.getString(R.string.weimingming));
            }
        }
    }

    /**
     * Status 0 shows the loading dialog, 2 closes it with a failure toast, and 1 closes it and
     * finishes both this screen and the open chat screen, since the group no longer exists.
     */
    public void onEventMainThread(DestroyGroupMessage message) {
        if (groupId.equals(message.getGroupId())) {
            if (message.getStatus() == 1) {
                dismissProgressDialog2();
                //结束ChatActiviy，聊天界面
                if (ChatActivity.instance != null) {
                    ChatActivity.instance.finish();
                }
                finish();
            } else if (message.getStatus() == 0) {
                Logger.log("destroygroup", "onEventMainThread@IMGroupSettingActivity  HTTP_SEND_SEND");
                LoadingDialog.with(this).show(getString(R.string.common_please_later), StringResources.getString(R.string.zhengzaiqingqiujiesanqunzu__));
                LoadingDialog.with(this).setCancelable(true);
            } else if (message.getStatus() == 2) {
                Logger.log("destroygroup", "onEventMainThread@IMGroupSettingActivity HTTP_SEND_FAIL ");
                dismissProgressDialog2();
                Toast.makeText(this, StringResources.getString(R.string.jiesanqunzushibai_qingjiancha), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case 0:
                    String addIds = data.getStringExtra("newmembers");
                    // An empty id string means nothing was picked, so no dialog is shown and no
                    // request is sent.
                    if (addIds.length() > 0) {
                        Logger.log("IMGroupSettingActivity", "NewGroupMemberMessage:process");
                        LoadingDialog.with(this).show(getString(R.string.common_please_later), StringResources.getString(R.string.zhengzaichuli___));
                        LoadingDialog.with(this).setCancelable(true);
                        // The result of this call returns as NewGroupMemberMessage events, which
                        // close the dialog opened just above.
                        GroupOperationHandler.addGroupMembers(this, groupId, addIds);
                    }
                    break;
                case 1:
                    String path = data.getStringExtra("cutPic");
                    // The presenter reports back through onUpdateIconSuccess or
                    // onUpdateIconFailed.
                    groupPresenter.updateGroupIcon(groupId, path);
                    break;
                case 2:
                    deleteMembers(data);
                    break;
                case 3:
                    onDeliverOwnerSelected(data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top-left back text is wired to this listener, in initViews.
        if (v.getId() == R.id.top_left_text) {
            finish();
        }
    }

    @OnClick(R.id.ll_setting_ahead)
    public void changeTopStatus(View view) {
        TopSortDataManager topSortDataManager = TopSortDataManager.getInstance();
        if (group != null && group.getGroupSettings() != null) {
            GroupSettings groupSettings = group.getGroupSettings();
            if (groupSettings.isTop()) {
                // The icons are swapped before the setting is saved, so the row reflects the tap
                // at once.
                findViewById(R.id.iv_hide_ahead).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_show_ahead).setVisibility(View.GONE);

                groupSettings.switchTop(this, false);
                // The top-sort list is updated together with the stored setting, and the change is
                // then posted to uiHandler.
                topSortDataManager.removeTopItem(groupId);
                topSortDataManager.postChangedMessage(uiHandler);
            } else {
                findViewById(R.id.iv_hide_ahead).setVisibility(View.GONE);
                findViewById(R.id.iv_show_ahead).setVisibility(View.VISIBLE);

                groupSettings.switchTop(this, true);
                topSortDataManager.addTopItem(1, groupId);
                topSortDataManager.postChangedMessage(uiHandler);
            }
        }
    }

    @OnClick(R.id.ll_setting_block_groupmsg)
    public void switchBlockMsgNotifyStatus(View view) {
        if (group != null && group.getGroupSettings() != null) {
            GroupSettings groupSettings = group.getGroupSettings();
            if (groupSettings.isNodisturbing()) {
                findViewById(R.id.iv_hide_block_groupmsg).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_show_block_groupmsg).setVisibility(View.GONE);
                groupSettings.switchNodisturb(this, false);
            } else {
                findViewById(R.id.iv_hide_block_groupmsg).setVisibility(View.GONE);
                findViewById(R.id.iv_show_block_groupmsg).setVisibility(View.VISIBLE);
                groupSettings.switchNodisturb(this, true);
            }
        }
    }

    @OnClick(R.id.lay_group_records)
    public void gotoSearchChatRecords(View view) {
        Intent intent = new Intent(this, SearchRecordActivity.class);
        intent.putExtra("chat_id", groupId);
        // Chat type 2 is passed as it is for a group chat search.
        intent.putExtra("chat_type", 2);
        startActivity(intent);
    }

    @OnClick(R.id.fl_setting_group_icon)
    public void changeGroupIcon(View view) {
        Intent intent3 = new Intent(this, SelectPhotoActivity.class);
        // The extras ask the photo screen for a rectangular header and a returned value, which
        // arrives in onActivityResult under request code 1 as "cutPic".
        intent3.putExtra("SETTING_HEADER", "HEADER_RECT");
        intent3.putExtra("HAS_RETURN_VALUE", true);
        startActivityForResult(intent3, 1);
    }

    @Override
    public void onUpdateIconSuccess() {
        if (groupHeadView != null) {
            groupHeadView.setGroupImageWithSize(groupId, 30);
        }
        ToastUtils.showShortToast(context4, StringResources.getString(R.string.xiugaiquntouxiangchenggong));
    }

    @Override
    public void onUpdateIconFailed() {
        ToastUtils.showShortToast(context4, StringResources.getString(R.string.xiugaiquntouxiangshibai));
    }

    @OnClick(R.id.lay_group_notice)
    public void gotoGroupNoticeActivity(View view) {
        Intent intent = new Intent(this, IMGroupNoticeActivity.class);
        intent.putExtra("intent_group_id", groupId);
        startActivity(intent);
    }

    @OnClick(R.id.ll_setting_show_name)
    public void swithGroupNameShowMode(View view) {
        if (group != null && group.getGroupSettings() != null) {
            GroupSettings groupSettings = group.getGroupSettings();
            if (group.getGroupSettings().isShowGroupMemuserName()) {
                findViewById(R.id.iv_hide_groupname).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_show_groupname).setVisibility(View.GONE);
                groupSettings.switchShowName(this, false);
            } else  {
                findViewById(R.id.iv_hide_groupname).setVisibility(View.GONE);
                findViewById(R.id.iv_show_groupname).setVisibility(View.VISIBLE);
                groupSettings.switchShowName(this, true);
            }
        }
    }

    @OnClick(R.id.lay_group_file)
    public void openGroupFileActivity(View view) {
        ChatFileActivity.launch(this, groupId, true);
    }

    /**
     * 修改群名称
     */
    @OnClick(R.id.group_info_item)
    public void changeGroupName(View view) {
        // Renaming is disabled against a local server and when the group is unknown; the dialog is
        // not shown in either case.
        if (ApiUrls.isLocalServer()) {
            return;
        }
        if(group==null){
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.DialogNoTitle);
        dialog.setContentView(R.layout.single_messsage_with_two_button_and_edittext);
        final EditText editText = (EditText) dialog.getWindow().findViewById(R.id.group_change_value);
        // A group still carrying the default name starts with an empty field instead of the
        // placeholder shown in the label.
        if (CommonConstants.DEFAULT_GROUP_NAME.equals(group.getGroupName())) {
            editText.setText("");
        } else {
            editText.setText(mGroupName.getText());
            // Puts the cursor after the existing name so the user can edit from the end.
            editText.setSelection(mGroupName.getText().length());
        }
        dialog.getWindow().findViewById(R.id.group_setting_dialog_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outcomes: a blank name keeps the dialog open with a toast, an unchanged name
                // just closes it, the reserved string is refused, and a new name is saved and sent
                // before the dialog closes.
                if (editText.getText() != null) {
                    String newName = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(newName)) {
                        if (!mGroupName.getText().toString().equals(newName)) {
                            // For example, typing exactly the reserved group-chat string is
                            // refused with a toast and the dialog stays open.
                            if (newName.equals(StringResources.getString(R.string.qunliao))) {
                                Toast.makeText(context4, StringResources.getString(R.string.qunliaoshibaoliumingzi_qingshe), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The label and cached group are updated before the server call, so
                            // the new name shows at once; onEventMainThread(NewGroupNameMessage)
                            // later resets the label from the map.
                            mGroupName.setText(newName);
                            try {
                                Map<String, IMGroup> allGroups = SOSApplication.getInstance().getGroupMap();
                                if (allGroups != null) {
                                    IMGroup group = allGroups.get(groupId);
                                    group.setGroupName(editText.getText().toString());
                                    group.setUpdateon(System.currentTimeMillis());
                                    // Writes the map back so the application keeps the updated
                                    // group and its new update time.
                                    SOSApplication.getInstance().setGroupMap(allGroups);
                                }
                                GroupOperationHandler.changeGroupName(context4, groupId, newName);

                            } catch (Exception e) {
                                Toast.makeText(context4, StringResources.getString(R.string.chucuole_qingshaohouzaishi), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            dialog.dismiss();
                            return;
                        }
                    } else {
                        Toast.makeText(context4, StringResources.getString(R.string.qunmingchengbunengweikong), Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.group_setting_dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The 300 ms delay lets the dialog finish appearing before focus and the keyboard are
        // requested, since a keyboard request for a view not yet shown may be ignored.
        editText.postDelayed(new Runnable() {

            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog left open and releases the presenter so it no longer calls
        // back into this activity.
        dismissProgressDialog2();
        if (groupPresenter != null) {
            groupPresenter.release();
        }
    }


    /**
     * Closes the LoadingDialog opened in the event handlers and picker results, which is separate
     * from the base class's progress dialog used by showLoading.
     */
    private void dismissProgressDialog2() {
        LoadingDialog.with(this).dismiss();
    }

    /**
     * 群成员
     */
    @OnClick(R.id.lay_all_group_member)
    public void gotoAllMembersPage(View view) {
        Intent intent = new Intent(this, ContactActivity.class);
        intent.putExtra("intent_group_id", groupId);
        intent.putExtra("start_mode", 4);
        UserInfo userInfo = UserInfo.getUserInfo();
        // The manager flag is computed for the logged-in user's IM login id and passed with the
        // group type flags; group must be non-null here.
        boolean isManger = group.isManager(userInfo.getImLoginId());
        intent.putExtra("isManager", isManger);
        intent.putExtra("isDefaultGroup", group.isDefaultGroup());
        intent.putExtra("isProjectGroup", group.isProjectGroup());
        startActivity(intent);
    }

    private void deleteMembers(Intent data) {
        // The picker returns the chosen ids as one string; an empty string sends nothing.
        String delIds = data.getStringExtra("newmembers");

        if (delIds.length() > 0) {
            Log.d("licong", "DeleteGroupMember:process");
            LoadingDialog.with(this).show(getString(R.string.common_please_later), StringResources.getString(R.string.zhengzaichuli___));
            LoadingDialog.with(this).setCancelable(true);
            // The false flag differs from the true passed by quitGroup for the current user;
            // progress returns as RMGroupMemberMessage events.
            GroupOperationHandler.delGroupMembers(context4, groupId, delIds, false);
        }
    }

    /**
     * 退出群组
     */
    @OnClick(R.id.quit)
    public void quitGroup(View view) {
        Logger.log("IMGroupSettingActivity", "quit from group " + groupId);
        showTwoButtonDialog(StringResources.getString(R.string.querenyaotuichudangqianqunma_), StringResources.getString(R.string.common_cancel), null,
                StringResources.getString(R.string.common_confirm), new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only on confirm. The user's own login id is sent as a one-entry
                        // list with a trailing comma, so an id abc is sent as "abc,".
                        GroupOperationHandler.delGroupMembers(context4, groupId, UserInfo.getUserInfo().getImLoginId() + ",", true);
                    }
                });
    }

    /**
     * 解散群聊
     */
    @OnClick(R.id.destroy_group)
    public void destoryGroup(View view) {
        Logger.log("IMGroupSettingActivity", "exit from group " + groupId);
        showTwoButtonDialog(StringResources.getString(R.string.querenyaojiesandangqianqunma_), StringResources.getString(R.string.common_cancel), null,
                StringResources.getString(R.string.common_confirm), new BaseDialogFragment.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sent only on confirm; the result comes back as DestroyGroupMessage
                        // events.
                        GroupOperationHandler.delGroup(context4, groupId);
                    }
                });
    }

    /**
     * 移交群主
     */
    @OnClick(R.id.deliver_group)
    public void deliverGroupOwner(View view) {
        // Single choice, so at most one member id comes back under request code 3 and reaches
        // onDeliverOwnerSelected.
        Bundle bd = DataPickerBuilder.newBuilder()
                .setPickerStyle(0)
                .setBizCode(16)
                .setTitle(StringResources.getString(R.string.deliver_group))
                .setMultiple(false).build().toBundle();
        bd.putString("group_id", groupId);
        DataPickerLauncher.startPicker(this, 3, bd);
    }

    private void onDeliverOwnerSelected(Intent data) {
        // An empty result means no member was chosen, and no confirmation dialog is shown.
        String chosenUserId = data.getStringExtra("newmembers");

        if (chosenUserId.length() > 0) {
            //添加需要转交的群主id
            showDeliverReceiverDialog(groupId, chosenUserId);
        }
    }

    /**
     * Shows a confirmation dialog naming the chosen member; confirming asks the presenter to
     * change the owner, which answers through onChangeOwnerSuccess or onChangeOwnerFailed.
     */
    private void showDeliverReceiverDialog(final String groupId, final String ownerUserId) {
        String title = StringResources.getString(R.string.deliver_group_to);
        FragmentTransaction mFragTransaction = getSupportFragmentManager().beginTransaction();
        // A dialog already added under this tag is removed in its own transaction and then added
        // again, so only one such fragment is attached at a time.
        deliverReceiverDialog = (ReceiverDialogFragment) getSupportFragmentManager().findFragmentByTag("flag_dialog_deliver_receiver");
        if (deliverReceiverDialog == null) {
            deliverReceiverDialog = ReceiverDialogFragment.newInstance(title, buildReceiverList(ownerUserId, false));
        } else {
            mFragTransaction.remove(deliverReceiverDialog);
            // commitAllowingStateLoss lets the transaction go through even after state has been
            // saved, since this method is called from onActivityResult.
            mFragTransaction.commitAllowingStateLoss();
            mFragTransaction = getSupportFragmentManager().beginTransaction();
        }

        // The listener is set again on each call, so confirming uses the groupId and ownerUserId
        // from this call.
        deliverReceiverDialog.setClickListener(new BaseDialogFragment.DialogClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("IMGroupSettingActivity", "change  groupId:" + groupId + ";ownerUserId:" + ownerUserId);
                groupPresenter.changeGroupOwner(groupId, ownerUserId);
            }
        });
        if (deliverReceiverDialog != null) {
            mFragTransaction.add(deliverReceiverDialog, "flag_dialog_deliver_receiver");
            mFragTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Wraps one chat id in a one-element list in the form ReceiverConversationInfo expects; here
     * it is a single person, not a group.
     */
    private List<ReceiverConversationInfo> buildReceiverList(String chatId, boolean isGroup) {
        List<ReceiverConversationInfo> receiverConversationList = new ArrayList<ReceiverConversationInfo>();
        ReceiverConversationInfo receiverConversationInfo = new ReceiverConversationInfo();
        receiverConversationInfo.setChatId(chatId);
        receiverConversationInfo.setGroup(isGroup);
        receiverConversationList.add(receiverConversationInfo);
        return receiverConversationList;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 16:
                if (msg.obj instanceof TopSortDataManager) {
                    ((TopSortDataManager) msg.obj).syncAll();
                }
                break;
            default:
                break;
        }
    }
}
