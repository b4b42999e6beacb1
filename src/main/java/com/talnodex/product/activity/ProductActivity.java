/*
 * Lists products in pages with pull-to-refresh and load-more, and narrows the list by chips chosen
 * in a slide-in sifting panel. Work runs through uiHandler: ProductListLogic is built with it, and
 * handleMessage turns each message code into a list update, a failure state or a reload.
 * selectedIds is the one filter state passed to every page request, and it is rebuilt from the
 * selected chips before each filtered reload. The panel, mask and highlighted filter entry are
 * shown and hidden together by showSifting and hideSifting. Add, filter and search clicks first
 * check the product server state.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.deprecated._customernew.adapter.FilterAdapter;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.product.adapter.ProductServiceAdapter;
import com.talnodex.product.logic.ProductListLogic;
import com.talnodex.product.model.ProductItem;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.sifting.fragment.SiftingCallback;
import com.talnodex.sifting.fragment.SiftingFragment;
import com.talnodex.sifting.model.FilterItem;
import com.talnodex.sifting.provider.ProductFilterProvider;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.work.filter.WorkPermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends UserTrackActivity implements View.OnClickListener, FilterAdapter.OnFilterChangeListener, SiftingCallback, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {
    private static final String TAG = "ProductActivity";
    /**
     * Message codes dispatched in handleMessage. Only SIFT_REFRESH is sent from this class, by the
     * two sifting callbacks; the presenter is the other holder of uiHandler.
     */
    private static final int GET_PRODUCTS_SUCCESS = 1;
    private static final int GET_PRODUCTS_FAIL = 124;
    private static final int GET_PRODUCTS_NONET = 125;
    private static final int APPEND_PRODUCTS = 2;
    private static final int REFRESH_LIST_ITEM = 123;

    /**
     * Rebuilds selectedIds from the chips and reloads page one. A chip removal sends it after 500
     * ms; a confirmed panel sends it at once.
     */
    private static final int SIFT_REFRESH = 77;

    private ImageView addButton;
    /**
     * 搜索按钮
     */
    private LinearLayout searchContainer;
    /**
     * 筛选按钮前
     */
    private LinearLayout filterContainer;
    /**
     * 顶部筛选按钮
     */
    private RecyclerView filterRecycler;
    /**
     * 顶部筛选按钮后
     */
    private RelativeLayout filterLayout;
    private ClassicLoadMoreListView listView;
    private PtrClassicDefaultFrameLayout refreshLayout;

    private ServerUpdatingView noServiceView;

    private TextView backButton;
    /**
     * 筛选遮罩
     */
    private View siftMask;
    private TextView filterText;

    /**
     * 筛选后的产品列表
     */
    private ProductServiceAdapter productAdapter;
    /*筛选*/
    private FilterAdapter filterAdapter;

    /**
     * Backs productAdapter. setProducts and appendProducts change it in place and then call
     * notifyDataSetChanged on the adapter built over it.
     */
    private List<ProductItem> products = new ArrayList<>();
    private ProductListLogic productPresenter;

    /**
     * 筛选查询参数
     */
    private ProductFilterProvider siftingParam;
    /**
     * 右滑筛选面板
     */
    private SiftingFragment siftingFragment;

    /**
     * 查询类型id集合
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes 1 and 2 carry a product list in msg.obj. The fail and no-net codes carry nothing
        // that is read here.
        switch (msg.what) {
            case GET_PRODUCTS_SUCCESS:
                // Unchecked cast: the sender must put a List<ProductItem> in msg.obj.
                setProducts((List<ProductItem>) msg.obj);
                break;
            case GET_PRODUCTS_NONET:
            case GET_PRODUCTS_FAIL:
                // onRefreshBegin turned pull refresh off, so a failed load must turn it back on
                // and end the refresh animation. Otherwise the list stays locked.
                refreshLayout.setPullRefreshEnable(true);
                refreshLayout.refreshComplete();
                // When this check returns true, the list area is swapped for noServiceView. The
                // same check blocks add, filter and search in onClick.
                if (WorkPermissionUtils.isServerAvailable("M_PRODUCT")) {
                    noServiceView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                break;
            case APPEND_PRODUCTS:
                appendProducts((List<ProductItem>) msg.obj);
                break;
            case REFRESH_LIST_ITEM:
                refreshLayout.setPullRefreshEnable(true);
                refreshLayout.refreshComplete();
                // Reloads from page one with the current selectedIds, so any active chip filter is
                // kept after the reload.
                productPresenter.resetPageIndex();
                productPresenter.loadFirstPage(selectedIds);
                break;

            case SIFT_REFRESH:
                // 先清空
                selectedIds.clear();
                // Only selected chips count. For chips A (selected), B (not selected) and C
                // (selected), selectedIds becomes [A.code, C.code]. With no chips, the reload is
                // unfiltered.
                if (filterAdapter.getItems() != null && filterAdapter.getCount() > 0) {
                    for (FilterItem item : filterAdapter.getItems()) {
                        if (item.isSelected()) {
                            selectedIds.add(item.getCode());
                        }
                    }
                }
                // 界面筛选
                productPresenter.resetPageIndex();
                productPresenter.loadFirstPage(selectedIds);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The presenter must exist before loadData. initViews must run before updateAddButton,
        // which reads addButton. selectedIds is still empty here, so the first load is unfiltered.
        initPresenter();
        initViews();
        loadData();
        updateAddButton();
        // Starts the refresh frame 200 ms after the first-page request above has been made.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 200L);
    }

    private void initPresenter() {
        productPresenter = new ProductListLogic(uiHandler);
    }

    private void initViews() {
        setContentView(R.layout.activity_product);
        //顶部标题
        backButton = (TextView) findViewById(R.id.back);
        addButton = (ImageView) findViewById(R.id.add_product);
        //下拉刷新
        refreshLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.content_container);
        refreshLayout.setOnRefreshListener(this);

        //产品列表
        listView = (ClassicLoadMoreListView) findViewById(R.id.listview);
        // The list shows empty_container whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.empty_container));
        //加载更多
        listView.setOnMoreRefreshListener(this);
        //listview适配
        productAdapter = new ProductServiceAdapter(products);
        listView.setAdapter(productAdapter);
        //顶部筛选和搜索入口
        filterContainer = (LinearLayout) findViewById(R.id.filter_container);
        filterText = (TextView) findViewById(R.id.tv_filter);
        searchContainer = (LinearLayout) findViewById(R.id.search_container);
        //筛选框列表
        filterLayout = (RelativeLayout) findViewById(R.id.rl_filter_layout);
        filterRecycler = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(layoutManager);
        // Chip strip above the list. Changes to it reach this activity through
        // OnFilterChangeListener and the sifting callbacks.
        filterAdapter = new FilterAdapter(SOSApplication.getAppContext());
        filterAdapter.setOnFilterChangeListener(this);
        filterRecycler.setAdapter(filterAdapter);
        siftMask = findViewById(R.id.sift_zhezhao);
        //设置事件
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        filterContainer.setOnClickListener(this);
        searchContainer.setOnClickListener(this);
        siftMask.setOnClickListener(this);
        // Each row holds its product id in the R.id.data tag. A missing or empty id makes the
        // click do nothing; otherwise the detail screen opens with request code 23.
        productAdapter.setClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String id = (String) v.getTag(R.id.data);
                if (!TextUtils.isEmpty(id)) {
                    openDetail(id);
                }
            }
        });


        noServiceView = (ServerUpdatingView) findViewById(R.id.no_service_view);
        // The server-state view has its own refresh turned off here.
        noServiceView.setRefreshEnable(false);
    }

    private void loadData() {
        // Resets the page index first, so a reload always starts at page one.
        productPresenter.resetPageIndex();
        productPresenter.loadFirstPage(selectedIds);
    }

    private void updateAddButton() {
        // The add icon is hidden without F_PRODUCT create permission. When it is shown, its click
        // is still gated by the server check.
        if (!WorkPermissionUtils.canCreate("F_PRODUCT")) {
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Back and mask taps are never gated. Add, filter and search show the server-state dialog
        // instead when isServerAvailable("M_PRODUCT") returns true.
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.add_product) {
            if (WorkPermissionUtils.isServerAvailable("M_PRODUCT")) {
                WorkPermissionUtils.showServerStateDialog(this);
            } else {
                startActivityForResult(new Intent(this, ProductAddActivity.class), 10);
            }
        } else if (id == R.id.filter_container) {
            if (WorkPermissionUtils.isServerAvailable("M_PRODUCT")) {
                WorkPermissionUtils.showServerStateDialog(this);
            } else {
                // The filter entry is a toggle. A visible mask means the panel is open, so the tap
                // closes it.
                if (siftMask != null && siftMask.getVisibility() == View.VISIBLE) {
                    hideSifting();
                } else {
                    showSifting();
                }
            }
        } else if (id == R.id.search_container) {
            if (WorkPermissionUtils.isServerAvailable("M_PRODUCT")) {
                WorkPermissionUtils.showServerStateDialog(this);
            } else {
                openSearch();
            }
        } else if (id == R.id.sift_zhezhao) {
            hideSifting();
        }
    }

    private void openSearch() {
        Intent intent = new Intent(this, ProductSearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 and 23 match the requests started for adding a product and opening its detail.
        switch (requestCode) {
            // 新增产品 / 产品详情返回
            case 10:
            case 23:
                if (data != null) {
                    // Only resultCode is ignored; a null data is what skips this.
                    // ProductAddActivity sets result data only after a confirmed save, so backing
                    // out of it triggers no refresh.
                    onRefreshBegin(null);
                }
                break;
            // 筛选面板发起的选择
            case 121:
                if (siftingFragment != null) {
                    // Results for the panel are forwarded only while it is open, because
                    // hideSifting sets siftingFragment to null.
                    siftingFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setProducts(List<ProductItem> result) {
        // Replaces the whole list with page one.
        products.clear();
        products.addAll(result);
        productAdapter.notifyDataSetChanged();
        if (listView != null) {
            // A page smaller than 20 marks the end. 20 rows keep load-more on, 13 rows turn it
            // off. If a page holds exactly 20 and is the last one, one more request is made and
            // ends it.
            if (result.size() < 20) {
                listView.setHasMore(false);
            } else {
                listView.setHasMore(true);
            }
        }
    }

    private void appendProducts(List<ProductItem> result) {
        // Adds the next page after the rows already shown, with the same 20-row end test.
        products.addAll(result);
        productAdapter.notifyDataSetChanged();
        if (listView != null) {
            if (result.size() < 20) {
                listView.setHasMore(false);
            } else {
                listView.setHasMore(true);
            }
        }
    }

    private void showSifting() {
        setFilterHighlight(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The panel gets a copy of the current chips, so edits made in it do not touch
        // filterAdapter until onSiftingConfirm. hideSifting clears the fragment, so each reopen
        // starts from the chips as they are then.
        if (siftingFragment == null) {
            siftingParam = new ProductFilterProvider();
            List<FilterItem> items = new ArrayList<>();
            items.addAll(filterAdapter.getItems());
            siftingParam.setItems(items);
            siftingFragment = SiftingFragment.newInstance(siftingParam, this);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
        transaction.add(R.id.popFragment, siftingFragment);
        // Allowing state loss keeps the commit from throwing if a click arrives after the activity
        // state was saved.
        transaction.commitAllowingStateLoss();
        if (siftMask != null) {
            siftMask.setVisibility(View.VISIBLE);
        }
    }

    private void hideSifting() {
        setFilterHighlight(false);
        // When no panel exists, only the highlight and mask are reset.
        if (siftingFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(siftingFragment);
            transaction.commitAllowingStateLoss();
            siftingFragment = null;
            siftingParam = null;
        }
        if (siftMask != null) {
            siftMask.setVisibility(View.GONE);
        }
    }

    private void openDetail(String id) {
        Logger.info(TAG, "productId:" +  id);
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 23);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull refresh stays off until a fail, no-net or REFRESH_LIST_ITEM message turns it back
        // on. This method does not call loadFirstPage, and it leaves selectedIds unchanged.
        // onActivityResult calls it with a null frame.
        refreshLayout.setPullRefreshEnable(false);
        productPresenter.resetPageIndex();
        productPresenter.clearFilter();
    }

    @Override
    public void onLoadMore() {
        // Passes the same selectedIds as the first page, so later pages keep the filter.
        productPresenter.loadNextPage(selectedIds);
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }

    private void updateFilterState() {
        // The strip is shown and redrawn only while chips remain. After the last chip is removed,
        // it is hidden.
        if (filterAdapter.getCount() > 0) {
            filterLayout.setVisibility(View.VISIBLE);
            filterAdapter.refresh();
        } else {
            filterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 筛选入口高亮状态
     *
     * @param isSelect
     */
    private void setFilterHighlight(boolean isSelect) {
        // setCompoundDrawables draws a drawable only within bounds set on it, so bounds are set
        // from its minimum size before it is attached.
        if (filterText != null) {
            Drawable drawable;
            if (isSelect) {
                drawable = getResources().getDrawable(R.drawable.icon_product_filter_c);
                filterText.setTextColor(getResources().getColor(R.color.main_red));
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_product_filter);
                filterText.setTextColor(getResources().getColor(R.color.tab_bar_text_normal));
            }
            if (null != drawable) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                filterText.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }


    @Override
    public void onSiftingConfirm(List<FilterItem> items) {
        //工具栏选择过滤项
        filterAdapter.setItems(items);
        // The chips are set and the strip updated before the panel is closed. The reload is then
        // sent without delay.
        updateFilterState();
        hideSifting();
        uiHandler.sendEmptyMessage(SIFT_REFRESH);
    }

    @Override
    public void onSiftingItemRemoved(int index) {
        //工具栏的监听
        filterAdapter.removeItem(index);
        //刷新界面
        updateFilterState();
        // 界面筛选
        if (uiHandler.hasMessages(SIFT_REFRESH)) {
            // Debounce: any SIFT_REFRESH still pending is dropped before a new one is queued.
            // Removing three chips 200 ms apart gives one reload, 500 ms after the last removal.
            uiHandler.removeMessages(SIFT_REFRESH);
        }
        uiHandler.sendEmptyMessageDelayed(SIFT_REFRESH, 500L);
    }
}
