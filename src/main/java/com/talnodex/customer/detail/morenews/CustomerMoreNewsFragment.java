/*
 * Shows a customer's latest news item and a paged list of nearby customers, and lets the user mark
 * the customer's location on a map. The fragment reads a CustomerDetail from its arguments and
 * pushes the detail, the customer name and the coordinates into CustomerMoreNewsPresenter. It then
 * asks the presenter to load, and the presenter answers through showNews and showNearbyCustomers.
 * The fields loadNews, hasLocation and pageIndex decide what each load requests: news is asked for
 * until a result comes back, and nearby customers only when coordinates exist. pageIndex goes up
 * on load-more and back down when that page fails or comes back empty, and tapping an empty or
 * failed section retries only that section.
 */
package com.talnodex.customer.detail.morenews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.customer.map.page.customermap.CustomerMapActivity;
import com.talnodex.dao.News;
import com.talnodex.deprecated._customer.view.impl.CustomerNewsActivity;
import com.talnodex.exreport.widget.AlertDialogHelper;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.share.view.impl.WebBrowserActivity;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.CoordinateUtil;
import com.talnodex.util.DensityUtil;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.talnodex.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomerMoreNewsFragment extends BaseFragment implements View.OnClickListener, CustomerMoreNewsContract.CustomerNewsView {

    public static String TAG = "CustomerMoreNewsFragment";
    private View newsDetailView;
    private View newsEmptyView;
    private TextView newsTitleView;
    private TextView newsTimeView;
    private TextView newsEmptyText;
    private View nearbyEmptyView;
    private TextView nearbyEmptyText;
    private TextView newsContentView;
    private TextView addLocationView;
    private TextView viewAllView;
    private NearbyCustomerAdapter nearbyAdapter;
    /**
     * Replaced by each showNews call; onClick opens the link of its first element.
     */
    private List<News> newsList;//第一个News就是显示的 News
    private final List<Customer> nearbyCustomers = new ArrayList<>();
    private Context context;
    /**
     * True until a news result comes back; it is passed to the presenter, so later load-more pages
     * skip news once it has been shown.
     */
    private boolean loadNews;
    /**
     * Set only when both coordinate strings are non-empty; without it no nearby query is made and
     * load-more is turned off.
     */
    private boolean hasLocation;
    private CustomerDetail customerDetail;
    private CustomerMoreNewsPresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * 1-based page of nearby customers; it is raised before a load-more request and lowered again
     * when that page fails or is empty.
     */
    private int pageIndex = 1;
    private ServerUpdatingView updatingView;
    private String customerCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsList = new ArrayList<>();
        this.context = getContext();
        // The presenter must exist before bindCustomerDetail runs, because that method pushes the
        // detail, name and coordinates into it.
        presenter = new CustomerMoreNewsPresenter(this);
        Bundle bundle = getArguments();
        // Arguments are set by newInstance; with no detail nothing is bound, and loadData then
        // sends no request.
        CustomerDetail customerDetail = bundle.getParcelable("customer_detail");
        if (customerDetail != null) {
            bindCustomerDetail(customerDetail);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customer_news_more_news, null);
        // The header holds the news card, the nearby title and both empty views; initViews adds it
        // above the adapter rows.
        View headView = inflater.inflate(R.layout.headview_customer_more_news, null);
        initViews(rootView, headView);
        initListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the views exist, since the result callbacks write into them.
        loadData();
    }

    @Override
    public void onDestroy() {
        presenter.refresh2();
        super.onDestroy();

    }

    private void bindCustomerDetail(CustomerDetail customerDetail) {
        this.customerDetail = customerDetail;
        customerCode = this.customerDetail.getCode();
        presenter.setCustomerDetail(this.customerDetail);
        presenter.setNewsSource(this.customerDetail.getName());
        // Coordinates arrive as strings; for example, lng "116.4" with an empty lat leaves
        // hasLocation false, so no nearby query is sent.
        String lng = this.customerDetail.getLocLongitude();
        String lat = this.customerDetail.getLocLatitude();
        if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
            // Double.valueOf throws NumberFormatException on non-numeric text, and nothing here
            // catches it.
            Double longitude = Double.valueOf(lng);
            Double latitude = Double.valueOf(lat);
            presenter.setLocation(longitude, latitude);
            hasLocation = true;
        } else {
            hasLocation = false;
        }
        // Each rebind starts again from page 1 with news requested again.
        loadNews = true;
        pageIndex = 1;
    }

    /**
     * 创建携带客户详情参数的Fragment
     */
    public static CustomerMoreNewsFragment newInstance(CustomerDetail customerDetail) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("customer_detail", customerDetail);
        CustomerMoreNewsFragment fragment = new CustomerMoreNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initListeners() {
        viewAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewAllNews();
            }
        });
        nearbyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request; showNearbyCustomers lowers it back if the page fails
                // or is empty, so an empty page 3 returns pageIndex to 2.
                pageIndex++;
                // loadNews is false once news has come back, so load-more usually fetches only
                // nearby customers.
                loadData();
            }
        });

        addLocationView.setOnClickListener(this);
        newsDetailView.setOnClickListener(this);
        newsEmptyView.setOnClickListener(this);
        nearbyEmptyView.setOnClickListener(this);
        nearbyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap opens the detail screen of the tapped nearby customer, found by its code.
                Customer customer = ((NearbyCustomerAdapter) adapter).getItem(position);
                String customerCode = customer.getCode();
                CustomerDetailActivity.start(getActivity(), customerCode);
            }
        });
    }


    private void initViews(View rootView, View headView) {
        RecyclerView nearbyCustomerListView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        updatingView = (ServerUpdatingView) rootView.findViewById(R.id.suv_server_state);
        nearbyCustomerListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter wraps nearbyCustomers itself, so appending to that list and notifying is
        // enough to update the rows.
        nearbyAdapter = new NearbyCustomerAdapter(nearbyCustomers);
        nearbyAdapter.addHeaderView(headView);
        nearbyAdapter.setLoadMoreView(new LoadMoreView(R.layout.quick_view_load_more, R.id.load_more_loading_view,
                R.id.load_more_load_fail_view, (R.id.nearly_customer_load_more_load_end_view)));
        nearbyCustomerListView.setAdapter(nearbyAdapter);
        // hasLocation is already known here, because onCreate bound the detail before the view was
        // created.
        if(!hasLocation) {
            nearbyAdapter.setEnableLoadMore(false);
        }
        View newsRootView = headView.findViewById(R.id.ll_customer_news_root);
        View newsTitle = newsRootView.findViewById(R.id.news_title);//标题
        newsDetailView = newsRootView.findViewById(R.id.new_detail_root);//内容
        newsEmptyView = newsRootView.findViewById(R.id.fl_news_empty);//空视图
        newsEmptyText = (TextView) newsEmptyView.findViewById(R.id.tv_empty);
        TextView newsTitleText = (TextView) newsTitle.findViewById(R.id.tv_title);
        newsTitleText.setText(StringResources.getString(R.string.kehuzixun));
        viewAllView = (TextView) newsTitle.findViewById(R.id.tv_view_all);
        viewAllView.setText(StringResources.getString(R.string.chakangengduo));
        newsTitleView = (TextView) newsDetailView.findViewById(R.id.tv_title);
        newsTimeView = (TextView) newsDetailView.findViewById(R.id.tv_time);
        newsContentView = (TextView) newsDetailView.findViewById(R.id.tv_content);
        View newsLine = newsDetailView.findViewById(R.id.v_line);
        newsLine.setVisibility(View.INVISIBLE);
        //附近客户
        View nearCustomerTitle = headView.findViewById(R.id.nearly_customer_title);//标题
        TextView nearbyCustomerText = (TextView) nearCustomerTitle.findViewById(R.id.tv_title);
        String fujinkehu = StringResources.getString(R.string.fujinkehu);
        nearbyCustomerText.setText(fujinkehu);
        View nearbyMoreTextView = nearCustomerTitle.findViewById(R.id.tv_view_all);
        // The nearby section has no view-all link.
        nearbyMoreTextView.setVisibility(View.GONE);
        nearbyEmptyView = headView.findViewById(R.id.fl_nearlycustomer_empty);//空视图
        nearbyEmptyText = (TextView) nearbyEmptyView.findViewById(R.id.tv_empty);//修改空（加载失败）提示文字使用
        addLocationView = (TextView) headView.findViewById(R.id.tv_add_location);
        //如果是已标注的客户隐藏
        if (customerDetail == null || TextUtils.equals("1", customerDetail.getIsMark())) {
            return;
        }
        addLocationView.setVisibility(View.VISIBLE);
        addLocationView.setText(R.string.qingweibiaozhu_biaozhuhoukebaifangkehu__);
        addLocationView.setTextColor(SOSApplication.getAppContext().getResources().getColor(R.color.main_red));
        addLocationView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        addLocationView.getPaint().setAntiAlias(true);//抗锯齿
    }

    private void showNewsEmpty() {
        // The empty state is not tappable, unlike the error state, so it offers no retry.
        newsEmptyView.setClickable(false);
        String empty = context.getResources().getString(R.string.zhegekehuhendidiao_);
        newsEmptyText.setText(empty);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.home_empty_schedule);
        // setCompoundDrawables draws with the bounds as they are set, so the bounds are set to the
        // drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        newsEmptyText.setCompoundDrawablePadding(DensityUtil.dip2px(context, 6));
        newsEmptyText.setCompoundDrawables(drawable, null, null, null);
    }

    private void showNearbyEmpty() {
        nearbyEmptyView.setClickable(false);
        String empty = context.getResources().getString(R.string.fujinmeiyouqitakehu);
        nearbyEmptyText.setText(empty);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.home_empty_schedule);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nearbyEmptyText.setCompoundDrawablePadding(DensityUtil.dip2px(context, 6));
        nearbyEmptyText.setCompoundDrawables(drawable, null, null, null);
    }

    private void showNewsError() {
        // Made clickable so that a tap reaches onClick and reloads the news.
        newsEmptyView.setClickable(true);
        String error = context.getResources().getString(R.string.jiazaishibai);
        newsEmptyText.setText(error);
    }

    private void showNearbyError() {
        // Made clickable so that a tap reaches onClick and reloads nearby customers from page 1.
        nearbyEmptyView.setClickable(true);
        String error = context.getResources().getString(R.string.jiazaishibai);
        nearbyEmptyText.setText(error);

    }

    private void loadData() {
        // Without a bound detail no request is sent, because the presenter needs the customer code
        // and the news source.
        if (customerDetail != null) {
            presenter.loadData(loadNews, hasLocation, pageIndex);
        }
    }

    @Override
    public void showNews(boolean success, List<News> list) {
        newsList = list;
        // There are three outcomes: success with no items shows the empty text, success with items
        // shows the first one, and failure shows a tappable retry state.
        if (success && CollectionUtils.isEmpty(list)) {
            // Even an empty result stops news from being requested again by load-more.
            loadNews = false;
            showNewsEmpty();
            newsDetailView.setVisibility(View.GONE);
            newsEmptyView.setVisibility(View.VISIBLE);
            viewAllView.setVisibility(View.GONE);
        } else if (success && !CollectionUtils.isEmpty(list)) {
            newsEmptyView.setVisibility(View.GONE);
            newsDetailView.setVisibility(View.VISIBLE);
            loadNews = false;
            // View-all appears only when there is more than the one shown item; for example, a
            // list of 3 shows item 0 and the link.
            if (list.size() > 1) {
                viewAllView.setVisibility(View.VISIBLE);
            } else {
                viewAllView.setVisibility(View.GONE);
            }
            News news = list.get(0);
            newsTitleView.setText(news.getTitle());
            newsTimeView.setText(news.getTime());
            newsContentView.setText(news.getContent());
        } else {
            // loadNews stays true after a failure, so the next load-more also retries the news.
            showNewsError();
            newsDetailView.setVisibility(View.GONE);
            newsEmptyView.setVisibility(View.VISIBLE);
            newsEmptyView.setClickable(true);
        }
    }

    @Override
    public void showNearbyCustomers(boolean success, @Nullable List<Customer> customers, boolean nearbyOutOfLimit) {
        if (success) {
            //成功返回的时候当customers为null的时候,判断为最后一页的后面一条没有数据 
            if (CollectionUtils.isEmpty(customers)) {
                //customers为null的时候,需要判断pageIndex == 1,如果为1 则需要显示为空
                if (pageIndex == 1) {
                    showNearbyEmpty();
                    nearbyEmptyView.setVisibility(View.VISIBLE);
                    // Load-more is turned off so the footer stops asking for pages.
                    nearbyAdapter.setEnableLoadMore(false);
                } else {
                    //还原pageIndex--
                    pageIndex--;
                    // Tells the adapter there are no more pages, so it shows the end view and
                    // stops requesting.
                    nearbyAdapter.loadMoreEnd();
                }
            } else {
                setUpdatingVisible(false);
                nearbyEmptyView.setVisibility(View.GONE);
                // Pages are appended here; the list is cleared only in updateCustomerDetail.
                nearbyCustomers.addAll(customers);
                nearbyAdapter.notifyDataSetChanged();
                // A page shorter than a full one is the last: load-more ends there.
                if (presenter.isNearbyLastPage()) {
                    nearbyAdapter.loadMoreEnd();
                } else if (pageIndex > 1) {
                    nearbyAdapter.loadMoreComplete();
                }
            }
            setUpdatingVisible(false);
        } else {
            // For a failed load-more page, step back so the next attempt asks for the same page,
            // and let the adapter show its retry footer.
            if (pageIndex > 1) {
                pageIndex--;
                nearbyAdapter.loadMoreFail();
                setUpdatingVisible(false);
            } else {
                // nearbyOutOfLimit comes from the presenter's error-code check; on the first page
                // it shows the server-updating view instead of the error text.
                if (nearbyOutOfLimit) {
                    setUpdatingVisible(true);
                } else {
                    showNearbyError();
                    nearbyEmptyView.setVisibility(View.VISIBLE);
                    nearbyEmptyView.setClickable(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_detail_root) {//点击新闻内容
            // Opens the first news item's link; with no news, nothing happens.
            if (!CollectionUtils.isEmpty(newsList)) {
                WebBrowserActivity.start(getActivity(), newsList.get(0).getLink());
            }

        } else if (id == R.id.tv_add_location) {
            // 标明主要地址
            openMap();
        } else if (id == R.id.fl_nearlycustomer_empty) {
            // Retrying the nearby section starts over from page 1 and asks only for nearby
            // customers.
            pageIndex = 1;
            presenter.loadData(false, true, pageIndex);
            // Stays disabled until showNearbyError makes it clickable again, so repeated taps do
            // not stack requests.
            v.setClickable(false);
        } else if (id == R.id.fl_news_empty) {
            // Retries news only; NewsLoader does not use the page number.
            presenter.loadData(true, false, pageIndex);
            v.setClickable(false);
        }
    }

    private void openMap() {
        // Request code 103 is matched again in onActivityResult.
        CustomerMapActivity.startFromFragment(this, 103, customerDetail.getCity(), customerDetail.getName(), customerDetail.getAddress());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; handleMapResult returns early when the intent or its
        // POI is missing.
        if (103 == requestCode) {
            handleMapResult(data);
        }
    }

    private void handleMapResult(Intent data) {
        if (data == null) {
            return;
        }
        Poi poi = data.getParcelableExtra("result_poi");
        if (poi == null) {
            return;
        }

        // The POI's coordinates go through CoordinateUtil, and the converted point is sent to the
        // presenter together with the POI type and address.
        MapPoint point = CoordinateUtil.toMapPoint(poi.getLatitude(), poi.getLongitude());
        double latitude = point.getLatitude();
        double longitude = point.getLongitude();

        String type = poi.getType();
        String address = poi.getAddress();
        // Saving is asynchronous; on success the presenter posts an EventBus event instead of
        // calling back into this fragment.
        presenter.updateCustomerAddress(latitude, longitude, type, address);
    }

    private void viewAllNews() {
        // Without a detail, the user is told the customer could not be loaded, and the host
        // activity closes on confirm.
        if (customerDetail == null) {
            AlertDialogHelper.getInstance(activity)
                    .showAlert(StringResources.getString(R.string.wenxintishi), StringResources.getString(R.string.wufahuoqukehuxinxi), StringResources.getString(R.string.queding), new AlertDialogHelper.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            activity.finish();
                        }
                    });
            return;
        }
        FragmentActivity activity = getActivity();
        // getActivity returns null once the fragment is detached, and then nothing is started.
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("customer_name", customerDetail.getName());
            intent.putExtra("customer_code", customerCode);
            ActivityNavigator.start(activity, CustomerNewsActivity.class, intent);
        }
    }


    /**
     * Replaces the customer, resets paging and news state, drops the old nearby rows and reloads
     * both sections.
     */
    public void updateCustomerDetail(CustomerDetail customerDetail) {
        if (customerDetail != null) {
            bindCustomerDetail(customerDetail);
            nearbyCustomers.clear();
            nearbyAdapter.notifyDataSetChanged();
            // Unlike initViews, this also hides the link when the new customer is marked.
            if (!TextUtils.equals("1", this.customerDetail.getIsMark())) {
                addLocationView.setVisibility(View.VISIBLE);
            } else {
                addLocationView.setVisibility(View.GONE);
            }
            loadData();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();

        }
    }

    @Override
    public void showLoading() {
        // One dialog is reused across loads; it is dismissed before being shown again, so only one
        // is on screen.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();

    }


    /**
     * Rows for nearby customers; convert fills one row from a Customer.
     */
    private class NearbyCustomerAdapter extends BaseQuickAdapter<Customer, BaseViewHolder> {


        public NearbyCustomerAdapter(List<Customer> data) {
            super(R.layout.customer_list_item_nearby_customer, data);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected void convert(BaseViewHolder holderHelper, Customer item) {
            ((TextView) holderHelper.getView(R.id.tv_customer_name)).setText(item.getName());
            if (item.isTop()) {
                holderHelper.getView(R.id.iv_top).setVisibility(View.VISIBLE);
            } else {
                holderHelper.getView(R.id.iv_top).setVisibility(View.GONE);
            }
            ((TextView) holderHelper.getView(R.id.tv_levels)).setText(item.getLevelName());
            Drawable addressTypeDrawable = null;
            // Address type "1" gets the location icon, and any other value gets the handwritten
            // icon.
            if ("1".equals(item.getAddressType())) {
                addressTypeDrawable = mContext.getResources().getDrawable(
                        R.drawable.work_icon_location);
            } else {
                addressTypeDrawable = mContext.getResources().getDrawable(
                        R.drawable.loc_icon_handwrite);
            }
            addressTypeDrawable.setBounds(0, 0,
                    addressTypeDrawable.getMinimumWidth(),
                    addressTypeDrawable.getMinimumHeight());
            TextView addressSimplete = ((TextView) holderHelper.getView(R.id.tv_customer_address));
            addressSimplete.setCompoundDrawables(addressTypeDrawable, null, null, null);
            if (TextUtils.isEmpty(item.getAddress())) {
                addressSimplete.setText(StringResources.getString(R.string.weitianxiedizhi));
            } else {
                addressSimplete.setText(item.getAddress());
            }

            ((TextView) holderHelper.getView(R.id.tv_customer_follo)).setText(item.getFollowupSummary());
            Drawable distanceDrawable = mContext.getResources().getDrawable(R.drawable.customer_item_distance);
            // Bounds are set because setCompoundDrawables draws with the bounds as given.
            if (distanceDrawable != null) {
                distanceDrawable.setBounds(0, 0,
                        distanceDrawable.getMinimumWidth(),
                        distanceDrawable.getMinimumHeight());
            }
            TextView distanceText = ((TextView) holderHelper.getView(R.id.tv_customer_records));
            distanceText.setCompoundDrawables(distanceDrawable, null, null, null);
            distanceText.setText(item.getDistanceText());
            distanceText.setVisibility(View.VISIBLE);
            // The divider is hidden under the last row; indexOf finds the position by scanning the
            // data list on every bind.
            if (mData.indexOf(item) == mData.size() - 1) {
                holderHelper.getView(R.id.bottom_line).setVisibility(View.GONE);
            } else {
                holderHelper.getView(R.id.bottom_line).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shown only when the first nearby page fails with the limit flag set; every other nearby
     * outcome hides it.
     */
    private void setUpdatingVisible(boolean isVisible) {
        updatingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
