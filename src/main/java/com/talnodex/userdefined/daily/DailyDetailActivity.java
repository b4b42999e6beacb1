/*
 * Shows one log entry in a WebViewFragment with comment and work-record fragments below it, and
 * steps to neighbouring logs. onCreate checks authority, then initView reads the detailId and
 * filter extras and asks DailyPresenter.fetchDetail for the record while a progress dialog is
 * shown. The presenter answers through handleMessage, where what 50 hands the FormDetail to
 * bindTemplate to build the page. Previous and next taps build a ParamLogQuery with offset -1 or 1
 * around the current detailId, look up the neighbour with DailyPresenter.findLocalDetail, and let
 * showDetail reload the web page, work record and comments in place. The next direction falls back
 * once to a network request whose reply (what 6) retries the lookup.
 */
package com.talnodex.userdefined.daily;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.comment.CommentBaseActivity;
import com.talnodex.comment.fragment.CommentFragment;
import com.talnodex.comment.source.CodeCommentRequest;
import com.talnodex.comment.source.CommentRequest;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.ScheduleTemplateDetail;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.log.Logger;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.model.ParamLogQuery;
import com.talnodex.plugin.loading.LoadingPage;
import com.talnodex.plugin.loading.LoadingPresenter;
import com.talnodex.plugin.template.JsonConverter;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.widget.dialog.AnimatedBottomDialog;
import com.talnodex.work.filter.WorkPermissionUtils;

@AuthorityRule("M_JOURNEL")
public class DailyDetailActivity extends CommentBaseActivity implements View.OnClickListener, LoadingPage {
    private LoadingPresenter jsBridge;
    private RelativeLayout preDailyView;
    private RelativeLayout nextDailyView;
    private TextView titleView;
    private ImageView moreButton;
    private ServerUpdatingView serverUpdatingView;
    private LinearLayout functionsLayout;
    private WorkRecordItemFragment workRecordFragment;
    private CommentFragment commentFragment;
    private ScrollView scrollView;
    /**
     * Last record converted during previous or next navigation; showDetail reads it to build the
     * share card.
     */
    private FormDetail template;
    /**
     * Share payload for the current log; the more button and the share dialog act only when it is
     * non-empty.
     */
    private String shareCard;
    private String detailId; //日志的id
    private String type;
    private String templateId;
    private String employeeCode;
    /**
     * Set after a next lookup misses and a network request is sent, so the retry from what 6 shows
     * the end toast instead of requesting again. It is cleared when a next log is found.
     */
    private boolean nextRequested = false;
    private AnimatedBottomDialog actionDialog;
    private WebViewFragment webViewFragment;
    private DailyPresenter requestHelper;
    private View loadingView;
    private Dialog progressDialog;
    /**
     * Optional extra that overrides the record's templateType in the first page URL only;
     * showDetail always uses "log".
     */
    private String logType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without authority the activity stops before inflating its layout, so no views or
        // requests are set up.
        if(!checkAuthority()){
            return;
        }
        setContentView(R.layout.activity_daily_detail);
        initView();
    }

    private void addCommentFragment() {
        // Reuses a comment fragment already in the container, for example one restored by the
        // fragment manager, and adds it only once. commitAllowingStateLoss lets this run from a
        // handler message after state has been saved.
        commentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.layout_comment);
        if (commentFragment == null) {
            commentFragment = CommentFragment.newInstance();
        }
        if (!commentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_comment, commentFragment).commitAllowingStateLoss();
        }
    }

    private void addWorkRecordFragment() {
        // A fragment found in the container keeps its existing arguments; only a newly created one
        // gets detailId here.
        workRecordFragment = (WorkRecordItemFragment) getSupportFragmentManager().findFragmentById(R.id.layout_work_record);
        if (workRecordFragment == null) {
            workRecordFragment = new WorkRecordItemFragment();
            Bundle args = new Bundle();
            args.putString("detailId", detailId);
            workRecordFragment.setArguments(args);
        }
        if (!workRecordFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_work_record, workRecordFragment).commitAllowingStateLoss();
        }
    }

    private void refreshWorkRecord() {
        if (workRecordFragment != null) {
            Bundle args = new Bundle();
            args.putString("detailId", detailId);
            // Writes the new detailId into the existing arguments bundle before refresh, so the
            // same fragment is reused rather than replaced.
            workRecordFragment.getArguments().putAll(args);
            workRecordFragment.refresh();
        }
    }

    private void initView() {
        requestHelper = new DailyPresenter(uiHandler);

        TextView backButton = (TextView) findViewById(R.id.top_left_text);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.top_activity_name);

        moreButton = (ImageView) findViewById(R.id.top_right_text);
        moreButton.setImageResource(R.drawable.common_more_drawable);
        moreButton.setVisibility(View.INVISIBLE);

        scrollView = ((ScrollView) findViewById(R.id.scrollView));
        functionsLayout = (LinearLayout) findViewById(R.id.functions);
        preDailyView = (RelativeLayout) findViewById(R.id.pre_daily);
        nextDailyView = (RelativeLayout) findViewById(R.id.next_daily);
        loadingView = findViewById(R.id.h5_loading);
        jsBridge = new LoadingPresenter(this);

        detailId = getIntent().getStringExtra("detailId");
        type = getIntent().getStringExtra("type");
        employeeCode = getIntent().getStringExtra("employeeCode");
        templateId = getIntent().getStringExtra("templateId");
        // Defaults to true; when false, the previous/next bar is hidden.
        boolean isShowNextOrPre = getIntent().getBooleanExtra("isShowNextOrPre", true);
        if (!isShowNextOrPre) {
            functionsLayout.setVisibility(View.GONE);
        }
        logType = getIntent().getStringExtra("logType");
        // With no detailId nothing is requested, the progress dialog never shows and
        // serverUpdatingView stays unassigned.
        if (!TextUtils.isEmpty(detailId)) {
            loadDetail(detailId);
            serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
            serverUpdatingView.setRefreshEnable(false);
        }
    }

    private void bindTemplate(FormDetail detail) {
        // Skips binding when the record or its summary template is missing, which also leaves the
        // previous and next views without click listeners.
        if (detail == null || detail.summary.template == null) {
            return;
        }
        preDailyView.setOnClickListener(DailyDetailActivity.this);
        nextDailyView.setOnClickListener(DailyDetailActivity.this);
        titleView.setText(detail.summary.template.getName());

        shareCard = TemplateManager.buildLogMessageJson(detail);
        if (!TextUtils.isEmpty(shareCard)) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(DailyDetailActivity.this);
        } else {
            moreButton.setVisibility(View.INVISIBLE);
        }
        // Each call creates a new WebViewFragment, and replace() swaps out any earlier one in the
        // container.
        webViewFragment = new WebViewFragment();
        webViewFragment.setPageCallback(this);

        Bundle bundle = new Bundle();
        String logT = TextUtils.isEmpty(logType) ? detail.templateType : logType;
        String url = ApiUrls.buildUrl(logT, detail.detailId, detail.templateId, null);
        // When buildUrl yields an empty string, the url argument is left out.
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url", url);
        }
        bundle.putBoolean("transparent", true);

        webViewFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.webViewContainer, webViewFragment).commitAllowingStateLoss();

        addCommentFragment();

        addWorkRecordFragment();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.top_left_text) {
            finish();
        } else if (i == R.id.pre_daily) {
            showPreviousLog();
        } else if (i == R.id.next_daily) {
            showNextLog();
        } else if (i == R.id.top_right_text) {
            if (!TextUtils.isEmpty(shareCard)) {
                // The dialog is built once and reused; its listeners are set again on every tap.
                if (actionDialog == null) {
                    actionDialog = new AnimatedBottomDialog(this, R.layout.activity_daily_detail_dialog, true);
                }
                TextView share = (TextView) actionDialog.findContentViewById(R.id.share);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(DailyDetailActivity.this, ShareActivity.class);
                        intent.putExtra("start_mode", "start_mode_card");
                        intent.putExtra("shareactivity_hide_othercompany_group", true);
                        intent.putExtra("im_card", shareCard);
                        startActivity(intent);
                        actionDialog.dismissWithAnimation();
                    }
                });

                actionDialog.findContentViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        actionDialog.dismissWithAnimation();
                    }
                });
                // Sharing is hidden unless the M_CHAT_CONTACT module is authorized, which leaves
                // only cancel.
                if (!WorkPermissionUtils.isModuleAuthorized("M_CHAT_CONTACT")) {
                    share.setVisibility(View.GONE);
                }
                actionDialog.showWithAnimation();
            }
        }
    }

    private void showPreviousLog() {
        ParamLogQuery query = buildPreviousQuery();
        if (query == null) {
            return;
        }
        // Unlike showNextLog, a miss here only shows a toast and never asks the network. The
        // entity is converted before the null check, so template is overwritten on a miss too.
        ScheduleTemplateDetail detailEntity = DailyPresenter.findLocalDetail(query, type, templateId, employeeCode);
        template = JsonConverter.convertWithNonPrimitiveFields(detailEntity, FormDetail.class);
        if (null != detailEntity) {
            showDetail(template);
        } else {
            Toast toast = Toast.makeText(this, StringResources.getString(R.string.yijingshidiyifeng), Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
        }
    }

    private void showNextLog() {
        ParamLogQuery query = buildNextQuery();
        if (query == null) {
            return;
        }
        ScheduleTemplateDetail detailEntity = DailyPresenter.findLocalDetail(query, type, templateId, employeeCode);
        template = JsonConverter.convertWithNonPrimitiveFields(detailEntity, FormDetail.class);
        if (null != detailEntity) {
            // Trace: a first tap with no stored next log calls requestDetail and sets the flag.
            // The what 6 reply calls this method again: a hit clears the flag and shows the log,
            // while a second miss shows the end toast.
            if (nextRequested) {
                nextRequested = false;
            }
            showDetail(template);
        } else {
            if (!nextRequested) {
                requestDetail(query.detailId, type, employeeCode, templateId);
                nextRequested = true;
            } else {
                Toast toast = Toast.makeText(this, StringResources.getString(R.string.yijingshizuihouyifeng), Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            }
        }
    }

    private ParamLogQuery buildNextQuery() {
        // Returns null when no log is shown yet. Otherwise the offset, 1 here and -1 in
        // buildPreviousQuery, selects the neighbour of detailId among records of type log.
        if (TextUtils.isEmpty(detailId)) {
            return null;
        }
        ParamLogQuery query = new ParamLogQuery();
        query.offset = "1";
        query.templateType = "log";
        query.detailId = detailId;
        return query;
    }

    private ParamLogQuery buildPreviousQuery() {
        if (TextUtils.isEmpty(detailId)) {
            return null;
        }
        ParamLogQuery query = new ParamLogQuery();
        query.offset = "-1";
        query.templateType = "log";
        query.detailId = detailId;
        return query;
    }

    private void showDetail(FormDetail template) {
        //分享
        shareCard = TemplateManager.buildLogMessageJson(this.template);
        titleView.setText(template.summary.template.getName());
        // detailId is replaced before the reloads, so the next previous/next query,
        // refreshWorkRecord and getCommentRequest all use the newly shown log. Nothing reloads
        // until bindTemplate has created webViewFragment.
        detailId = template.detailId;
        String url = ApiUrls.buildUrl("log", detailId, template.templateId, null);

        if (webViewFragment != null) {
            webViewFragment.loadUrl(url);
            refreshWorkRecord();
            if (commentFragment != null) {
                commentFragment.refreshCommentRepository();
            }
        }
    }

    private void requestDetail(String detailId, String type, String employeeCode, String templateId) {
        // Fetches by the given detail id and reloads the filtered log list. handleMessage answers
        // what 6 by calling showNextLog again, which is how a fetched next log gets shown.
        requestHelper.loadByDetailId(detailId);
        requestHelper.loadLogs(type, templateId, employeeCode);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 50, 51 and 52 all close the progress dialog opened by loadDetail. Only 50 carries a
        // FormDetail to bind, and 52 adds a network-error toast.
        switch (msg.what) {
            case 6:
                showNextLog();
                break;
            case 10:
                Logger.log("DailyDetailActivity", StringResources.getString(R.string.huoquxiayiyerizhideshihou));
                break;
            case 12:
                // When isServerAvailable reports true for the detail module, the scrolling content
                // is swapped for the server-updating view.
                if (WorkPermissionUtils.isServerAvailable("M_JOURNEL_DETAIL")) {
                    scrollView.setVisibility(View.GONE);
                    serverUpdatingView.setVisibility(View.VISIBLE);
                }
                Logger.log("DailyDetailActivity", StringResources.getString(R.string.huoquxiayiyerizhideshihou1));
                break;
            case 50:
                hideProgress();
                bindTemplate((FormDetail) msg.obj);
                break;
            case 52:
                hideProgress();
                Toast toast = Toast.makeText(this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo1), Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
                break;
            case 51:
                hideProgress();
                break;
        }
    }

    @Override
    public ScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public NestedScrollView getNestedScrollView() {
        // Returns null because this layout scrolls with the plain ScrollView returned by
        // getScrollView.
        return null;
    }

    @Override
    public CommentRequest getCommentRequest() {
        // Built from the current detailId on each call, so it follows previous/next navigation.
        return new CodeCommentRequest(detailId);
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(this)
                    .build(
                            getResources().getString(R.string.log_in_show_progress_tips),
                            getResources().getString(R.string.progress_title)
                    );
            progressDialog.setCancelable(false);
            // The dialog ignores normal cancel, but a back key press still dismisses it; returning
            // false leaves the key event unconsumed.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        progressDialog.dismiss();
                    }
                    return false;
                }
            });
        }
        if (progressDialog instanceof Dialog) {
            VdsAgent.showDialog(progressDialog);
        } else {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void loadDetail(String detailId) {
        if (!TextUtils.isEmpty(detailId)) {
            showProgress();
            requestHelper.fetchDetail(detailId);
        }
    }

    @Override
    public void onPrepare() {
        // onPrepare hides the loading presenter, and onRelease shows it again.
        jsBridge.hide();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRelease() {
        jsBridge.show();
    }

    @Override
    public View getView2() {
        return loadingView;
    }

    @Override
    public boolean isReady() {
        // Page callbacks stop counting as ready once the activity is finishing.
        return !isFinishing();
    }
}
