/*
 * Lets the user search for a point of interest in a chosen city and returns the pick to the
 * calling screen. Callers open it through launch or launchWithPois, which pack optional extras
 * that parseIntent reads back. onCreate then builds the presenter and three adapters, binds the
 * views and asks the presenter to load. After that the presenter drives the screen through the
 * View2 methods. These swap one RecyclerView among the keyword, suggestion and POI adapters,
 * toggle the empty view and the hint, and end the activity with result code 200 for a POI or 201
 * for a plain address. City changes go out to SelectCityActivity and come back under request code
 * 102.
 */
package com.talnodex.customer.map.page.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.customer.map.abstractmap.entity.PoiSearchSuggestion;
import com.talnodex.customer.map.page.search.adapter.KeywordAdapter;
import com.talnodex.customer.map.page.search.adapter.OnItemClickListener;
import com.talnodex.customer.map.page.search.adapter.PoiAdapter;
import com.talnodex.customer.map.page.search.adapter.SuggestionAdapter;
import com.talnodex.homepage.widget.recyclerview.decoration.DividerDecoration;
import com.talnodex.util.KeyboardUtils;
import com.talnodex.map.page.selectcity.SelectCityActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.text.SearchEditText;
import com.talnodex.widget.text.SelectionSearchBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户POI选点搜索页面
 */

public class CustomerPoiSearchActivity extends UserTrackActivity implements CustomerPoiSearchContract.View2 {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.top_container)
    RelativeLayout topContainer;
    @BindView(R.id.ssb_search_bar)
    SelectionSearchBar ssbSearchBar;
    @BindView(R.id.rv_poi_list)
    RecyclerView rvPoiList;
    @BindView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    @BindView(R.id.tv_add_address)
    TextView tvAddAddress;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    private Activity activity;
    private Context context;
    private LoadingDialog progressDialog;

    /**
     * Defaults to "全国" in parseIntent when no city extra was passed, and is shown as the search
     * bar's selection text.
     */
    private String city;
    private String keyword;
    /**
     * May be null, because launchWithPois adds the pois extra only for a non-empty list.
     */
    private ArrayList<Poi> pois;
    private String name;
    private String address;
    /**
     * Decides whether the empty view offers the add-address button, whose path ends with a plain
     * address instead of a POI.
     */
    private boolean allowAddress;

    /**
     * Backs suggestionAdapter, whose clicks go to presenter.onHistoryClick by position.
     */
    private List<String> suggestions;
    private KeywordAdapter suggestionAdapter;

    private List<Poi> poiList;
    private PoiAdapter poiAdapter;

    /**
     * Each of the three lists backs one adapter. The view methods clear and refill these same
     * lists in place before notifyDataSetChanged, so the lists handed to the adapters at creation
     * stay in use.
     */
    private List<PoiSearchSuggestion> resultList;
    private SuggestionAdapter resultAdapter;

    private CustomerPoiSearchPresenter presenter;

    /**
     * 启动搜索页面
     *
     * @param activity     启动的activity
     * @param requestCode  启动的requestCode
     * @param city         城市
     * @param name         名称
     * @param address      地址
     * @param allowAddress 是否允许直接作为地址返回
     */
    public static void launch(Activity activity, int requestCode, String city, String name, String address,
                              boolean allowAddress) {
        // Delegates with no keyword and no POI list, so the page opens without preloaded results.
        launchWithPois(activity, requestCode, city, null, null, name, address, allowAddress);
    }

    /**
     * 启动搜索页面
     *
     * @param activity     启动的activity
     * @param requestCode  启动的requestCode
     * @param city         城市
     * @param keyword      搜索关键字
     * @param pois         地址列表
     * @param name         名称
     * @param address      地址
     * @param allowAddress 是否允许直接作为地址返回
     */
    public static void launchWithPois(Activity activity, int requestCode, String city, String keyword, List<Poi> pois,
                                      String name, String address, boolean allowAddress) {
        Intent intent = new Intent();
        intent.setClass(activity, CustomerPoiSearchActivity.class);
        // Each string extra is put only when non-empty, so parseIntent reads null for an absent
        // name, address or keyword and falls back to the default city.
        if (!TextUtils.isEmpty(city)) {
            intent.putExtra("param_city", city);
        }
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("param_name", name);
        }
        if (!TextUtils.isEmpty(address)) {
            intent.putExtra("param_address", address);
        }
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("keyword", keyword);
        }
        if (!CollectionUtils.isEmpty(pois)) {
            // The list is copied into an ArrayList because putParcelableArrayListExtra takes that
            // type.
            intent.putParcelableArrayListExtra("pois", new ArrayList<>(pois));
        }
        intent.putExtra("allow_address", allowAddress);
        // The caller's onActivityResult later receives code 200 from returnPoi or 201 from
        // finishWithAddress.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A false result would finish the page before the presenter or the views exist.
        // parseIntent returns true on every path.
        if (!parseIntent()) {
            finish();
            return;
        }

        // The order matters: initData creates the presenter and the adapters that initViews
        // attaches, and loadData needs both.
        initData();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any loading dialog still showing, so it is not left attached to the destroyed
        // activity.
        hideProgress();
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        String city = intent.getStringExtra("param_city");
        this.city = TextUtils.isEmpty(city) ? "全国" : city;
        this.name = intent.getStringExtra("param_name");
        this.address = intent.getStringExtra("param_address");
        this.allowAddress = intent.getBooleanExtra("allow_address", false);
        this.keyword = intent.getStringExtra("keyword");
        this.pois = intent.getParcelableArrayListExtra("pois");
        return true;
    }

    private void initData() {
        activity = this;
        context = getApplicationContext();
        // The presenter receives the parsed extras, including a keyword and pois that may be null.
        presenter = new CustomerPoiSearchPresenter(this, city, name, address, keyword, pois);

        suggestions = new ArrayList<>();
        suggestionAdapter = new KeywordAdapter(context, suggestions);
        suggestionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                presenter.onHistoryClick(position);
            }
        });
        poiList = new ArrayList<>();
        poiAdapter = new PoiAdapter(context, poiList);
        poiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                presenter.onPoiClick(position);
            }
        });

        resultList = new ArrayList<>();
        resultAdapter = new SuggestionAdapter(context, resultList);
        resultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                presenter.onSuggestionClick(position);
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.activity_customer_poi_search);
        // ButterKnife.bind must follow setContentView, because it looks up views in the inflated
        // layout.
        ButterKnife.bind(this);

        initSearchBar();

        rvPoiList.setLayoutManager(new LinearLayoutManager(context));
        // The list starts on the keyword adapter, and later view calls swap adapters on this same
        // RecyclerView.
        rvPoiList.setAdapter(suggestionAdapter);
        rvPoiList.addItemDecoration(new DividerDecoration(DensityUtils.dip2px(context, 1.0F),
                StringResources.getColor(R.color.divider_line)));
        tvAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.onConfirm();
            }
        });

        ssbSearchBar.setSearchDelayMills(Integer.MAX_VALUE);
    }

    private void initSearchBar() {
        ssbSearchBar.setOnSearchListener(new SearchEditText.OnSearchListener() {
            @Override
            public void onSearch(boolean clear, boolean isHistory, String keyword) {
                // A cleared search box is ignored. The keyboard is hidden only for typed searches,
                // not when a history entry was picked, and the presenter gets the keyword either
                // way.
                if (!clear) {
                    if (!isHistory) {
                        KeyboardUtils.hideKeyboard(activity);
                    }
                    presenter.onKeywordChanged(keyword);
                }
            }
        });
        ssbSearchBar.setSelectionOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The presenter answers with openCitySelect, and the chosen city comes back
                // through onActivityResult.
                presenter.onCityClick();
            }
        });
        ssbSearchBar.setSelectionText(city);
    }

    private void loadData() {
        presenter.load();
    }

    @OnClick({R.id.tv_back})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            presenter.onClose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 102 is the request code that openCitySelect uses, so the result code and data of the
            // city pick go straight to the presenter.
            case 102:
                presenter.onCityResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showToast(final String message) {
        ToastUtils.showCachedToast((Context) this, message);
    }

    @Override
    public void showSuggestions(List<String> suggestions) {
        this.suggestions.clear();
        this.suggestions.addAll(suggestions);
        rvPoiList.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setKeyword(String keyword) {
        ssbSearchBar.setSearchKeyword(keyword);
    }

    @Override
    public void showProgress() {
        // The dialog is shown only while the activity is alive. If one is already showing, the
        // same instance is dismissed and shown again.
        if (isActivityAlive()) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showEmptyView() {
        // The add-address button appears only when the caller allowed a plain address, and the
        // list is hidden while the empty view shows.
        tvAddAddress.setVisibility(allowAddress ? View.VISIBLE : View.GONE);
        llEmptyView.setVisibility(View.VISIBLE);
        rvPoiList.setVisibility(View.GONE);
    }

    @Override
    public void showListView() {
        llEmptyView.setVisibility(View.GONE);
        rvPoiList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSuggestionResults(List<PoiSearchSuggestion> results) {
        this.resultList.clear();
        this.resultList.addAll(results);
        // The adapter is swapped before notifying, so the list always shows whichever result type
        // was set last.
        rvPoiList.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPoiResults(List<Poi> results) {
        this.poiList.clear();
        this.poiList.addAll(results);
        rvPoiList.setAdapter(poiAdapter);
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void setKeywordText(String keyword) {
        ssbSearchBar.setSearchKeyword(keyword);
    }

    @Override
    public void returnPoi(Poi poi, List<Poi> poiList, String city, String keyword) {
        Intent intent = new Intent();
        intent.putExtra("poi", poi);
        // The list is copied into an ArrayList for the parcelable extra. The caller reads the pick
        // from poi and the full results from poi_list, plus the keyword and city that were used.
        intent.putParcelableArrayListExtra("poi_list", new ArrayList<>(poiList));
        intent.putExtra("keyword", keyword);
        intent.putExtra("city", city);
        setResult(200, intent);
        finish();
    }

    @Override
    public void showEmptyPoiList() {
        // Makes the list visible, then shows the POI adapter with no rows instead of the empty
        // view.
        showListView();

        poiList.clear();
        rvPoiList.setAdapter(poiAdapter);
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void openCitySelect() {
        SelectCityActivity.start(this, 102);
    }

    @Override
    public void setCityText(String city) {
        ssbSearchBar.setSelectionText(city);
    }

    @Override
    public void finishWithAddress(String address) {
        Intent intent = new Intent();
        intent.putExtra("address", address);
        // Result code 201 lets the caller tell a plain address from a POI pick, which returns 200.
        setResult(201, intent);
        finish();
    }

    @Override
    public void hideHint() {
        tvHint.setVisibility(View.GONE);
    }

    @Override
    public void showHint(boolean allSearch, String poiCity) {
        if (allSearch) {
            // With allSearch true, the hint only reports no results in poiCity, and its click
            // listener is cleared so an earlier one does not linger.
            tvHint.setText("在" + poiCity + "没有找到结果，试试其他城市吧");
            tvHint.setOnClickListener(null);
        } else {
            // Otherwise the hint names the city the search switched to, and a tap calls
            // presenter.onBackToCities.
            tvHint.setText("已切换至" + poiCity + "，点击查看其它城市的搜索结果");
            tvHint.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    presenter.onBackToCities();
                }
            });
        }
        tvHint.setVisibility(View.VISIBLE);
    }

}
