/*
 * Shows one customer, identified by the "code" extra. onCreate injects dependencies, builds the
 * views and calls loadCustomerData, which fetches a CustomerDetail on a pool thread, caches it in
 * UserCache and then, on the UI thread, builds the tabbed pager in bindCustomerInfo. Later reloads
 * come from visit updates, EventBus events, server-state changes or the needRefresh flag checked
 * in onResume. They go through reloadCustomerData and refreshCustomerInfo, which push the new
 * detail into the existing fragments. customerDetail is null until the first load succeeds, so
 * most click actions first call checkCustomerLoaded.
 */
package com.talnodex.customer.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.DataChange;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.holder.RawHolder;
import com.talnodex.customer.data.holder.TextHolder;
import com.talnodex.customer.data.manager.CustomerAuthority;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.detail.baseinfo.CustomerBaseInfoFragment;
import com.talnodex.customer.detail.di.ICustomerBottom;
import com.talnodex.customer.detail.morenews.CustomerMoreNewsFragment;
import com.talnodex.customer.detail.relatedwork.CustomerRelatedWorkFragment;
import com.talnodex.customer.detail.workrecord.CustomerWorkRecordFragment;
import com.talnodex.customer.detailutil.CustomerDetailUtils;
import com.talnodex.data.UserCache;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.deprecated._customernew.activity.CascadeRegionListener;
import com.talnodex.deprecated._customernew.activity.CustomerFollowRecordsActivity;
import com.talnodex.deprecated._customernew.entity.CustomerFollowUpEntity;
import com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter;
import com.talnodex.config.DialogUtil;
import com.talnodex.config.GuideTraceUtils;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.mgm.R;
import com.talnodex.messages.EventBusObject;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.serverstate.widget.ServerStateDialog;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.CardScanHelper;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.CustomerConversationHelper;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.visit.fragment.ScheduleListFragment;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.schedule.CustomerVisitController;
import com.talnodex.visit.widget.swipetoloadlayout.SwipeLoadListener;
import com.talnodex.widget.GuideBubble;
import com.talnodex.widget.IndexViewPager;
import com.talnodex.widget.dialog.ImageDialog;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.dialog.MenuDialog;
import com.talnodex.widget.dialog.TitleHintButtonDialog;
import com.talnodex.widget.dialog.TwoButtonDialog;
import com.talnodex.widget.ptrListview.VerticalOffsetHost;
import com.talnodex.widget.ptrListview.VerticalOffsetListener;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.talnodex.work.ui.activity.NewProjectActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * 客户详细信息
 */

public class CustomerDetailActivity extends UserTrackActivity
        implements View.OnClickListener, CascadeRegionListener, VerticalOffsetHost {

    /**
     * Filled by SOSApplication.inject in initData, so it is null before that call and attachView
     * must come after it.
     */
    @Inject
    ICustomerDetailPresenter mPresenter;

    /**
     * Injected alongside mPresenter; initViews binds it to followButton, and a follow-button click
     * asks it to show its actions.
     */
    @Inject ICustomerBottom iCustomerBottom;

    protected TextView topNameView;
    protected ImageView topRightIcon;
    ImageView topLeftBackArrow;
    Drawable whiteBackArrowDrawable;
    Drawable backArrowDrawable;
    protected ImageView favoriteIcon;
    protected View visitButtonLayout;
    private Context appContext;
    private Activity activity;
    private CustomerRepository customerDataSource;
    private CustomerAuthority permissionChecker;
    /**
     * Overwritten with customerDetail.isShared() on every bind and refresh. Only the value at
     * first bind reaches CustomerBaseInfoFragment.newInstance.
     */
    private boolean canEdit = true;
    private String customerCode;
    /**
     * Set only by onRegionChanged; it makes saveResultAndFinish add the doUnfollow extra to the
     * result.
     */
    private boolean unfollowed;
    /**
     * Guards onWindowFocusChanged so the guide bubbles are attempted once per activity instance.
     */
    private boolean guideShown = false;
    /**
     * Null until getCustomerDetail first succeeds, then replaced by each reload. It is read by
     * clicks, menus and result handling, which is why those paths check it first.
     */
    public CustomerDetail customerDetail;
    /**
     * Page list shared by reference with CustomerPagerAdapter. It is empty until bindCustomerInfo
     * runs, and index 0 is always the base-info fragment, which onActivityResult casts to.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    public FragmentManager fragmentManager;
    /**
     * Read from the "restore" extra, default false. It switches the bottom bar to the recovery
     * button, hides the top-right menu and lets a deleted customer still be shown.
     */
    private boolean restoreMode = false;
    /**
     * Set by onScheduleUpdated; it makes saveResultAndFinish mark the result with "update".
     */
    private boolean updated;
    /**
     * When true, bindCustomerInfo inserts the work-record page at index 1. The same flag is passed
     * to the base-info fragment and to the options menu.
     */
    protected boolean workRecordEnabled = true;
    private LoadingDialog loadingDialog;
    private TextView workButton;
    private TextView visitButton;
    private TextView followButton;
    private TextView recoveryButton;
    private TextView crmProjectButton;
    private TextView topLeftText;
    private TextView newProjectButton;
    private RelativeLayout topBar;
    private TextView customerNameView;
    private TextView customerLocView;
    private IndexViewPager viewPager;
    /**
     * Replaced wholesale by loadFollowers with the list returned by getScheduleDrafts; the same
     * list is handed to visitController.
     */
    private List<ScheduleDraft> relatedEmployees = new ArrayList<ScheduleDraft>();
    private AppBarLayout appBarLayout;
    /**
     * Registered by a page through setScrollListener (VerticalOffsetHost). It receives every
     * app-bar offset so the page can react to collapsing.
     */
    private VerticalOffsetListener scrollListener;
    private TabLayout tabLayout;
    private CustomerBaseInfoFragment baseInfoFragment;
    private CustomerWorkRecordFragment workRecordFragment;
    private CustomerRelatedWorkFragment relatedWorkFragment;
    private CustomerMoreNewsFragment moreNewsFragment;
    /**
     * Deferred-reload flag. Result and event handlers set it, and refreshIfNeeded clears it before
     * calling reloadCustomerData, so one reload runs per burst of triggers.
     */
    private boolean needRefresh;
    private CustomerVisitController visitController;
    private MenuDialog addMenuDialog;
    /**
     * Defaults to false and is recomputed only when the CRM feature is on. It is passed to
     * showOptionsMenu.
     */
    private boolean isOwner;// 是否是客户拥有者
    /**
     * Toggled on each successful follow or unfollow, so following and then unfollowing leaves it
     * false. finishWithResult reports the net change.
     */
    private boolean followStateChanged;

    // 监听页面改变
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Logs a page view for the selected tab. Every page in fragments must extend BaseFragment,
        // or this cast throws.
        @Override
        public void onPageSelected(int position) {
            ((BaseFragment) fragments.get(position)).logPageView();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * The result comes back to the calling activity under request code 1638.
     */
    public static void start(Activity context, String code) {
        Intent intent = new Intent();
        intent.setClass(context, CustomerDetailActivity.class);
        intent.putExtra("code", code);
        context.startActivityForResult(intent, 1638);
    }

    /**
     * Starts from the fragment rather than its activity, so onActivityResult is delivered to the
     * fragment.
     */
    public static void startFromFragment(Fragment fragment, String code) {
        FragmentActivity context = fragment.getActivity();
        Intent intent = new Intent();
        intent.setClass(context, CustomerDetailActivity.class);
        intent.putExtra("code", code);
        fragment.startActivityForResult(intent, 1638);
    }

    /**
     * 客户不存在,则Toast提示;
     * 客户存在且有权限则打开客户,无权限则Toast提示
     *
     * @param context
     * @param code    客户Code
     */
    public static void openIfExists(final Context context, final String code) {
        // The authority lookup runs on the IO pool, so the caller's thread is not blocked. Toasts
        // are posted to the UI thread only when the context is an Activity, so other contexts get
        // no message for a deleted, forbidden or failed lookup.
        ThreadPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                DataSourceFactory.createCustomerRepository(context)
                        .getCustomerAuthority(code, new SuccessCallback<com.talnodex.customer.data.entity.CustomerAuthority>() {
                            @Override
                            public void onSuccess(com.talnodex.customer.data.entity.CustomerAuthority customerAuthority) {
                                // A deleted or invalid customer stops here, before any permission
                                // check.
                                if (customerAuthority.isInvalid()) {
                                    if (context instanceof Activity) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showShortToast(context, StringResources.getString(R.string.gaikehuyishanchu));
                                            }
                                        });
                                    }
                                    return;
                                }
                                if (customerAuthority.hasAuthority()) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, CustomerDetailActivity.class);
                                    intent.putExtra("code", code);
                                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is
                                    // started from a non-Activity context such as the application
                                    // or a service.
                                    if (!(context instanceof Activity)) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    context.startActivity(intent);
                                } else {
                                    if (context instanceof Activity) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showShortToast(context, StringResources.getString(R.string.wuquanxianchakangaikehu));
                                            }
                                        });
                                    }
                                }
                            }

                            // Shows the message returned by the repository rather than a fixed
                            // resource string.
                            @Override
                            public void onFailure(int errorCode, final String message) {
                                if (context instanceof Activity) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showShortToast(context, message);
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    /**
     * Same flow as openIfExists, but it requires an Activity, uses showShortToastFromApplication,
     * and on failure shows a fixed network-failure string instead of the server message.
     */
    public static void openIfExistsOrWarn(final Activity activity, final String code) {
        ThreadPools.getIoPool().execute(new Runnable() {

            @Override
            public void run() {
                DataSourceFactory.createCustomerRepository(activity)
                        .getCustomerAuthority(code, new SuccessCallback<com.talnodex.customer.data.entity.CustomerAuthority>() {
                            @Override
                            public void onSuccess(com.talnodex.customer.data.entity.CustomerAuthority customerAuthority) {
                                if (customerAuthority.isInvalid()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showShortToastFromApplication(activity, StringResources.getString(R.string.gaikehuyishanchu));
                                        }
                                    });
                                    return;
                                }
                                if (customerAuthority.hasAuthority()) {
                                    Intent intent = new Intent();
                                    intent.setClass(activity, CustomerDetailActivity.class);
                                    intent.putExtra("code", code);
                                    activity.startActivity(intent);
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showShortToastFromApplication(activity, StringResources.getString(R.string.wuquanxianchakangaikehu));
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortToastFromApplication(activity, StringResources.getString(R.string.wangluolianjieshibai));
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before any content is added, which is why it comes
        // before initViews and its setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Order matters: initData creates visitController and injects iCustomerBottom, which
        // restoreState and initViews use. loadCustomerData needs the views, because its callback
        // binds into them.
        initData();
        visitController.restoreState(savedInstanceState);
        initViews();
        loadCustomerData();
    }

    @Override
    public void setScrollListener(VerticalOffsetListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the visit button text and draft list follow changes made on
        // other screens. It also runs any reload deferred while the activity was paused.
        loadFollowers();
        refreshIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData. Dialogs are closed here so they do not outlive
        // the window.
        EventBus.getDefault().unregister(this);
        dismissLoading();
        visitController.dismissDialogs();
        // Drops the cache entry that loadCustomerData and reloadCustomerData put under the same
        // key built from customerCode.
        UserCache.getInstance().remove(CustomerDetailUtils.buildDetailKey(customerCode));
    }

    private void initData() {
        activity = this;
        appContext = this.getApplicationContext();
        visitController = new CustomerVisitController(this);
        EventBus.getDefault().register(this);
        // Uses the injection path shown in CustomerDetailActivity$$InjectAdapter to fill
        // mPresenter and iCustomerBottom.
        SOSApplication.getInstance().inject(this);
        mPresenter.attachView(this);
        fragmentManager = this.getSupportFragmentManager();
        customerDataSource = DataSourceFactory.createCustomerRepository(appContext);
        visitController.setCustomerSource(customerDataSource);
        permissionChecker = new CustomerAuthority();
        Intent intent = getIntent();
        customerCode = intent.getStringExtra("code");
        // A missing or empty code shows a dialog whose button finishes the activity. onCreate
        // itself continues past this point.
        if (TextUtils.isEmpty(customerCode)) {
            TitleHintButtonDialog d = new TitleHintButtonDialog(activity,
                    StringResources.getString(R.string.wenxintishi),
                    StringResources.getString(R.string.wufahuoqukehuxinxi));
            d.setClickListener(new TitleHintButtonDialog.HintButtonListener() {
                @Override
                public void onButtonClick() {
                    finish();
                }
            });
            d.show();
        }

        restoreMode = intent.getBooleanExtra("restore", false);
    }

    private void initViews() {
        setContentView(R.layout.activity_customer_detail);
        topLeftText = (TextView) this.findViewById(R.id.tv_top_left);
        topNameView = (TextView) findViewById(R.id.tv_top_name);
        topNameView.setVisibility(View.GONE);
        topRightIcon = (ImageView) findViewById(R.id.iv_top_right);
        customerNameView = (TextView) findViewById(R.id.customer_name);
        customerLocView = (TextView) findViewById(R.id.customer_loc);
        favoriteIcon = (ImageView) findViewById(R.id.iv_top);
        viewPager = (IndexViewPager) findViewById(R.id.viewpager);
        // setScanScroll(true) is called on the pager before any adapter is attached.
        viewPager.setScanScroll(true);
        workButton = (TextView) findViewById(R.id.tv_work);
        crmProjectButton = (TextView) findViewById(R.id.tv_crmproject);
        // With the visit feature on, workButton is relabelled, and a click opens AddVisitActivity
        // directly instead of the add menu.
        if (FeatureSwitch.isVisitFeatureEnabled()) {
            workButton.setText(StringResources.getString(R.string.xinjianbaifang));
        }
        if (FeatureSwitch.isCrmFeatureEnabled()) {
            crmProjectButton.setVisibility(View.VISIBLE);
            crmProjectButton.setOnClickListener(this);
        }
        visitButton = (TextView) findViewById(R.id.tv_visit);
        followButton = (TextView) findViewById(R.id.tv_follow);
        // The injected helper receives followButton here, before any click can reach onClick.
        iCustomerBottom.bindView(followButton);
        recoveryButton = (TextView) findViewById(R.id.tv_recovery);

        topLeftText.setOnClickListener(this);
        topRightIcon.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        workButton.setOnClickListener(this);
        visitButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        recoveryButton.setOnClickListener(this);

        visitButtonLayout = findViewById(R.id.visitbtn_layout);
        tabLayout = (TabLayout) findViewById(R.id.customer_detail_tablayout);
        // 根据不同的打开条件确定右上角图标以及底部按钮的显示
        if (restoreMode) {
            // In restore mode only the recovery button is turned on. Otherwise the ll_work bar and
            // the top-right icon are shown. bindCustomerInfo revisits the icon after permissions
            // are known.
            recoveryButton.setVisibility(View.VISIBLE);
            topRightIcon.setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_work).setVisibility(View.VISIBLE);
            topRightIcon.setVisibility(View.VISIBLE);
        }
        // Without permission to create schedules, both the work and visit buttons are hidden,
        // whatever the branch above chose.
        if (!ScheduleAuthority.canCreateSchedule()) {// 日程新增权限
            workButton.setVisibility(View.GONE);
            visitButton.setVisibility(View.GONE);
        }
        topLeftBackArrow = (ImageView)findViewById(R.id.top_left_back_arrow);
        topLeftBackArrow.setOnClickListener(this);
        backArrowDrawable = StringResources.getDrawable(R.drawable.title_back);
        backArrowDrawable.setBounds(0,0,backArrowDrawable.getMinimumWidth(),backArrowDrawable.getMinimumHeight());
        whiteBackArrowDrawable = StringResources.getDrawable(R.drawable.title_back_white);
        whiteBackArrowDrawable.setBounds(0,0,whiteBackArrowDrawable.getMinimumWidth(),whiteBackArrowDrawable.getMinimumHeight());
        topBar = (RelativeLayout) findViewById(R.id.customer_topbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.customer_appbar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when fully expanded and down to -getTotalScrollRange()
                // when fully collapsed. For example, range 300 with offset -150 gives ratio 0.5.
                int scrollRange = appBarLayout.getTotalScrollRange();
                float ratio = (float) (-verticalOffset / ((scrollRange * 1.0)));
                // 折叠到最后scrollRange = abs(verticalOffset)
                if (verticalOffset == 0) {
                    // Only the fully expanded state enables refreshing on the current page, and
                    // only the fully collapsed state shows the title in the top bar.
                    topNameView.setVisibility(View.GONE);
                    setChildRefreshing(true);
                } else if (Math.abs(verticalOffset) >= scrollRange) {
                    topNameView.setVisibility(View.VISIBLE);
                    setChildRefreshing(false);
                } else {
                    setChildRefreshing(false);
                }
                // Alpha follows the collapse ratio: 0.5 gives 127, fully collapsed gives 255,
                // expanded gives 0. If the scroll range is 0, the ratio is NaN and the int cast
                // yields 0.
                int alpha = (int) (255 * ratio);
                int topLeftColor = Color.argb(alpha, 253, 114, 103);
                int bottomRightColor = Color.argb(alpha, 239, 77, 72);
                int[] colors = new int[]{topLeftColor, bottomRightColor};
                GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation
                        .LEFT_RIGHT, colors);
                // A new two-color gradient is built on every offset change, so the top bar fades
                // from transparent to the full color as the header collapses.
                StringResources.setBackground(topBar, g);
                // 滚动监听
                if (scrollListener != null) {
                    // Forwarded only after the top bar is updated. The listener is null until a
                    // page registers through setScrollListener.
                    scrollListener.onVerticalOffsetChanged(verticalOffset);
                }
            }
        });
        // Tapping the top bar or the collapsed title re-expands the header.
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appBarLayout.setExpanded(true);
            }
        });
        topNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appBarLayout.setExpanded(true);
            }
        });

        newProjectButton = (TextView) findViewById(R.id.new_project);
        newProjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewProjectActivity.class);
                // The detail is passed as a Parcelable extra, so CustomerDetail must implement
                // Parcelable or this cast throws. It may still be null if tapped before loading.
                intent.putExtra("customerDetail", (Parcelable) customerDetail);
                startActivity(intent);
            }
        });

        // visitController reports back here: a missing customer closes the screen, a failed update
        // shows the error, and a successful update reloads the detail in place.
        visitController.setCallback(new CustomerVisitController.VisitCallback() {
            @Override
            public void onNoCustomer() {
                CustomerDetailActivity.this.finish();
            }

            @Override
            public void onUpdateFailed(String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onUpdateSucceeded() {
                reloadCustomerData();
            }
        });

        updateProjectButtonVisibility();
    }

    private void updateProjectButtonVisibility() {
        // Both the work-permission check for F_PROJECT and the M_PROJECT CREATE authority must
        // pass for the button to appear.
        boolean show = WorkPermissionUtils.canCreate("F_PROJECT") && AuthorityManager.getInstance().isAuthorized("M_PROJECT", "CREATE");
        newProjectButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void loadCustomerData() {
        // The loading dialog is dismissed on the UI thread in both callback branches.
        showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerDataSource.getCustomerDetail(customerCode, new SuccessCallback<CustomerDetail>() {
                    @Override
                    public void onSuccess(CustomerDetail customerDetail) {
                        CustomerDetailActivity.this.customerDetail = customerDetail;
                        visitController.setCustomerDetail(customerDetail);
                        // Caches the detail under a key derived from customerCode. onDestroy
                        // removes the same key.
                        UserCache.getInstance().put(CustomerDetailUtils.buildDetailKey(customerCode), CustomerDetailActivity.this.customerDetail);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                bindCustomerInfo();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                showToast(message);
                            }
                        });
                    }
                });
            }
        });

        // Runs right after the load is submitted, without waiting for it to finish.
        GuideTraceUtils.trace(this, "guide_explain_from_customer_detail");
    }

    /**
     * Unlike loadCustomerData, this path shows no loading dialog and does not rebuild the pager.
     * It refreshes the existing views and fragments on success and only toasts on failure.
     */
    private void reloadCustomerData() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerDataSource.getCustomerDetail(customerCode, new SuccessCallback<CustomerDetail>() {
                    @Override
                    public void onSuccess(CustomerDetail customerDetail) {
                        CustomerDetailActivity.this.customerDetail = customerDetail;
                        visitController.setCustomerDetail(customerDetail);
                        UserCache.getInstance().put(CustomerDetailUtils.buildDetailKey(customerCode), CustomerDetailActivity.this.customerDetail);
                        CustomerDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // checkCustomerLoaded shows its closing dialog instead of
                                // refreshing if the repository returned a null detail.
                                if (checkCustomerLoaded()) {
                                    refreshCustomerInfo();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String message) {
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

    private void setChildRefreshing(boolean refreshing) {
        // Called from the app-bar listener, possibly before the pager is filled. The size check
        // keeps the lookup in range while fragments is still empty.
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            if (fragments.size() > currentItem) {
                Fragment childFragment = fragments.get(viewPager.getCurrentItem());
                // Only pages implementing SwipeLoadListener take part; other pages are left alone.
                if (childFragment instanceof SwipeLoadListener) {
                    ((SwipeLoadListener) childFragment).setRefreshing(refreshing);
                }
            }
        }
    }

    private void dismissLoading() {
        // Both null and not-showing are tolerated, so this can run from onDestroy or from a
        // callback after the dialog is already gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // One LoadingDialog is reused per activity. Dismissing before show restarts it when two
        // loads overlap, instead of stacking a second dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * 加载客户信息,初始化Fragment
     */
    protected void bindCustomerInfo() {
        // A deleted customer outside restore mode gets a dialog that finishes the activity, and no
        // pages are built. In restore mode a deleted customer is bound normally, so the recovery
        // button can act on it.
        if (customerDetail.isDeleted()) {// 加载到即弹框提示，不同的是是否有权恢复数据
            if (!restoreMode) {
                // The dialog is skipped if the activity is already finishing, but the method still
                // returns.
                if (isActivityAlive()) {
                    new TitleHintButtonDialog(this).setTitleText(StringResources.getString(R.string.wenxintishi))
                            .setHintText(StringResources.getString(R.string.gaikehuyijingbeishanchu))
                            .setButtonText(StringResources.getString(R.string.queding))
                            .setClickListener(new TitleHintButtonDialog.HintButtonListener() {
                                @Override
                                public void onButtonClick() {
                                    finish();
                                }
                            }).show();
                }
                return;
            }
        }

        topNameView.setText(customerDetail.getName());
        customerNameView.setText(customerDetail.getName());

        // The favorite star mirrors isTop. onClick later reads the star's selected state to decide
        // between follow and unfollow.
        favoriteIcon.setSelected(customerDetail.isTop());
        canEdit = customerDetail.isShared();

        String address = null;
        // The street address wins. The location description is only a fallback, and when both are
        // empty the view keeps its space as INVISIBLE.
        if (!TextUtils.isEmpty(customerDetail.getAddress())) {
            address = customerDetail.getAddress();
        } else if (!TextUtils.isEmpty(customerDetail.getLocDesc())) {
            address = customerDetail.getLocDesc();
        }
        if (!TextUtils.isEmpty(address)) {
            customerLocView.setVisibility(View.VISIBLE);
            customerLocView.setText(address);
        } else {
            customerLocView.setVisibility(View.INVISIBLE);
        }

        // 根据权限启停件
        List<String> followUpCodes = customerDetail.getFollowUpCodes();
        // Both checks use the department code and the follow-up employee codes. Either permission
        // is enough to expose the top-right menu.
        boolean del = permissionChecker.canDelete(customerDetail.getDeptCode(), followUpCodes);
        boolean update = permissionChecker.canUpdate(customerDetail.getDeptCode(), followUpCodes);
        // Restore mode always hides the icon, even when permissions allow it.
        if (del || update) {
            if (restoreMode) {
                topRightIcon.setVisibility(View.GONE);
            } else {
                topRightIcon.setVisibility(View.VISIBLE);
            }
        } else {
            topRightIcon.setVisibility(View.GONE);
        }

        List<String> pageTitles = new ArrayList<String>();
        // The adapter holds the same fragments and pageTitles lists, which are filled below before
        // setAdapter. Their indexes must stay aligned.
        CustomerPagerAdapter adapter = new CustomerPagerAdapter(fragmentManager,
                fragments, pageTitles);

        // Item ids match page positions. Base info is 0; with workRecordEnabled, work record is 1,
        // related work 2 and more news 3; without it, related work is 1 and more news 2.
        long itemId = 0;
        int page = 1;

        // 基本信息 不管在什么组织下都需要
        int viewId = viewPager.getId();
        // The tag follows FragmentPagerAdapter's "android:switcher:viewId:itemId" naming. After
        // the activity is recreated, the fragments the FragmentManager restored are reused instead
        // of being duplicated.
        String tag = buildFragmentTag(viewId, itemId);
        Fragment basicFragment = fragmentManager.findFragmentByTag(tag);
        if (basicFragment == null) {
            baseInfoFragment = CustomerBaseInfoFragment.newInstance(
                    customerDetail, restoreMode, canEdit, workRecordEnabled);
        } else {
            baseInfoFragment = (CustomerBaseInfoFragment) basicFragment;
        }
        fragments.add(baseInfoFragment);
        pageTitles.add(getString(R.string.jibenxinxi));

        if (workRecordEnabled) {
            itemId = page++;
            Fragment workFragmentT = fragmentManager.findFragmentByTag(buildFragmentTag(viewId, itemId));
            if (workFragmentT == null) {
                workRecordFragment =
                        CustomerWorkRecordFragment.newInstance(customerCode, customerDetail);
            } else {
                workRecordFragment = (CustomerWorkRecordFragment) workFragmentT;
            }
            fragments.add(workRecordFragment);
            pageTitles.add(getString(R.string.gongzuojilu));
        }

        itemId = page++;
        Fragment workFragment = fragmentManager.findFragmentByTag(buildFragmentTag(viewId, itemId));
        if (workFragment == null) {
            relatedWorkFragment = CustomerRelatedWorkFragment.newInstance(customerDetail);
        } else {
            relatedWorkFragment = (CustomerRelatedWorkFragment) workFragment;
        }
        fragments.add(relatedWorkFragment);
        pageTitles.add(getString(R.string.xiangguangongzuo));

        //是否有权限编辑客户
        if (FeatureSwitch.isCrmFeatureEnabled()) {
            // Owner status is computed from the follow-up entities before the options menu can use
            // it. With the CRM feature off, isOwner stays at its last value.
            checkOwnerPermission(CustomerDetailUtils.getFollowUpEntities(customerDetail));
        }

        itemId = page++;
        Fragment moreNewsFragmentt = fragmentManager.findFragmentByTag(buildFragmentTag(viewId, itemId));
        if (moreNewsFragmentt == null) {
            moreNewsFragment = CustomerMoreNewsFragment.newInstance(customerDetail);
        } else {
            moreNewsFragment = (CustomerMoreNewsFragment) moreNewsFragmentt;
        }

        fragments.add(moreNewsFragment);
        pageTitles.add(getString(R.string.gengduozixun));

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // A limit of 3 keeps every other page alive on either side, so with at most four pages
        // none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        // The tabs take their labels from getPageTitle, so this must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 强制刷新，不重新创建Fragment
     */
    protected void refreshCustomerInfo() {
        // Updates the header and the pages in place. Unlike bindCustomerInfo, it does not handle
        // the deleted case or re-evaluate the top-right icon permissions.
        customerNameView.setText(customerDetail.getName());

        //是否有权限编辑客户
        if (FeatureSwitch.isCrmFeatureEnabled()) {
            //校验是否有编辑权限
            checkOwnerPermission(CustomerDetailUtils.getFollowUpEntities(customerDetail));
        }

        favoriteIcon.setSelected(customerDetail.isTop());
        canEdit = customerDetail.isShared();

        String address = null;
        if (!TextUtils.isEmpty(customerDetail.getAddress())) {
            address = customerDetail.getAddress();
        } else if (!TextUtils.isEmpty(customerDetail.getLocDesc())) {
            address = customerDetail.getLocDesc();
        }
        if (!TextUtils.isEmpty(address)) {
            customerLocView.setVisibility(View.VISIBLE);
            customerLocView.setText(address);
        } else {
            customerLocView.setVisibility(View.INVISIBLE);
        }

        // Each page is null-checked because the pager may not have been built yet, for example
        // when the first load failed and an event triggers a reload.
        if (baseInfoFragment != null) {
            baseInfoFragment.updateDetail(customerDetail);
        }
        if (workRecordFragment != null) {
            workRecordFragment.setCustomerDetail(customerDetail);
        }
        if (relatedWorkFragment != null) {
            relatedWorkFragment.setCustomerDetail(customerDetail);
        }
        if (moreNewsFragment != null) {
            moreNewsFragment.updateCustomerDetail(customerDetail);
        }
    }

    // 当前员工在跟进人列表中时视为拥有者
    public void checkOwnerPermission(List<CustomerFollowUpEntity> followUps) {
        // Null or empty follow-ups mean not owner. Otherwise any non-null entry whose employee
        // code equals the current user's makes it true. Entries [A, B] with the user as B give
        // true.
        if (CollectionUtils.isEmpty(followUps)) {
            isOwner = false;
        } else {
            isOwner = false;
            String empCode = UserInfo.getUserInfo().getEmpCode();
            for (CustomerFollowUpEntity entity : followUps) {
                if (entity != null && empCode.equals(entity.getEmpCode())) {
                    isOwner = true;
                }
            }
        }
    }

    public void showCustomerActions() {
        // Delegates to the presenter with the current detail, which may still be null if called
        // before loading.
        mPresenter.showMenu(customerDetail, getSupportFragmentManager());
    }

    private void refreshIfNeeded() {
        // The flag is cleared before reloading, so a second call before the reload finishes does
        // not start another one.
        if (needRefresh) {
            needRefresh = false;
            reloadCustomerData();
        }
    }

    private void loadFollowers() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Followers are the schedule drafts for this customer. Failures are ignored,
                // leaving the previous list and button text in place.
                customerDataSource.getScheduleDrafts(customerCode, new SuccessCallback<List<ScheduleDraft>>() {
                    @Override
                    public void onSuccess(final List<ScheduleDraft> participants) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                relatedEmployees = participants;
                                visitController.setDraftList(relatedEmployees);

                                // A non-empty draft list switches the visit button to its continue
                                // label; an empty or null list uses its start label.
                                if (!CollectionUtils.isEmpty(participants)) {
                                    visitButton.setText(getResources().getString(R.string.jixubaifang));
                                } else {
                                    visitButton.setText(getResources().getString(R.string.kaishibaifang));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                    }
                });
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on the first gain of focus only. The first bubble is anchored to the visit button
        // when schedules may be created, and to the follow button otherwise.
        if (hasFocus && !guideShown) {
            String content = StringResources.getString(R.string.diyibu_nzheili_keyi);
            if (ScheduleAuthority.canCreateSchedule()) {
                content += StringResources.getString(R.string.kaishibaifanghexinzengricheng_);
            }
            // The extra sentence is appended to the bubble text only when schedule creation is
            // allowed, matching the anchor choice.
            GuideBubble guide = DialogUtil.showGuide(this, ScheduleAuthority.canCreateSchedule() ?
                            visitButton : followButton, 0, content,
                    "guide_dialog_from_customer_detail");
            if (guide != null) {
                // The second bubble, over the tabs, is shown only after the first is dismissed. A
                // null first bubble means no second one.
                guide.setListener(new GuideBubble.GuideBubbleListener() {
                    @Override
                    public void onDismiss() {
                        DialogUtil.showGuide(CustomerDetailActivity.this, tabLayout, 1,
                                StringResources.getString(R.string.dierbu) +
                                StringResources.getString(R.string.keyichakanweiraokehu_),
                                "guide_dialog_from_customer_detail_workstate");
                    }
                });
            }
            // Set even when showGuide returned null, so no further attempts are made in this
            // activity instance.
            guideShown = true;

        }
    }

    @Override
    public void onRegionChanged() {
        // The region change is treated as leaving the customer. The result is forced to report an
        // update, plus the doUnfollow marker.
        unfollowed = true;
        saveResultAndFinish(true);
    }

    public void showToast(String message) {
        ToastUtils.showShortToast(this, message);
    }

    @Override
    public void onRegionConfirmed() {
        // Confirming the region selection leads into the delete confirmation dialog.
        confirmDelete();
    }

    @Override
    public void onClick(View v) {
        if (v == visitButton) {
            // Visit start is delegated wholesale; visitController already holds the detail and
            // draft list set after loading.
            visitController.startVisit();
        } else if (v == topLeftText || v == topLeftBackArrow) {
            finishWithResult();
        } else if (v == favoriteIcon) {
                // The star's selected state picks the direction: selected means unfollow,
                // unselected means follow.
                if (checkCustomerLoaded()) {
                    if (favoriteIcon.isSelected()) {
                        unfollowCustomer();
                    } else {
                        followCustomer();
                    }
                }
        } else if (v == workButton) {
            if (checkCustomerLoaded()) {
                // Request code 10005 returns through onActivityResult. Only result 1005 there
                // triggers onScheduleUpdated.
                if (FeatureSwitch.isVisitFeatureEnabled()) {
                    Intent intent = new Intent();
                    intent.setClass(this, AddVisitActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("titleName", StringResources.getString(R.string.xinzengbaifang));
                    intent.putExtra("cusCode", customerDetail.getCode());
                    intent.putExtra("cusName", customerDetail.getName());
                    startActivityForResult(intent, 10005);
                } else {
                    showAddMenu(customerDetail);
                }
            }
        } else if (v == topRightIcon) {
            // When isAvailable reports true for the base-info module, a ServerStateDialog is shown
            // instead of the options menu.
            if (ServerStateManager.getInstance().isAvailable("M_CUSTOMER_BASE_INFO")) {
                showServerStatusDialog();
            } else {
                mPresenter.showOptionsMenu(customerDetail, workRecordEnabled, isOwner);
            }
        } else if (v == followButton) {
            // The Runnable lets the bottom helper open the follow-record list, which itself checks
            // that the customer is loaded.
            iCustomerBottom.showActions(this, customerDetail, new Runnable() {
                @Override
                public void run() {
                    openFollowRecords();
                }
            });
        } else if (v == recoveryButton) {
            // Opens an employee picker limited to the contact and customer functions. Request code
            // 4624 sends the picked logins to handleMembersResult, which performs the restore.
            List<String> bizList = new ArrayList<String>();
            bizList.add("F_CONTACT");
            bizList.add("F_CUSTOMER");
            Bundle data = DataPickerBuilder.newBuilder()
                    .setTitle(StringResources.getString(R.string.fenpeikehu))
                             .setPickerStyle(0)
                             .setBizCode(14)
                             .setFunctionCodeList(bizList)
                             .build()
                    .toBundle();
            data.putString("mMembers", "");
            DataPickerLauncher.startPicker(CustomerDetailActivity.this, 4624, data);
        } else if (v == crmProjectButton){
            if (checkCustomerLoaded()) {
                // The project editor is reached through PageRouter by class name, so only the two
                // customer extras are passed.
                Intent intent = PageRouter.getInstance().createIntent(this, "com.talnodex.hqcrm.project.ui.ProjectNewOrEditActivity");
                intent.putExtra("PARAM_CUSTOMERCODE", customerDetail.getCode());
                intent.putExtra("PARAM_CUSTOMERNAME", customerDetail.getName());
                startActivity(intent);
            }
        }
    }

    public void showAddMenu(final CustomerDetail customerDetail) {
        if (isActivityAlive()) {
            // Built once and then reused. The click listener keeps the customerDetail passed on
            // the first call, not the one from a later reload.
            if (addMenuDialog == null) {
                MenuDialog.MenuItem[] items = new MenuDialog.MenuItem[]{
                        new MenuDialog.MenuItem(StringResources.getString(R.string.xinzengbaifang), StringResources.getDrawable(R.drawable.im_add_visit_btn)),
                        new MenuDialog.MenuItem(StringResources.getString(R.string.xinzengrenwu), StringResources.getDrawable(R.drawable.im_add_task_btn)),
                        new MenuDialog.MenuItem(StringResources.getString(R.string.xinzenghuiyi), StringResources.getDrawable(R.drawable.im_add_meeting_btn)),
                        new MenuDialog.MenuItem(StringResources.getString(R.string.xinzengpeixun), StringResources.getDrawable(R.drawable.im_add_train_btn))
                };
                addMenuDialog = new MenuDialog(this).setItems(items).setBottomText(R.string.quxiao)
                        .setOnItemClickListener(new MenuDialog.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(MenuDialog.MenuItem item, int index) {
                                // Menu indexes 0 to 3 map to AddVisitActivity types 1 to 4, all
                                // with request code 200. A 300 or OK result then sets needRefresh.
                                switch (index) {
                                    case 0:// 客户拜访
                                        AddVisitActivity.startWithCustomer(activity, 1, customerDetail.getCode(),
                                                customerDetail.getName(), 200);
                                        break;
                                    case 1:// 客户任务
                                        AddVisitActivity.startWithCustomer(activity, 2, customerDetail.getCode(),
                                                customerDetail.getName(), 200);
                                        break;
                                    case 2:// 客户会议
                                        AddVisitActivity.startWithCustomer(activity, 3, customerDetail.getCode(),
                                                customerDetail.getName(), 200);
                                        break;
                                    case 3:// 客户培训
                                        AddVisitActivity.startWithCustomer(activity, 4, customerDetail.getCode(),
                                                customerDetail.getName(), 200);
                                        break;
                                }
                            }
                        });
            }
            // Dismissing first makes a repeat call re-show the dialog rather than stacking it.
            if (addMenuDialog.isShowing()) {
                addMenuDialog.dismiss();
            }
            addMenuDialog.show();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The caller always gets RESULT_OK plus whether the follow state changed overall. Back
        // press takes the same path.
        data.putExtra("follow_state_change", followStateChanged);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    public void onEventMainThread(EventBusObject event) {
        // Types 1017, 1025 and 1026 request a reload, which runs at once when resumed and
        // otherwise waits for onResume. Type 1022 is forwarded to visitController.
        switch (event.getType()) {
            case 1017:
            case 1025:
            case 1026:
                needRefresh = true;
                if (isResumed) {
                    refreshIfNeeded();
                }
                break;
            case 1022:
                visitController.onEvent(event);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(VisitRefreshEvent event) {
        // Any visit refresh re-reads the draft list so the visit button text stays current.
        loadFollowers();
    }

    private boolean checkCustomerLoaded() {
        // Shows a dialog whose button finishes the activity and returns false, so callers simply
        // skip their action.
        if (customerDetail == null) {
            new TitleHintButtonDialog(this).setTitleText(StringResources.getString(R.string.wenxintishi))
                    .setHintText(StringResources.getString(R.string.wufahuoqukehuxinxi))
                    .setButtonText(StringResources.getString(R.string.queding))
                    .setClickListener(new TitleHintButtonDialog.HintButtonListener() {
                        @Override
                        public void onButtonClick() {
                            finish();
                        }
                    }).show();
            return false;
        } else {
            return true;
        }
    }

    private void followCustomer() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // On success the detail, the conversation list and other listeners (through a
                // TextHolder UPDATE event) are updated before the UI thread selects the star and
                // shows the focus guide.
                customerDataSource.updateFollow(customerCode, true,
                        new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                followStateChanged = !followStateChanged;
                                // Keeping isTop in step with the star lets saveResultAndFinish see
                                // no pending change for this customer.
                                customerDetail.setTop(true);
                                CustomerConversation conversation = new CustomerConversation(
                                        customerDetail);
                                CustomerConversationHelper.addCustomerConversation(appContext, conversation);
                                EventBus.getDefault().post(new TextHolder(DataChange.Action.UPDATE, customerCode));
                                CustomerDetailActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        favoriteIcon.setSelected(true);
                                        showFocusGuide();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                CustomerDetailActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortToast(appContext, StringResources.getString(R.string.wangluolianjieshibai));
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void unfollowCustomer() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // The conversation is removed only after the request succeeds.
                customerDataSource.updateFollow(customerCode, false,
                        new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                followStateChanged = !followStateChanged;
                                customerDetail.setTop(false);
                                // Unfollow mirrors follow: the flag toggles, isTop is cleared, the
                                // customer conversation is removed, and an UPDATE event is posted
                                // before the star is cleared.
                                CustomerConversationHelper.removeCustomerConversation(appContext, customerCode);
                                EventBus.getDefault().post(new TextHolder(DataChange.Action.UPDATE, customerCode));
                                CustomerDetailActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortToast(appContext, StringResources.getString(R.string.quxiaoguanzhu));
                                        favoriteIcon.setSelected(false);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                CustomerDetailActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortToast(appContext, StringResources.getString(R.string.wangluolianjieshibai));
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void confirmDelete() {
        // Needs a loaded customer and a live activity. Deletion starts only from the dialog's
        // right button.
        if (checkCustomerLoaded() && isActivityAlive()) {
            new TwoButtonDialog(this)
                    .setContentText(R.string.shanchuhoubukehuifu_queding)
                    .setLeftButtonText(R.string.quxiao)
                    .setRightButtonText(R.string.shanchu)
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteCustomer();
                        }
                    })
                    .show();
        }
    }

    private void deleteCustomer() {
        showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // Uses the detail's code for the request, but customerCode from the intent for
                // removing the conversation.
                customerDataSource.deleteCustomer(customerDetail.getCode(), new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        CustomerConversationHelper.removeCustomerConversation(appContext, customerCode);
                        // Listeners receive a DELETE TextHolder carrying the code before the
                        // screen closes.
                        EventBus.getDefault().post(new TextHolder(DataChange.Action.DELETE, customerDetail.getCode()));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                CustomerDetailActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                ToastUtils.showShortToast(activity, message);
                            }
                        });
                    }
                });
            }
        });
    }

    private void openFollowRecords() {
        if (checkCustomerLoaded()) {
            // Request code 51 has no branch of its own in onActivityResult, so its result goes to
            // visitController.
            Intent intent = new Intent(this, CustomerFollowRecordsActivity.class);
            intent.putExtra("code", customerDetail.getCode());
            startActivityForResult(intent, 51);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // visitController state is saved here and restored in onCreate before the views are built.
        visitController.saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Card-scan results are checked first, using the contact count of the base-info page at
        // index 0. They are skipped until pages exist, because that cast needs a built pager.
        if (fragments != null && !fragments.isEmpty()) {
            boolean consumed = CardScanHelper.handleResult(this, requestCode, resultCode, data,
                    CardScanHelper.MODE_CONTACT, ((CustomerBaseInfoFragment) fragments.get(0))
                            .getContactList().size());

            if (consumed) {
                return;
            }
        }

        // 1001 goes through refreshOnResult. Request 200 with a 300 or OK result, and request 400
        // with any result, only set needRefresh, so the reload happens when the activity resumes
        // right after.
        if (requestCode == 1001) {
            refreshOnResult(resultCode, data);
        } else if ((requestCode == 200 &&
                (resultCode == 300 || resultCode == RESULT_OK)) ||
                requestCode == 400) {
            needRefresh = true;
        } else if (requestCode == 10005 && resultCode == 1005) {
            // A 1005 result without data still refreshes, with updateTime 0.
            long updateTime = data != null ? data.getLongExtra("updateTime", 0) : 0;
            onScheduleUpdated(updateTime);
        } else if (requestCode == 4624) {
            handleMembersResult(data);
        } else {
            // Codes not handled above, including 51 and the visit flows, go to visitController.
            visitController.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleMembersResult(Intent data) {
        if (data == null) {
            return;
        }
        String members = data.getStringExtra("members");
        if (TextUtils.isEmpty(members)) {
            return;
        }
        // Logins are comma-separated. Each one is resolved to an employee code, and unknown logins
        // are dropped. For "a,b" where only a is known, the result is [code of a].
        String[] memberArray = members.split(",");
        final List<String> employeeCodes = new ArrayList<String>();
        for (String member : memberArray) {
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, member);
            if (employee != null) {
                employeeCodes.add(employee.getCode());
            }
        }
        // If no login resolves, no request is sent and no message is shown.
        if (CollectionUtils.isEmpty(employeeCodes)) {
            return;
        }
        showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                customerDataSource.restoreCustomer(customerCode, employeeCodes,
                        new CompletionCallback() {
                            @Override
                            public void onComplete() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        ToastUtils.showShortToast(activity, StringResources.getString(R.string.huifuchenggong));
                                        // The restored code goes back with RESULT_OK only when a
                                        // detail is loaded; the activity finishes either way.
                                        if (customerDetail != null) {
                                            Intent data = new Intent();
                                            data.putExtra("code", customerDetail.getCode());
                                            setResult(RESULT_OK, data);
                                        }
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        showToast(message);
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void onScheduleUpdated(long updateTime) {
        // Only the first ScheduleListFragment found among the manager's fragments is refreshed
        // with the update time.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof ScheduleListFragment) {
                ((ScheduleListFragment) fragment).refreshAfterUpdate(updateTime);
                break;
            }
        }
        loadFollowers();
        // Marks the screen as changed for saveResultAndFinish and posts a RawHolder event for
        // other listeners.
        updated = true;
        EventBus.getDefault().post(new RawHolder());
    }

    private void refreshOnResult(int resultCode, Intent data) {
        // A non-zero result code (anything but RESULT_CANCELED) with data sets needRefresh.
        // Anything else is ignored.
        if (resultCode != 0) {
            if (data != null) {
                needRefresh = true;
            }
        }
    }

    private void saveResultAndFinish(boolean forceUpdate) {
        // The finally block finishes the activity even if building the result throws, for example
        // on a null customerDetail.
        try {
            Intent intent = new Intent();

            // A star that differs from isTop is pushed to the server with no-op callbacks, and the
            // conversation list is updated. For example, star selected while isTop is false sends
            // follow=true and sets "update".
            if (favoriteIcon.isSelected()) {
                if (customerDetail.isTop()) {
                    // nothing to do
                } else {
                    intent.putExtra("update", true);
                    customerDataSource.updateFollow(customerDetail.getCode(), true,
                            new CompletionCallback() {

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onFailure(int errorCode, String message) {

                                }
                            });
                    CustomerConversation conversation = new CustomerConversation(
                            customerDetail);
                    CustomerConversationHelper.addCustomerConversation(appContext, conversation);
                }
            }

            if (!favoriteIcon.isSelected()) {
                if (customerDetail.isTop()) {
                    intent.putExtra("update", true);
                    customerDataSource.updateFollow(customerDetail.getCode(), false,
                            new CompletionCallback() {

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onFailure(int errorCode, String message) {

                                }
                            });
                    CustomerConversationHelper.removeCustomerConversation(appContext, customerDetail.getCode());
                } else {
                    // nothing to do
                }
            }

            // A base-info page with unsaved changes marks the result as updated. An edited address
            // is returned with the customer code.
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof CustomerBaseInfoFragment) {
                    boolean isUpdated = ((CustomerBaseInfoFragment) fragment).hasChanges();
                    if (isUpdated) {
                        intent.putExtra("update", true);
                    }
                    String address = ((CustomerBaseInfoFragment) fragment).getEditedAddress();
                    if (!TextUtils.isEmpty(address)) {
                        intent.putExtra("address", address);
                        intent.putExtra("code", customerDetail.getCode());
                    }
                }
            }

            // forceUpdate, from onRegionChanged, or a schedule update also marks the result.
            if (forceUpdate || updated) {
                intent.putExtra("update", true);
                intent.putExtra("update", true);
            }

            // Aligns the cached detail with the star after the comparisons above have used the old
            // value.
            customerDetail.setTop(favoriteIcon.isSelected());
            if (unfollowed) {
                intent.putExtra("doUnfollow", 34921);
            }

            // Result code 2449 is distinct from the RESULT_OK used by finishWithResult, so callers
            // can tell the two exits apart.
            setResult(2449, intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    public void showFocusGuide() {
        // Shows the focus explanation only while the activity is alive, since it runs after an
        // async follow.
        if (isActivityAlive()) {
            new ImageDialog(this).setImage(R.drawable.customer_popup_focus)
                    .setTitleText(R.string.zhongdianguanzhu)
                    .setContentText(R.string.zhongdianguanzhudekehu_jiangzai)
                    .setButtonText(R.string.wozhidaole)
                    .show();
        }
    }

    /**
     * Reproduces the tag FragmentPagerAdapter gives its fragments, so bindCustomerInfo can find
     * pages restored by the FragmentManager.
     */
    private String buildFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Pager adapter backed directly by the activity's fragments and pageTitles lists rather than
     * copies.
     */
    private class CustomerPagerAdapter extends FragmentPagerAdapter {
        private List<? extends Fragment> fragmentList = null;
        private List<String> pageTitles;

        CustomerPagerAdapter(FragmentManager fm,
                             List<? extends Fragment> fragmentsList) {
            super(fm);
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            if (fragmentsList != null) {
                this.fragmentList = fragmentsList;
            } else {
                this.fragmentList = new ArrayList<Fragment>();
            }
        }

        CustomerPagerAdapter(FragmentManager fm,
                             List<? extends Fragment> fragmentList, List<String> pageTitle) {
            this(fm, fragmentList);
            this.pageTitles = pageTitle;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the list return null rather than throwing.
            return (position < fragmentList.size()) ? fragmentList.get(position)
                    : null;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by position, so pageTitles must be at least as long as the fragment
            // list when set.
            return pageTitles != null ? pageTitles.get(position) : null;
        }

    }

    public void onEventMainThread(ProjectInfo projectInfo) {
        // Any ProjectInfo event hands the current detail to the related-work page again. It is
        // skipped while the pages are not built.
        if (relatedWorkFragment != null) {
            relatedWorkFragment.setCustomerDetail(customerDetail);
        }
    }

    // ==============================服务端控制=================================
    private void showServerStatusDialog() {
        // A new ServerStateDialog is shown on each call, from the top-right click.
        new ServerStateDialog(this).show();
    }

    public void onEventMainThread(ServerStateEvent serverState) {
        int state = serverState.getCode();
        String module = serverState.getModule();
        // Only code 200 for the base-info module or for "all" triggers an in-place reload.
        if (state == 200) {
            if ("M_CUSTOMER_BASE_INFO".equals(module)
                    || "all".equals(module)) {
                reloadCustomerData();
            }
        }
    }
}
