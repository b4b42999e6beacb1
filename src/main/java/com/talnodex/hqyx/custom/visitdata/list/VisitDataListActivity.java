/*
 * Shows a paged, pull-to-refresh list of visit records for one template and lets the user search,
 * filter, open a record's detail, or start a new visit through a plugin. The activity is the view
 * for SearchResultPresenter. Pull-to-refresh, load-more, filter changes and ExecuteTaskEvent all
 * go to the presenter, which calls back setResults, appendResults, showEmpty, showTip,
 * setHasMore2, hideRefresh and hideLoadMore. visitDataList and adapter are shared by setResults,
 * appendResults and onItemClick, so a first page must be set before appending or item clicks. The
 * add-visit button starts hidden and is shown only once the module list confirms the template is
 * not standalone.
 */
package com.talnodex.hqyx.custom.visitdata.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterResultListener;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.application.YxBaseActivity;
import com.talnodex.hqyx.custom.visitdata.adapter.VisitRecordAdapter;
import com.talnodex.hqyx.custom.visitdata.detail.VisitDataDetailActivity;
import com.talnodex.hqyx.custom.visitdata.entity.VisitDataSummary;
import com.talnodex.hqyx.custom.visitdata.filter.FilterParams;
import com.talnodex.hqyx.custom.visitdata.filter.VisitDataFilters;
import com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource;
import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;
import com.talnodex.log.Logger;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.visit.event.ExecuteTaskEvent;
import com.talnodex.widget.EmptyView;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class VisitDataListActivity extends YxBaseActivity implements AdapterView.OnItemClickListener, FilterResultListener,
        SearchResultPresenter.SearchResultView, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener{
    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_right_text)
    ImageView topRightText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.lv_customer_list)
    ClassicLoadMoreListView lvCustomerList;
    @BindView(R.id.fl_pull_to_refresh_container)
    PtrClassicDefaultFrameLayout flPullToRefreshContainer;
    @BindView(R.id.empty_view)
    EmptyView  emptyView;
    @BindView(R.id.ll_add_visit)
    LinearLayout llAddVisit;
    private CommonFilterLauncher filterManager;
    private SearchResultPresenter presenter;
    private VisitRecordAdapter adapter;
    private String templateId;
    private String customerId;
    private String customerName;
    private List<VisitDataSummary> visitDataList;
    private Disposable modulesDisposable;

    /**
     * Only the template id and title are put in the intent, so the customer extras read in
     * onCreate stay null when started this way and onClick adds no customer parameters.
     */
    public static void start(Context context, String templatId, String title) {
        Intent intent = new Intent(context, VisitDataListActivity.class);
        intent.putExtra("extra_template_id", templatId);
        intent.putExtra("extra_title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterManager = new CommonFilterLauncher();

        templateId = getIntent().getStringExtra("extra_template_id");
        customerId = getIntent().getStringExtra("extra_customer_id");
        customerName = getIntent().getStringExtra("extra_customer_name");
        // The presenter is attached before the views are bound, and autoRefresh is only called
        // after initViews has registered this activity as the refresh and load-more listener.
        presenter = new SearchResultPresenter(templateId);
        presenter.attachView(this);
        setContentView(R.layout.activity_custom_visitdata_list);
        ButterKnife.bind(this);
        initViews();
        flPullToRefreshContainer.autoRefresh();
        // Paired with the unregister in onDestroy; the onEventMainThread name makes EventBus
        // deliver ExecuteTaskEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Any ExecuteTaskEvent posted while this activity is registered reloads the list through
     * presenter.refresh.
     */
    public void onEventMainThread(ExecuteTaskEvent event) {
        presenter.refresh();
    }

    private void initViews() {
        // The filter items are built from the negation of whether module F_SCHEDULE is enabled,
        // under the key "visitdata"; the chosen filters come back through onFilterResult.
        filterManager.prepare(this, VisitDataFilters.buildFilterItems(!AuthorityManager.getInstance().isModuleEnabled("F_SCHEDULE")), "visitdata");
        topRightText = (ImageView) findViewById(R.id.top_right_text);
        topActivityName.setText(getIntent().getStringExtra("extra_title"));
        topRightText.setImageResource(R.drawable.approve_filter_drawable);

        flPullToRefreshContainer.setOnRefreshListener(this);
        lvCustomerList.setOnMoreRefreshListener(this);
        lvCustomerList.setOnItemClickListener(this);
        llAddVisit.setVisibility(View.GONE);
        // The module list is fetched on an io thread and handled on the main thread so the
        // button's visibility can be changed; the disposable is kept so onDestroy can cancel it.
        // On error only a log line is written and the button stays hidden.
        modulesDisposable = CompositeModuleDataSource.getInstance().getModules(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ModuleTemplate>>() {
                    @Override
                    public void accept(List<ModuleTemplate> moduleTemplates) {
                        llAddVisit.setVisibility(isAddVisitVisible(moduleTemplates) ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error("VisitDataList", "modules", throwable);
                    }
                });
    }

    /**
     * Only the first template whose id equals templateId decides: standAlone "0" or null gives
     * true, "1" gives false, and no matching id gives false.
     */
    private boolean isAddVisitVisible(List<ModuleTemplate> moduleTemplates) {
        for (ModuleTemplate template : moduleTemplates) {
            if (template.getId().equals(templateId)) {
                return !"1".equals(template.getStandAlone());
            }
        }
        return false;
    }

    @OnClick(R.id.fl_search)
    public void onSearchClick() {
        VisitDataSearchActivity.start(this, templateId, topActivityName.getText().toString());
    }

    @OnClick(R.id.top_right_text)
    public void onFilterClick() {
        // Request code 1 routes the screen's result back to filterManager in onActivityResult.
        filterManager.startForResult(1);
    }

    @OnClick(R.id.top_left_text)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void setResults(@NonNull List<VisitDataSummary> list) {
        lvCustomerList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter = new VisitRecordAdapter(this, list);
        visitDataList = list;
        lvCustomerList.setAdapter(adapter);
    }

    @Override
    public void appendResults(@NonNull List<VisitDataSummary> list) {
        // Requires setResults to have run first, since visitDataList and adapter are only assigned
        // there.
        visitDataList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideRefresh() {
        flPullToRefreshContainer.refreshComplete();
    }

    @Override
    public void showEmpty() {
        lvCustomerList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setIcon(getResources().getDrawable(R.drawable.empty_other));
        emptyView.setMsg(StringResources.getString(R.string.wanquanmeiyoushuju));
    }

    @Override
    public void showTip(@Nullable String errorMsg) {
        // Differs from showEmpty only in the icon and in showing the presenter's message, which
        // may be null.
        lvCustomerList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setIcon(getResources().getDrawable(R.drawable.empty_net));
        emptyView.setMsg(errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the filter screen; request 2 reloads the list only when it returns
        // resultCode 1005, and every other code is ignored.
        switch (requestCode) {
            case 1:
                filterManager.onResult(requestCode, resultCode, data);
                break;
            case 2:
                if (resultCode == 1005) {
                    flPullToRefreshContainer.autoRefresh();
                }
                break;
        }
    }

    @Override
    public void setHasMore2(boolean hasMore) {
        lvCustomerList.setHasMore(hasMore);
    }

    @Override
    public void hideLoadMore() {
        lvCustomerList.restoreFooterState();
    }

    @Override
    public void onScrollStarted() {
        //do nothing
    }

    @Override
    public void onScrollIdle() {
        //do nothing
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        presenter.refresh();
    }

    @Override
    public void onFilterResult(Map result) {
        // The raw map from the filter screen is turned into FilterParams and handed to the
        // presenter.
        FilterParams filterParams = VisitDataFilters.parseFilterParams(result);
        presenter.setFilter(filterParams);
    }

    @Override
    protected void onDestroy() {
        // EventBus and the module subscription are released before super.onDestroy so no later
        // event or module result reaches this activity's views.
        EventBus.getDefault().unregister(this);
        if (modulesDisposable != null) {
            modulesDisposable.dispose();
        }
        super.onDestroy();
        presenter.refresh2();
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as the index into visitDataList.
        VisitDataSummary temp = visitDataList.get(position);
        VisitDataDetailActivity.start(this,topActivityName.getText().toString(),temp.getDetailId(),temp.getTemplateId());
    }

    @OnClick(R.id.ll_add_visit)
    public void onClick() {
        // The plugin URL for "visit" gets customerCode and customerName only when customerId is
        // non-empty, and templateChildType=1 in every case. Values are URL-encoded, e.g. a
        // customerId "A 1" becomes "&customerCode=A+1". UTF-8 is a charset every JVM supports, so
        // the catch blocks are not expected to run.
        String visitUri = ApiUrls.buildPluginUrl("visit", templateId, "", false);
        if (!TextUtils.isEmpty(customerId)) {
            try {
                visitUri += "&customerCode=" + URLEncoder.encode(customerId, "utf-8");
                visitUri += "&customerName=" + URLEncoder.encode(customerName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            visitUri += "&templateChildType=" + URLEncoder.encode("1", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        PluginLauncher.launch(this, visitUri, false);
    }
}
