/*
 * Second step of composing a notice. The NoticeDraft arrives in the "mNoticeCommitInfo" extra; the
 * user picks recipients with the contact data picker and may switch the bida option on and choose
 * one of three reminder channels. Next writes those choices into the draft and passes it to
 * NoticePreviewActivity under the same extra key. Recipients are stored on the draft in
 * onActivityResult, while selectedTargets keeps the picker's checked items so the picker reopens
 * with them preselected. The bida row is shown only with the F_BIDA CREATE authority.
 */
package com.talnodex.userdefined.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.geo.BaseDataHandler;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.check.AuthorityInjector;
import com.talnodex.lib.authority.check.CompositeRuleChecker;
import com.talnodex.lib.authority.check.DefaultRuleChecker;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.activity.ContactPickActivity;
import com.talnodex.userdefined.notice.model.NoticeDraft;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里添加补充的功能
 * 包括：选择接收人，校柏打开，提示方式选择
 */

public class SendNoticeExtraActivity extends UserTrackActivity implements View.OnClickListener, BaseDataHandler.MessageListener {


    private TextView toCountView;

    /**
     * Starts false, so without a toggle the draft gets isRemind "0" and type "-1".
     */
    private boolean bidaEnabled;

    private ImageView bidaSwitch;
    private RelativeLayout applicationItem;
    private ImageView applicationMark;

    private RelativeLayout messageItem;
    private ImageView messageMark;

    private RelativeLayout phoneItem;
    private ImageView phoneMark;

    private NoticeDraft noticeCommitInfo;
    @AuthorityRule("M_BIDA")
    private View rlBida;

    /**
     * Checked picker items from the last pick, passed back to the picker as comma-joined codes.
     */
    private List<MenuItem> selectedTargets = new ArrayList<MenuItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_notice_extra);

        noticeCommitInfo = (NoticeDraft) this.getIntent().getSerializableExtra("mNoticeCommitInfo");
        initViews();
        // Runs after initViews, by which point rlBida, the field carrying @AuthorityRule, already
        // holds its view.
        AuthorityInjector.inject(this, new CompositeRuleChecker(new DefaultRuleChecker()));
    }

    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);
        String titleText = getResources().getString(R.string.app_send_notice);
        ((TextView)findViewById(R.id.top_activity_name)).setText(titleText);
        TextView nextTextView = ((TextView)findViewById(R.id.top_right_text));
        nextTextView.setText(StringResources.getString(R.string.xiayibu));
        nextTextView.setOnClickListener(this);
        // range
        findViewById(R.id.range).setOnClickListener(this);

        // 检查校柏权限，没有权限则隐藏该选项
        boolean canEnableBida = AuthorityManager.getInstance().isAuthorized("F_BIDA", "CREATE");
        rlBida = findViewById(R.id.bida);
        rlBida.setOnClickListener(this);
        // GONE rather than INVISIBLE, so without the authority the row takes no space.
        rlBida.setVisibility(canEnableBida ? View.VISIBLE : View.GONE);

        applicationItem = (RelativeLayout) findViewById(R.id.application);
        messageItem = (RelativeLayout) findViewById(R.id.message);
        phoneItem = (RelativeLayout) findViewById(R.id.phone);
        applicationItem.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);

        toCountView = (TextView) findViewById(R.id.to_count);

        bidaSwitch = (ImageView) findViewById(R.id.bida_switch);
        applicationMark = (ImageView)findViewById(R.id.application_mark);
        messageMark = (ImageView)findViewById(R.id.message_mark);
        phoneMark = (ImageView)findViewById(R.id.phone_mark);
    }

    @Override
    public <T> void onMessage(T data) {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            // Next is refused while the draft has no users. The send type is written just before
            // the draft is forwarded, so it reflects the toggle and marks at that moment.
            if (checkRecipients()) {
                updateSendType();
                Intent intent = new Intent();
                intent.putExtra("mNoticeCommitInfo", noticeCommitInfo);
                intent.setClass(SendNoticeExtraActivity.this, NoticePreviewActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.range) {
            // Joins the codes of the previously checked items; for example, A, B, C becomes
            // "A,B,C". With nothing checked the string is empty.
            StringBuilder uidStringBuilder = new StringBuilder();
            if (!CollectionUtils.isEmpty(selectedTargets)) {
                for (int i = 0; i < selectedTargets.size(); i++) {
                    MenuItem menuItem = selectedTargets.get(i);
                    if (i != selectedTargets.size() - 1) {
                        uidStringBuilder.append(menuItem.getCode()).append(",");
                    } else {
                        uidStringBuilder.append(menuItem.getCode());
                    }
                }
            }
            List<DataScope> functionScopes = AuthorityManager.getInstance().getFunctionScopes("F_CONTACT");
            DataPickerBuilder pickerBuilder = DataPickerBuilder.create()
                    .setSelectedCodes(uidStringBuilder.toString()).setMultiSelect(true).setPickMode(1)
                    .setPickType(9).setDataScopes(functionScopes);
            // Request code 1 is the case onActivityResult handles.
            DataPickerLauncher.start(this, 1, pickerBuilder.build());
        } else if (id == R.id.bida) {
            toggleBida();
        } else if (id == R.id.application) {
            // hideMarks runs first, so clicking a channel leaves only that channel's mark visible.
            hideMarks();
            applicationMark.setVisibility(View.VISIBLE);
        } else if (id == R.id.message) {
            hideMarks();
            messageMark.setVisibility(View.VISIBLE);
        } else if (id == R.id.phone) {
            hideMarks();
            phoneMark.setVisibility(View.VISIBLE);
        }
    }

    private void hideMarks() {
        applicationMark.setVisibility(View.INVISIBLE);
        messageMark.setVisibility(View.INVISIBLE);
        phoneMark.setVisibility(View.INVISIBLE);
    }

    /**
     * Turning bida off only hides the channel rows with INVISIBLE, keeping their space. The marks
     * keep their state, but updateSendType ignores them while bidaEnabled is false.
     */
    private void toggleBida() {
        bidaEnabled = !bidaEnabled;
        bidaSwitch.setImageResource(bidaEnabled ? R.drawable.radio_open : R.drawable.close_icon);
        applicationItem.setVisibility(bidaEnabled ? View.VISIBLE : View.INVISIBLE);
        messageItem.setVisibility(bidaEnabled ? View.VISIBLE : View.INVISIBLE);
        phoneItem.setVisibility(bidaEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean checkRecipients() {
        // Only the draft's user list counts; selectedTargets alone does not pass this check.
        if (noticeCommitInfo.getUsers().isEmpty()) {
            Toast.makeText(this, StringResources.getString(R.string.qingxuanzefasongfanwei), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Maps the visible mark to a type code, checked in this order: application "0", message "2",
     * phone "1". With bida off or no mark visible, the type stays "-1". For example, bida on with
     * the message mark visible gives isRemind "1" and type "2".
     */
    private void updateSendType() {
        noticeCommitInfo.setIsRemind(bidaEnabled ? "1" : "0");
        String type = "-1";
        if (bidaEnabled) {
            if (applicationMark.getVisibility() == View.VISIBLE) {
                type = "0";
            } else if (messageMark.getVisibility() == View.VISIBLE) {
                type = "2";
            } else if (phoneMark.getVisibility() == View.VISIBLE) {
                type = "1";
            }
        }
        noticeCommitInfo.setType(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data leaves the current selection and recipients untouched.
        if (data == null) {
            return;
        }

        switch (requestCode) {
        case 1:
            // 保存勾中的uid
            selectedTargets.clear();
            // selectedTargets is replaced even when the picker returns no users.
            selectedTargets.addAll(ContactPickActivity.getCheckedItems());

            List<MenuItem> selectedUserList = ContactPickActivity.getSelectedUsers();
            // An empty selection keeps the draft's existing recipients; only a non-empty one
            // replaces them.
            if (selectedUserList != null && !selectedUserList.isEmpty()) {
                noticeCommitInfo.getUsers().clear();
                List<NoticeDraft.Recipient> stubs = new ArrayList<NoticeDraft.Recipient>();
                for (MenuItem item : selectedUserList) {
                    // Codes that resolve to no Employee are logged and skipped, so the shown count
                    // can be lower than the number picked. For example, 3 picked with 1 unknown
                    // shows 2 followed by the R.string.ren text.
                    Employee friend = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, item.getCode());
                    if (friend == null) {
                        Logger.info("SendNoticeExtraActivity", "code=" + item.getCode() + "ImFriend not Found!");
                        continue;
                    }

                    Logger.info("SendNoticeExtraActivity", "telephone=" + friend.getTelephone() + "uid=" + friend.getUid());
                    stubs.add(new NoticeDraft.Recipient(friend));

                }
                noticeCommitInfo.setUsers(stubs);

                toCountView.setText(stubs.size() + StringResources.getString(R.string.ren));
            }
            // Clears the picker's static selection once both of its lists have been read here.
            ContactPickActivity.clearSelection();
            break;
        }
    }
}
