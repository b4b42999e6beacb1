/*
 * Shows one customer's base information natively and, when a detail template exists, embeds an H5
 * page for the extended part in a child WebViewFragment. The CustomerDetail arrives in the
 * arguments built by newInstance. initData unpacks it in onActivityCreated, then showCustomerInfo
 * and fillDetail render the header, contacts, address, history, CRM fields, followers and
 * department. Clicks open other activities with request codes, and onActivityResult sends each
 * result to a handler. A handler posts an EventBus refresh event, reloads followers on the IO
 * pool, or sends a location or department update on a background pool. The host reads state back
 * through isDetailLoaded, hasChanges, getEditedAddress and getContactList.
 */
package com.talnodex.customer.detail.baseinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.collection.GrowingIO;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.DataChange;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.contacts.createorupdate.CustomerContactCreateOrUpdateActivity;
import com.talnodex.customer.contacts.detail.CustomerContactDetailActivity;
import com.talnodex.customer.data.manager.CustomerAuthority;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.CustomerEmployee;
import com.talnodex.customer.data.entity.CustomerEmployees;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.customer.data.entity.UpdateCustomerPoiResult;
import com.talnodex.customer.data.holder.TextHolder;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.customer.detail.historyrecords.CustomerHistoryRecordsActivity;
import com.talnodex.customer.detail.historyrecords.CustomerHistoryRecordsAdapter;
import com.talnodex.customer.fromcrm.entity.SimpleCluePool;
import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.customer.map.page.customermap.CustomerMapActivity;
import com.talnodex.customer.map.page.mappoint.MapPointActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.ContactCard;
import com.talnodex.db.entity.Employee;
import com.talnodex.deprecated._customernew.activity.CustomerRefEmployeeActivity;
import com.talnodex.deprecated._customernew.adapter.RefPersonAdapter;
import com.talnodex.deprecated._customernew.entity.CustomerFollowUpEntity;
import com.talnodex.deprecated._customernew.fragment.RefPersonListener;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.im.view.widget.ExpandGridView;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.config.EmployeeBrief;
import com.talnodex.plugin.loading.LoadingPage;
import com.talnodex.plugin.loading.LoadingPresenter;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.share.view.impl.WebBrowserActivity;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.ChooseDialog;
import com.talnodex.widget.SolidColorDrawable;
import com.talnodex.widget.popMenu.item.MenuItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * 客户基本信息页面：基本信息原生展示，扩展信息 H5
 */
@SuppressLint("ResourceAsColor")

public class CustomerBaseInfoFragment extends BaseFragment implements View.OnClickListener, LoadingPage {

    private CustomerRepository customerService;
    private TextView nameView;
    private TextView typeView;
    private TextView locationDescView;
    private TextView addressView;
    private TextView refPersonsCountView;
    private LinearLayout recordsLayout, contactTopLayout, contactListLayout, personsLayout;
    private ListViewForScrollView historyListView;
    private ExpandGridView refPersonsGrid;
    private CustomerHistoryRecordsAdapter historyAdapter;
    private ImageView arrowView, departmentArrow, industryQueryIcon;
    private RefPersonAdapter refPersonsAdapter;
    private boolean restoreFlag = false;
    private Fragment fragment;
    private CustomerDetail customerDetail;
    private CustomerDetailActivity detailActivity;
    private CustomerAuthority permissionChecker;
    /**
     * Copied from the "isCustomerDetail" argument. When it is false, tapping the follower row only
     * shows a toast instead of opening the follower list.
     */
    private boolean customerDetailMode = true;
    /**
     * Contact rows currently shown. fillDetail replaces the list, message 609 appends to it, and
     * getContactList hands this same instance to callers.
     */
    private List<ContactCard> contacts = new ArrayList<>();
    private boolean contactsChanged = false;
    /**
     * Set by refreshEmployees. It makes hasChanges return true, and it lets message 603 with an
     * empty follower list ask the host to show customer actions.
     */
    private boolean shareUpdated = false;
    /**
     * Becomes true on the first fillDetail call with a non-null detail and is never reset in this
     * class.
     */
    private boolean detailLoaded = false;
    private boolean hasPendingUpdate = false;
    private TextView moreView;
    private String customerCode;
    private Context context;
    private boolean isShareParam = true;
    private boolean loadFromDb = true;
    private TextView shareTypeView, industryView, shareTypeModifyView;
    private RelativeLayout departmentContainer;
    private TextView departmentView;
    /**
     * Last combined address rendered by fillDetail. getEditedAddress compares it with the raw
     * street address.
     */
    private String editedAddress = "";
    private LinearLayout toTopView;

    private NestedScrollView scrollView;
    private TextView cluePoolView;

    /**
     * Per-row callbacks that showContacts passes to createContactView: one for tapping the row,
     * one for tapping the phone icon.
     */
    public interface ContactActionListener {
        void onContactClick(ContactCard contactCard);

        void onPhoneClick(String phone);
    }

    /**
     * detailActivity stays null when the host is any other activity, so every later use of it is
     * null-checked.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CustomerDetailActivity) {
            detailActivity = (CustomerDetailActivity) activity;
        }
    }

    /**
     * Filled by the inject adapter during onCreate. fillDetail uses it to turn the customer's
     * industry code into a display name, and it copes with a null list.
     */
    @Inject
    public List<MenuItem> industrys;
    private ServerUpdatingView serverUpdatingView;

    /**
     * Injection must happen here, before onActivityCreated reaches fillDetail, so industrys is set
     * when it is read. The presenter is created now because onPrepare and onRelease call it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SOSApplication.getInstance().inject(this);
        permissionChecker = new CustomerAuthority();
        presenter = new LoadingPresenter(this);
    }

    /**
     * Inflates without a parent and wires views and click listeners. No data is bound yet, because
     * the arguments are read only in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_detail_info, null);
        initViews(view);
        setClickListeners();
        return view;
    }

    /**
     * initData must come before showCustomerInfo. It sets customerDetail, the adapters and the
     * employees list that rendering writes into.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        showCustomerInfo();
    }

    /**
     * Balances the EventBus registration made in initData, so ServerStateEvent delivery stops once
     * the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Packs the arguments read by initData. customerDetailMode is written under two keys, but
     * initData reads only "isCustomerDetail". "key_load_from_db" is not written here, so
     * loadFromDb reads false for fragments built this way.
     */
    public static CustomerBaseInfoFragment newInstance(CustomerDetail detail,
                                                       boolean restore, boolean isShare,
                                                       boolean customerDetailMode) {
        Bundle args = new Bundle();
        args.putParcelable("customer_detail", detail);
        args.putBoolean("restore", restore);
        args.putBoolean("isCustomerDetail", customerDetailMode);
        args.putBoolean("param_is_share", isShare);
        args.putBoolean("PARAM_IS_CUSTOMERDETAIL", customerDetailMode);
        CustomerBaseInfoFragment fragment = new CustomerBaseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        // The back-to-top button starts hidden. The scroll listener below shows it once scrollY
        // leaves 0.
        toTopView = (LinearLayout) view.findViewById(R.id.tv_totop);
        toTopView.setVisibility(View.GONE);
        toTopView.setOnClickListener(this);

        nameView = (TextView) view.findViewById(R.id.tv_cus_name);
        typeView = (TextView) view.findViewById(R.id.tv_cus_type);
        addressView = (TextView) view.findViewById(R.id.tv_cus_address);
        arrowView = (ImageView) view.findViewById(R.id.iv_right);
        locationDescView = (TextView) view.findViewById(R.id.tv_loc_desc);
        View markerContainer = view.findViewById(R.id.map_location_container);
        markerContainer.setOnClickListener(this);
        contactTopLayout = (LinearLayout) view.findViewById(R.id.ll_contact_top);
        contactListLayout = (LinearLayout) view.findViewById(R.id.ll_contact_list);
        refPersonsCountView = (TextView) view.findViewById(R.id.tv_ref_pereson);
        refPersonsGrid = (ExpandGridView) view.findViewById(R.id.eg_ref_persons);
        personsLayout = (LinearLayout) view.findViewById(R.id.ll_persons_layout);
        moreView = (TextView) view.findViewById(R.id.tv_more);
        recordsLayout = (LinearLayout) view.findViewById(R.id.ll_records);
        historyListView = (ListViewForScrollView) view.findViewById(R.id.listview);
        industryQueryIcon = (ImageView) view.findViewById(R.id.iv_industrial_and_commercial_queries);
        //水印：4条
        LinearLayout ll_water_1 = (LinearLayout) view.findViewById(R.id.ll_water_1);
        LinearLayout ll_water_2 = (LinearLayout) view.findViewById(R.id.ll_water_2);
        LinearLayout ll_water_3 = (LinearLayout) view.findViewById(R.id.ll_water_3);
        LinearLayout ll_water_4 = (LinearLayout) view.findViewById(R.id.ll_water_4);
        // With the watermark preference on, each of the four strips gets a SolidColorDrawable
        // background; otherwise they keep the layout's background.
        if (PreferenceUtil.isWatermarkEnabled()) {
            ll_water_1.setBackgroundDrawable(new SolidColorDrawable());
            ll_water_2.setBackgroundDrawable(new SolidColorDrawable());
            ll_water_3.setBackgroundDrawable(new SolidColorDrawable());
            ll_water_4.setBackgroundDrawable(new SolidColorDrawable());
        }

        View shareTypeTopLine = view.findViewById(R.id.customer_sharetype_line);
        View industryTopLine = view.findViewById(R.id.customer_industry_line);
        RelativeLayout shareTypeContainer = (RelativeLayout) view.findViewById(R.id.customer_sharetype_container);
        LinearLayout industryContainer = (LinearLayout) view.findViewById(R.id.customer_industry_container);
        shareTypeView = (TextView) view.findViewById(R.id.customer_sharetype);
        industryView = (TextView) view.findViewById(R.id.customer_industry);
        shareTypeModifyView = (TextView) view.findViewById(R.id.customer_sharetype_modify);
        // The clue-pool row is hidden by default and, like the share-type and industry rows, is
        // shown only when the CRM switch is on. The share-type row gets a click listener, but its
        // modify label starts hidden. onClick opens the dialog only while that label is shown, and
        // fillDetail shows it only for followers.
        View cluePoolContainer = view.findViewById(R.id.customer_clue_pool_container);
        cluePoolContainer.setVisibility(View.GONE);
        if (FeatureSwitch.isCrmEnabled()) {
            shareTypeTopLine.setVisibility(View.VISIBLE);
            industryTopLine.setVisibility(View.VISIBLE);
            shareTypeContainer.setVisibility(View.VISIBLE);
            industryContainer.setVisibility(View.VISIBLE);
            shareTypeContainer.setOnClickListener(this);
            shareTypeModifyView.setVisibility(View.GONE);
            cluePoolContainer.setVisibility(View.VISIBLE);
        }
        departmentView = (TextView) view.findViewById(R.id.tv_department);
        departmentContainer = (RelativeLayout) view.findViewById(R.id.rl_department);
        departmentArrow = (ImageView) view.findViewById(R.id.iv_department_arrow);
        cluePoolView = (TextView) view.findViewById(R.id.customer_clue_pool);
        loadingView = (RelativeLayout) view.findViewById(R.id.h5_loading);
        refPersonsGrid.setFocusable(false);
        refPersonsGrid.setFocusableInTouchMode(false);

        scrollView = (NestedScrollView) view.findViewById(R.id.customer_nested_scroll);
        // Any non-zero vertical offset shows the back-to-top button; only scrolling back to
        // exactly 0 hides it.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    toTopView.setVisibility(View.GONE);
                } else {
                    toTopView.setVisibility(View.VISIBLE);
                }

            }
        });
        serverUpdatingView = (ServerUpdatingView) view.findViewById(R.id.suv_server_state);
        // setServerUpdatingVisible(true) hides the banner. Passing the negated isUpdating result
        // therefore shows the banner only while this module is reported as updating.
        setServerUpdatingVisible(!ServerStateManager.getInstance().isUpdating("M_CUSTOMER_BASE_INFO"));
    }

    /**
     * The department row is not wired here. fillDetail attaches its listener only when the user
     * may transfer the department.
     */
    private void setClickListeners() {
        contactTopLayout.setOnClickListener(this);
        personsLayout.setOnClickListener(this);
        moreView.setOnClickListener(this);
        industryQueryIcon.setOnClickListener(this);
    }

    /**
     * Uses the application context for the repository and the adapters. customerCode stays null
     * when no detail was passed. The employees list created here is the same instance the follower
     * adapter displays, so later code must clear and refill it, never reassign it.
     */
    private void initData() {
        fragment = this;
        context = activity.getApplicationContext();
        Bundle args = getArguments();
        customerDetail = args.getParcelable("customer_detail");
        if (customerDetail != null) {
            customerCode = customerDetail.getCode();
        }
        restoreFlag = args.getBoolean("restore", false);
        customerDetailMode = args.getBoolean("isCustomerDetail", true);
        isShareParam = args.getBoolean("param_is_share", true);
        customerService = DataSourceFactory.createCustomerRepository(context);
        loadFromDb = args.getBoolean("key_load_from_db", false);
        refPersonsAdapter = new RefPersonAdapter(context);
        employees = new ArrayList<>();
        refPersonsAdapter.setData(employees);
        refPersonsAdapter.setListener(refPersonsListener);
        refPersonsGrid.setAdapter(refPersonsAdapter);
        historyAdapter = new CustomerHistoryRecordsAdapter(context);
        historyListView.setAdapter(historyAdapter);
        EventBus.getDefault().register(this);
    }

    private RelativeLayout loadingView;
    private LoadingPresenter presenter;
    private List<CustomerFollowUpEntity> employees;
    /**
     * onItemClick indexes into employees, which holds exactly the rows the grid shows (at most
     * six), so the position matches. The add and more callbacks do nothing.
     */
    private RefPersonListener refPersonsListener = new RefPersonListener() {
        @Override
        public void onAddClick() {
        }

        @Override
        public void onItemClick(int position) {
            CustomerFollowUpEntity followUpEntity = employees.get(position);
            ContactInfoActivity.start(activity, followUpEntity.getUid());
        }

        @Override
        public void onMoreClick() {
        }
    };

    /**
     * Requires a non-null customerDetail. A marked customer shows its location description, and
     * the line is hidden when that description is empty. An unmarked customer loses the arrow, and
     * the line becomes a red underlined prompt to mark the location.
     */
    private void showCustomerInfo() {
        if (customerDetail.isMarked()) {
            if (!TextUtils.isEmpty(customerDetail.getLocDesc())) {
                locationDescView.setVisibility(View.VISIBLE);
                locationDescView.setText(customerDetail.getLocDesc());
            } else {
                locationDescView.setVisibility(View.GONE);
            }
        } else {
            arrowView.setVisibility(View.GONE);
            locationDescView.setText(R.string.qingweibiaozhu_biaozhuhoukebaifangkehu__);
            locationDescView.setTextColor(SOSApplication.getAppContext().getResources().getColor(R.color.main_red));
            locationDescView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
            locationDescView.getPaint().setAntiAlias(true);//抗锯齿
        }
        typeView.setText(customerDetail.getCustLevelName());
        nameView.setText(customerDetail.getName());
        fillDetail(customerDetail);
    }

    /**
     * Re-renders from a new detail. The address and the history list are set only when the new
     * detail has them, so otherwise they keep their old contents.
     */
    public void updateDetail(CustomerDetail detail) {
        this.customerDetail = detail;
        showCustomerInfo();
    }

    /**
     * Dispatches by view id. The department container is matched by reference, because its
     * listener exists only when fillDetail allowed a transfer.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.map_location_container) {
            openLocation();

        } else if (id == R.id.ll_contact_top) {
            //跳转新建编辑联系人
            if (ensureDetailLoaded()) {
                CustomerContactCreateOrUpdateActivity.startForResult(fragment, 302, null, customerDetail.getCode(),
                        customerDetail.getName(), 101);
            }
        } else if (id == R.id.ll_persons_layout) {//查看客户 所有 跟进人
            // The follower screen's management actions depend on canManageFollowers for the
            // customer's department and follower codes. Its result comes back with request code
            // 18.
            if (customerDetailMode) {
                boolean showRefPerson =
                        permissionChecker.canManageFollowers(customerDetail.getDeptCode(),
                                customerDetail.getFollowUpCodes());
                CustomerRefEmployeeActivity.startForResult(this, activity, 18, customerCode, showRefPerson);
            } else {
                ToastUtils.showShortToast(getActivity(),
                        R.string.ninxuyaoxiangenjincikehucainengcaozuo);
            }
        } else if (id == R.id.tv_more) {//跳转 携带客户 code
            Intent intent = new Intent();
            intent.putExtra("code", customerCode);
            intent.setClass(activity, CustomerHistoryRecordsActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_industrial_and_commercial_queries) {//工商信息
            openBusinessInfo();
        } else if (id == R.id.customer_sharetype_container) {
            // isShown is true only while the label and all its ancestors are visible, which
            // fillDetail arranges only for followers under CRM.
            if (shareTypeModifyView.isShown()) {
                showShareTypeDialog();
            }
        } else if (v == departmentContainer) {//选定 所属部门
            openDepartmentPicker();
        } else if (id == R.id.tv_totop) {
            scrollToTop();
        }
    }

    /**
     * A marked customer opens the map at its stored position; the latitude and longitude strings
     * must parse, or Double.valueOf throws NumberFormatException. An unmarked customer opens the
     * marking map with request code 103. handlePoiResult turns that result into a location update.
     */
    private void openLocation() {
        if (ensureDetailLoaded()) {
            if (customerDetail.isMarked()) {
                double lat = Double.valueOf(customerDetail.getLocLatitude());
                double lon = Double.valueOf(customerDetail.getLocLongitude());
                MapPointActivity.start(this, customerDetail.getName(), customerDetail.getLocDesc(), lat, lon);
            } else {
                CustomerMapActivity.startFromFragment(fragment, 103,
                        customerDetail.getCity(), customerDetail.getName(), customerDetail.getAddress());
            }
        }
    }

    /**
     * Code -902 for this module shows the updating banner. Code 200 for this module or for "all"
     * hides it. Other codes and modules leave it unchanged.
     */
    public void onEventMainThread(ServerStateEvent event) {
        int code = event.getCode();
        String module = event.getModule();
        if (code == -902 && "M_CUSTOMER_BASE_INFO".equals(module)) {
            setServerUpdatingVisible(false);
        } else if (code == 200 && ("M_CUSTOMER_BASE_INFO".equals(module) ||
                "all".equals(module))) {
            setServerUpdatingVisible(true);
        }
    }


    /**
     * Request codes: 302 comes from creating a contact, 303 from a contact's detail page and 103
     * from map marking. 18 comes from the follower list, and 300 from the department picker,
     * because REQ_CODE_DEPT and REQ_CODE_ORG share that value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 302) {//联系人新建编辑
            handleCustomerResult(resultCode, data);
        } else if (requestCode == 303) {
            handleContactResult(resultCode, data);
        } else if (103 == requestCode) {//地图标位
            handlePoiResult(data);
        } else if (REQ_CODE_UPDATE_EMPLOYEES == requestCode) {
            refreshEmployees(data);
        } else if (REQ_CODE_ORG == requestCode) {
            handleOrgResult(data);
        }
    }

    public boolean isDetailLoaded() {
        return detailLoaded;
    }

    /**
     * True if any of the three change flags is set. Of these, shareUpdated is set in
     * refreshEmployees.
     */
    public boolean hasChanges() {
        return contactsChanged || shareUpdated || hasPendingUpdate;
    }

    /**
     * Returns the combined address only when it differs from the raw street address. Example:
     * province P, city C and street S give editedAddress "PC | S", which differs from "S", so it
     * is returned. With only street S it equals "S", and an empty string is returned.
     */
    public String getEditedAddress() {
        return !TextUtils.isEmpty(editedAddress) && !editedAddress.equals(customerDetail.getAddress()) ? editedAddress : "";
    }

    public List<ContactCard> getContactList() {
        return contacts;
    }

    /**
     * Does nothing for a null detail. Otherwise it embeds the template page, rebuilds the
     * contacts, address and history, and fills the CRM-only fields. It then converts follow-ups
     * for the grid and sets the department and clue pool. The department click is attached only
     * when canTransferDept allows it.
     */
    private void fillDetail(CustomerDetail detail) {
        if (detail != null) {
            detailLoaded = true;

            // The template page is embedded only when the detail carries configuration JSON and a
            // customer template exists. Its URL is built from the template id and customerCode.
            if (detail.getConfigurationJSON() != null) {
                //客户详情 H5 模板页面
                if (TemplateManager.getInstance().getCustomerTemplate() != null) {
                    WebViewFragment webViewFragment = new WebViewFragment();
                    webViewFragment.setPageCallback(this);
                    StringBuilder sb = new StringBuilder();
                    sb.append(ApiUrls.getCustomerDetailTemplateUrl(
                            TemplateManager.getInstance().getCustomerTemplate().getTemplateId(),
                            customerCode));
                    Bundle data = new Bundle();
                    data.putString("url",
                            sb.toString());
                    webViewFragment.setArguments(data);
                    // The transaction runs only while the fragment is added.
                    // commitAllowingStateLoss lets it proceed even after the host has saved its
                    // state.
                    if (isAdded()) {
                        getFragmentManager().beginTransaction().replace(R.id.webViewContainer,
                                webViewFragment).commitAllowingStateLoss();
                    }
                    GrowingIO.getInstance().ignoreFragment(activity, webViewFragment);
                }
            }

            // contacts is replaced by a new list here, so a list obtained earlier from
            // getContactList no longer matches what is shown.
            contacts = toContactEntities(detail.getContactList());
            showContacts(contacts);
            // Province, city and the getCountry value are joined without separators, and " | " is
            // added only when something comes before the street. Example: "P", "C", empty, "S"
            // gives "PC | S", while only "S" gives "S". If every part is empty, the address view
            // keeps its previous text.
            String address = "";
            if (!TextUtils.isEmpty(detail.getProvince())) {
                address += detail.getProvince();
            }
            if (!TextUtils.isEmpty(detail.getCity())) {
                address += detail.getCity();
            }
            if (!TextUtils.isEmpty(detail.getCountry())) {
                address += detail.getCountry();
            }
            if (!TextUtils.isEmpty(detail.getAddress())) {
                String addressDetail = detail.getAddress();
                if(!TextUtils.isEmpty(address) && !TextUtils.isEmpty(addressDetail)) {
                    address += " | ";
                }
                address += addressDetail;
            }

            if(!TextUtils.isEmpty(address)) {
                editedAddress = address;
                addressView.setText(address);
            }
            // The history section is made visible only when records exist. An empty list does not
            // hide it again.
            List<HistoryLog> records = detail.getHistoryLogs();
            if (!CollectionUtils.isEmpty(records)) {
                recordsLayout.setVisibility(View.VISIBLE);
                historyAdapter.setRecords(records);
                historyAdapter.notifyDataSetChanged();
            }

            if (FeatureSwitch.isCrmEnabled()) {
                // Share type "1" shows the shared label. Any other value, null included, shows the
                // private label.
                String shareLevel = "1".equals(detail.getShareType()) ? StringResources.getString(R.string.gongxiangkehu) : StringResources.getString(R.string.siyoukehu);
                shareTypeView.setText(shareLevel);
                // Takes the name of the first menu item whose code equals the customer's industry.
                // Each item code must be non-null for equals to be called on it.
                if (industrys != null) {
                    for (MenuItem item : industrys) {
                        if (item.getCode().equals(detail.getIndustry())) {
                            industryView.setText(item.getName());
                            break;
                        }
                    }
                }
                // Falls back to the raw industry value when the view is still empty after the
                // lookup.
                if (TextUtils.isEmpty(industryView.getText().toString())) {
                    industryView.setText(detail.getIndustry());
                }
                // The current user counts as a follower when their employee code appears among the
                // follow-up codes. Followers get the share-type modify label, which enables the
                // share dialog. Others lose the contact header, which also stops contact details
                // from opening, because showContacts checks contactTopLayout.isShown().
                boolean isFollower = false;
                for (String followUpCode : detail.getFollowUpCodes()) {
                    if (UserInfo.getUserInfo().getEmpCode().equals(followUpCode)) {
                        isFollower = true;
                        break;
                    }
                }
                if (isFollower) {
                    shareTypeModifyView.setVisibility(View.VISIBLE);
                } else {
                    contactTopLayout.setVisibility(View.GONE);
                }
            }
            // Null follow-ups are skipped. Each remaining one becomes a type-2 follower with code
            // and name, and showRefPersons later adds uid and avatar.
            List<CustomerDetail.FollowUp> followUpList = detail.getFollowUp();
            List<CustomerFollowUpEntity> followUpEntityList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(followUpList)) {
                for (CustomerDetail.FollowUp followUp : followUpList) {
                    if (followUp == null) {
                        continue;
                    }
                    CustomerFollowUpEntity customerFollowUpEntity = new CustomerFollowUpEntity();
                    customerFollowUpEntity.setCode(followUp.getEmployeeCode());
                    customerFollowUpEntity.setName(followUp.getEmployeeName());
                    customerFollowUpEntity.setType(2);
                    followUpEntityList.add(customerFollowUpEntity);
                }
            }
            showRefPersons(followUpEntityList);
            departmentView.setText(detail.getDeptName());
            SimpleCluePool cluePool = customerDetail.getCustomerCluePool();
            // A missing clue pool shows the "none" text.
            cluePoolView.setText(cluePool == null ? StringResources.getString(R.string.wu) : cluePool.getName());
            // Without transfer permission the arrow is hidden and no listener is attached, so
            // tapping the row does nothing.
            boolean canChangeDept = permissionChecker.canTransferDept(customerDetail.getDeptCode(),
                    customerDetail.getFollowUpCodes());
            if (canChangeDept) {
                departmentArrow.setVisibility(View.VISIBLE);
                departmentContainer.setOnClickListener(this);
            } else {
                departmentArrow.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Null entries are skipped, and a null or empty input yields an empty list. The contact id
     * fills both code and contactId, and every card gets this fragment's customerCode.
     */
    private List<ContactCard> toContactEntities(List<CustomerDetail.Contact> followupContacts) {
        List<ContactCard> contacts = new ArrayList<>();
        if (!CollectionUtils.isEmpty(followupContacts)) {
            for (CustomerDetail.Contact contact : followupContacts) {
                if (contact == null) {
                    continue;
                }
                ContactCard contactCard = new ContactCard();
                contactCard.setCode(contact.getContactsId());
                contactCard.setCustomerCode(customerCode);
                contactCard.setContactId(contact.getContactsId());
                contactCard.setName(contact.getName());
                contactCard.setPhone(contact.getPhone());
                contacts.add(contactCard);
            }
        }
        return contacts;
    }

    /**
     * The count label uses the full list size, but the grid shows at most six. Example: nine
     * followers show "9" plus the people unit and the first six avatars. Each shown entry is
     * enriched from ContactManager by user code. Entries without a matching employee keep only
     * their code and name.
     */
    private void showRefPersons(List<CustomerFollowUpEntity> followUps) {

        refPersonsCountView.setText(followUps.size() + StringResources.getString(R.string.ren));
        // Trimming happens before enrichment, so only the rows that will be shown are looked up.
        if (followUps.size() > 6) {
            followUps = followUps.subList(0, 6);
        }
        CollectionUtils.forEach(followUps, new CollectionUtils.IndexedConsumer<CustomerFollowUpEntity>() {
            @Override
            public void accept(CustomerFollowUpEntity customerFollowUpEntity,
                               int index) {
                Employee employee =
                        ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE,
                                customerFollowUpEntity.getCode());
                if (employee != null) {
                    customerFollowUpEntity.setUid(employee.getUid());
                    customerFollowUpEntity.setImage(employee.getImage());
                    customerFollowUpEntity.setType(2);
                }
            }
        });
        // Clears and refills instead of reassigning, because the adapter and refPersonsListener
        // both hold this same list.
        employees.clear();
        employees.addAll(followUps);
        refPersonsAdapter.notifyDataSetChanged();
    }

    /**
     * Handles results posted as Messages. 603 carries the follower list, 609 carries newly created
     * contacts, and 670 reports a failed contact creation.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 603: {
                //新建 更新 跟进人 完成
                List<CustomerFollowUpEntity> followUps = (List<CustomerFollowUpEntity>) msg.obj;
                // Re-renders the followers and lets the host recheck owner permission. When
                // followers were just refreshed and none remain, the host is asked to show
                // customer actions.
                showRefPersons(followUps);
                if (detailActivity != null) {
                    detailActivity.checkOwnerPermission(followUps);
                }
                if (shareUpdated && CollectionUtils.isEmpty(followUps) && detailActivity != null) {
                    detailActivity.showCustomerActions();
                }
                break;
            }
            case 609: {
                LoadingDialog.getInstance(activity).dismissLoading();
                // Only the first returned contact is appended, and then the whole list is redrawn.
                List<ContactCard> newContacts = (List<ContactCard>) msg.obj;
                if (newContacts != null && newContacts.size() > 0) {
                    contacts.add(newContacts.get(0));
                }
                showContacts(contacts);
                break;
            }
            case 670:
                LoadingDialog.getInstance(activity).dismissLoading();
                ToastUtils.showShortToast(SOSApplication.getAppContext(),
                        StringResources.getString(R.string.xinzenglianxirenshibai_qingshao));
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the contact list from scratch, one row per card, each 60dp high converted to
     * pixels.
     */
    private void showContacts(List<ContactCard> contacts) {
        contactListLayout.removeAllViews();
        for (final ContactCard contact : contacts) {
            View layoutOne = createContactView(contact, new ContactActionListener() {
                @Override
                public void onContactClick(ContactCard item) {
                    // A contact's detail opens only while the contact header is visible, which
                    // fillDetail hides for non-followers under CRM. Its result returns with
                    // request code 303.
                    if (contactTopLayout.isShown()) {
                        CustomerContactDetailActivity
                                .startForResult(fragment, 303, item.getContactId());
                    }
                }

                @Override
                public void onPhoneClick(final String phoneNum) {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call, and the intent carries FLAG_ACTIVITY_NEW_TASK.
                    Intent intent =
                            new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    DateUtil.dpToPx(context, 60.0F));
            contactListLayout.addView(layoutOne, params);
        }
    }

    /**
     * LoadingPage callbacks: the loading overlay is this view, onPrepare calls presenter.hide,
     * onRelease calls presenter.show, and the page is ready once the fragment is added.
     */
    @Override
    public View getView2() {
        return loadingView;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onPrepare() {
        presenter.hide();
    }

    @Override
    public void onRelease() {
        presenter.show();
    }

    @Override
    public boolean isReady() {
        return isAdded();
    }

    /**
     * Same value as the literal 18 used when the follower list screen is started.
     */
    private static final int REQ_CODE_UPDATE_EMPLOYEES = 18;

    /**
     * A null card yields an empty inflated row. The phone string is read back after setText, so
     * the dial callback receives exactly what the row displays.
     */
    private View createContactView(final ContactCard contact, final ContactActionListener listener) {
        View layoutOne = View.inflate(context, R.layout.customer_detail_contact_item, null);
        if (contact != null) {
            TextView iconBtn = (TextView) layoutOne.findViewById(R.id.item_phone);
            TextView nameView = (TextView) layoutOne.findViewById(R.id.item_name);
            TextView phoneView = (TextView) layoutOne.findViewById(R.id.item_phone_number);
            LinearLayout contactContainer = (LinearLayout) layoutOne.findViewById(R.id.ll_contact_item);
            nameView.setText(contact.getName());
            phoneView.setText(contact.getPhone());
            final String phone = phoneView.getText().toString();
            if (listener != null) {
                contactContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContactClick(contact);
                    }
                });

                iconBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPhoneClick(phone);
                    }
                });
            }
        }
        return layoutOne;
    }

    /**
     * Acts only when the follower screen returned an intent. The repository call runs on the IO
     * pool, and failures are ignored. On success it posts a TextHolder UPDATE event for this
     * customer and uses only the first CustomerEmployees entry. It keeps only employees found in
     * ContactManager.
     */
    private void refreshEmployees(Intent data) {
        //刷新跟进人
        if (data != null) {
            ThreadPools.getIoPool().execute(new Runnable() {
                @Override
                public void run() {
                    customerService.loadCustomerEmployees(customerCode,
                            new SuccessCallback<List<CustomerEmployees>>() {
                                @Override
                                public void onSuccess(List<CustomerEmployees> customerEmployees) {
                                    EventBus.getDefault().post(
                                            new TextHolder(DataChange.Action.UPDATE, customerCode));
                                    if (!CollectionUtils.isEmpty(customerEmployees)) {
                                        CustomerEmployees empsBean = customerEmployees.get(0);
                                        final List<CustomerFollowUpEntity> followUps = new ArrayList<>();
                                        if (empsBean.getEmp() != null) {
                                            for (CustomerEmployee customerEmployee : empsBean.getEmp()) {
                                                Employee employee = ContactManager.checkUserChanged()
                                                        .getEmployee(EmployeeIdType.USER_CODE, customerEmployee.getCode());
                                                if (employee != null) {
                                                    CustomerFollowUpEntity customerFollowUpEntity = new CustomerFollowUpEntity();
                                                    customerFollowUpEntity.setCode(customerEmployee.getCode());
                                                    customerFollowUpEntity.setName(employee.getName());
                                                    customerFollowUpEntity.setUid(employee.getUid());
                                                    customerFollowUpEntity.setImage(employee.getImage());
                                                    customerFollowUpEntity.setType(2);
                                                    followUps.add(customerFollowUpEntity);
                                                }
                                            }
                                            // The views are changed only inside this Runnable
                                            // posted to the fragment's handler. The six-row cap
                                            // matches showRefPersons.
                                            CustomerBaseInfoFragment.this.handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refPersonsCountView.setText(
                                                            followUps.size() + StringResources.getString(R.string.ren));
                                                    List<CustomerFollowUpEntity> displayList = followUps.size() > 6 ?
                                                            followUps.subList(0, 6) : followUps;
                                                    employees.clear();
                                                    employees.addAll(displayList);
                                                    refPersonsAdapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMessage) {

                                }
                            });
                }
            });
            // Set right after the reload is scheduled, before it finishes, so hasChanges turns
            // true even if the load fails.
            shareUpdated = true;
        }
    }

    /**
     * The picked coordinates are converted with GeoCoordinateUtil and sent with the POI's province
     * and city names.
     */
    private void handlePoiResult(Intent data) {
        if (data != null) {
            Poi poi = (Poi) data.getParcelableExtra("result_poi");
            MapPoint result = GeoCoordinateUtil.convertCoordinate(poi.getLatitude(), poi.getLongitude());
            updateLocation(result.getLatitude(), result.getLongitude(), poi.getProvinceName(), poi.getCityName());
        }
    }

    /**
     * Runs the repository update on the cached pool. Success posts EventBusObject 1017, the same
     * event posted after contact edits; failure shows the server message in a toast.
     */
    private void updateLocation(final double lat, final double lon, final String province, final String city) {

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerService.updateCustomerPoi(customerDetail.getCode(), lat, lon, province, city,
                        new SuccessCallback<UpdateCustomerPoiResult>() {
                            @Override
                            public void onSuccess(UpdateCustomerPoiResult updateCustomerPoiResult) {
                                EventBus.getDefault().post(new EventBusObject(1017));
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                ToastUtils.showShortToast(activity, errorMessage);
                            }
                        });
            }
        });
    }

    /**
     * Same value as REQ_CODE_DEPT, which is how the department picker's result reaches
     * handleOrgResult.
     */
    private static final int REQ_CODE_ORG = 300;

    /**
     * Uses the first selected organization from the picker result. A null item or an empty code
     * leaves the department unchanged.
     */
    private void handleOrgResult(Intent data) {
        if (data != null) {
            ArrayList<EmployeeBrief> selectedOrgs = (ArrayList<EmployeeBrief>)
                    data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
            EmployeeBrief org = CollectionUtils.getItem(selectedOrgs, 0);
            if (org != null) {
                final String deptCode = org.getCode();
                if (!TextUtils.isEmpty(deptCode)) {
                    final String deptName = org.getName();
                    updateDepartment(deptCode, deptName);
                }
            }
        }
    }

    /**
     * Posts customerCode and deptCode from the cached pool. Only a successful response updates
     * customerDetail and the label. A failed response shows its description, and a network failure
     * shows a generic message. Each UI step runs through runOnUiThread and is skipped when the
     * activity is null or the fragment is detached.
     */
    private void updateDepartment(final String deptCode, final String deptName) {
        if (ensureDetailLoaded()) {
            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {
                    RequestParamsBuilder params = RequestParamsBuilder.create();
                    params.put("customerCode", (Object) customerCode).put("deptCode", (Object) deptCode);
                    SOSApplication.getInstance().getHttpClient()
                            .post(SOSApplication.getAppContext(), ApiUrls.getUpdateCustomerDeptUrl(), params.build(), new JsonResponseHandler() {
                                @Override
                                protected void onSuccess(Object data, String head) {
                                    handleResponse((HttpResponse2<JsonElement>) data, head);
                                }

                                protected void handleResponse(
                                        final HttpResponse2<JsonElement> response, String head) {
                                    if (response.isSuccess()) {
                                        // The model is updated on the response thread, before the
                                        // label changes on the UI thread.
                                        customerDetail.setDeptCode(deptCode);
                                        customerDetail.setDeptName(deptName);
                                        if (activity != null && !isDetached()) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    departmentView.setText(deptName);
                                                }
                                            });
                                        }
                                    } else if (activity != null && !isDetached()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showShortToast(activity, response.getDesc());
                                            }
                                        });
                                    }
                                }

                                @Override
                                protected void onFailure(int i, boolean b, final String msg) {
                                    if (activity != null && !isDetached()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showShortToast(activity,
                                                        StringResources.getString(R.string.wangluolianjieshibai));
                                            }
                                        });
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Any result code other than 0, which is RESULT_CANCELED, posts event 1017 when data is
     * present. RESULT_OK is -1, so it qualifies.
     */
    private void handleContactResult(int resultCode, Intent data) {
        if (resultCode != 0 && data != null) {
            EventBus.getDefault().post(new EventBusObject(1017));
        }
    }

    private void handleCustomerResult(int resultCode, Intent data) {
        // Only result code 201 with a non-null intent posts event 1017. Every other code is
        // ignored.
        if (resultCode == 201 && data != null) {
            //有编辑联系人刷新列表
            EventBus.getDefault().post(new EventBusObject(1017));
        }
    }

    /**
     * Returns true when a detail is present. Otherwise it shows a message dialog whose confirm
     * button finishes the host activity, and it returns false so the caller skips its action.
     */
    private boolean ensureDetailLoaded() {
        if (customerDetail != null) {
            return true;
        }

        LoadingDialog.getInstance(activity).showMessageDialog(StringResources.getString(R.string.wenxintishi),
                StringResources.getString(R.string.wufahuoqukehuxinxi), StringResources.getString(R.string.queding),
                new LoadingDialog.DialogCallback2() {
                    @Override
                    public void onConfirm() {
                        activity.finish();
                    }
                });

        return false;
    }

    /**
     * Jumps without animation. scrollY becomes 0, so the scroll listener hides the back-to-top
     * button.
     */
    private void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    private static final int REQ_CODE_DEPT = 300;

    /**
     * The picker result comes back with request code 300 and is handled by handleOrgResult.
     */
    private void openDepartmentPicker() {
        if (ensureDetailLoaded()) {
            // Single choice from the root "-1", with the customer's current department preselected.
            DataPickerLauncher.startPicker(this, REQ_CODE_DEPT,
                    DataPickerBuilder.newBuilder().setTitle(StringResources.getString(R.string.xuanzekehusuoshubumen)).setParentCode("-1").setSelectCodes(Collections.singletonList(customerDetail.getDeptCode()))
                            .setType("1").setMultiple(false).setPickerStyle(1).build());
        }
    }

    /**
     * Builds a bottom-anchored dialog with share, private and cancel buttons. Share or private
     * updates the label at once and sends type 1 or 0 in the background. Every button, cancel
     * included, then dismisses the dialog.
     */
    private void showShareTypeDialog() {
        final ChooseDialog dialog = new ChooseDialog(getActivity(),
                R.layout.dialog_customer_choose_share_type,
                new int[]{R.id.btn_customer_share,
                        R.id.btn_customer_private,
                        R.id.btn_cancel}, R.style.FullDialogStyle);
        dialog.setOnViewClickListener(new ChooseDialog.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (v.getId() == R.id.btn_customer_share) {
                    shareTypeView.setText(StringResources.getString(R.string.gongxiangkehu));
                    updateShareType(customerCode, 1);
                } else if (v.getId() == R.id.btn_customer_private) {
                    shareTypeView.setText(StringResources.getString(R.string.siyoukehu));
                    updateShareType(customerCode, 0);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Window params are set after the dialog exists: wrap-content height, full opacity, half
        // dimming behind it, anchored to the bottom.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setAnimationStyle(R.style.DialogAnimation);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sends the share-type change on the cached pool. Both callbacks are empty, so whatever the
     * outcome, the label set in the dialog stays as it is.
     */
    private void updateShareType(final String customerCode, final int shareType) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerService.updateShareType(customerCode, shareType, new CompletionCallback() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {

                    }
                });
            }
        });
    }

    /**
     * 打开工商信息网页
     */
    private void openBusinessInfo() {
        // Builds the business-information URL from the customer's name and opens it in
        // WebBrowserActivity with a fixed title.
        if (ensureDetailLoaded()) {
            String URL = buildQichachaUrl("YOUR_QICHACHA_APP_KEY",
                    "YOUR_QICHACHA_APP_SECRET",
                    "YOUR_QICHACHA_TOKEN_NAME", customerDetail.getName());
            WebBrowserActivity.start(getActivity(), URL, "工商信息");
        }
    }


    /**
     * 拼接企查查工商信息网页 URL
     *
     * @param appKey      开发者应用key
     * @param appSecret   开发者应用密钥
     * @param tokenName   用户名
     * @param companyName 想要查询的公司
     * @return 参数不全时返回空串
     */
    private String buildQichachaUrl(String appKey, String appSecret, String tokenName, String companyName) {
        // If any credential is empty, an empty string is returned instead of a URL.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(tokenName)) {
            return "";
        }
        // The token is StringUtils2.hash of tokenName followed by appSecret. The key, token, token
        // name and company name are then appended as path segments, in that order, after the
        // search route.
        String token = StringUtils2.hash(tokenName + appSecret);
        StringBuffer uriAPI = new StringBuffer();
        uriAPI.append("http://link.qichacha.com/open-app-v2/index.html#/search-company")
                .append("/").append(appKey).append("/").append(token)
                .append("/").append(tokenName).append("/").append(companyName);
        return uriAPI.toString();
    }

    private void setServerUpdatingVisible(boolean visible) {
        // true hides the updating banner, and false shows it.
        serverUpdatingView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
