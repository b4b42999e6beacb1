/*
 * Shows one group notice with its author, time and linked content, and lets a reader confirm
 * receipt or the author edit or delete it. initData takes the group code and notice from the
 * launching intent and registers this activity with a GroupNoticePresenter as both its notice view
 * and its operation view. initListeners then asks the presenter for the notice's state through
 * applyNoticeSwitch. The presenter answers through the ToggleView and RoleSettingView callbacks,
 * most of which wrap their view changes in runOnUiThread so they can be called from any thread.
 * Edits come back through onActivityResult and are handed to the caller when the user goes back.
 */
package com.talnodex.im.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.model.event.ChatNotice;
import com.talnodex.im.presenter.GroupNoticePresenter;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.RoleSettingView;
import com.talnodex.im.view.ToggleView;
import com.talnodex.lib.glide.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.GroupNotice;
import com.talnodex.util.DateUtil;
import com.talnodex.util.ImTools;
import com.talnodex.widget.dialog.AnimatedBottomDialog;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;

import de.greenrobot.event.EventBus;

public class IMGroupNoticeDetailActivity extends BaseActivity implements View.OnClickListener,
        ToggleView, RoleSettingView {
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private ClickableLinksTextView contentView;
    private TextView moreButton;
    private Button confirmButton;
    private View historyView;
    private ImageView statusView;

    private GroupNoticePresenter presenter;

    private String groupCode;
    private String noticeCode;
    /**
     * Seconds the confirm button stays disabled before it can be pressed. Computed from the
     * content length in initListeners.
     */
    private int countdown;
    private GroupNotice notice;
    /**
     * Set once an edit returns, so onBackPressed passes the edited notice back as this screen's
     * result.
     */
    private boolean noticeUpdated;
    /**
     * Created on the first tap of the more button and reused on later taps.
     */
    private AnimatedBottomDialog actionDialog;

    /**
     * noticeCode stays null when the intent carries no notice extra.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            groupCode = intent.getStringExtra("groupCode");
            notice = intent.getParcelableExtra("notice");
        }
        if (null != notice) {
            noticeCode = notice.code;
        }

        // The same activity is registered for both callback interfaces, so the presenter reports
        // both state and operation results back here.
        presenter = new GroupNoticePresenter(getApplicationContext());
        presenter.setNoticeView(this);
        presenter.setOperationView(this);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_group_notice_detail);

        findViewById(R.id.top_left_text).setOnClickListener(this);

        moreButton = (TextView) findView(R.id.top_right_text);
        avatarView = (ImageView) findView(R.id.avatar);
        nameView = (TextView) findView(R.id.tv_name);
        timeView = (TextView) findView(R.id.tv_phone);
        contentView = (ClickableLinksTextView) findView(R.id.notice_content);
        confirmButton = (Button) findView(R.id.confirm_receipt);
        historyView = (View) findView(R.id.notice_history);
        statusView = (ImageView) findView(R.id.status);

        moreButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        historyView.setOnClickListener(this);

        moreButton.setText(com.talnodex.StringResources.getString(R.string.common_more));
        ((TextView) findViewById(R.id.top_activity_name)).setText(com.talnodex.StringResources.getString(R.string.gonggaoxiangqing));

        // Both start hidden. setRoleEditable or setRoleVisible decides which one appears once the
        // presenter reports the notice's state.
        statusView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        // Reads notice.content, so this relies on the notice extra having been supplied to
        // initData.
        countdown = calcCountdownSeconds(notice.content);

        // The presenter's answer drives the confirm and status widgets. bindData fills the fields
        // that do not depend on it meanwhile.
        presenter.applyNoticeSwitch(noticeCode, groupCode);

        bindData();
    }

    private void bindData() {
        // Only the author sees the more menu. INVISIBLE, rather than GONE, keeps the button's
        // space in the title bar.
        if (!notice.uid.equals(UserInfo.getUserInfo().getUid())) {
            moreButton.setVisibility(View.INVISIBLE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        loadAvatar();
        nameView.setText(getEmployeeName(notice.uid));
        contentView.setTextWithLinks(notice.content, 7, true);
        // updateon is shown as month, day, hour and minute.
        timeView.setText(DateUtil.formatMillisString(notice.updateon, "MM月dd日 HH:mm"));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            onBackPressed();
        } else if (id == R.id.top_right_text) {
            showEditMenu();
        } else if (id == R.id.confirm_receipt) {
            confirmReceipt();
        } else if (id == R.id.notice_history) {
            openHistory();
        }
    }

    /**
     * The progress dialog stays up until the presenter calls onRoleLoadStart or onRoleLoadEnd,
     * which both dismiss it.
     */
    private void confirmReceipt() {
        showProgressDialog();
        if (null != presenter) {
            presenter.markNoticeRead(noticeCode, groupCode);
        }
    }

    private void showEditMenu() {
        if (null == actionDialog) {
            actionDialog = new AnimatedBottomDialog(
                    this,
                    R.layout.dialog_group_notice_edit,
                    true);
        }

        // Listeners are set again on every show and replace the previous ones, so they always act
        // on the current noticeCode and groupCode.
        actionDialog.findContentViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                actionDialog.dismissWithAnimation();
            }
        });

        actionDialog.findContentViewById(R.id.delete_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                actionDialog.dismissWithAnimation();

                showProgressDialog();
                // The progress dialog is dismissed in setToggleState, which also closes this
                // screen when the presenter reports isDelete as true.
                presenter.deleteNotice(noticeCode, groupCode);
            }
        });

        actionDialog.findContentViewById(R.id.edit_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                actionDialog.dismissWithAnimation();
                openEditActivity();
            }
        });

        actionDialog.showWithAnimation();
    }

    private void openEditActivity() {
        Intent intent = new Intent(this, IMGroupNoticeCreatActivity.class);
        intent.putExtra("groupCode", groupCode);
        intent.putExtra("code", notice.code);
        intent.putExtra("content", notice.content);
        // Request code 101 marks the edit. onActivityResult accepts any RESULT_OK with data,
        // whatever the request code.
        startActivityForResult(intent, 101);
    }

    private void loadAvatar() {
        if (null != avatarView) {
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, notice.uid);
            // With no matching employee, the URL and name stay empty. The loader then falls back
            // to the placeholder that ImTools picks for an empty name.
            String url = "";
            String name = "";
            if (employee != null) {
                url = employee.getImage();
                name = employee.getLoginId();
            }

            ImageLoader.with(getApplicationContext())
                    .load(url)
                    .asCircle()
                    .placeholder(ImTools.getAvatarIcon(name))
                    .into(avatarView);


        }
    }

    private void openHistory() {
        Intent intent = new Intent(this, IMGroupNoticeActivity.class);
        intent.putExtra("intent_group_id", groupCode);
        startActivity(intent);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // obj carries the seconds last shown, as a boxed Integer. Decrementing it before
                // startCountdown makes each message move the display down one second.
                int leftTime = (int) msg.obj;
                startCountdown(--leftTime);
                break;
        }
    }

    /**
     * Trace for a countdown of 3: the button shows the prefix with 3s, is disabled, and posts 3.
     * One second later handleMessage passes 2, then 1, then 0. At 0 the button reads only the
     * prefix and becomes enabled, so it stays disabled for countdown seconds in total.
     */
    private void startCountdown(int leftTime) {
        if (leftTime <= 0) {
            confirmButton.setText(getResources().getString(R.string.confirm_receipt_prefix));
            confirmButton.setEnabled(true);
        } else {
            String text = getResources().getString(R.string.confirm_receipt_prefix) + " " + leftTime + "s";
            confirmButton.setText(text);
            confirmButton.setEnabled(false);

            Message message = uiHandler.obtainMessage(1000, leftTime);
            uiHandler.sendMessageDelayed(message, 1000);
        }
    }

    // One second per 20 characters of content, kept between 3 and 10 seconds.
    private int calcCountdownSeconds(String content) {
        // Examples: 130 characters give 6 seconds. 30 characters give 1, raised to 3. 400
        // characters give 20, capped at 10. Integer division drops the remainder, so 59 characters
        // give 2, raised to 3. Null or empty content gives 0, also raised to 3.
        int seconds = 0;

        if (!TextUtils.isEmpty(content)) {
            seconds = content.length() / 20;
        }

        if (seconds < 3) {
            seconds = 3;
        } else if (seconds > 10) {
            seconds = 10;
        }

        return seconds;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned notice replaces the field so a later back press hands it on. Only the
        // content and time are redrawn; the author's avatar and name stay as bound.
        if (resultCode == RESULT_OK && data != null) {
            noticeUpdated = true;
            notice = data.getParcelableExtra("notice");
            contentView.setTextWithLinks(notice.content, 7, true);
            timeView.setText(DateUtil.formatMillisString(notice.updateon, "MM月dd日 HH:mm"));
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity. Without an
        // edit no result is set, and the caller receives RESULT_CANCELED.
        if (noticeUpdated) {
            Intent intent = new Intent();
            intent.putExtra("notice", notice);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    private String getEmployeeName(String uid) {
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, uid);
        // An unknown uid yields an empty name instead of failing.
        return (employee != null) ? employee.getName() : "";
    }

    /**
     * Switches the screen to its status state: hides confirm, shows the status icon, then posts a
     * ChatNotice. The event is posted on the calling thread outside the runnable, so it can go out
     * before the views change.
     */
    @Override
    public void onRoleLoadStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if (null != confirmButton) {
                    confirmButton.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                }
            }
        });

        postReadEvent();
    }

    @Override
    public void onRoleLoadEnd() {
        // Unlike the other callbacks, this dismisses the dialog directly rather than through
        // runOnUiThread.
        dismissProgressDialog();
    }

    /**
     * read true shows the status icon with the read_status image. read false shows the confirm
     * button and starts the countdown from the value computed in initListeners. In both cases the
     * author gets the more menu back, which setRoleVisible may have hidden.
     */
    @Override
    public void setRoleEditable(final boolean read) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setImageResource(R.drawable.read_status);
                if (notice.uid.equals(UserInfo.getUserInfo().getUid())) {
                    moreButton.setVisibility(View.VISIBLE);
                }
                if (read) {
                    statusView.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);
                } else {
                    confirmButton.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    startCountdown(countdown);
                }
            }
        });
    }

    @Override
    public void setRoleVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only true changes anything: the status icon shows the delete_state image, and
                // the confirm and more buttons are both hidden, so neither confirm nor edit can be
                // reached.
                if (visible) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setImageResource(R.drawable.delete_state);
                    confirmButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void postReadEvent() {
        // This local ChatNotice shadows the notice field. Subscribers on the default EventBus
        // receive action 1 together with the notice and group codes.
        ChatNotice notice = new ChatNotice();
        notice.setAction(1);
        notice.setCode(noticeCode);
        notice.setGroupId(groupCode);
        EventBus.getDefault().post(notice);
    }

    @Override
    public void setToggleState(final boolean isDelete) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // When isDelete is false, the only effect is dismissing the progress dialog.
                if (isDelete) {
                    finish();
                }
            }
        });
    }

}
