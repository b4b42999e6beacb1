/*
 * Shows one visit-data record in detail. onCreate reads the title, detail id and template id from
 * the launching Intent, then hands both ids to a VisitDataDetailPresenter and starts it. When the
 * presenter returns the record through showVisitData, the activity fills the header views and then
 * embeds a WebViewFragment whose URL is built from the template's type. The activity is also that
 * fragment's page callback: onPrepare and onRelease hide and show the loading view through a
 * LoadingPresenter. Taps on the schedule and customer rows open other screens, but only after the
 * record has arrived.
 */
package com.talnodex.hqyx.custom.visitdata.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.application.YxBaseActivity;
import com.talnodex.hqyx.custom.visitdata.entity.VisitData;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.loading.LoadingPage;
import com.talnodex.plugin.loading.LoadingPresenter;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.util.ImTools;
import com.talnodex.util.TimeUtils;
import com.talnodex.visit.VisitNavigator;

public class VisitDataDetailActivity extends YxBaseActivity implements
        VisitDataDetailPresenter.DetailView, LoadingPage {

    /**
     * Intent keys written by start and read back in onCreate; they are private, so start is the
     * only way to fill them from outside.
     */
    private static final String EXTRA_DETAIL_ID = "extra_detail_id";
    private static final String EXTRA_TEMPLATE_ID = "extra_template_id";
    private static final String EXTRA_TITLE = "extra_title";

    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.top_container)
    RelativeLayout topContainer;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_log)
    TextView tvLog;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_customer_name_lable)
    TextView tvCustomerNameLable;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.webViewContainer)
    LinearLayout webViewContainer;

    private VisitDataDetailPresenter presenter;
    private VisitData visitData;
    private LoadingPresenter jsBridge;

    @BindView(R.id.h5_loading)
    View h5_loading;

    /**
     * A caller that launches this activity without start leaves all three extras null, so the
     * title is empty and the presenter gets null ids.
     */
    public static void start(Activity context, String title,String detailId, String templateId) {
        Intent intent = new Intent(context, VisitDataDetailActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DETAIL_ID, detailId);
        intent.putExtra(EXTRA_TEMPLATE_ID, templateId);
        context.startActivity(intent);
    }

    private String detailId;
    private String templateId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_visitdata_detail);
        // Built with this activity as its LoadingPage; h5_loading, which getView2 returns, is only
        // bound by ButterKnife on the next line.
        jsBridge = new LoadingPresenter(this);
        ButterKnife.bind(this);
        topRightText.setVisibility(View.GONE);
        detailId = getIntent().getStringExtra(EXTRA_DETAIL_ID);
        templateId = getIntent().getStringExtra(EXTRA_TEMPLATE_ID);
        topActivityName.setText(getIntent().getStringExtra(EXTRA_TITLE));

        // attachView must run before start, because loadDetail calls getView() as soon as it
        // subscribes.
        presenter = new VisitDataDetailPresenter(detailId,templateId);
        presenter.attachView(this);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        presenter.refresh2();
        super.onDestroy();
    }


    /**
     * If TemplateManager has no template for templateId, nothing is added to webViewContainer and
     * only the header fields are filled.
     */
    private void loadWebView() {
        ScheduleTemplate scheduleTemplate = TemplateManager.getInstance().getTemplateById(templateId);
        if (scheduleTemplate != null) {
            WebViewFragment fragment = new WebViewFragment();
            fragment.setPageCallback(this);
            // The URL depends on the template's type plus both ids; the fourth argument is passed
            // as null.
            String url = ApiUrls.buildUrl(scheduleTemplate.getTemplateType(), detailId, templateId, null);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            fragment.setArguments(bundle);

            // replace means a second showVisitData swaps the fragment instead of stacking another
            // one. commitAllowingStateLoss avoids the IllegalStateException a plain commit throws
            // if the result arrives after the activity state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.webViewContainer, fragment)
                    .commitAllowingStateLoss();

        }
    }

    /**
     * Called by the web fragment through setPageCallback; it hides the loading indicator, and
     * onRelease shows it again.
     */
    @Override
    public void onPrepare() {
        jsBridge.hide();
    }

    @Override
    public void onRelease() {
        jsBridge.show();
    }

    @Override
    public View getView2() {
        return h5_loading;
    }

    /**
     * Always reports ready, so this page never defers its loading state.
     */
    @Override
    public boolean isReady() {
        return true;
    }



    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            showLoadingDialog();
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void showVisitData(VisitData visitData) {
        // The record is kept so the row click handlers can read the schedule id and customer code
        // later.
        this.visitData = visitData;
        GlideHelper.with(getApplicationContext())
                .load(visitData.getEmpIcon())
                .placeholder(ImTools.getAvatarIcon(visitData.getEmpName()))
                .circleCrop()
                .into(ivHead);
        tvName.setText(visitData.getEmpName());
        // An empty or null location hides the address row entirely rather than showing a blank
        // line.
        if (TextUtils.isEmpty(visitData.getLocation())) {
            tvAddress.setVisibility(View.GONE);
        } else {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(visitData.getLocation());
        }
        tvCustomerName.setText(visitData.getCustomerName());
        tvTime.setText(TimeUtils.formatDateTime(visitData.getSubmitTime()));
        // The web view is loaded last, so it starts only after the header already shows the
        // record.
        loadWebView();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @OnClick(R.id.top_left_text)
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Both rows share one handler that switches on the view id. While visitData is still null,
     * before the presenter delivers, taps on either row do nothing.
     */
    @OnClick({R.id.rl_schedule, R.id.rl_customer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_schedule:
                if (visitData != null)
                    VisitNavigator.openVisitDetailById(this, visitData.getScheduleId(), 1, "");
                break;
            case R.id.rl_customer:
                if (visitData != null)
                    CustomerDetailActivity.openIfExists((Context) this, visitData.getCustomerCode());
                break;
        }
    }
}
