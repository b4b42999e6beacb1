/*
 * Lists templates of one type for the user to pick, in one of two modes chosen by the templateType
 * extra. For the examine and log types, TemplateListPresenter loads the list in pages and calls
 * back through showTemplates or showError. In that mode, search text reloads from the first page,
 * and tapping an item opens its detail page in the plugin and closes this screen. For every other
 * type the list comes from TemplateManager, search filters it in the adapter, and tapping marks
 * the row and returns the template to the caller as an activity result.
 */
package com.talnodex.plugin.template;

import android.content.Intent;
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
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.presenter.TemplateListPresenter;
import com.talnodex.plugin.template.view.TemplateListView;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SelectTemplateActivity extends BaseActivity implements TemplateListView, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {
    private TemplateListPresenter presenter;


    private RelativeLayout emptyView;


    private String templateType;
    /**
     * Current search text, null until the user types; every presenter load receives it, so paging
     * and refresh keep the same filter.
     */
    private String searchKeyword;
    private TextView titleText;
    private TextView leftButton;
    private TextView rightButton;
    private PtrClassicDefaultFrameLayout refreshLayout;
    private ClassicLoadMoreListView listView;
    private List<ScheduleTemplate> templates = new ArrayList<>();
    private ChooseScheduleAdapter adapter;
    /**
     * Comes from the caller and goes back untouched with the chosen template, together with
     * needCommitAfterChoose.
     */
    private ScheduleEntity scheduleEntity;
    private boolean needCommitAfterChoose;
    /**
     * Template ids handed to the adapter; null when the caller did not supply the extra.
     */
    private ArrayList<String> usedTemplates;


    /**
     * The generated binding calls this on every edit of the search field. In paged mode each
     * keystroke requests a fresh first page; otherwise the adapter filters the rows it already
     * holds.
     */
    @OnTextChanged(R.id.cet_search)
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (isExamineOrLog()) {
            searchKeyword = text.toString();
            presenter.loadTemplates(searchKeyword, false, templateType);
        } else {
            adapter.filter(text);
        }
    }

    @Override
    public void initPresenter() {

        presenter = new TemplateListPresenter(this);
    }

    /**
     * templateType and usedTemplates are read before initListView, which needs the mode to choose
     * its listeners and passes usedTemplates to the adapter.
     */
    @Override
    public void initViews() {

        ButterKnife.bind(this);
        initPresenter();
        templateType = getIntent().getStringExtra("templateType");
        scheduleEntity = (ScheduleEntity) getIntent().getSerializableExtra("scheduleEntity");
        needCommitAfterChoose = getIntent().getBooleanExtra("needCommitTempVisitAfterChoose", false);
        usedTemplates = getIntent().getStringArrayListExtra("usedTemplates");
        titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setText(StringResources.getString(R.string.xuanzemoban));
        leftButton = (TextView) findViewById(R.id.top_left_text);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SelectTemplateActivity.this.finish();
            }
        });
        rightButton = (TextView) findViewById(R.id.top_right_text);
        rightButton.setText(StringResources.getString(R.string.tianjiamoban));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PluginLauncher.launch(SelectTemplateActivity.this, ApiUrls.createTemplateParams(templateType));
            }
        });
        // The add button shows only when template creation is enabled; when shown, it opens the
        // creation page for the current type.
        if (ApiUrls.isTemplateCreationEnabled()) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        emptyView = (RelativeLayout) findViewById(R.id.nodata);
        initListView();

    }

    /**
     * Runs on every return to this screen, so templates created elsewhere appear: paged mode
     * triggers a pull-refresh, and local mode re-reads TemplateManager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isExamineOrLog()) {
            scheduleRefresh();
        } else {
            templates = TemplateManager.getInstance().findTemplatesByType(templateType);
            adapter.addItems(templates, true);
            adapter.setAllItems(templates);
            updateEmptyView(templates);
        }
    }

    /**
     * Posts the refresh 100 ms later on uiHandler; autoRefresh fires onRefresh, which loads the
     * first page.
     */
    private void scheduleRefresh() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_template;
    }


    /**
     * Only paged mode registers the refresh and load-more listeners; local mode turns pull-refresh
     * off. hasMore starts false, and showTemplates sets it from each page.
     */
    private void initListView() {
        refreshLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.listview_ptr);
        listView = (ClassicLoadMoreListView) findViewById(R.id.template_listview);
        if (isExamineOrLog()) {
            refreshLayout.setOnRefreshListener(this);
            listView.setOnMoreRefreshListener(this);
        } else {
            refreshLayout.setPullRefreshEnable(false);
        }
        listView.setHasMore(false);
        adapter = new ChooseScheduleAdapter(this, templates, usedTemplates);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (isExamineOrLog()) {
                    chooseTemplate(adapter.getEntryAt(position));
                } else {
                    //修改选中的icon
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        ImageView itemIcon = (ImageView) parent.getChildAt(i).findViewById(R.id.iv_choose_icon);
                        if (itemIcon != null) {
                            itemIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                    ImageView icon = (ImageView) view.findViewById(R.id.iv_choose_icon);
                    icon.setVisibility(View.VISIBLE);

                    returnSelectedTemplate(adapter.getEntryAt(position));
                }
            }
        });
    }


    /**
     * Decides the mode everywhere in this class; it depends on templateType, so it has meaning
     * only after initViews has read the extra.
     */
    private boolean isExamineOrLog() {
        return "examine".equals(templateType) || "log".equals(templateType);
    }


    private void updateEmptyView(List<ScheduleTemplate> list) {
        if (list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns RESULT_OK with the template's id, type and name, sends back scheduleEntity and the
     * commit flag, and finishes.
     */
    private void returnSelectedTemplate(ScheduleTemplate template) {
        Intent intent = new Intent();
        intent.putExtra("templateId", template.getTemplateId());
        intent.putExtra("templateType", template.getTemplateType());
        intent.putExtra("templateName", template.getTemplateName());
        intent.putExtra("scheduleEntity", scheduleEntity);
        intent.putExtra("needCommitTempVisitAfterChoose", needCommitAfterChoose);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * append=true adds the next page after the existing rows; onRefresh passes false to replace
     * them.
     */
    @Override
    public void onLoadMore() {
        presenter.loadTemplates(searchKeyword, true, templateType);

    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        presenter.loadTemplates(searchKeyword, false, templateType);
    }

    @Override
    public void showTemplates(List<ScheduleTemplate> list, boolean append) {
        refreshLayout.refreshComplete();
        adapter.addItems(list, append);
        // A page is taken as 20 rows: a full page of 20 keeps load-more on, while a shorter page,
        // say 7, means the end was reached.
        listView.setHasMore(list.size() == 20);
        // Checks the adapter's filtered rows, so the empty view matches what is on screen.
        updateEmptyView(adapter.filteredItems);
    }

    @Override
    public void showError(final String message) {
        refreshLayout.refreshComplete();
        // runOnUiThread lets a presenter callback from another thread still show the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToastFromApplication(SelectTemplateActivity.this, message);
            }
        });
    }

    /**
     * An entry named with the tianjiamoban1 string and having no id opens template creation. Any
     * other entry opens its detail page, using the detail id that TemplateManager finds for this
     * type and template. The screen closes in both cases.
     */
    public void chooseTemplate(ScheduleTemplate template) {
        String schTemTypeId = template.getTemplateId();
        if (StringResources.getString(R.string.tianjiamoban1).equals(template.getTemplateName()) && schTemTypeId == null) {
            PluginLauncher.launch(this, ApiUrls.createTemplateParams(templateType));
        } else {
            JSONObject object;
            String scheId = TemplateManager.getInstance().findDetailIdByTemplate(templateType, schTemTypeId);
            object = ApiUrls.templateDetailParams(templateType, schTemTypeId, scheId, true);
            PluginLauncher.launch(this, object);
        }

        finish();
    }

}
