/*
 * Shows one approval record and lets the current user act on it. The record id comes from the
 * launching Intent, the detail is fetched, and onDetailLoaded keeps the returned FormDetail in
 * template. bindTemplate then derives the status, submitter code, current-approver code and the
 * detail and print URLs, and refreshView loads the web page, adds the comment section and picks
 * the action bar from resolveRole. Agree, reject, transfer and cancel requests report back through
 * onApproveResult, which repeats bind and refresh and also writes the updated record to
 * TemplateManager; discard runs through ApproveDiscardActivity and onActivityResult. The click
 * handlers read the fields filled by bindTemplate, so the actions assume a detail has already
 * loaded.
 */
package com.talnodex.userdefined.approve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.comment.CommentBaseActivity;
import com.talnodex.comment.fragment.CommentFragment;
import com.talnodex.comment.source.CommentRequest;
import com.talnodex.comment.source.TaskCommentRequest;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.net.approval.entity.ApproveDetailResult;
import com.talnodex.net.approval.entity.ApproveExtend;
import com.talnodex.net.approval.entity.ApproveResult;
import com.talnodex.net.approval.request.ApproveActionRequest;
import com.talnodex.net.approval.request.ApproveCancelRequest;
import com.talnodex.net.approval.request.ApproveDetailRequest;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.loading.LoadingPage;
import com.talnodex.plugin.loading.LoadingPresenter;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.contract.PickerModel;
import com.talnodex.userdefined.approve.entity.ApproverList;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.print.PrintDialogs;
import com.talnodex.widget.dialog.AnimatedBottomDialog;
import com.talnodex.widget.dialog.InputTwoButtonDialog;
import com.talnodex.widget.dialog.TitleHintTwoButtonDialog;
import com.talnodex.work.filter.WorkPermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines the comment section from CommentBaseActivity with the LoadingPage callbacks that
 * WebViewFragment calls through setPageCallback. Every button and menu entry on the screen routes
 * its clicks to this activity.
 */
@AuthorityRule("M_APPROVAL")
public class ApprovesDetailActivity extends CommentBaseActivity implements
        View.OnClickListener, LoadingPage {

    /**
     * Request code 101 pairs the approver picker with its result, and 102 pairs the discard screen
     * with its result. 103 is the result code that ApproveDiscardActivity must return for the
     * record to be marked discarded locally.
     */
    private static final int SELECT_APPROVER_REQUEST_CODE = 101;
    private static final int APPROVE_DISCARD_REQUEST_CODE = 102;
    private static final int APPROVE_DISCARD_RESPOND_CODE = 103;
    /**
     * These values are passed as the action type to ApproveActionRequest.submit: "1" for agree,
     * "2" for transfer and "-1" for reject.
     */
    private static final String APPROVE_TYPE_AGREE = "1";
    private static final String APPROVE_TYPE_TRANSFER = "2";
    private static final String APPROVE_TYPE_REJECT = "-1";
    /**
     * ApproveDiscardActivity receives the record id as an Intent extra under this key.
     */
    private static final String EXAMINE_ID_KEY = "examineId";

    private ScrollView scrollView;
    private TextView titleView;
    private LinearLayout actionBarLayout;
    private LinearLayout transmitButton;
    private LinearLayout cancelButton;
    private LinearLayout agreeButton;
    private LinearLayout rejectButton;
    private LinearLayout reapplyButton;
    private WebViewFragment webViewFragment;
    private String templateTitle;
    private String printUrl;
    private String detailId;
    /**
     * Read from the Intent and false when the extra is absent, which is always the case when the
     * screen is opened through start(). When it is true, refreshView hides the action bar if the
     * user lacks cancel authority, and the discard entry is never offered.
     */
    private boolean isMyselfSend;
    private Activity activity;
    private FormDetail template;
    private String empCode;
    private String status;
    private String approverEmpCode;
    /**
     * Holds the last result of resolveRole and is read by canDiscard. It is null until the first
     * refreshView runnable has run.
     */
    private ApproverRole approveRole;
    private View loadingView;

    private ServerUpdatingView serverUpdatingView;
    /**
     * Stays empty until bindTemplate sees extend JSON on a record. While it is empty, refreshView
     * hides the action bar and loads no page.
     */
    private String webUrl;

    /**
     * Puts only detailId into the Intent, so a screen opened this way always has isMyselfSend set
     * to false.
     */
    public static void start(Activity activity, String detailId) {
        Intent intent = new Intent();
        intent.setClass(activity, ApprovesDetailActivity.class);
        intent.putExtra("detailId", detailId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is set up unless the base-class authority check passes, not even the layout.
        // initViews runs before loadDetail because the request callbacks write to the views it
        // looks up.
        if (checkAuthority()) {
            initData();
            initViews();
            loadDetail();
        }
    }

    private void initData() {
        activity = this;
        final Intent intent = getIntent();
        detailId = intent.getStringExtra("detailId");
        isMyselfSend = intent.getBooleanExtra("isMyselfSend", false);
        // A missing id only shows a toast and leaves the activity open. loadDetail then sends no
        // request, so the screen stays empty.
        if (detailId == null) {
            ToastUtils.showShortToast(this, StringResources.getString(R.string.wufahuoqushenpidexinxi));
        }
        // Created here because onPrepare and onRelease use it as soon as the web page starts
        // reporting its state.
        loader = new LoadingPresenter(this);
    }

    private void initViews() {

        // 批复View数据初始化
        setContentView(R.layout.activity_approve_detail);
        ((TextView) findViewById(R.id.top_left_text)).setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        titleView = (TextView) findViewById(R.id.top_activity_name);
        actionBarLayout = (LinearLayout) findViewById(R.id.ll_approve_action_bar);
        agreeButton = (LinearLayout) findViewById(R.id.ll_approve_agree);
        agreeButton.setOnClickListener(this);
        cancelButton = (LinearLayout) findViewById(R.id.ll_approve_cancel);
        cancelButton.setOnClickListener(this);
        reapplyButton = (LinearLayout) findViewById(R.id.ll_re_apply);
        reapplyButton.setOnClickListener(this);
        rejectButton = (LinearLayout) findViewById(R.id.ll_approve_reject);
        rejectButton.setOnClickListener(this);
        transmitButton = (LinearLayout) findViewById(R.id.ll_approve_transmit);
        transmitButton.setOnClickListener(this);
        ImageView topRightView = (ImageView) findViewById(R.id.top_right_text);
        topRightView.setImageResource(R.drawable.common_more_drawable);
        topRightView.setOnClickListener(this);
        serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
        // Refresh is turned off on the server-updating view, so once it is shown, the screen
        // cannot reload itself from this view.
        serverUpdatingView.setRefreshEnable(false);
        loadingView = findViewById(R.id.h5_loading);
    }

    private void loadDetail() {
        // If the id is empty, no request is sent and canCancel and canScrap keep their default of
        // false.
        if (!TextUtils.isEmpty(detailId)) {
            ApproveDetailRequest.load(this, detailId, new ApproveDetailRequest.Callback() {
                @Override
                public void onSuccess(ApproveDetailResult data) {
                    onDetailLoaded(data);
                }

                @Override
                public void onFailure(String errorCode, String error) {
                    // Calls refreshView with null. Because webUrl is still empty after a failed
                    // load, the only effect is that the action bar is hidden.
                    super.onFailure(errorCode, error);
                    refreshView(null);
                }

                @Override
                public void onError(int errorCode, boolean serverInUpdateState, String errorMessage) {
                    // The error only switches the screen to the server-updating view when the
                    // approval-detail module is flagged as updating. Any other error leaves the
                    // screen unchanged.
                    if (!WorkPermissionUtils.isServerUpdating("M_APPROVAL_DETAIL")) return;
                    scrollView.setVisibility(View.GONE);
                    serverUpdatingView.setVisibility(View.VISIBLE);
                    titleView.setText(StringResources.getString(R.string.shenpixiangqing));
                    actionBarLayout.setVisibility(View.GONE);
                }
            });
            // The permission flags are set right after the request is started. refreshView reads
            // canCancel to hide the bar, and showMoreMenu reads canScrap to offer discard.
            canCancel = WorkPermissionUtils.hasAuthority("F_APPROVAL", "CANCEL", false);
            canScrap = WorkPermissionUtils.hasAuthority("F_APPROVAL", "SCRAP", true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent before it is dispatched by view id.
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if ((i == R.id.top_left_text)) {
            finish();

        } else if ((i == R.id.top_right_text)) {
            // The more menu, cancel and transfer first check whether the module is updating and
            // show the server-state dialog if it is. Agree, reject and reapply skip this check.
            if (WorkPermissionUtils.isServerUpdating("M_APPROVAL_DETAIL")) {
                WorkPermissionUtils.showServerStateDialog(ApprovesDetailActivity.this);
            } else {
                showMoreMenu();
            }
        } else if ((i == R.id.ll_approve_agree)) {
            showAgreeDialog();

        } else if ((i == R.id.ll_approve_cancel)) {
            if (WorkPermissionUtils.isServerUpdating("M_APPROVAL_DETAIL")) {
                WorkPermissionUtils.showServerStateDialog(ApprovesDetailActivity.this);
            } else {
                showCancelDialog();
            }
        } else if ((i == R.id.ll_approve_reject)) {
            showRejectDialog();

        } else if ((i == R.id.ll_approve_transmit)) {
            if (WorkPermissionUtils.isServerUpdating("M_APPROVAL_DETAIL")) {
                WorkPermissionUtils.showServerStateDialog(ApprovesDetailActivity.this);
            } else {
                showTransferPicker();
            }
        } else if ((i == R.id.ll_re_apply)) {
            openReapply();
        }
    }

    /**
     * Maps each role to the buttons it may use. INITIATOR gets only cancel; APPROVER gets agree,
     * reject and transfer; REAPPLY gets only reapply; NOBODY hides the whole bar. resolveRole
     * never returns null, so the equals calls cannot fail on the value it produces.
     */
    private void updateActionBar(ApproverRole approveRole) {
        if (approveRole.equals(ApproverRole.INITIATOR)) {
            DensityUtils.setVisibility(actionBarLayout, View.VISIBLE);
            DensityUtils.setVisibility(cancelButton, View.VISIBLE);
            DensityUtils.setVisibility(reapplyButton, View.GONE);
            DensityUtils.setVisibility(agreeButton, View.GONE);
            DensityUtils.setVisibility(rejectButton, View.GONE);
            DensityUtils.setVisibility(transmitButton, View.GONE);

        } else if (approveRole.equals(ApproverRole.APPROVER)) {
            DensityUtils.setVisibility(actionBarLayout, View.VISIBLE);
            DensityUtils.setVisibility(cancelButton, View.GONE);
            DensityUtils.setVisibility(reapplyButton, View.GONE);
            DensityUtils.setVisibility(agreeButton, View.VISIBLE);
            DensityUtils.setVisibility(rejectButton, View.VISIBLE);
            DensityUtils.setVisibility(transmitButton, View.VISIBLE);
        } else if (approveRole.equals(ApproverRole.REAPPLY)) {
            DensityUtils.setVisibility(actionBarLayout, View.VISIBLE);
            DensityUtils.setVisibility(cancelButton, View.GONE);
            DensityUtils.setVisibility(reapplyButton, View.VISIBLE);
            DensityUtils.setVisibility(agreeButton, View.GONE);
            DensityUtils.setVisibility(rejectButton, View.GONE);
            DensityUtils.setVisibility(transmitButton, View.GONE);
        } else {
            DensityUtils.setVisibility(actionBarLayout, View.GONE);
        }
    }

    /**
     * Builds the create URL for the same template, using the detail id that TemplateManager holds
     * for that template. The template field must already be filled by a loaded detail.
     */
    private void openReapply() {
        String originReapplyUrl = ApiUrls.buildCreateUrl("examine", template.templateId,
                TemplateManager.getInstance().
                        findDetailIdByTemplate("examine", template.templateId), true);
        String reapplyUrl = originReapplyUrl;
        // When this record's id is known, it is appended as a detailId query parameter. Example:
        // if the id is "88", the URL ends with "&detailId=88".
        if (!TextUtils.isEmpty(detailId)) {
            reapplyUrl = originReapplyUrl + "&detailId=" + detailId;
        }
        PluginLauncher.launch(this, reapplyUrl);
        // Closes this screen once the form has been launched, so the user returns past the old
        // record.
        finish();
    }

    /**
     * A null result changes nothing, and the screen keeps whatever it showed before.
     */
    private void onDetailLoaded(ApproveDetailResult data) {
        if (data != null) {
            FormDetail template = data.getDetail();
            this.template = template;
            bindTemplate(template);
            refreshView(template);
        }
    }

    /**
     * Copies status and submitter code from the record and builds the title used by the more menu.
     * The URLs and the current approver code are only derived when extend JSON is present. Without
     * it, webUrl and printUrl keep their previous values, which are empty on the first load.
     */
    private void bindTemplate(FormDetail template) {
        if (template != null) {
            status = template.status;
            empCode = template.empCode;
            JsonElement json = template.extend;
            templateTitle = TemplateManager.buildExamineMessageJson(template);
            if (json != null) {
                try {
                    Gson gson = new Gson();
                    // If parsing fails, the exception is only printed and extendInfo keeps its
                    // earlier value, which is null on the first load.
                    extendInfo = gson.fromJson(json, ApproveExtend.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (extendInfo != null) {
                    // The current node's employee code is the one that resolveRole compares
                    // against to find the active approver.
                    approverEmpCode = extendInfo.getCurrentNode().getEmpCode();
                }
                // Whether the user may create F_BIDA is passed to both URL builders, so the detail
                // page and the print page are built the same way.
                boolean bidaEnabled = WorkPermissionUtils.canCreate("F_BIDA");
                webUrl = ApiUrls.buildDetailUrl(template.templateType, template.detailId, template.templateId, null, bidaEnabled);
                printUrl = ApiUrls.buildPrintUrl(template.templateType, template.detailId, template.templateId, null, bidaEnabled);
            }
        }
    }

    /**
     * Wraps the single record in a one-element list and converts it to a JsonElement through a
     * Gson round trip. It then sends it to TemplateManager as an "update" of "examine" items. If
     * the conversion fails, the update is skipped.
     */
    private void saveTemplate(FormDetail template) {
        if (template != null) {
            TemplateActionRequest request = new TemplateActionRequest();
            request.action = "update";
            request.type = "examine";
            List<FormDetail> details = new ArrayList<>();
            details.add(template);
            JsonElement json = null;
            try {
                Gson gson = new Gson();
                json = gson.fromJson(gson.toJson(details), JsonElement.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (json != null) {
                request.setItems(json);
                TemplateManager.getInstance().processTemplateUpdate(request);
            }
        }
    }

    /**
     * Falls back to NOBODY when there is no user or no employee code. The order of the checks
     * matters. For example, if the submitter is "E1" and the user is "E1", a status of "2" returns
     * REAPPLY and a status of "0" returns INITIATOR, even when "E1" is also the current approver.
     * A user "E2" who is the current approver gets APPROVER only when the status is "0". Any other
     * status gives NOBODY.
     */
    private ApproverRole resolveRole() {
        ApproverRole role = ApproverRole.NOBODY;
        UserInfo info = UserInfo.getUserInfo();
        if (info == null) {
            return role;
        }
        String selfEmpCode = info.getEmpCode();
        if (TextUtils.isEmpty(selfEmpCode)) {
            return role;
        }
        if (selfEmpCode.equals(empCode) && ("3".equals(status)
                || "2".equals(status)
                || "-1".equals(status))) {
            return ApproverRole.REAPPLY;
        }
        if (!"0".equals(status)) {
            return role;
        }
        if (selfEmpCode.equals(empCode)) {
            return ApproverRole.INITIATOR;
        }
        if (selfEmpCode.equals(approverEmpCode)) {
            return ApproverRole.APPROVER;
        }
        return role;
    }

    /**
     * These are the roles used to choose the action bar. REAPPLY is only ever assigned to the
     * record's submitter.
     */
    enum ApproverRole {
        INITIATOR,
        APPROVER,
        NOBODY, REAPPLY
    }

    /**
     * Called after each load or action, with null on a failed load. Because the role is recomputed
     * on every call, the buttons follow the record's newest status. runOnUiThread runs the block
     * at once when the caller is already on the UI thread.
     */
    private void refreshView(final FormDetail template) {
        if (TextUtils.isEmpty(detailId) || TextUtils.isEmpty(webUrl)) {
            DensityUtils.setVisibility(actionBarLayout, View.GONE);
            return;
        }
        loadWebView(webUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadCommentFragment();
                approveRole = resolveRole();
                updateActionBar(approveRole);
                if (template != null) {
                    // The title is made of the submitter's name, a resource string and the form
                    // template's name.
                    String title = template.empName + StringResources.getString(R.string.de) + template.summary.template.getName();
                    titleView.setText(title);
                }
                // Overrides the role: without cancel authority, a screen opened with isMyselfSend
                // has no action bar at all.
                if (!canCancel && isMyselfSend) {
                    DensityUtils.setVisibility(actionBarLayout, View.GONE);
                    DensityUtils.setVisibility(cancelButton, View.GONE);
                }
            }
        });
    }

    /**
     * Reuses the fragment already in the container and just loads the new URL; this covers a
     * second refresh or a recreated activity. Otherwise it creates a new fragment with the url and
     * the transparent flag. commitAllowingStateLoss lets the commit run even after the state has
     * been saved, where commit would throw.
     */
    private void loadWebView(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewContainer);
                    if (webViewFragment == null) {
                        webViewFragment = new WebViewFragment();
                        webViewFragment.setPageCallback(ApprovesDetailActivity.this);
                        Bundle args = new Bundle();
                        args.putString("url", url);
                        args.putBoolean("transparent", true);
                        webViewFragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.webViewContainer, webViewFragment)
                                .commitAllowingStateLoss();
                    } else {
                        webViewFragment.loadUrl(url);
                    }
                }
            }
        });
    }

    /**
     * Adds the comment fragment only once. A fragment found by id is already added, so repeated
     * refreshes skip the transaction.
     */
    private void loadCommentFragment() {
        CommentFragment fragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.layout_comment);
        if (fragment == null) {
            fragment = CommentFragment.newInstance();
        }
        if (!isFinishing() && !fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_comment, fragment).commitAllowingStateLoss();
            Logger.info("ApproveDetailActivity", "loadComment(): commit－>commitAllowingStateLoss");
        }
    }

    /**
     * Opens a single-select picker. The chosen approver comes back in onActivityResult under
     * SELECT_APPROVER_REQUEST_CODE. The bizCode and picker style are passed through exactly as
     * given.
     */
    private void showTransferPicker() {
        PickerModel model = DataPickerBuilder.newBuilder()
                .setTitle(StringResources.getString(R.string.qingxuanze))
                .setMultiple(false)
                .setPickerStyle(0)
                .setBizCode(19).build();
        DataPickerLauncher.startPicker(activity, SELECT_APPROVER_REQUEST_CODE, model);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its selection as a JSON string in the "result" extra. An empty string
        // is ignored without any message.
        if (requestCode == SELECT_APPROVER_REQUEST_CODE && resultCode == RESULT_OK && data != null
                && data.hasExtra("result")) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                ApproverList approverList = null;
                try {
                    Gson gson = new Gson();
                    approverList = gson.fromJson(result, ApproverList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A parse failure, an empty list and a null first entry each show the same toast
                // and stop here.
                if (approverList == null) {
                    ToastUtils.showShortToast(activity, StringResources.getString(R.string.wufahuoqulianxirenxinxi));
                    return;
                }
                List<ApproverList.Approver> approverLists = approverList.getData();
                if (CollectionUtils.isEmpty(approverLists)) {
                    ToastUtils.showShortToast(activity, StringResources.getString(R.string.wufahuoqulianxirenxinxi));
                    return;
                }
                // Only the first entry is used, which matches the single-select picker.
                ApproverList.Approver approver = approverLists.get(0);
                if (approver == null) {
                    ToastUtils.showShortToast(activity, StringResources.getString(R.string.wufahuoqulianxirenxinxi));
                    return;
                }
                String content = StringResources.getString(R.string.zhuanjiaoji_) + approver.getName() + "/ 请备注（非必填）";
                // showTransferDialog checks the chosen code again before anything is sent.
                showTransferDialog(content, approver.getEmpCode());
            }
        } else if (requestCode == APPROVE_DISCARD_REQUEST_CODE && resultCode == APPROVE_DISCARD_RESPOND_CODE) {
            status = ApproveConstants.APPROVE_STATUS_DISCARD;
            template.status = ApproveConstants.APPROVE_STATUS_DISCARD;
            refreshView(template);
            saveTemplate(template);
        }
    }

    /**
     * extendInfo is filled by bindTemplate. canCancel and canScrap are filled by loadDetail and
     * stay false if no request was sent.
     */
    private ApproveExtend extendInfo = null;
    private boolean canCancel;
    private boolean canScrap;

    /**
     * Opens only when the title and printUrl are set. printUrl needs extend JSON, so for a record
     * without it, the more button does nothing.
     */
    private void showMoreMenu() {
        if (!TextUtils.isEmpty(templateTitle) && !TextUtils.isEmpty(printUrl)) {
            final AnimatedBottomDialog dialog = new AnimatedBottomDialog(this,
                    R.layout.activity_daily_detail_dialog_with_delete, true);
            TextView discard = (TextView) dialog.findContentViewById(R.id.discard);
            TextView print = (TextView) dialog.findContentViewById(R.id.print);
            // The node list is null when there is no parsed extend data;
            // WorkPermissionUtils.canScrap receives it as it is.
            List<ApproveExtend.ApproveNode> list = extendInfo != null ? extendInfo.getNodes() : null;
            TextView share = (TextView) dialog.findContentViewById(R.id.share);
            // All four conditions must hold for the discard entry to show: the scrap permission, a
            // discardable status with a non-initiator role, parsed extend data passing the node
            // check in WorkPermissionUtils, and the screen not being opened with isMyselfSend.
            if (canScrap && canDiscard(template) && extendInfo != null
                    && WorkPermissionUtils.canScrap(list, empCode) && !isMyselfSend) {
                DensityUtils.setVisibility(discard, View.VISIBLE);
                DensityUtils.setVisibility(dialog.findContentViewById(R.id.divider_line), View.VISIBLE);
                discard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        dialog.dismissWithAnimation();
                        if (WorkPermissionUtils.isServerUpdating("M_APPROVAL_DETAIL")) {
                            WorkPermissionUtils.showServerStateDialog(ApprovesDetailActivity.this);
                        } else {
                            // Starts discard for a result, so the outcome is applied in
                            // onActivityResult under APPROVE_DISCARD_REQUEST_CODE.
                            Intent intent = new Intent(ApprovesDetailActivity.this, ApproveDiscardActivity.class);
                            intent.putExtra(EXAMINE_ID_KEY, detailId);
                            startActivityForResult(intent, APPROVE_DISCARD_REQUEST_CODE);
                        }
                    }
                });
            } else {
                DensityUtils.setVisibility(discard, View.GONE);
                DensityUtils.setVisibility(dialog.findContentViewById(R.id.divider_line), View.GONE);
            }
            print.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    dialog.dismissWithAnimation();
                    // Shows the print choice for printUrl inside printContainer, the same
                    // container whose fragment arguments onSaveInstanceState clears.
                    PrintDialogs.showPrintChoice(ApprovesDetailActivity.this,
                            getSupportFragmentManager(), R.id.printContainer, printUrl);
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    dialog.dismissWithAnimation();
                    // Sharing goes through the web fragment and does nothing if no page was ever
                    // loaded.
                    if (webViewFragment != null) {
                        webViewFragment.shareUserCard(null);
                    }
                }
            });

            dialog.findContentViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    dialog.dismissWithAnimation();
                }
            });
            // The share entry is hidden when the chat-contact module is not authorized.
            if (!WorkPermissionUtils.isModuleAuthorized("M_CHAT_CONTACT")) {
                share.setVisibility(View.GONE);
            }
            dialog.showWithAnimation();
        }
    }

    /**
     * True only for a loaded record whose status is the stop or in-progress constant, when the
     * user is not the initiator. A null approveRole, before the first refresh, also passes the
     * role check.
     */
    private boolean canDiscard(FormDetail template) {
        return template != null
                && (ApproveConstants.APPROVE_STATUS_STOP.equals(template.status)
                || ApproveConstants.APPROVE_STATUS_ING.equals(template.status))
                && approveRole != ApproverRole.INITIATOR;
    }

    /**
     * The left button sends nothing. The right button submits agree with the optional reason text
     * and an empty approver code; the reason may be empty.
     */
    private void showAgreeDialog() {
        final InputTwoButtonDialog dialog =
                new InputTwoButtonDialog(this, StringResources.getString(R.string.tongyishenpideliyou_feibi));
        dialog.setClickListener(new InputTwoButtonDialog.InputTwoButtonListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                String text = dialog.getInputText();
                ApproveActionRequest.submit(activity, detailId, APPROVE_TYPE_AGREE,
                        text, "", new ApproveActionRequest.Callback() {
                            @Override
                            public void onResult(ApproveResult data) {
                                onApproveResult(data);
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Rejects an empty approver code. It also refuses the record's submitter as the target, with a
     * toast, before any dialog is shown.
     */
    private void showTransferDialog(String content, final String approverCode) {
        if (TextUtils.isEmpty(approverCode)) {
            ToastUtils.showShortToast(activity, StringResources.getString(R.string.wufahuoqulianxirenxinxi));
            return;
        }
        if (approverCode.equals(empCode)) {
            ToastUtils.showShortToast(activity, StringResources.getString(R.string.bunengjiangshenpizhuanjiaojifaqi));
            return;
        }
        final InputTwoButtonDialog dialog = new InputTwoButtonDialog(this, content);
        dialog.setClickListener(new InputTwoButtonDialog.InputTwoButtonListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                String text = dialog.getInputText();
                // Sends the transfer type together with the chosen approver's code and the
                // optional note.
                ApproveActionRequest.submit(activity, detailId, APPROVE_TYPE_TRANSFER,
                        text, approverCode, new ApproveActionRequest.Callback() {
                            @Override
                            public void onResult(ApproveResult data) {
                                onApproveResult(data);
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Same flow as agree, but it submits the reject type with the optional reason.
     */
    private void showRejectDialog() {
        final InputTwoButtonDialog dialog =
                new InputTwoButtonDialog(this, StringResources.getString(R.string.jujueshenpideliyou_feibi));
        dialog.setClickListener(new InputTwoButtonDialog.InputTwoButtonListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                String text = dialog.getInputText();
                ApproveActionRequest.submit(activity, detailId, APPROVE_TYPE_REJECT,
                        text, "", new ApproveActionRequest.Callback() {
                            @Override
                            public void onResult(ApproveResult data) {
                                onApproveResult(data);
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Handles the response to agree, reject, transfer and cancel. The first returned record
     * replaces template and goes through the same bind and refresh as the first load, plus the
     * cache update. A null or empty result leaves the screen unchanged.
     */
    private void onApproveResult(ApproveResult data) {
        if (data != null) {
            List<FormDetail> templates = data.getDetails();
            if (!CollectionUtils.isEmpty(templates)) {
                FormDetail template = templates.get(0);
                if (template != null) {
                    this.template = template;
                    bindTemplate(template);
                    refreshView(template);
                    saveTemplate(template);
                }
            }
        }
    }

    /**
     * Asks for confirmation first. The cancel request is only sent when the record id is known,
     * and its result goes through onApproveResult like the other actions.
     */
    private void showCancelDialog() {
        TitleHintTwoButtonDialog dialog =
                new TitleHintTwoButtonDialog(this, StringResources.getString(R.string.wenxintishi),
                        StringResources.getString(R.string.ninquerenyaochexiaoma_));
        dialog.setClickListener(new TitleHintTwoButtonDialog.HintTwoButtonListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                if (!TextUtils.isEmpty(detailId)) {
                    ApproveCancelRequest.cancel(activity, detailId, new ApproveCancelRequest.Callback() {
                        @Override
                        public void onResult(ApproveResult data) {
                            onApproveResult(data);
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds no handling of its own and passes every message to the base class.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public ScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public NestedScrollView getNestedScrollView() {
        return null;
    }

    /**
     * Builds a new comment request keyed by this record's id on every call.
     */
    @Override
    public CommentRequest getCommentRequest() {
        return new TaskCommentRequest(detailId);
    }

    /**
     * Created in initData. onPrepare hides it and onRelease shows it.
     */
    private LoadingPresenter loader;

    @Override
    public void onShow() {

    }

    /**
     * Hides the loading indicator when the web fragment reports that its page is prepared.
     */
    @Override
    public void onPrepare() {
        loader.hide();
    }

    @Override
    public void onRelease() {
        // Shows the loading indicator again when the web fragment reports a release.
        loader.show();
    }

    @Override
    public void onHide() {

    }

    /**
     * Returns the h5_loading view from the layout, which is the view this page exposes through the
     * LoadingPage interface.
     */
    @Override
    public View getView2() {
        return loadingView;
    }

    /**
     * Reports not ready once the activity is finishing.
     */
    @Override
    public boolean isReady() {
        return !isFinishing();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The print fragment's arguments are cleared before super saves the fragment state, so the
        // cleared bundle is what gets saved for that fragment.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.printContainer);
        if (frag != null && frag.getArguments() != null) {
            frag.getArguments().clear();
        }
        super.onSaveInstanceState(outState);
    }
}
