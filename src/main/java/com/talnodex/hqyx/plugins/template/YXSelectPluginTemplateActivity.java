/*
 * Screen for choosing a visit template. It reads an optional customer id and name from the launch
 * intent and fetches templates through TemplateListPresenter on pull-to-refresh, on every
 * search-text change and on load-more. It also schedules an auto-refresh 100 ms after each resume.
 * The presenter calls back showTemplates or showError, which end the refresh indicator and update
 * the list, the load-more flag and the empty view. Tapping an entry builds that template's plugin
 * URL with customer and child-type parameters, opens it through PluginLauncher and closes this
 * screen.
 */
package com.talnodex.hqyx.plugins.template;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.adapter.ChooseScheduleAdapter;
import com.talnodex.config.PluginUrls;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.application.YxBaseActivity;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.presenter.BaseTemplateListPresenter;
import com.talnodex.plugin.template.view.TemplateListView;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择拜访模板的界面.
 */
public class YXSelectPluginTemplateActivity extends YxBaseActivity
        implements TemplateListView, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {

    private TextView titleText;
    private TextView backButton;
    private TextView rightText;
    private PtrClassicDefaultFrameLayout refreshLayout;
    private RelativeLayout emptyView;
    private ClassicLoadMoreListView listView;
    private ChooseScheduleAdapter adapter;
    private BaseTemplateListPresenter presenter;
    /**
     * This list is handed to ChooseScheduleAdapter when the adapter is created.
     */
    private List<ScheduleTemplate> items = new ArrayList<>();
    /**
     * Null until the first text change, so a refresh or load-more before any typing sends a null
     * search key.
     */
    private String searchKey;
    /**
     * Both customer fields stay null when the screen is opened through the no-argument start;
     * openTemplate then adds no customer parameters.
     */
    private String customerId;
    private String customerName;
    private String source;

    /**
     * 启动选择模板界面,并带上客户信息
     *
     * @param context 上下文
     * @param customerId 客户id
     * @param customerName 客户名称
     */
    public static void start(Context context, String customerId, String customerName) {
        // These extra keys must match the ones initData reads.
        Intent intent = new Intent(context, YXSelectPluginTemplateActivity.class);
        intent.putExtra("param_customer_id", customerId);
        intent.putExtra("param_customer_name", customerName);
        context.startActivity(intent);
    }

    /**
     * 启动选择模板界面
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, YXSelectPluginTemplateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_template);
        // Binding attaches the search-box watcher that forwards text changes to onTextChanged.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume schedules the list's auto-refresh again.
        refreshDelayed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void refreshDelayed() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    /**
     * Init data.
     */
    public void initData() {
        // The fixed source value is passed to every load and is also used to build the template
        // URL.
        source = "visit";
        customerId = getIntent().getStringExtra("param_customer_id");
        customerName = getIntent().getStringExtra("param_customer_name");
        // The presenter must exist before initListView registers the refresh listeners, because
        // those listeners call it directly.
        presenter = new TemplateListPresenter(this);
    }

    private void initListView() {
        refreshLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);
        listView = (ClassicLoadMoreListView) findViewById(R.id.template_listview);
        if (isSelectMode()) {
            refreshLayout.setOnRefreshListener(this);
            listView.setOnMoreRefreshListener(this);
        } else {
            refreshLayout.setPullRefreshEnable(false);
        }
        // Load-more stays off until showTemplates receives a full page.
        listView.setHasMore(false);

        adapter = new ChooseScheduleAdapter(this, items, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (isSelectMode()) {
                    onTemplateSelected(adapter.getEntryAt(position));
                } else {
                    // This branch marks only the tapped row: it hides the choose icon on every
                    // visible child, then shows it on the tapped view.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        ImageView iv = (ImageView) parent.getChildAt(i).findViewById(R.id.iv_choose_icon);
                        if (iv != null) {
                            iv.setVisibility(View.INVISIBLE);
                        }
                    }
                    ImageView iv = (ImageView) view.findViewById(R.id.iv_choose_icon);
                    iv.setVisibility(View.VISIBLE);
                    openTemplate(adapter.getEntryAt(position));
                }
            }
        });
    }

    /**
     * Example: with customer id C1 and name A B, the URL gains &customerCode=C1&customerName=A+B
     * and then &templateChildType=1. Without a customer id, only the child type is appended.
     * Values are URL-encoded as UTF-8, so spaces become +.
     */
    private void openTemplate(ScheduleTemplate entry) {
        String url = PluginUrls.buildTemplateUrl(source, entry.getTemplateId(), "", false);
        if (!TextUtils.isEmpty(customerId)) {
            try {
                url += "&customerCode=" + URLEncoder.encode(customerId, "utf-8");
                url += "&customerName=" + URLEncoder.encode(customerName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            url += "&templateChildType=" + URLEncoder.encode("1", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        PluginLauncher.launch(YXSelectPluginTemplateActivity.this, url, false);
        // The screen closes right after launching the template, so it is not left open behind it.
        finish();
    }

    /**
     * Init views.
     */
    public void initViews() {
        ButterKnife.bind(this);
        // initData runs before initListView, so the intent extras and the presenter are ready when
        // the listeners are attached.
        initData();
        titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setText(StringResources.getString(R.string.xuanzemoban));
        backButton = (TextView) findViewById(R.id.top_left_text);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        rightText = (TextView) findViewById(R.id.top_right_text);
        rightText.setVisibility(View.GONE);
        emptyView = (RelativeLayout) findViewById(R.id.nodata);
        initListView();
    }

    private boolean isSelectMode() {
        return true;
    }

    /**
     * Text changed, notify adapter or presenter.<br>
     * 选择模板界面,由presenter去获取数据.
     */
    @OnTextChanged(R.id.cet_search)
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (isSelectMode()) {
            // Every keystroke starts a fresh page-1 search with the current text.
            searchKey = text.toString();
            presenter.loadTemplates(searchKey, false, source);
        } else {
            adapter.filter(text);
        }
    }

    @Override
    public void showTemplates(List<ScheduleTemplate> items, boolean more) {
        refreshLayout.refreshComplete();
        adapter.addItems(items, more);
        // 20 matches the presenter's page size: a full page of 20 turns load-more on, and a
        // shorter page such as 7 turns it off.
        listView.setHasMore(items.size() == 20);
        // The empty view follows the adapter's filteredItems rather than the page just received.
        updateEmptyState(adapter.filteredItems);
    }

    private void updateEmptyState(List<ScheduleTemplate> list) {
        if (list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(final String err) {
        refreshLayout.refreshComplete();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showCachedToast(YXSelectPluginTemplateActivity.this, err);
            }
        });

    }

    /**
     * 选择了模板。
     */
    public void onTemplateSelected(ScheduleTemplate item) {
        openTemplate(item);
    }

    /**
     * 加载更多的监听器
     *
     * @see LoadMoreListView.OnMoreRefreshListener
     */
    @Override
    public void onLoadMore() {
        // Passing true makes the presenter request the next page.
        presenter.loadTemplates(searchKey, true, source);
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Pull-to-refresh restarts from page 1 with the current search key.
        presenter.loadTemplates(searchKey, false, source);
    }
}
