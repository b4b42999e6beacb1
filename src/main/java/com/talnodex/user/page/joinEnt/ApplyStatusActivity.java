/*
 * Shows where a user's request to join an enterprise stands, and lets them refresh it, send a
 * reminder, cancel it, or reapply after a rejection. initViews reads mobile, entCode, applyId and
 * cached enterprise info from GuestInfo and registers a local broadcast receiver. initData
 * inflates the layout and then either draws the cached info or asks the server through
 * queryApplyStatus. Results come back through two callback sets that update views, show dialogs or
 * open another screen. A five-second countdown, driven by delayed handler messages with what 17,
 * locks the refresh button and re-enables the remind link when it ends.
 */
package com.talnodex.user.page.joinEnt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.user.base.UserBaseActivity;
import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.user.nav.NavigationHelper;
import com.talnodex.user.request.api.CancelApplyRequest;
import com.talnodex.user.request.api.ApplyStatusRequest;
import com.talnodex.user.request.api.JoinEnterpriseChecker;
import com.talnodex.user.request.entity.GetEntCodeInfoResultData;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.common.DialogHelper.DialogCallback;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.widget.dialog.SingleButtonDialog;
import com.loopj.android.http.RequestHandle;

import org.json.JSONObject;

public class ApplyStatusActivity extends UserBaseActivity {
    // 申请状态提示信息
    @BindView(R.id.ci_enterprise_icon)
    ImageView ciEnterpriseIcon;
    @BindView(R.id.tv_ent_name)
    TextView tvEnterpriseName;
    @BindView(R.id.tv_manager_name)
    TextView tvManagerName;
    @BindView(R.id.tv_employee_count)
    TextView tvEmployeeCount;
    @BindView(R.id.tv_establish_date)
    TextView tvEstablishDate;
    @BindView(R.id.tv_apply_status)
    TextView tvApplyStatus;
    @BindView(R.id.tv_remind_again)
    TextView tvRemindAgain;

    @BindView(R.id.bt_refresh_or_apply)
    Button btRefreshOrApply;
    @BindView(R.id.bt_cancel_apply)
    Button btCancelApply;

    // 控制进度提示显示
    @BindView(R.id.rl_apply_status)
    RelativeLayout rlApplyStatus;

    // 拒绝申请提示信息
    @BindView(R.id.ll_reject_info)
    LinearLayout llRejectInfo;
    @BindView(R.id.tv_reject_reason)
    TextView tvRejectReason;

    /**
     * entCode and mobile are checked for emptiness in initViews and passed to every request made
     * here; applyId is only passed on when reapplying.
     */
    private String entCode;
    private String mobile;
    private String applyId;
    private Context context;
    private GuestInfo userInfo;
    /**
     * Kept in a field so onDestroy unregisters the same instance that was registered.
     */
    private BroadcastReceiver statusReceiver;
    /**
     * Tracks whether the remind link is active, so enableRemind and disableRemind only restyle it
     * on a real change; it is flipped inside the posted runnable, not at call time.
     */
    private boolean canRemind = true;
    /**
     * Enterprise details cached on GuestInfo; when this is null, initData fetches them from the
     * server instead of drawing them directly.
     */
    private GetEntCodeInfoResultData entInfo;

    @Override
    protected void initViews() {

        context = this;

        userInfo = GuestInfo.getInstance();

        mobile = userInfo.getMobile();
        // An empty mobile or entCode makes the screen toast and finish, because every status,
        // remind and cancel request below needs both values.
        if (TextUtils.isEmpty(mobile)) {
            showToast(R.string.wufahuoquyonghushoujihao);
            finish();
        }

        entCode = userInfo.getEntCode();
        if (TextUtils.isEmpty(entCode)) {
            showToast(R.string.wufahuoquqiyema);
            finish();
        }

        // Read only to be handed to the reapply screen from showRejectState.
        applyId = userInfo.getApplyId();

        entInfo = userInfo.getEntInfo();

        statusReceiver = registerStatusReceiver();
    }

    @Override
    protected void initData() {
        // The layout is inflated and bound here, so the view fields are null before this point;
        // mobile, entCode and entInfo used below are the values initViews stored.
        setContentView(R.layout.activity_join_enterprise_apply_status);
        ButterKnife.bind(this);

        if (entInfo == null) {
            // With no cached info, the server query both fills the enterprise card and reports the
            // application outcome.
            queryApplyStatus(mobile, entCode);
        } else {
            showEntInfo(entInfo);
        }
    }

    private BroadcastReceiver registerStatusReceiver() {
        // Uses the application context so the manager is not tied to this activity; the anonymous
        // receiver still holds the activity, which is why onDestroy must unregister it.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(SOSApplication.getAppContext());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast with the status-changed action triggers a fresh query with the
                // current mobile and entCode; the intent's extras are ignored.
                queryApplyStatus(mobile, entCode);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talnodex.management.joinEnterpriseStatusChanged");
        manager.registerReceiver(receiver, filter);
        return receiver;
    }

    private void unregisterStatusReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(SOSApplication.getAppContext());
        // The null check lets this run safely even if no receiver was stored.
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterStatusReceiver(statusReceiver);
    }

    void showEntInfo(final GetEntCodeInfoResultData entInfo) {
        // Wrapped in runOnUiThread because this is also called from the status request callback,
        // which may not run on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvEnterpriseName.setText(entInfo.getEntName());
                tvManagerName.setText(entInfo.getManagerName());
                // Appends the resource suffix to the number, for example 12 followed by the ren
                // string.
                tvEmployeeCount.setText(entInfo.getEmployeeCount() + StringResources.getString(R.string.ren));
                tvEstablishDate.setText(entInfo.getEstablishDate());

                // The logo path is turned into a full URL by ApiUrls; the placeholder drawable is
                // set on the image view while the logo loads.
                GlideHelper.with(getApplicationContext())
                        .load(ApiUrls.getImageUrl(entInfo.getLogo()))
                        .placeholder(R.drawable.headpic_customer4)
                        .into(ciEnterpriseIcon);
            }
        });
    }

    @OnClick({R.id.tv_back,
            R.id.tv_remind_again,
            R.id.bt_refresh_or_apply,
            R.id.bt_cancel_apply})
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent first, then dispatches on the view id.
        VdsAgent.onClick(this, view);
        int id = view.getId();

        if (id == R.id.tv_back) {
            onBackClick();
        } else if (id == R.id.tv_remind_again) {
            remindAgain();
        } else if (id == R.id.bt_refresh_or_apply) {
            refreshOrApply();
        } else if (id == R.id.bt_cancel_apply) {
            cancelApply();
        }
    }

    private void onBackClick() {
        back();
    }

    private void remindAgain() {
        // Only the checker's onSuccess greys out the remind link; every other outcome just toasts
        // and leaves the link usable.
        checkJoinStatus(mobile, entCode);
    }

    private void refreshOrApply() {
        // startCountdown shows its first new value only after a one-second delay, so 5 is drawn
        // here; otherwise the button would keep its old text for that second.
        showCountdown(5);// 先要手动显示5秒倒计时
        startCountdown(5);
        // The query is sent at once; the countdown only limits how soon the button can be pressed
        // again.
        queryApplyStatus(mobile, entCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // The hardware back key is consumed and routed to the same confirm dialog as the back
        // link, so this key never closes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void back() {
        showConfirmDialog(StringResources.getString(R.string.fanhuijiangtuichudenglu_queding), StringResources.getString(R.string.quxiao), StringResources.getString(R.string.queding), new DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Confirming updates the login state and opens the password login screen; the
                // cancel branch does nothing.
                UserSessionHelper.updateLoginState(activity);
                NavigationHelper.openLoginPasswordFromContext(activity);
            }
        });
    }


    // 每秒倒计时一次，结束后允许刷新
    private void startCountdown(int seconds) {
        // Each call schedules one message carrying the seconds left, and case 17 in handleMessage
        // decrements it and calls back here. Starting from 5, messages one to five seconds later
        // show 4, 3, 2, 1, 0, and the call with 0 re-enables the remind link and restores the
        // button.
        if (seconds > 0) {
            Message message = uiHandler.obtainMessage();
            message.what = 17;
            message.arg1 = seconds;
            uiHandler.sendMessageDelayed(message, 1000);
        } else {
            enableRemind();
            resetRefreshButton();
        }
    }

    private void cancelCountdown() {
        // Removing pending what-17 messages breaks the chain, so enableRemind and
        // resetRefreshButton are not reached by this countdown afterwards.
        if (uiHandler.hasMessages(17)) {
            uiHandler.removeMessages(17);
        }
    }

    void disableRemind() {
        if (canRemind) {
            // The restyle is posted to the view because this runs from a request callback that may
            // be off the main thread.
            tvRemindAgain.post(new Runnable() {
                @Override
                public void run() {
                    tvRemindAgain.setText(StringResources.getString(R.string.yitixing));
                    tvRemindAgain.setTextColor(Color.parseColor("#cccccc"));
                    tvRemindAgain.setBackgroundColor(Color.TRANSPARENT);
                    tvRemindAgain.setClickable(false);
                    canRemind = false;
                }
            });
        }
    }

    void enableRemind() {
        if (!canRemind) {
            tvRemindAgain.post(new Runnable() {
                @Override
                public void run() {
                    tvRemindAgain.setText(StringResources.getString(R.string.zaicitixing));
                    tvRemindAgain.setTextColor(getResources().getColor(R.color.main_red));
                    tvRemindAgain.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_red));
                    tvRemindAgain.setClickable(true);
                    canRemind = true;
                }
            });
        }
    }

    void showCountdown(final int seconds) {
        // Skipped once the application is rejected, so a countdown tick cannot overwrite the
        // reapply text and listener that showRejectState put on the button.
        if (!userInfo.isRejected()) {
            btRefreshOrApply.post(new Runnable() {
                @Override
                public void run() {
                    btRefreshOrApply.setEnabled(false);
                    // The format string takes the seconds left as its single argument, 0 included
                    // on the last tick.
                    btRefreshOrApply.setText(String.format(getString(R.string.nmiaochongxinshuaxin), seconds));
                }
            });
        }
    }

    void resetRefreshButton() {
        // Same rejected check as showCountdown, so the end of a countdown does not turn the
        // reapply button back into a query button.
        if (!userInfo.isRejected()) {
            btRefreshOrApply.post(new Runnable() {
                @Override
                public void run() {
                    btRefreshOrApply.setEnabled(true);
                    btRefreshOrApply.setText(StringResources.getString(R.string.chaxunjieguo));
                }
            });
        }
    }

    private void checkJoinStatus(final String mobile, final String entCode) {
        // Callbacks other than onSuccess touch the UI, so they wrap their toasts in runOnUiThread
        // themselves.
        JoinEnterpriseChecker.check(this, mobile, entCode, new JoinEnterpriseChecker.JoinEnterpriseCallback() {
            @Override
            public void onSuccess() {
                disableRemind();
            }

            @Override
            public void onAgreed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.yonghuyijingzaihongquantongyijing);
                    }
                });
            }

            @Override
            public void onInfluenced() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.yonghuyijingzaihongquanyingxiaoyi);
                    }
                });
            }

            @Override
            public void onNotFound() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.qiyecodebucunzai);
                    }
                });
            }
        });
    }

    private void queryApplyStatus(final String mobile, String entCode) {
        // The first callback covers the enterprise record itself, the second the outcome of this
        // user's application.
        ApplyStatusRequest.query(this, mobile, entCode, new ApplyStatusRequest.ApplyStatusCallback() {
            @Override
            public void onResponse(String content, JSONObject jsonObject, RequestHandle requestHandle, boolean fromNetwork) {
                super.onResponse(content, jsonObject, requestHandle, fromNetwork);
            }

            @Override
            public void onSuccess(GetEntCodeInfoResultData info) {
                // showEntInfo switches to the UI thread itself, so no wrapping is needed here.
                showEntInfo(info);
            }

            @Override
            public void onInvalidEntCode() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the dialog when the activity is no longer alive, since a dialog
                        // cannot be shown on a finished activity's window.
                        if (isActivityAlive()) {
                            // The dialog cannot be dismissed, so its button, which finishes this
                            // screen, is the only way out.
                            new SingleButtonDialog(activity)
                                    .setContentText(R.string.qingshuruzhengquedeqiyedaima)
                                    .setConfirmButtonText(R.string.queding)
                                    .setDismissible(false)
                                    .setButtonClickListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View view) {
                                            VdsAgent.onClick(this, view);
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                    }
                });
            }

            @Override
            public void onDissolved() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityAlive()) {
                            // Same non-dismissible pattern as the invalid-code case; confirming
                            // leaves the screen.
                            new SingleButtonDialog(activity)
                                    .setContentText(R.string.gaiqiyeyibeijiesan)
                                    .setConfirmButtonText(R.string.queding)
                                    .setDismissible(false)
                                    .setButtonClickListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View view) {
                                            VdsAgent.onClick(this, view);
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                    }
                });
            }
        }, new ApplyStatusRequest.ApplyResultCallback() {
            @Override
            public void onNotApplied() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.ninhaimeiyoushenqingguoqiye);
                    }
                });
            }

            @Override
            public void onApproved(LoginResult2 loginResult) {
                // Stores the login result for this mobile and then opens the loading screen; this
                // activity is not finished here.
                UserSessionHelper.handleLoginResult(context, mobile, null, loginResult);
                NavigationHelper.openLoading(activity);
            }

            @Override
            public void onKickedOut(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's message is ignored and a fixed string is toasted instead.
                        showToast(R.string.ninyijingbeiguanliyuanyichuqi);
                    }
                });
            }

            @Override
            public void onPending(String message) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.qingdengdaiguanliyuanshenpi);
                    }
                });
            }

            @Override
            public void onRejected(String message) {
                showRejected(message);
            }
        });
    }

    private void showRejected(final String reason) {
        // Set before the UI work so any countdown tick still queued leaves the refresh button
        // alone.
        userInfo.setRejected(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()) {
                    showRejectState(reason);

                    // Confirming this dialog cancels the pending countdown, so the remind link and
                    // refresh button are not reset by it afterwards.
                    new SingleButtonDialog(activity)
                            .setContentText(R.string.jujueshenqing)
                            .setConfirmButtonText(R.string.queding)
                            .setDismissible(false)
                            .setButtonClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View view) {
                                    VdsAgent.onClick(this, view);
                                    cancelCountdown();
                                }
                            })
                            .show();
                }
            }
        });

    }

    private void showRejectState(String reason) {
        tvApplyStatus.setText(StringResources.getString(R.string.jujueshenqing));
        // 显示拒绝理由
        rlApplyStatus.setVisibility(View.GONE);
        llRejectInfo.setVisibility(View.VISIBLE);
        tvRejectReason.setText(reason);
        btCancelApply.setVisibility(View.GONE);

        btRefreshOrApply.setText(StringResources.getString(R.string.zhongxinshenqing));
        btRefreshOrApply.setEnabled(true);
        // This replaces the listener attached by the binding class, so later taps on this button
        // reapply through openApplyJoinEnt instead of going through onClick.
        btRefreshOrApply.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NavigationHelper.openApplyJoinEnt(activity, entCode, applyId, mobile);
                finish();
            }
        });
    }

    private void cancelApply() {
        // Only success leaves the screen, returning to enterprise-code entry; each failure shows
        // an alert and stays here.
        CancelApplyRequest.cancel(this, mobile, new CancelApplyRequest.CancelApplyCallback() {
            @Override
            public void onSuccess() {
                NavigationHelper.openInputEntCode(activity, mobile);
                finish();
            }

            @Override
            public void onAccountNotFound() {
                showAlert(StringResources.getString(R.string.zhanghaobucunzai));
            }

            @Override
            public void onNotRedAccount() {
                showAlert(StringResources.getString(R.string.cizhanghaoweihongquanyingxiaozhanghao));
            }

            @Override
            public void onNoEnterprise() {
                showAlert(StringResources.getString(R.string.ninhaimeiyousuoshudeqiye));
            }

            @Override
            public void onNotCancellable() {
                showAlert(StringResources.getString(R.string.wufachexiao_guanliyuanyijing));
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // arg1 holds the value drawn a second ago, so 5 becomes 4, which is shown and then
            // scheduled as the next message.
            case 17:
                // 开始刷新计时
                int second = msg.arg1 - 1;
                showCountdown(second);
                startCountdown(second);
                break;
            default:
                break;
        }
    }
}
