/*
 * Runs one screen that either creates a new customer or edits an existing one; the "isEdit" and
 * "code" intent extras choose the mode. onCreate calls initFields, initViews and loadInitialData
 * in that order. The last of these loads customer levels in the background, then either fetches
 * the existing detail (edit) or parses an optional vCard (create), and embeds a web form built
 * from the customer template. Pickers for level, area, map location, department and industry, plus
 * the contact editors, write their results into shared fields through onActivityResult or dialog
 * callbacks. save checks those fields, reads the web form input, and submit2 sends a create or an
 * update on a worker thread, with results posted back to the UI thread.
 */
package com.talnodex.customer.createorupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.StringResources;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.contacts.createorupdate.CustomerContactCreateOrUpdateActivity;
import com.talnodex.customer.createorupdate.search.CustomerSearchByNameActivity;
import com.talnodex.customer.data.manager.CustomerAuthority;
import com.talnodex.customer.data.cache.CustomerContactCache;
import com.talnodex.customer.data.entity.CreateCustomerData;
import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.CustomerLevel;
import com.talnodex.customer.data.setting.CachedCustomerSettings;
import com.talnodex.customer.data.source.CustomerService;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.customer.map.page.customermap.CustomerMapActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.deprecated._customer.cache.JsonCache;
import com.talnodex.deprecated._customer.net.entity.ContactJson;
import com.talnodex.deprecated._customer.net.entity.FixedColumn;
import com.talnodex.deprecated._customer.presenter.CustomerPresenter;
import com.talnodex.deprecated._customer.view.CustomerTypeView;
import com.talnodex.deprecated._customernew.activity.ProCityAreaCasCadeActivity;
import com.talnodex.deprecated._customernew.entity.CustomerNewSettings;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.geo.NearbyPoiSearcher;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.mapevent.MapEnvInitializer;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.config.EmployeeBrief;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.user.common.LoginViewUtils;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.StringUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.VCardParser;
import com.talnodex.widget.dialog.TitleHintButtonDialog;
import com.talnodex.widget.dialog.TwoButtonDialog;
import com.talnodex.widget.dialog.WaitingDialog;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.work.mvp.customerlevel.CustomerLevelModel;
import com.mapbar.poiquery.PoiQuery;
import com.mapbar.poiquery.PoiQueryInitParams;
import com.mapbar.poiquery.ReverseGeocoder;
import com.mapbar.poiquery.ReverseGeocoderDetail;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * The activity is itself the click listener, the level single-choice callback and the
 * ReverseGeocoder event handler, so `this` is what gets passed to the views, to
 * LoadingDialog.showSingleChoice and to the ReverseGeocoder constructor.
 */
public class CustomerCreateOrUpdateActivity extends UserTrackActivity
        implements View.OnClickListener, CustomerTypeView, LoadingDialog.DialogCallback,
        ReverseGeocoder.EventHandler {


    private ImageView searchIcon;

    private TextView topLeftText;
    private TextView topRightText;
    private EditText nameEdit;
    private TextView typeText;
    private TextView areaText;
    private EditText streetEdit;
    private TextView locationDescText;

    private LinearLayout contactContainer;
    private LinearLayout socialContainer;

    private TextView departmentText;
    private RelativeLayout departmentLayout;

    private TextView customerTypeMarker;

    /**
     * Contacts gathered while creating, kept in the order they were added and unique by contact id
     * because addContactEntry rejects repeats. Only createCustomer serializes them; in edit mode
     * the contact rows are hidden.
     */
    private List<CustomerContactDetail> contacts;
    /**
     * customerName and categoryId are set by save just before submitting and are read by
     * createCustomer; updateCustomer recomputes its own category code.
     */
    private String customerName;
    private String categoryId;
    /**
     * selectedLevelName stays null until the user picks a level or one is matched from a loaded
     * detail. save and updateCustomer use it as the "a level is selected" test, and only then read
     * levels at selectedLevelIndex.
     */
    private String selectedLevelName;
    private int selectedLevelIndex = 0;
    /**
     * levels and levelNames are parallel lists: an index into one names the same level in the
     * other. Both are filled together on the UI thread in loadInitialData.
     */
    private List<CustomerLevel> levels;
    private List<String> levelNames = null;
    private WebViewFragment webFragment;

    private boolean isEdit;
    private String customerCode;
    private CustomerDetail customerDetail;
    /**
     * Department code sent with a create or update. It starts as the logged-in user's org code and
     * is replaced by the loaded detail's department or by the department picker.
     */
    private String orgCode;
    /**
     * Coordinates scaled to integers for the nearby POI query; set only in updateMapPoint.
     */
    private Point locationPoint = new Point();
    /**
     * Last POI chosen on the map. clearLocation resets it, and openMap reuses it so the map
     * reopens on the same place.
     */
    private Poi selectedPoi;
    /**
     * Built from the reverse-geocoder result in handleMessage and joined as "poiName|address" for
     * the location line.
     */
    private String address = "";
    private String poiName = "";
    /**
     * Held in WGS-84: map results are converted with gcj02ToWgs84 on the way in and wgs84ToGcj02
     * on the way out. A value of 0 in either field means no location is set.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Written only through setArea, which requires all three parts, so these are either all empty
     * or all non-empty.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private CustomerContactCache contactCache;
    /**
     * Set when no customer template exists. save then submits null user input instead of asking
     * the web form.
     */
    private boolean templateMissing = false;
    /**
     * Sent as "1" when on and "0" when off. Its starting value comes from settings (create) or
     * from the detail's share type (edit).
     */
    private boolean shareOpen = false;

    private Context context;
    private Activity activity;

    private CustomerPresenter presenter;
    private CustomerService dataSource;
    private CustomerLevelModel levelSource;
    private CustomerAuthority permissionChecker;

    /**
     * Spinner shown while the existing detail loads, created lazily in showLoading. Submissions
     * use a separate LoadingDialog through buildLoadingDialog and dismissDialog.
     */
    private WaitingDialog loadingDialog;

    /**
     * Code of the chosen industry, matched against industryItems to show and preselect a name.
     */
    private String industryCode = "";
    /**
     * Filled by SOSApplication.inject in initFields. It may be null, and every use checks for
     * that.
     */
    @Inject
    public List<MenuItem> industryItems;
    private TextView topTitle;

    private NearbyPoiSearcher locationSearcher;
    /**
     * Null until initLocationService first runs. sendReverseGeoResult only runs inside this
     * geocoder's callback, so it is set by then.
     */
    private ReverseGeocoder reverseGeocoder;

    @Inject
    public CustomerNewSettings settings;

    /**
     * Opens the screen in create mode, with no customer code, for a result.
     */
    public static void start(Activity activity, int requestCode) {
        start(activity, requestCode, false, null);
    }

    /**
     * The "isEdit" and "code" extras set here are the ones initFields reads back.
     */
    public static void start(Activity activity, int requestCode, boolean isEdit, String code) {
        Intent intent = new Intent(activity, CustomerCreateOrUpdateActivity.class);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("code", code);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Routes each returned request code to its handler. 102 map, 90 area, 302 new contact, 305
     * edited contact and 300 department are the codes this class starts those screens with; 200
     * goes to the vCard handler. Other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                onPoiResult(resultCode, data);
                break;
            case 200:
                onVcfResult(resultCode, data);
                break;
            case 90:
                onAreaResult(resultCode, data);
                break;
            case 302:
                onContactAdded(resultCode, data);
                break;
            case 305:
                onContactEdited(resultCode, data);
                break;
            case 300: {
                onTreeResult(resultCode, data);
            }
            break;
        }
    }

    /**
     * The result code is not checked. Only the first picked entry is used, and when it is absent
     * or has no code, orgCode and the label keep their earlier values.
     */
    private void onTreeResult(int resultCode, Intent data) {
        if (data != null) {
                List<EmployeeBrief> filterData = (ArrayList<EmployeeBrief>) data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
                EmployeeBrief brief = CollectionUtils.get(filterData, 0);
                if (brief != null) {
                    String deptCode = brief.getCode();
                    if (!TextUtils.isEmpty(deptCode)) {
                        orgCode = deptCode;
                        departmentText.setText(brief.getName());
                    }
                }
        }
    }


    /**
     * Runs as the ReverseGeocoder callback. Return code 2 hands the result to the UI as message
     * 10003. Codes 0 and 3 post 10012 so the location line shows the failure text. Any other code
     * is ignored; the 0/3 branch falls into the empty default.
     */
    @Override
    public void onReverseGeoRequest(ReverseGeocoder geo, int retureCode,
                                    int kwHashCode, Object obj) {
        int what = 0;
        switch (retureCode) {
            case 2:
                try {
                    sendReverseGeoResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 0:
            case 3:
                try {
                    Message msg = new Message();
                    what = 10012;
                    msg.what = what;
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                break;
        }
    }


    /**
     * The result travels in msg.obj, and handleMessage casts it back to ReverseGeocoderDetail
     * under the same what code.
     */
    private void sendReverseGeoResult() {
        Message msg = new Message();
        msg.obj = reverseGeocoder.getResult();
        int what = 10003;
        msg.what = what;
        uiHandler.sendMessage(msg);
    }

    /**
     * Must run before initViews: bindViews uses permissionChecker, and the injected industryItems
     * and settings are needed later in loading.
     */
    private void initFields() {
        context = getApplicationContext();
        activity = this;
        SOSApplication.getInstance().inject(this);
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("isEdit", false);
        customerCode = intent.getStringExtra("code");
        // In edit mode without a code, a dialog offers to finish the screen, but setup carries on
        // until it is tapped. save later refuses to submit while customerDetail is still null.
        if (TextUtils.isEmpty(customerCode) && isEdit) {
            new TitleHintButtonDialog(activity, StringResources.get(R.string.wenxintishi), StringResources.get(R.string.wufahuoqukehuxinxi))
                    .setClickListener(new TitleHintButtonDialog.HintButtonListener() {
                @Override
                public void onButtonClick() {
                    finish();
                }
            }).show();
        }
        webFragment = new WebViewFragment();
        contacts = new ArrayList<>();
        // Default department, in effect until a loaded detail or the department picker replaces
        // it.
        orgCode = UserInfo.getUserInfo().getOrgCode();
        presenter = new CustomerPresenter(this);
        dataSource = DataSourceFactory.createCustomerRepository(context);
        contactCache = CustomerContactCache.getInstance();
        levelSource = new CustomerLevelModel();
        levels = new ArrayList<>();
        levelNames = new ArrayList<>();
        permissionChecker = new CustomerAuthority();
    }


    /**
     * The layout must be set before bindViews looks up its views.
     */
    private void initViews() {
        setContentView(R.layout.customer_modify_layout);

        bindViews();
        bindListeners();
    }

    /**
     * The title starts as the create title; loadInitialData swaps in the edit title when isEdit is
     * set.
     */
    private void bindViews() {
        customerTypeMarker = (TextView) findViewById(R.id.tv_customer_type_marker);
        topLeftText = (TextView) findViewById(R.id.top_left_text);
        topRightText = (TextView) findViewById(R.id.top_right_text);
        topTitle = (TextView) findViewById(R.id.top_activity_name);
        topTitle.setText(StringResources.get(R.string.xinjiankehu));
        topRightText.setText(StringResources.get(R.string.wancheng));
        nameEdit = (EditText) findViewById(R.id.et_customer_name);
        typeText = (TextView) findViewById(R.id.tv_customer_type);
        areaText = (TextView) findViewById(R.id.tv_area);
        streetEdit = (EditText) findViewById(R.id.et_street);
        locationDescText = (TextView) findViewById(R.id.tv_loc_desc);
        contactContainer = (LinearLayout) findViewById(R.id.ll_contact);
        socialContainer = (LinearLayout) findViewById(R.id.add_social);
        searchIcon = (ImageView) findViewById(R.id.iv_search_customer_icon);
        departmentLayout = (RelativeLayout) findViewById(R.id.rl_choose_department);
        departmentText = (TextView) findViewById(R.id.tv_department);

        // The same feature switch hides the share and industry rows here and stops bindListeners
        // from wiring them, so a hidden row has no click handler.
        boolean flag = FeatureSwitch.isEnabled();
        if (flag) {
            findViewById(R.id.rl_sharetype).setVisibility(View.VISIBLE);
            findViewById(R.id.customer_industry).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_sharetype).setVisibility(View.GONE);
            findViewById(R.id.customer_industry).setVisibility(View.GONE);
        }

        // The department row appears only when the current user may move customers between
        // departments. Otherwise orgCode keeps its default or the loaded detail's value.
        if (permissionChecker.canTransferDeptTo(UserInfo.getUserInfo().getOrgCode(), UserInfo.getUserInfo().getEmpCode())) {
            departmentLayout.setVisibility(View.VISIBLE);
        } else {
            departmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every listener is this activity, so all taps land in onClick. The department row has no id
     * check there and is matched by reference instead.
     */
    private void bindListeners() {
        topLeftText.setOnClickListener(this);
        topRightText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        locationDescText.setOnClickListener(this);
        socialContainer.setOnClickListener(this);

        searchIcon.setOnClickListener(this);

        boolean flag = FeatureSwitch.isEnabled();
        if (flag) {
            findViewById(R.id.iv_sharetype).setOnClickListener(this);
            findViewById(R.id.customer_industry).setOnClickListener(this);
        }

        departmentLayout.setOnClickListener(this);
    }

    /**
     * The order matters: fields and injection first, then views, then data that writes into those
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFields();
        initViews();
        loadInitialData();
    }

    /**
     * Starts the presenter, loads levels in the background, then does the mode-specific loading.
     * Level loading and detail loading race each other, and both paths are written to cope with
     * either order.
     */
    private void loadInitialData() {
        presenter.init();


        // The level source is read off the UI thread. The results are copied into fresh lists and
        // merged on the UI thread, so levels and levelNames only ever change there.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                List<CustomerLevel> tmpLevels = levelSource.getCustomerLevels();
                final List<CustomerLevel> loadedLevels = new ArrayList<>();
                final List<String> loadedNames = new ArrayList<>();
                if (!CollectionUtils.isEmpty(tmpLevels)) {
                    loadedLevels.addAll(tmpLevels);
                    for (CustomerLevel level : loadedLevels) {
                        loadedNames.add(level.getName());
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        levels.addAll(loadedLevels);
                        levelNames.addAll(loadedNames);

                        // Handles levels that arrive after the detail has been filled: the
                        // detail's level name is looked up again. For example, with levelNames [A,
                        // B, C] and a detail level named B, index 1 is selected. fillDetail does
                        // the same match when levels arrive first.
                        if (customerDetail != null) {
                            String currLevelName = customerDetail.getCustLevelName();
                            if (!TextUtils.isEmpty(currLevelName) && !CollectionUtils.isEmpty(levelNames)) {
                                int index = levelNames.indexOf(currLevelName);
                                if (index >= 0) {
                                    selectedLevelIndex = index;
                                    selectedLevelName = levelNames.get(selectedLevelIndex);
                                }
                            }
                        }
                    }
                });
            }
        });


        // Edit mode fetches the stored customer. Create mode may prefill from a "vcf" extra and
        // loads an empty template form.
        if (isEdit) {
            topTitle.setText(StringResources.get(R.string.bianjikehu));
            loadCustomerDetail();
        } else {
            Bundle extras = getIntent().getExtras();
            if (null != extras) {
                String vcfStr = extras.getString("vcf");
                if (!TextUtils.isEmpty(vcfStr)) {
                    // parseVcf returns false when the card lacks a contact name, phone or image
                    // path, even if it already filled the name and street. The toast is shown in
                    // that case too.
                    if (!parseVcf(vcfStr)) {
                        Toast.makeText(SOSApplication.getAppContext(), StringResources.get(R.string.shibiechucuo_qingzhongshi), Toast.LENGTH_LONG).show();
                    }
                }
            }
            // A null code builds the template URL for a blank form.
            loadWebTemplate(null);
            if (FeatureSwitch.isEnabled()) {
                // A new customer starts shared only when the settings' share flag is exactly "1".
                shareOpen = "1".equals(settings.getShareFlag());
                refreshShareIcon();
            }
        }
        // Runs in both modes using orgCode as it is now. The check inside loadDepartmentName drops
        // the result if a loaded detail or the picker has changed orgCode meanwhile.
        loadDepartmentName();
    }

    /**
     * Called through the CustomerTypeView interface. INVISIBLE rather than GONE keeps the marker's
     * space in the layout.
     */
    @Override
    public void setTypeMarkerVisible(Boolean isVisible) {
        customerTypeMarker.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * With no network, a dialog finishes the screen on tap. Otherwise the detail is fetched on a
     * worker thread and handled on the UI thread: a null detail shows the not-found dialog, a
     * failure shows the load-failed dialog, and both finish on tap.
     */
    private void loadCustomerDetail() {
        if (!DateUtil.isNetworkAvailable(SOSApplication.getAppContext())) {
            new TitleHintButtonDialog(this, StringResources.get(R.string.wenxintishi), StringResources.get(R.string.wangluoweilianjie))
                    .setClickListener(new TitleHintButtonDialog.HintButtonListener() {
                        @Override
                        public void onButtonClick() {
                            finish();
                        }
                    })
                    .show();
        } else {
            showLoading();

            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {
                    dataSource.loadCustomerDetail(customerCode, new SuccessCallback<CustomerDetail>() {
                        @Override
                        public void onSuccess(final CustomerDetail customerDetail) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    if (customerDetail == null) {
                                        showNotFound();
                                    } else {
                                        // The field is stored before fillDetail because fillDetail
                                        // reads it for coordinates and department, and save uses
                                        // it as the "detail loaded" check.
                                        CustomerCreateOrUpdateActivity.this.customerDetail = customerDetail;
                                        fillDetail(customerDetail);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errCode, String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    showLoadFailed();
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Shown when fetching the detail fails; tapping the button closes the screen.
     */
    private void showLoadFailed() {
        new TitleHintButtonDialog(activity, StringResources.get(R.string.wenxintishi), StringResources.get(R.string.wangluolianjieshibai))
                .setClickListener(new TitleHintButtonDialog.HintButtonListener() {
                    @Override
                    public void onButtonClick() {
                        finish();
                    }
                }).show();
    }

    /**
     * Shown when the fetch succeeds but returns no customer; tapping the button closes the screen.
     */
    private void showNotFound() {
        new TitleHintButtonDialog(activity, StringResources.get(R.string.wenxintishi), StringResources.get(R.string.wufahuoqukehuxinxi))
                .setClickListener(new TitleHintButtonDialog.HintButtonListener() {
                    @Override
                    public void onButtonClick() {
                        finish();
                    }
                }).show();
    }


    /**
     * Does nothing if the spinner was never created or is already hidden, so it can run on either
     * callback path.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * One WaitingDialog is reused across calls.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new WaitingDialog(activity);
        }
        loadingDialog.show();
    }

    /**
     * Copies the loaded detail into the views. Mostly only non-empty values overwrite what is
     * shown, so blanks in the detail leave defaults in place. The web form is then loaded with
     * customerCode so it shows the stored template values.
     */
    private void fillDetail(CustomerDetail detail) {
        if (detail != null) {
            if (!TextUtils.isEmpty(detail.getName())) {
                nameEdit.setText(detail.getName());
                LoginViewUtils.moveCursorToEnd(nameEdit);
            }

            if (!TextUtils.isEmpty(detail.getCustLevelName())) {
                typeText.setText(detail.getCustLevelName());
            }

            // Maps the detail's level name to an index when levels are already loaded; the
            // loadInitialData runnable covers the opposite order.
            if (!TextUtils.isEmpty(detail.getCustLevelCode())) {
                String currLevelName = detail.getCustLevelName();
                if (!TextUtils.isEmpty(currLevelName) && !CollectionUtils.isEmpty(levelNames)) {
                    int index = levelNames.indexOf(currLevelName);
                    if (index >= 0) {
                        selectedLevelIndex = index;
                        selectedLevelName = levelNames.get(selectedLevelIndex);
                    }
                }
            }

            if (!TextUtils.isEmpty(detail.getAddress())) {
                streetEdit.setText(detail.getAddress());
                streetEdit.setSelection(detail.getAddress().length());
            }

            // setArea ignores an area with any empty part, so a partial area from the detail shows
            // nothing and leaves province, city and district empty.
            setArea(detail.getProvince(), detail.getCity(), detail.getCountry());

            boolean flag = FeatureSwitch.isEnabled();
            if (flag) {
                // Only the exact value "1" turns sharing on.
                shareOpen = "1".equals(detail.getShareType());
                refreshShareIcon();

                // The first item whose code equals the detail's industry code names it. With no
                // match the industry label stays unchanged, but industryCode still holds the
                // detail's value and is sent on save.
                industryCode = detail.getIndustry();
                if (industryItems != null) {
                    for (MenuItem it : industryItems) {
                        if (it.getCode().equals(industryCode)) {
                            TextView tv = (TextView) findViewById(R.id.tv_industry);
                            tv.setText(it.getName());
                            break;
                        }
                    }
                }
            }

            // Contacts are not edited here in edit mode; updateCustomer sends none.
            contactContainer.setVisibility(View.GONE);
            socialContainer.setVisibility(View.GONE);


            // Unparsable or absent coordinates fall back to 0.0, which openMap treats as no saved
            // location.
            longitude = StringUtils.parseDoubleOrDefault(customerDetail.getLocLongitude(), 0.0);
            latitude = StringUtils.parseDoubleOrDefault(customerDetail.getLocLatitude(), 0.0);
            String locDesc = detail.getLocDesc();
            if (!TextUtils.isEmpty(locDesc)) {
                showLocation(locDesc);
            }
            loadWebTemplate(customerCode);

            // The detail's department replaces the default org code and its label.
            orgCode = customerDetail.getDeptCode();
            departmentText.setText(customerDetail.getDeptName());
        }
    }

    /**
     * All three parts must be non-empty, otherwise nothing changes. The label joins them with no
     * separator: "P", "C", "D" shows as "PCD".
     */
    private void setArea(String pro, String ct, String dis) {
        if (!TextUtils.isEmpty(pro) && !TextUtils.isEmpty(ct) && !TextUtils.isEmpty(dis)) {
            province = pro;
            city = ct;
            district = dis;
            areaText.setText(province + city + district);
        }
    }

    /**
     * deptCode captures orgCode at call time. The lookup runs on a worker thread, and the label is
     * set only if orgCode still matches, so a department chosen meanwhile is not overwritten.
     */
    private void loadDepartmentName() {
        final String deptCode = orgCode;
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                final Department department = DepartmentMenuManager.getInstance().getDepartment(deptCode);
                if (department != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.equals(deptCode, orgCode)) {
                                departmentText.setText(department.getName());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears the deploy-column JSON that addContactEntry and onContactEdited store per contact id,
     * so it does not outlive this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JsonCache.clearCache();
    }

    /**
     * Dispatches on view id. The share icon and industry row only receive taps when the feature
     * switch wired them in bindListeners.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_right_text) {
            save();

        } else if (id == R.id.top_left_text) {
            cancel();

        } else if (id == R.id.tv_customer_type) {
            pickCustomerType();

        } else if (id == R.id.tv_area) {
            pickArea();

        } else if (id == R.id.tv_loc_desc) {
            openMap();
        } else if (id == R.id.add_social) {
            addContact();

        } else if (id == R.id.iv_sharetype) {
            toggleShare();
        } else if (id == R.id.customer_industry) {
            pickIndustry();
        } else if (id == R.id.iv_search_customer_icon) {
            searchByName();
        }else if (v == departmentLayout){
            pickDepartment();
        }
    }

    /**
     * Only flips local state and the icon; the flag reaches the server at save.
     */
    private void toggleShare() {
        shareOpen = !shareOpen;
        refreshShareIcon();
    }

    /**
     * The placeholder contact is cached first so the contact editor can find it by id. The editor
     * returns under request 302, and onContactAdded reloads the contact by the returned id.
     */
    private void addContact() {
        CustomerContactDetail contact = CustomerContactDetail.createLocalCache();
        contactCache.saveContact(contact);
        CustomerContactCreateOrUpdateActivity.start(activity, 302,
                 contact.getContactId(), null, null, 101);
    }

    /**
     * When a map location is shown, the area is locked because onPoiResult derives it from the
     * POI, so only a hint appears. Otherwise the cascade picker opens with the current area
     * preselected and returns under request 90.
     */
    private void pickArea() {
        if (!TextUtils.isEmpty(getLocationText()))
            showAreaLockedHint();
        else {
            ProCityAreaCasCadeActivity.start(this, 90,
                    province, city, district);
        }
    }

    /**
     * True only while the base class reports the activity alive; showAreaLockedHint and cancel
     * show their dialogs only then.
     */
    private boolean isDirty() {
        return isActivityAlive();
    }

    private void showAreaLockedHint() {
        if (isDirty()) {
            new TitleHintButtonDialog(this, StringResources.get(R.string.bunengshoudongxiugaishengshiqu),
                    StringResources.get(R.string.shengshiquxinxiyouditudingweijueding)).show();
        }
    }

    /**
     * Does nothing until the background level load has filled levels. The choice comes back
     * through onSelected on this activity.
     */
    private void pickCustomerType() {
        if (!CollectionUtils.isEmpty(levels)) {
            LoadingDialog.from(this).showSingleChoice(StringResources.get(R.string.qingxuanze), selectedLevelIndex, levelNames, this);
        }
    }

    /**
     * A blank (after trim) name shows a prompt. Otherwise the search screen opens with the trimmed
     * name under request 301.
     */
    private void searchByName() {
        String name = getNameText();
        if (TextUtils.isEmpty(name)) {
            new TitleHintButtonDialog(activity, StringResources.get(R.string.tishi), StringResources.get(R.string.qingshurumingzi)).show();
        } else {
            CustomerSearchByNameActivity.start(this, name, 301);
        }
    }

    /**
     * Names are listed in industryItems order so the selected index maps straight back to an item.
     * The preselected index is that of the current code, 0 if none matches, and the last match if
     * codes repeat. For example, items with codes a and b and industryCode b give index 1.
     */
    private void pickIndustry() {
        if (industryItems != null) {
            List<String> items = new ArrayList<>(industryItems.size());
            int currIndex = 0;
            int idx = 0;
            for (MenuItem it : industryItems) {
                items.add(it.getName());
                if (it.getCode().equals(industryCode)) {
                    currIndex = idx;
                }
                idx++;
            }


            LoadingDialog.from(this).showSingleChoice(null, currIndex, items, new LoadingDialog.DialogCallback() {
                @Override
                public void onSelected(int index) {
                    MenuItem it = industryItems.get(index);
                    industryCode = it.getCode();
                    TextView tv = (TextView) findViewById(R.id.tv_industry);
                    tv.setText(it.getName());
                }
            });
        }

    }
    /**
     * Opens a single-selection department picker preselected with orgCode. Its result arrives
     * under request 300 in onTreeResult.
     */
    private void pickDepartment() {
        DataPickerLauncher.startPicker(this, 300, DataPickerBuilder.newBuilder()
                .setTitle(getString(R.string.xuanzekehusuoshubumen))
                .setShowDeptTcode("-1")
                .setCodes(orgCode)
                .setType("1")
                .setMultiple(false)
                .setPickerStyle(1)
                .setBizCode(5)
                .build());
    }


    /**
     * Codes 101 and 10003 both reach the shared tail that renders poiName and address. 10012 shows
     * the failure text and returns. Any other code starts a nearby query through updateMapPoint.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 101:
                break;
            case 10003: {
                ReverseGeocoderDetail detail = (ReverseGeocoderDetail) msg.obj;
                poiName = detail.poiName;

                // If the POI address is non-blank it is used, prefixed with the searcher's address
                // for locationPoint unless it already contains that text. For example, prefix "XY"
                // and POI address "Road 5" give "XYRoad 5", while "XYRoad 5" stays as it is.
                if (!TextUtils.isEmpty(detail.poiAddress.trim())) {
                    address = detail.poiAddress;
                    String addr = locationSearcher
                            .buildAddress(locationPoint);
                    if (!address.contains(addr)) {
                        address = addr + address;
                    }
                } else {
                    // With a blank POI address, the address is assembled from the city, area, road
                    // name and road direction fields.
                    address = detail.city + detail.area + detail.roadName
                            + detail.roadDirection;
                }
            }
            break;
            case 10012: {
                locationDescText.setText(StringResources.get(R.string.huoqudizhishibai));
            }
            return;
            default:
                updateMapPoint();
                return;
        }
        // Produces "poiName|address", just the address when poiName is empty, or an empty string.
        // buildPoi later splits on "|" to recover the two parts.
        String desc = "";
        if (!poiName.isEmpty()) {
            desc += poiName + "|";
        }
        if (!address.isEmpty()) {
            desc += address;
        }
        showLocation(desc);
    }

    /**
     * The icon must have bounds set because setCompoundDrawables draws a drawable at its current
     * bounds. This red icon marks a set location; clearLocation swaps in the plain icon.
     */
    private void showLocation(String desc) {
        Drawable locIcon = getResources().getDrawable(R.drawable.customer_location_red_icon);
        if (locIcon != null) {
            locIcon.setBounds(0, 0, locIcon.getMinimumWidth(),
                    locIcon.getMinimumHeight());
        }
        locationDescText.setCompoundDrawables(null, null, locIcon, null);
        locationDescText.setText(desc);
    }

    /**
     * Skipped once the activity is finishing, since it may run after an asynchronous detail load.
     * When no template exists, templateMissing makes save submit without form input.
     */
    private void loadWebTemplate(String code) {
        if (!isFinishing()) {
            ScheduleTemplate template = TemplateManager.getInstance().getCustomerTemplate();
            if (template != null) {
                String address = ApiUrls.buildCustomerUrl(template.getTemplateId(), code);
                Bundle data = new Bundle();
                data.putString("url", address);
                webFragment.setArguments(data);
                // commitAllowingStateLoss lets the replace go through even if the activity has
                // already saved its state, which a plain commit would reject with an exception.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.webViewContainer, webFragment)
                        .commitAllowingStateLoss();
            } else {
                templateMissing = true;
                Toast.makeText(this, StringResources.get(R.string.fashengcuowu_weifaxiankehu), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Rebuilt on every updateMapPoint call. A failing POI query init is only printed. The reverse
     * geocoder reports back to this activity, and the nearby search is limited to 150 units of
     * distance.
     */
    private void initLocationService() {
        MapEnvInitializer.initMapEnv(SOSApplication.getAppContext());
        PoiQuery poiQuery = PoiQuery.getInstance();
        PoiQueryInitParams params = new PoiQueryInitParams();
        try {
            poiQuery.init(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reverseGeocoder = new ReverseGeocoder(this);
        reverseGeocoder.setMode(0);
        locationSearcher = new NearbyPoiSearcher(poiQuery, reverseGeocoder);
        locationSearcher.setListener(null);
        locationSearcher.setMaxDistance(150f);
    }

    /**
     * Fills the name from the card's organization and the street from its address. It returns true
     * only when the card is valid and has a contact name, a phone and an "imgfilepath" extra, in
     * which case it also adds that contact.
     */
    private boolean parseVcf(String cardInfo) {
        if (!TextUtils.isEmpty(cardInfo)) {
            VCardParser parser = new VCardParser(cardInfo);
            if (parser.isValid()) {
                // Carriage returns are removed so values taken from CRLF-terminated card lines
                // carry no stray "\r".
                String orgnazition = parser.getOrganization().replaceAll("\\r", "");
                String address = parser.getAddress().replaceAll("\\r", "");

                setNameText(orgnazition);
                setStreetText(address);

                String mobile = parser.getPhone().replaceAll("\\r", "");
                String contactName = parser.getName().replaceAll("\\r", "");
                String filePath = getIntent().getStringExtra("imgfilepath");

                if (!TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(mobile)) {
                    if (!TextUtils.isEmpty(filePath)) {
                        saveVcfContact(contactName, mobile, filePath);
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Builds a locally cached contact whose JSON has the name and phone as its fixed column and an
     * empty deploy column. It is cached by id and then added to the list through the duplicate
     * check.
     */
    private void saveVcfContact(String contactName, String mobile, String filePath) {
        CustomerContactDetail contact = CustomerContactDetail.createLocalCache();
        contact.setContactNameInJson(contactName);
        contact.setContactPhoneInJson(mobile);
        contact.setCardLocalPath(filePath);
        ContactJson json = new ContactJson();
        json.setDeployColumn(new JsonObject());
        FixedColumn column = new FixedColumn(contactName, mobile);
        json.setFixedColumn(column);
        contact.setContactJson(json);

        contactCache.saveContact(contact);
        addContactEntry(contact);
    }


    /**
     * Empty input leaves the field unchanged. Otherwise the cursor moves to the end of the new
     * text.
     */
    private void setNameText(String orgnazition) {
        if (!TextUtils.isEmpty(orgnazition)) {
            nameEdit.setText(orgnazition);
            nameEdit.setSelection(nameEdit.getText().length());
        }
    }

    /**
     * Same rule as setNameText, applied to the street field.
     */
    private void setStreetText(String address) {
        if (!TextUtils.isEmpty(address)) {
            streetEdit.setText(address);
            streetEdit.setSelection(streetEdit.getText().length());
        }
    }

    /**
     * Used by both submit paths to show the server's reason or code on the expiry screen.
     */
    private void showServerExpire(String msg) {
        ServerExpireActivity.startWithTitle(this,
                StringResources.get(R.string.xinzengkehu), msg);
    }


    /**
     * When finishAfterOnclick is true, the button sets result 104 with "update" true and closes
     * the screen. When false, the dialog only closes so the user can retry.
     */
    private void showResultDialog(String title, String message, String okBtn, final boolean finishAfterOnclick) {
        LoadingDialog.from(this).showConfirm(title, message, okBtn, new LoadingDialog.DialogCallback2() {
            @Override
            public void onClick() {
                if (finishAfterOnclick) {
                    Intent intent = new Intent();
                    intent.putExtra("update", true);
                    setResult(104, intent);
                    CustomerCreateOrUpdateActivity.this.finish();
                }
            }
        });
    }

    /**
     * Both buttons report result 104 with "update" true and close the screen; the first also opens
     * the new customer's detail by code.
     */
    private void showSuccessDialog(String title, String message, String okBtncollapse, String cancelBtn, final String code) {
        LoadingDialog.from(this).showTwoActions(title, message, okBtncollapse, new LoadingDialog.DialogCallback2() {
            @Override
            public void onClick() {
                CustomerDetailActivity.start(CustomerCreateOrUpdateActivity.this, code);
                Intent intent = new Intent();
                intent.putExtra("update", true);
                setResult(104, intent);
                CustomerCreateOrUpdateActivity.this.finish();
            }
        }, cancelBtn, new LoadingDialog.DialogCallback2() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.putExtra("update", true);
                setResult(104, intent);

                CustomerCreateOrUpdateActivity.this.finish();
            }
        });
    }


    /**
     * Picks where the map starts: the last chosen POI, the city when no coordinates are set, or
     * the saved coordinates converted to GCJ-02. Those coordinates are wrapped as a POI when the
     * location text holds a name and an address. Every path returns under request 102 to
     * onPoiResult.
     */
    public void openMap() {

        String name = getNameText();
        String address = getStreetText();
        if (selectedPoi != null) {
            CustomerMapActivity.startWithPoi(this, 102, selectedPoi,
                    name, address, true);
        } else {
            // Either coordinate being exactly 0 counts as no location, matching clearLocation and
            // the parse fallback in fillDetail.
            if (latitude == 0 || longitude == 0) {
                CustomerMapActivity.start(this, 102, city,
                        name, address, true);
            } else {
                Poi poi = buildPoi();
                if (poi == null) {
                    MapPoint point = GeoCoordinateUtil.wgs84ToGcj02(latitude, longitude);
                    CustomerMapActivity.startAtLocation(this, 102, point.getLatitude(), point.getLongitude(),
                            name, address, true);
                } else {
                    selectedPoi = poi;
                    CustomerMapActivity.startWithPoi(this, 102, selectedPoi,
                            name, address, true);
                }
            }
        }


    }

    /**
     * Splits the location line on "|". For "Shop | 1 Road" the parts "Shop " and " 1 Road" are
     * trimmed into name and address at the saved coordinates converted to GCJ-02. With a single
     * part, or either part empty, it returns null.
     */
    private Poi buildPoi() {
        Poi poi = null;
        String loc = getLocationText();
        if (!TextUtils.isEmpty(loc)) {
            String[] pieces = loc.split("\\|");
            if (pieces.length >= 2 && !TextUtils.isEmpty(pieces[0]) && !TextUtils.isEmpty(pieces[1])) {
                poi = new Poi();
                MapPoint point = GeoCoordinateUtil.wgs84ToGcj02(latitude, longitude);
                poi.setLatitude(point.getLatitude());
                poi.setLongitude(point.getLongitude());
                poi.setName(pieces[0].trim());
                poi.setAddress(pieces[1].trim());
            }
        }
        return poi;
    }


    /**
     * Sets locationPoint to x = longitude × 100000 and y = latitude × 100000, truncated by the int
     * cast (116.400019 becomes 11640001), and then queries nearby POIs.
     */
    private void updateMapPoint() {
        initLocationService();
        int latInt = (int) (longitude * 100000);
        int lngInt = (int) (latitude * 100000);
        locationPoint.set(latInt, lngInt);
        locationSearcher.queryNearby(locationPoint);
    }

    /**
     * Uses the parent activity when this one is embedded. The title argument is not used; only the
     * message is shown.
     */
    private Dialog buildLoadingDialog(String title, String message) {
        Activity activity = (getParent() != null) ? getParent() : this;
        return LoadingDialog.from(activity).showMessage(message);
    }

    /**
     * Resolves the same activity as buildLoadingDialog so it dismisses the dialog that was shown
     * there.
     */
    private void dismissDialog() {
        Activity activity = (getParent() != null) ? getParent() : this;
        LoadingDialog.from(activity).dismiss();
    }

    /**
     * A null list gives "", while an empty list gives Gson's "[]". Null contacts and contacts
     * without JSON are skipped. Missing custom, deploy or fixed columns are replaced with empty
     * ones on the contact's own JSON object, so every serialized entry has all three sections.
     */
    private String contactsToJson(List<CustomerContactDetail> contacts) {
        String json = "";
        List<ContactJson> contactJsons = new ArrayList<>();
        if (contacts == null) {
            return json;
        }
        for (CustomerContactDetail t : contacts) {
            if (t != null) {
                ContactJson contactJson = t.getContactJson();
                if (contactJson != null) {
                    if (contactJson.getCustomColumn() == null) {
                        contactJson.setCustomColumn(new ArrayList<>());
                    }
                    JsonObject deployColumn = contactJson.getDeployColumn();

                    if (deployColumn == null) {
                        contactJson.setDeployColumn(new JsonObject());
                    }
                    FixedColumn fixedColumn = contactJson.getFixedColumn();
                    if (fixedColumn == null) {
                        contactJson.setFixedColumn(new FixedColumn());
                    }
                    contactJsons.add(contactJson);
                }
            }
        }
        Gson gson = new Gson();
        json = gson.toJson(contactJsons);
        return json;
    }

    /**
     * Chooses the server call by mode; userInput is null when no template exists.
     */
    private void submit2(final JsonObject userInput) {
        if (!isEdit) {
            createCustomer(userInput);
        } else {
            updateCustomer(userInput);
        }
    }

    /**
     * Everything read from views or templates is captured on the UI thread first, so the worker
     * thread only calls the data source.
     */
    private void createCustomer(final JsonObject userInput) {


        ScheduleTemplate template = TemplateManager.getInstance().getCustomerTemplate();
        // An empty id is sent when no customer or contact template is present.
        final String templateId = template != null ? template.getTemplateId() : "";
        template = TemplateManager.getInstance().getContactTemplate();
        final String conTemplateId = template != null ? template.getTemplateId() : "";
        final String st = streetEdit.getText().toString().trim();

        final String cts = contactsToJson(contacts);

        buildLoadingDialog("请等待", "正在提交数据");
        final String addr = getLocationText();


        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Coordinates become strings by concatenation, so 0.0 is sent as "0.0" when no
                // location is set.
                dataSource.createCustomer(customerName, categoryId, st, latitude + "",
                        longitude + "", addr, province, city, district, templateId, conTemplateId,
                        userInput, cts, shareOpen ? "1" : "0", industryCode, orgCode, new CustomerService.CustomerInfoCallback() {
                            @Override
                            public void onDetailLoaded(final String reason) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        showServerExpire(reason);
                                    }
                                });
                            }

                            @Override
                            public void onCreated(final CreateCustomerData data) {
                                // The event is posted from the callback's own thread before the
                                // dialog work is handed to the UI thread.
                                EventBus.getDefault().post(new EventBusObject(1028));

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        String code = data.getCode();
                                        showSuccessDialog(StringResources.get(R.string.wenxintishi),
                                                StringResources.get(R.string.tijiaochenggong), StringResources.get(R.string.chakanxiangqing), StringResources.get(R.string.tuichu),
                                                code);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errCode, final String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        showResultDialog(StringResources.get(R.string.wenxintishi), message,
                                                StringResources.get(R.string.queding), false);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Trimmed text of the location line; an empty result means no map location, which pickArea and
     * buildPoi rely on.
     */
    @NonNull
    private String getLocationText() {
        return locationDescText.getText().toString().trim();
    }

    /**
     * save has already made sure customerDetail is non-null in edit mode, so
     * customerDetail.getCode() is reached only with a loaded detail. The category is computed the
     * same way as in save.
     */
    private void updateCustomer(final JsonObject userInput) {
        final String cateId = !TextUtils.isEmpty(selectedLevelName) ? levels.get(selectedLevelIndex).getCode() : "";

        final String st = streetEdit.getText().toString().trim();
        ScheduleTemplate template = TemplateManager.getInstance().getCustomerTemplate();
        // Unlike createCustomer, a missing template sends null here rather than an empty string.
        final String templateId = template != null ? template.getTemplateId() : null;
        final String shareFlag = shareOpen ? "1" : "0";
        final String addr = getLocationText();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                dataSource.updateCustomer(customerDetail.getCode(), customerName, cateId, st, latitude + "", longitude + "",
                        addr, province, city, district, templateId, userInput,
                        shareFlag, industryCode, orgCode, new CustomerService.CustomerCodeCallback() {
                            @Override
                            public void onSuccess() {
                                // The success path posts two events: one from the callback thread
                                // and one from the UI thread after the result dialog is shown.
                                EventBus.getDefault().post(new EventBusObject(1029));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        showResultDialog(StringResources.get(R.string.wenxintishi), StringResources.get(R.string.tijiaochenggong), StringResources.get(R.string.queding), true);
                                        EventBus.getDefault().post(new EventBusObject(1017));
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errCode, final String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        showResultDialog(StringResources.get(R.string.wenxintishi), message, StringResources.get(R.string.queding), false);
                                    }
                                });
                            }

                            @Override
                            public void onCreated(final String code) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        showServerExpire(code);
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Checks run in order and each one stops the save: a loaded detail in edit mode, a non-blank
     * name, then a level when settings require it. Form input is read from the web fragment only
     * after these pass.
     */
    private void save() {
        if (isEdit && customerDetail == null) {
            LoadingDialog.from(activity).showConfirm(StringResources.get(R.string.wenxintishi), StringResources.get(R.string.wufahuoqukehuxinxi), StringResources.get(R.string.queding), new LoadingDialog.DialogCallback2() {

                @Override
                public void onClick() {
                    CustomerCreateOrUpdateActivity.this.finish();
                }
            });
            return;
        }

        customerName = getNameText();
        if (TextUtils.isEmpty(customerName)) {

            LoadingDialog.from(this).showConfirm(null, StringResources.get(R.string.kehumingchengbunengweikong), StringResources.get(R.string.queding), new LoadingDialog.DialogCallback2() {
                @Override
                public void onClick() {

                }
            });
            return;
        }

        // The category is empty unless a level has been chosen or matched, and then it is that
        // level's code.
        categoryId = "";
        if (!TextUtils.isEmpty(selectedLevelName)) {
            categoryId = levels.get(selectedLevelIndex).getCode();
        }
        if (TextUtils.isEmpty(categoryId)) {
            if (CachedCustomerSettings.getInstance().isNeedCustomerLevel()) {
                new TitleHintButtonDialog(activity, StringResources.get(R.string.wenxintishi), "请填写客户分类").show();
                return;
            }
        }


        // Without a template, save submits directly with null input. Otherwise the web form
        // answers asynchronously: null data shows a toast and submits nothing, and a failure shows
        // its cause or a fallback text.
        if (templateMissing)
            submit2(null);
        else {
            webFragment.getUserInput(new JsBridge.JsCallback() {
                @Override
                public void onSuccess(JsonElement data) {
                    if (data != null) {
                        JsonObject userInput = data.getAsJsonObject();
                        submit2(userInput);
                    } else {
                        Toast.makeText(CustomerCreateOrUpdateActivity.this, StringResources.get(R.string.weihuoqudaomobantianxieneirong), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(String cause) {
                    LoadingDialog.from(CustomerCreateOrUpdateActivity.this).showConfirm(null,
                            cause != null ? cause : "数据错误", "确定", new LoadingDialog.DialogCallback2() {
                                @Override
                                public void onClick() {

                                }
                            });
                }
            });
        }
    }

    @NonNull
    private String getNameText() {
        return nameEdit.getText().toString().trim();
    }


    @NonNull
    private String getStreetText() {
        return streetEdit.getText().toString().trim();
    }


    /**
     * The icon image mirrors shareOpen, so every change to shareOpen is followed by a call here.
     */
    private void refreshShareIcon() {
        if (shareOpen) {
            ((ImageView) findViewById(R.id.iv_sharetype))
                    .setImageResource(R.drawable.radio_open);
        } else {
            ((ImageView) findViewById(R.id.iv_sharetype))
                    .setImageResource(R.drawable.close_icon);
        }
    }

    /**
     * When any of the four fields has text, a confirm dialog is shown (only while the activity is
     * alive) and finishes on the discard button. With all four empty, the screen closes at once.
     * In edit mode the prefilled fields count as input, so the dialog appears even when nothing
     * was changed.
     */
    private void cancel() {
        if (hasUnsavedInput()) {
            if (isDirty()) {
                new TwoButtonDialog(this).setContentText(R.string.workcustomer_confirm_quite)
                        .setLeftButtonText(R.string.quxiao)
                        .setRightButtonTextColor(StringResources.getColor(R.color.common_content))
                        .setRightButtonText(R.string.fangqi)
                        .setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .show();
            }
        } else {
            finish();
        }
    }

    /**
     * The text is checked untrimmed, so a field holding only spaces counts as input.
     */
    private boolean hasUnsavedInput() {
        return !TextUtils.isEmpty(nameEdit.getText().toString())
                || !TextUtils.isEmpty(streetEdit.getText().toString())
                || !TextUtils.isEmpty(areaText.getText().toString())
                || !TextUtils.isEmpty(typeText.getText().toString());
    }


    /**
     * The back key goes to cancel instead of the default handling, so the unsaved-input check
     * decides whether the screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.cancel();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The index comes from the level dialog built from levelNames, so it refers to the same
     * position in levels.
     */
    @Override
    public void onSelected(int index) {
        if (levelNames != null) {
            selectedLevelIndex = index;
            selectedLevelName = levelNames.get(selectedLevelIndex);
            typeText.setText(selectedLevelName);
        }
    }

    /**
     * RESULT_OK with a POI stores it, converts its coordinates back to WGS-84, shows "name |
     * address" and sets the area from it. Result code 201 only copies an "address" extra into the
     * street field. Any other result code is ignored.
     */
    private void onPoiResult(int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                selectedPoi = (Poi) data.getParcelableExtra("result_poi");
                if (selectedPoi != null) {
                    MapPoint point = GeoCoordinateUtil.gcj02ToWgs84(selectedPoi.getLatitude(), selectedPoi.getLongitude());
                    latitude = point.getLatitude();
                    longitude = point.getLongitude();

                    String loc = selectedPoi.getName() + " | " + selectedPoi.getAddress();
                    showLocation(loc);

                    String provinceName = selectedPoi.getProvinceName();
                    // A province name ending in the literal suffix loses exactly that suffix
                    // before being passed to setArea.
                    if (provinceName.endsWith("市")) {
                        provinceName = provinceName.substring(0, provinceName.length() - "市".length());
                    }

                    setArea(provinceName, selectedPoi.getCityName(), selectedPoi.getDistrictName());
                }

            } else if (resultCode == 201) {
                String addr = data.getStringExtra("address");
                if (!TextUtils.isEmpty(addr)) {
                    streetEdit.setText(addr);
                }
            }
        }
    }


    /**
     * The result code is not checked. When the area differs from the current one in any part, the
     * map location is cleared first so it cannot contradict the new area. A partial area then
     * leaves the old values in place, but the location is still cleared.
     */
    private void onAreaResult(int resultCode, Intent data) {
        if (data != null) {
            String provinceStr = data.getStringExtra("province");
            String cityStr = data.getStringExtra("city");
            String countryStr = data.getStringExtra("country");

            if (!TextUtils.equals(provinceStr, province)
                    || !TextUtils.equals(cityStr, city)
                    || !TextUtils.equals(countryStr, district)) {
                clearLocation();
            }

            setArea(provinceStr, cityStr, countryStr);
        }
    }

    /**
     * Returns every location field to its "not set" state (null POI, 0 coordinates, empty text),
     * which openMap, pickArea and buildPoi all test for, and restores the plain location icon.
     */
    private void clearLocation() {
        selectedPoi = null;
        latitude = 0.0;
        longitude = 0.0;
        locationDescText.setText("");
        Drawable locIcon = getResources().getDrawable(R.drawable.customer_location_icon);
        if (locIcon != null) {
            locIcon.setBounds(0, 0, locIcon.getMinimumWidth(), locIcon.getMinimumHeight());
        }
        locationDescText.setCompoundDrawables(null, null, locIcon, null);
    }


    /**
     * Runs only on RESULT_OK with a non-empty "result" extra. The contact is built from the "name"
     * and "imgfilepath" extras with an empty phone.
     */
    private void onVcfResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String json = data.getStringExtra("result");
                if (!TextUtils.isEmpty(json)) {
                    String name = data.getStringExtra("name");
                    String imgfilepath = data.getStringExtra("imgfilepath");
                    String mobilePhone = "";

                    saveVcfContact(name, mobilePhone, imgfilepath);
                }
            }
        }
    }

    /**
     * Reloads the edited contact by id and replaces it in place when it is already in the list;
     * otherwise the reload is dropped. Its deploy column is cached again before the rows are
     * redrawn on the UI thread.
     */
    private void onContactEdited(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final String contactId = data.getStringExtra("contact_id");
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        dataSource.loadCustomerContacts(contactId, new SuccessCallback<CustomerContactDetail>() {
                            @Override
                            public void onSuccess(CustomerContactDetail contact) {
                                int index = indexOfContact(contacts, contact);
                                if (index != -1) {
                                    contacts.set(index, contact);
                                    if (contact != null) {
                                        ContactJson json = contact.getContactJson();
                                        if (json != null) {
                                            JsonObject deployColumn = json.getDeployColumn();
                                            if (deployColumn != null) {
                                                JsonCache.putJson(contact.getContactId(), deployColumn);
                                            }
                                        }
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshContacts();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(int errCode, final String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortToast(activity, message);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Loads the new contact by the returned id and adds it on the UI thread, where addContactEntry
     * drops duplicates.
     */
    private void onContactAdded(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final String contactId = data.getStringExtra("contact_id");
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        dataSource.loadCustomerContacts(contactId, new SuccessCallback<CustomerContactDetail>() {
                            @Override
                            public void onSuccess(final CustomerContactDetail contact) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addContactEntry(contact);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errCode, final String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortToast(activity, message);
                                    }
                                });
                            }
                        });
                    }
                });

            }
        }
    }

    /**
     * Matching is by contact id, so adding a contact that is already listed shows a toast and
     * leaves the list unchanged. New contacts are appended, their deploy column is cached by id,
     * and the rows are redrawn.
     */
    private void addContactEntry(CustomerContactDetail contact) {
        int index = CollectionUtils.indexOf(contacts, contact.getContactId(), new CollectionUtils.Matcher<CustomerContactDetail, String>() {
            @Override
            public boolean matches(CustomerContactDetail item, String filter) {
                return filter.equals(item.getContactId());
            }
        });
        if (index != -1) {
            ToastUtils.showShortToast(this, "该联系人已经添加");
        } else {
            contacts.add(contact);
            ContactJson json = contact.getContactJson();
            if (json != null) {
                JsonObject deployColumn = json.getDeployColumn();
                if (deployColumn != null) {
                    JsonCache.putJson(contact.getContactId(), deployColumn);
                }
            }
            refreshContacts();
        }
    }

    /**
     * Returns -1 for an empty list or a null contact without searching, otherwise the position of
     * the first entry with the same contact id.
     */
    private int indexOfContact(List<CustomerContactDetail> contacts, CustomerContactDetail contact) {
        int res = -1;
        if (!CollectionUtils.isEmpty(contacts) && contact != null) {
            res = CollectionUtils.indexOf(contacts, contact.getContactId(), new CollectionUtils.Matcher<CustomerContactDetail, String>() {
                @Override
                public boolean matches(CustomerContactDetail item, String filter) {
                    return filter.equals(item.getContactId());
                }
            });
        }
        return res;
    }

    /**
     * Rebuilds every row from scratch and skips null entries. Each row opens the contact editor
     * for its own id under request 305, which returns to onContactEdited.
     */
    private void refreshContacts() {
        contactContainer.removeAllViews();
        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                final CustomerContactDetail contact = contacts.get(i);
                if (contact != null) {
                    View item = View.inflate(context, R.layout.customer_contact_item, null);
                    TextView textView = (TextView) item.findViewById(R.id.tv_name);
                    textView.setText(contact.getContactNameFromJson());
                    contactContainer.addView(item);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomerContactCreateOrUpdateActivity.start(activity, 305,
                                    contact.getContactId(), null, null, 102);
                        }
                    });
                }
            }
        }
    }

    /**
     * Starts without a result and without extras, so the screen opens in create mode.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CustomerCreateOrUpdateActivity.class);
        context.startActivity(intent);
    }

}
