/*
 * Shows one schedule and lets the user act on it, with SchedulePresenter driving the screen
 * through the ScheduleContract.ScheduleView callbacks implemented here. onCreate injects
 * crmProjectRouter, creates the presenter, finds the views and has the presenter restore its
 * arguments and load. The presenter answers with calls such as showSchedule, showCall and showMap,
 * and onClick forwards taps back to it. updateOperationState rebuilds tagHelper and updates
 * operationHelper, which refreshOperButtons and operate read, so it must run first for each
 * entity. A CountDownHelper timer shows elapsed visit time, and EventBus events reload or close
 * the screen.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.activity.VisitDetailChooseEmpActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.DataCallback;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.comment.CommentBaseActivity;
import com.talnodex.comment.fragment.CommentFragment;
import com.talnodex.comment.source.CommentRequest;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.customer.contacts.detail.CustomerContactDetailActivity;
import com.talnodex.customer.data.entity.CustomerAuthority;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.customer.map.page.mappoint.MapPointActivity;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserCache;
import com.talnodex.data.UserInfo;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.EmployeeBrief;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.ScheduleMemberBrief;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.duang.DuangSendActivity;
import com.talnodex.entity.ScheduleRecordResult.ScheduleChangeRecord;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.lib.common.utils.ToastHelper;
import com.talnodex.log.Logger;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.mgm.R;
import com.talnodex.employee.util.DepartmentUtil;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.common.acitivity.FileDownloadDetailActivity;
import com.talnodex.plugin.loading.LoadingPage;
import com.talnodex.plugin.loading.LoadingPresenter;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.visit.util.ScheduleHelper;
import com.talnodex.log.AppLogger;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DateUtils;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.TimeUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.timer.CountDownHelper;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.adapter.AttachmentAdapter;
import com.talnodex.visit.di.ICustomerListPresenter;
import com.talnodex.visit.entity.RouteInfo;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.ScheduleVisitLocInfo;
import com.talnodex.visit.entity.ScheduleVisitRecord;
import com.talnodex.visit.entity.UploadFile;
import com.talnodex.visit.event.VisitStringEvent;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.presenter.ScheduleContract;
import com.talnodex.visit.presenter.SchedulePresenter;
import com.talnodex.visit.schedule.ScheduleDisplayHelper;
import com.talnodex.visit.schedule.ScheduleRepeater;
import com.talnodex.visit.status.ScheduleStatus;
import com.talnodex.visit.status.VisitStatusFactory;
import com.talnodex.widget.FlowLayout;
import com.talnodex.widget.SolidColorDrawable;
import com.talnodex.widget.TagAdapter;
import com.talnodex.widget.TagFlowLayout;
import com.talnodex.widget.dialog.AnimatedBottomDialog;
import com.talnodex.widget.dialog.SingleButtonDialog;
import com.talnodex.widget.popMenu.item.MenuItem;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Besides the view contract, it is the click listener for every tappable view registered in
 * initViews and the LoadingPage callback handed to the WebViewFragment in showCall.
 */
public class VisitDetailActivityNew extends CommentBaseActivity implements View.OnClickListener, LoadingPage,
        ScheduleContract.ScheduleView {
    private static final String TAG = VisitDetailActivityNew.class.getSimpleName();


    private TextView tvExecutors;
    private TextView tvPlace;
    private TextView tvCustomer;
    private TextView tvOperOk;
    private TextView tvOperCancel;
    private LinearLayout llOper2;
    private ImageView ivOperLoading;
    private FrameLayout flContainer;

    private TextView tvProject;
    private TextView tvRelationPro;
    private TextView tvRelationCrmPro;
    private TextView tvTopLeft;
    private TextView tvTopActivityName;
    private ImageView ivTopRight;

    private WebViewFragment webViewFragment;

    private View h5Loading;

    private CommentFragment commentFragment;
    private RelativeLayout detailTop;
    private View lineIn0;
    private View lineIn1;
    private View lineIn2;
    private View lineBelowCrmProject;
    private View lineBelowCustomer;

    private LinearLayout llDetailBottom;
    private ListView historyListView;
    private ScrollView scrollView;
    private LinearLayout llVisitRecord;
    private LinearLayout llVisitNotStarted;
    private LinearLayout llVisitLocTime;
    private LinearLayout llVisitLocTimeStart;
    private LinearLayout llVisitLocTimeEnd;
    private LinearLayout llVisitLocTimeWarmTip;
    private TextView tvStartVisit;
    private TextView tvEndVisit;
    private TextView tvVisitTimeCounter;
    private TextView tvVisitLocStartDetail;
    private TextView tvVisitLocEndDetail;
    private TextView tvVisitLocWarm;
    private TextView tvVisitLocTip;
    /**
     * Backs historyListView with the change records that showAttachments passes in. It is created
     * once in initViews.
     */
    private ScheduleRecordAdapter recordAdapter;
    private TextView tvComplete;
    /**
     * Bottom action menu from showCheckIn. Each call that shows a menu builds a new dialog into
     * this field, and onDestroy dismisses it if it is still showing.
     */
    private AnimatedBottomDialog operMenu;
    /**
     * Spinner animation for ivOperLoading, loaded in initViews. hideMenu starts it, and
     * refreshOperButtons, showShare and showNavigation cancel it.
     */
    private Animation refreshAnim = null;
    private LoadingPresenter loadingHelper;
    private SchedulePresenter presenter;
    /**
     * Replaced on every showSchedule call with an adapter over that entity's attachments. It is
     * null until the first render, which is why onResume checks it.
     */
    private AttachmentAdapter attachmentAdapter;

    /**
     * onDestroy dismisses and clears it.
     */
    private Dialog editTipDialog = null;//编辑选择提示框
    /**
     * Shared by showComplete and showReschedule. Each inflates its own layout only while this
     * field is null, so once either has built it, later calls of both show that same dialog.
     * onDestroy dismisses and clears it.
     */
    private Dialog cancelDialog = null;

    /**
     * startTimer creates it on first use and never replaces it. getStartTime and getEndTime report
     * 0 until it exists.
     */
    private CountDownHelper timer;
    /**
     * Local copy of the elapsed visit time. Each tick adds 1000. Before restarting the timer,
     * updateVisitState takes the larger of this value and the record's elapsed time, so a refresh
     * carrying a smaller value does not move the counter back.
     */
    private long elapsedMillis;
    private LinearLayout llVisitStartEnd;
    /**
     * VisitStatusFactory creates it on the first updateOperationState call, and later calls update
     * it in place. It supplies the title, row visibility, operation names and status the buttons
     * use. It stays null until an entity has been rendered, so operate must not run before that.
     */
    private ScheduleStatus operationHelper;
    /**
     * Replaced on every updateOperationState call, so it always describes the entity being
     * rendered. showSchedule reads it only after that call.
     */
    private ScheduleDisplayHelper tagHelper;

    /**
     * Filled by VisitDetailActivityNew$$InjectAdapter during SOSApplication.inject in onCreate. It
     * is package-visible so that adapter can assign it directly, and getComponent returns it.
     */
    @Inject
    ICustomerListPresenter crmProjectRouter;

    private LinearLayout llAttachment;
    private TextView tvAttachment;
    private RecyclerView rvAttachment;

    private LinearLayout llAddress;
    private LinearLayout llEmp;
    private RelativeLayout rlProject;
    private RelativeLayout rlCrmProject;
    private RelativeLayout rlCustomer;
    private RelativeLayout rlCustomerContact;
    private TextView tvCustomerContact;
    private FrameLayout flOper;
    private LinearLayout llOper1;
    private TextView tvOper2;
    private TextView tvTime;
    private TextView tvRepeat;
    private TextView tvRouteName;
    private LinearLayout llCustomerContact;
    private TagFlowLayout tagContact;
    private CustomerContactTagAdapter contactAdapter;
    private TextView tvTitle;
    private ImageView ivTitleTag;
    private ImageView ivAddress;
    private TextView tvDesc;

    /**
     * Must run after setContentView, because every lookup here goes through findViewById on that
     * layout. Besides binding fields, it registers this activity as the click listener and sets
     * the starting visibility of the operation area and the more button, which later rendering
     * overrides.
     */
    public void initViews() {
        llAttachment = (LinearLayout) findViewById(R.id.ll_attahment);

        tvAttachment = (TextView) findViewById(R.id.tv_attachment);


        rvAttachment = (RecyclerView) findViewById(R.id.rv_attachment);
        // The attachment list sits inside the page's ScrollView. It gets a linear layout, and
        // nested scrolling is turned off so it does not run its own nested scroll inside the page.
        rvAttachment.setLayoutManager(new LinearLayoutManager(this));
        rvAttachment.setHasFixedSize(true);
        rvAttachment.setNestedScrollingEnabled(false);

        llDetailBottom = (LinearLayout) findViewById(R.id.ll_detaibottom);

        tvTitle = (TextView) findViewById(R.id.detail_title);
        ivTitleTag = (ImageView) findViewById(R.id.detail_title_tag);
        tvTime = (TextView) findViewById(R.id.detail_time);
        tvRepeat = (TextView) findViewById(R.id.detail_repeat);
        llCustomerContact = (LinearLayout) findViewById(R.id.ll_customer_contact);
        tvCustomerContact = (TextView) findViewById(R.id.tv_customer_contact);
        tagContact = (TagFlowLayout) findViewById(R.id.contact_content);

        tvRouteName = (TextView) findViewById(R.id.tv_route_name);


        tvDesc = (TextView) findViewById(R.id.detail_desc);

        llAddress = (LinearLayout) findViewById(R.id.detail_address);
        tvPlace = (TextView) findViewById(R.id.tv_place);
        llEmp = (LinearLayout) findViewById(R.id.detail_emp);
        tvExecutors = (TextView) findViewById(R.id.tv_exectors);
        rlProject = (RelativeLayout) findViewById(R.id.detail_project);
        rlCrmProject = (RelativeLayout) findViewById(R.id.detail_crmproject);
        rlCustomer = (RelativeLayout) findViewById(R.id.detail_customer);
        rlCustomerContact = (RelativeLayout) findViewById(R.id.detail_customer_contact);
        tvProject = (TextView) findViewById(R.id.tv_project);
        // With CRM enabled, the internal project row gets another label, and further down the CRM
        // project row is made clickable and visible. Without CRM, that row keeps its layout state
        // and gets no listener.
        if (FeatureSwitch.isCrmEnabled()) {
            tvProject.setText(StringResources.getString(R.string.neibuxiangmu));
        }
        tvRelationPro = (TextView) findViewById(R.id.tv_relationpro);
        tvRelationCrmPro = (TextView) findViewById(R.id.tv_relationcrmpro);

        tvCustomer = (TextView) findViewById(R.id.tv_customer);

        flOper = (FrameLayout) findViewById(R.id.detail_oper);
        llOper1 = (LinearLayout) findViewById(R.id.detail_oper1);
        tvOper2 = (TextView) findViewById(R.id.detail_oper2);
        llOper2 = (LinearLayout) findViewById(R.id.ll_oper2);
        ivOperLoading = (ImageView) findViewById(R.id.iv_operloading);
        tvOperOk = (TextView) findViewById(R.id.tv_oper_ok);
        tvOperCancel = (TextView) findViewById(R.id.tv_oper_cancel);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);

        detailTop = (RelativeLayout) findViewById(R.id.detail_top);
        tvTopLeft = (TextView) findViewById(R.id.top_left_text);
        tvTopActivityName = (TextView) findViewById(R.id.top_activity_name);
        ivTopRight = (ImageView) findViewById(R.id.top_right_text);

        h5Loading = findViewById(R.id.h5_loading);
        lineIn0 = findViewById(R.id.linein0);
        lineIn1 = findViewById(R.id.linein1);
        lineIn2 = findViewById(R.id.linein2);
        lineBelowCrmProject = findViewById(R.id.linebelowcrmproject);
        lineBelowCustomer = findViewById(R.id.linebelowcustomer);

        historyListView = (ListView) findViewById(R.id.history_list_view);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        tvComplete = (TextView) findViewById(R.id.detail_comp);

        llVisitRecord = (LinearLayout) findViewById(R.id.ll_visit_record);
        llVisitNotStarted = (LinearLayout) findViewById(R.id.ll_visit_not_started);
        llVisitLocTime = (LinearLayout) findViewById(R.id.ll_visit_loc_time);
        llVisitLocTimeStart = (LinearLayout) findViewById(R.id.ll_visit_loc_time_start);
        llVisitLocTimeEnd = (LinearLayout) findViewById(R.id.ll_visit_loc_time_end);
        llVisitLocTimeWarmTip = (LinearLayout) findViewById(R.id.ll_visit_loc_time_warm_tip);
        tvStartVisit = (TextView) findViewById(R.id.tv_start_visit);
        tvEndVisit = (TextView) findViewById(R.id.tv_end_visit);
        tvVisitTimeCounter = (TextView) findViewById(R.id.tv_visit_time_counter);
        tvVisitLocStartDetail = (TextView) findViewById(R.id.tv_visit_loc_start_detail);
        tvVisitLocEndDetail = (TextView) findViewById(R.id.tv_visit_loc_end_detail);
        tvVisitLocWarm = (TextView) findViewById(R.id.visit_loc_warm);
        tvVisitLocTip = (TextView) findViewById(R.id.visit_loc_tip);
        llVisitStartEnd = (LinearLayout) findViewById(R.id.ll_visit_start_end_layout);


        rlCustomerContact.setOnClickListener(this);
        tvStartVisit.setOnClickListener(this);
        tvEndVisit.setOnClickListener(this);
        tvVisitLocTip.setOnClickListener(this);
        tvTopLeft.setOnClickListener(this);
        ivTopRight.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        ivTitleTag.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llEmp.setOnClickListener(this);
        rlProject.setOnClickListener(this);
        if (FeatureSwitch.isCrmEnabled()) {
            rlCrmProject.setOnClickListener(this);
        }
        rlCustomer.setOnClickListener(this);
        tvOperOk.setOnClickListener(this);
        tvOperCancel.setOnClickListener(this);
        llOper2.setOnClickListener(this);
        tvComplete.setOnClickListener(this);

        refreshAnim = AnimationUtils.loadAnimation(this, R.anim.top_refresh_anim);

        if (FeatureSwitch.isCrmEnabled()) {
            rlCrmProject.setVisibility(View.VISIBLE);
            lineBelowCrmProject.setVisibility(View.VISIBLE);
        }

        ivAddress = (ImageView) findViewById(R.id.iv_address);
        ivAddress.setOnClickListener(this);
        recordAdapter = new ScheduleRecordAdapter(this);
        historyListView.setAdapter(recordAdapter);
        // The more button starts visible. showSchedule hides it again when none of the menu actions
        // in showCheckIn applies.
        ivTopRight.setVisibility(View.VISIBLE);
        ivTopRight.setImageResource(R.drawable.public_nav_more_press);
        // The single-operation area starts hidden. refreshOperButtons shows either it or llOper1
        // once the operation names are known.
        llOper2.setVisibility(View.GONE);
        llVisitStartEnd.setOnClickListener(this);

        tagContact.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position indexes contactAdapter's data, which showSchedule fills from the
                // first customer's contacts.
                presenter.loadContactByIndex(position, null);
                return false;
            }
        });

        // Starts empty. showSchedule supplies the contacts for visit schedules.
        contactAdapter = new CustomerContactTagAdapter(this, new ArrayList<>());
        tagContact.setAdapter(contactAdapter);
    }

    /**
     * Checks on the IO pool whether the current user may see the contact's customer before opening
     * it. An isInvalid customer or a missing authority produces a toast, and a failed lookup
     * toasts the returned message; these toasts are posted back with runOnUiThread. With authority
     * it starts CustomerContactDetailActivity with request code 9000, whose result arrives in
     * onActivityResult. Every branch acts only when context is an Activity, which holds for its
     * caller in this class, showContacts.
     */
    private void openCustomerContact(final Context context, final String customerCode, final String contactId) {
        ThreadPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                DataSourceFactory.createCustomerRepository(context).getCustomerAuthority(customerCode, new DataCallback<CustomerAuthority>() {
                    @Override
                    public void onSuccess(CustomerAuthority customerAuthority) {
                        if (customerAuthority.isInvalid()) {   //已删除
                            if (context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showText(context, StringResources.getString(R.string.gaikehuyishanchu));
                                    }
                                });
                            }
                        } else if (customerAuthority.hasAuthority()) {  //有查看权限
                            if (context instanceof Activity) {
                                CustomerContactDetailActivity.start(((Activity) context), 9000, contactId);
                            }
                        } else {    //无查看权限
                            if (context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showText(context, StringResources.getString(R.string.wuquanxianchakangaikehu));
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, final String s) {
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showText(context, s);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Order matters here. The layout must be set before initViews looks up views, injection fills
     * crmProjectRouter before the presenter exists, and the presenter must exist before initData
     * asks it to load. EventBus registration comes last and is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitdetail);
        SOSApplication.getInstance().inject(this);
        presenter = new SchedulePresenter(this, this);
        loadingHelper = new LoadingPresenter(this);
        initViews();
        initData(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * onClick disables tvOperOk and llOper2 when tapped, to block repeated operations. Re-enabling
     * them here makes them usable again after returning from another screen. The attachment
     * adapter, when one exists, is told to redraw its rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "=onResume=");
        if (PreferenceUtil.isThemeEnabled()) {
            detailTop.setBackgroundDrawable(new SolidColorDrawable());
            llDetailBottom.setBackgroundDrawable(new SolidColorDrawable());
        } else {
            detailTop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            llDetailBottom.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        llOper2.setEnabled(true);
        tvOperOk.setEnabled(true);
        if (attachmentAdapter != null) {
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // presenter.refresh2 runs first. Then the cached report data is removed, events stop,
        // every dialog this class holds is dismissed, and the timer is stopped so its tick
        // listener no longer writes to tvVisitTimeCounter.
        presenter.refresh2();
        UserCache.getInstance().remove("schedule_report_cache_data");
        EventBus.getDefault().unregister(this);
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
        if (editTipDialog != null) {
            editTipDialog.dismiss();
            editTipDialog = null;
        }
        if (operMenu != null) {
            operMenu.dismissIfShowing();
            operMenu = null;
        }
        LoadingDialog.getInstance(this).dismiss();
        stopTimer();
        super.onDestroy();
    }

    /**
     * The parameter is the saved-instance bundle from onCreate, not an intent. The presenter
     * combines it with getIntent() to restore its arguments, then loads the schedule.
     * onSaveInstanceState writes that bundle through presenter.saveState.
     */
    @android.support.annotation.UiThread
    public void initData(Bundle intent) {
        presenter.restoreArguments(getIntent(), intent);
        presenter.loadSchedule();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.saveState(outState);
        }
    }

    /**
     * Results for the request codes started here all go to the presenter: 1001 from
     * showScheduleStateMessage, 9000 from openCustomerContact and 1019 from the attachment list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * EventBus delivers this on a background thread, so the reload is posted to the UI thread,
     * which is also where initData calls loadSchedule.
     */
    public void onEventBackgroundThread(ScheduleEntity event) {
        Logger.debug(TAG, "onEventBackgroundThread>>>>" + event);
        if (presenter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.loadSchedule();
                }
            });
        }
    }

    /**
     * A DataChangedEvent asks the presenter to refresh instead of doing a full loadSchedule.
     */
    public void onEventMainThread(DataChangedEvent event) {
        if (presenter != null) {
            presenter.refreshSchedule();
        }
    }

    /**
     * Code 1 closes the screen. Any other code reloads the schedule, including the 0 left by the
     * no-argument ActionEvent constructor. Without a presenter the event is ignored.
     */
    public void onEventMainThread(ActionEvent event) {
        if (presenter != null) {
            if (1 == event.getCode()) {
                finish();
            } else {
                presenter.loadSchedule();
            }
        }
    }

    public void onEventMainThread(VisitStringEvent event) {
        if (!TextUtils.isEmpty(event.getValue())) {
            ToastHelper.showToast(this, event.getValue());
        }
    }

    @Override
    public ICustomerListPresenter getComponent() {
        return this.crmProjectRouter;
    }

    /**
     * Returns the uiHandler field inherited from CommentBaseActivity.
     */
    @Override
    public BaseView getTitleBar() {
        return this.uiHandler;
    }

    /**
     * Passes the text to CustomerDetailActivity.openIfExists rather than showing it. Empty text,
     * or an activity that is finishing, does nothing.
     */
    @Override
    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (!isFinishing()) {
                CustomerDetailActivity.openIfExists((Context) this, text);
            }
        }
    }

    /**
     * Opens VisitDetailChooseEmpActivity with the schedule under the extra key entity. A null
     * schedule, or an activity that is finishing, does nothing.
     */
    @Override
    public void displaySchedule(ScheduleEntity schedule) {
        if (null != schedule && !isFinishing()) {
            //拜访选择人员
            Intent intent = new Intent(this, VisitDetailChooseEmpActivity.class);
            intent.putExtra("entity", schedule);
            startActivity(intent);
        }
    }

    @Override
    public void showMessage(String msg) {
        if (!isFinishing()) {
            VisitNavigator.openProjectDetail(this, msg);
        }
    }

    /**
     * showEditSchedule and showSignIn open the same screen and differ only in useFlag, which is 1
     * here and 0 in showSignIn.
     */
    @Override
    public void showEditSchedule(ScheduleEntity event) {
        if (null != event && !isFinishing()) {
            Intent intent = new Intent(this, ScheduleDetailProsOrCus.class);
            intent.putExtra("entity", event);
            intent.putExtra("useFlag", 1);
            startActivity(intent);
        }
    }

    @Override
    public void showSignIn(ScheduleEntity entity) {
        if (null != entity && !isFinishing()) {
            Intent intent = new Intent(this, ScheduleDetailProsOrCus.class);
            intent.putExtra("entity", entity);
            intent.putExtra("useFlag", 0);
            startActivity(intent);
        }
    }

    /**
     * Opens the location screen in start mode. The string flag is "1" when isStart is true and "0"
     * otherwise, and the start time passed is always 0.
     */
    @Override
    public void showCustomerScheduleDetail(ScheduleEntity entity, CustomerDetail customerDetail, boolean isStart) {
        StartOrEndVisitLocationActivity.start(this, StringResources.getString(R.string.kaishibaifang), true, isStart ? "1" : "0", customerDetail, entity, 0L);
    }

    /**
     * Opens the location screen in end mode, taking the visit's start time from the record's start
     * location. If entity, record or start info is missing, the start time stays 0.
     */
    @Override
    public void showCustomerSchedule(ScheduleEntity entity, CustomerDetail customerDetail) {
        long startTime = 0;
        if (entity != null) {
            ScheduleVisitRecord record = entity.getVisitRecord();
            if (record != null) {
                ScheduleVisitLocInfo startInfo = record.getStartLocInfo();
                if (startInfo != null) {
                    startTime = startInfo.getTime();
                }
            }
        }
        StartOrEndVisitLocationActivity.start(this, StringResources.getString(R.string.jieshubaifang), false, "", customerDetail, entity, startTime);
    }

    /**
     * Builds a fresh bottom menu on each call from four checks. When canResume holds, edit and
     * revoke are left off, so the menu then offers only resume and, if enabled, share. If none of
     * the four checks is true, nothing is shown and operMenu keeps its previous value.
     */
    @Override
    public void showCheckIn(ScheduleEntity entity) {
        if (entity == null) {
            return;
        }

        boolean showAsWrong = canResume(entity);
        boolean routeEnabled = isShareEnabled();
        boolean canEdit = false;
        boolean canRevoke = false;

        if (!showAsWrong) {
            canEdit = canEdit(entity);
            canRevoke = canRevoke(entity);
        }

        if (routeEnabled || canEdit || canRevoke || showAsWrong) {
            operMenu = new AnimatedBottomDialog(this, R.layout.dialog_schedule_oper, true);
            View btnShare = operMenu.findContentViewById(R.id.btn_card_share);
            View btnEdit = operMenu.findContentViewById(R.id.btn_card_edit);
            View btnRevoke = operMenu.findContentViewById(R.id.btn_card_revoke);
            View btnCancel = operMenu.findContentViewById(R.id.btn_card_resume);

            // With a route, the edit, revoke and resume buttons take their route texts. Otherwise,
            // a repeating entity (repeat flag "1") for which isExpired holds only gets a different
            // edit text.
            if (entity.getRoute() != null) {
                ((TextView) btnEdit).setText(StringResources.getString(R.string.bianji) + StringResources.getString(R.string.xianlubaifang));
                ((TextView) btnRevoke).setText(StringResources.getString(R.string.chexiaozhengtiaoxianlu));
                ((TextView) btnCancel).setText(StringResources.getString(R.string.huifuzhengtiaoxianlu));
            } else if ("1".equals(entity.getRepeatFlag())) {
                if (isExpired(entity)) {
                    ((TextView) btnEdit).setText(StringResources.getString(R.string.bianji) + StringResources.getString(R.string.benci));
                }
            }

            // Each button runs its presenter action and then closes the menu: share calls
            // onRouteClick, edit calls gotoVisit, revoke calls handleButtonClick and resume calls
            // cancelSchedule.
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (presenter != null) {
                        presenter.onRouteClick();
                    }
                    operMenu.dismissWithAnimation();
                }
            });

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (presenter != null) {
                        presenter.gotoVisit();
                    }
                    operMenu.dismissWithAnimation();
                }
            });

            btnRevoke.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (presenter != null) {
                        presenter.handleButtonClick();
                    }
                    operMenu.dismissWithAnimation();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (presenter != null) {
                        presenter.cancelSchedule();
                    }
                    operMenu.dismissWithAnimation();
                }
            });

            // Each divider follows the visibility of its button (line01 with edit, line02 with
            // revoke, line03 with resume), so hidden buttons leave no separator behind.
            if (routeEnabled) {
                btnShare.setVisibility(View.VISIBLE);
            } else {
                btnShare.setVisibility(View.GONE);
            }

            if (canEdit) {
                btnEdit.setVisibility(View.VISIBLE);
                operMenu.findContentViewById(R.id.line01).setVisibility(View.VISIBLE);
            } else {
                btnEdit.setVisibility(View.GONE);
                operMenu.findContentViewById(R.id.line01).setVisibility(View.GONE);
            }

            if (canRevoke) {
                btnRevoke.setVisibility(View.VISIBLE);
                operMenu.findContentViewById(R.id.line02).setVisibility(View.VISIBLE);
            } else {
                btnRevoke.setVisibility(View.GONE);
                operMenu.findContentViewById(R.id.line02).setVisibility(View.GONE);
            }

            if (showAsWrong) {
                btnCancel.setVisibility(View.VISIBLE);
                operMenu.findContentViewById(R.id.line03).setVisibility(View.VISIBLE);
            } else {
                btnCancel.setVisibility(View.GONE);
                operMenu.findContentViewById(R.id.line03).setVisibility(View.GONE);
            }

            operMenu.showWithAnimation();
        }
    }

    /**
     * Turns the entity's card info into a SmartCard, serialises it with Gson and opens
     * ShareActivity in card mode with other-company groups hidden. Any exception along the way is
     * printed and nothing opens.
     */
    @Override
    public void showCancel(ScheduleEntity entity) {
        if (entity != null && !isFinishing()) {
            try {
                SmartCard card = entity.toTimeMessage(entity.getCardInfo());
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("start_mode", "start_mode_card");
                intent.putExtra("shareactivity_hide_othercompany_group", true);
                intent.putExtra("im_card",
                        new Gson().toJson(card));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens AddVisitActivity for request code 1001. partialEdit is set when the status is "12",
     * when signIn is true, or when the entity requires partial or limited editing. Failing those,
     * it is set when isExpired holds. Otherwise the extra is absent.
     */
    @Override
    public void showScheduleStateMessage(ScheduleEntity entity, boolean signIn, String upFlag) {
        if (null != entity && !isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(this, AddVisitActivity.class);
            if ("12".equals(entity.getStatus()) || signIn || entity.requiresPartialEdit() || entity.isEditLimited()) {
                intent.putExtra("partialEdit", true);
            } else if (isExpired(entity)) {
                intent.putExtra("partialEdit", true);
            }

            // Category codes "1" to "4" become the integer type extra, and a category "1" entity
            // with a route also gets visittype 1. Other codes add no type. A null category makes
            // the string switch throw NullPointerException.
            String newType = entity.getScheduleCategory();
            switch (newType) {
                case "1":
                    intent.putExtra("type", 1);
                    if (null != entity.getRoute()) {
                        intent.putExtra("visittype", 1);
                    }
                    break;
                case "2":
                    intent.putExtra("type", 2);
                    break;
                case "3":
                    intent.putExtra("type", 3);
                    break;
                case "4":
                    intent.putExtra("type", 4);
                    break;
                default:
                    break;
            }
            intent.putExtra("titleName", StringResources.getString(R.string.bianjiricheng));

            intent.putExtra("entity", entity);
            // upFlag is "1" from the edit-this choice and "0" from the edit-all choice in
            // showScheduleState.
            intent.putExtra("upFlag", upFlag);
            startActivityForResult(intent, 1001);
        }
    }


    @Override
    public void showScheduleState(final ScheduleEntity entity, final boolean signIn) {
        // The dialog is rebuilt on each call so its choices use this call's entity and signIn.
        if (editTipDialog != null) {
            editTipDialog.dismiss();
            editTipDialog = null;
        }
        if (editTipDialog == null) {
            editTipDialog = new Dialog(this, R.style.DialogNoTitle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_visitedittip, null);
            TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
            TextView editThisTv = (TextView) view.findViewById(R.id.edit_this_tv);
            TextView editAllTv = (TextView) view.findViewById(R.id.edit_all_tv);
            // Today and the schedule start are both formatted to a day string, so equal strings
            // mean the schedule starts today, and then edit-this shows
            // R.string.bianjijinriricheng. For example, a start at 09:00 with now at 18:00 on the
            // same date gives equal strings.
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            if (entity != null) {
                String day = format.format(Long.valueOf(new Date().getTime()));
                String day2 = format.format(Long.valueOf(entity.getStartTime()));
                if (day.equals(day2)) {
                    editThisTv.setText(getString(R.string.bianjijinriricheng));
                }
            }
            // Each edit choice opens the editor with this call's entity and signIn, then cancels
            // the dialog.
            editThisTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    showScheduleStateMessage(entity, signIn, "1");
                    editTipDialog.cancel();
                }
            });
            editAllTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    showScheduleStateMessage(entity, signIn, "0");
                    editTipDialog.cancel();
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    editTipDialog.cancel();
                }
            });
            editTipDialog.setContentView(view);
        }
        // editTipDialog is always a Dialog here, so the else branch runs and the dialog is passed
        // to VdsAgent.showDialog. showComplete, showReschedule and showRoute end the same way.
        Dialog dialog = editTipDialog;
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    @Override
    public void showComplete(final ScheduleEntity event) {
        // Each choice dismisses the dialog first, then calls revokeVisit(true) for cancelAll or
        // revokeVisit(false) for cancelThis.
        if (cancelDialog == null) {
            cancelDialog = new Dialog(this, R.style.DialogNoTitle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_visitcancel, null);
            TextView cancelall = (TextView) view.findViewById(R.id.cancelAll);
            TextView cancelThis = (TextView) view.findViewById(R.id.cancelThis);
            TextView cancelClose = (TextView) view.findViewById(R.id.cancelClose);
            cancelall.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    cancelDialog.dismiss();
                    if (presenter != null) {
                        presenter.revokeVisit(true);
                    }
                }
            });
            cancelThis.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    cancelDialog.dismiss();
                    if (presenter != null) {
                        presenter.revokeVisit(false);
                    }
                }
            });
            cancelClose.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.setContentView(view);
        }
        Dialog dialog = cancelDialog;
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }


    @Override
    public void showReschedule(final ScheduleEntity entity) {
        if (cancelDialog == null) {
            cancelDialog = new Dialog(this, R.style.DialogNoTitle);
            // The info text reads the route's name, so entity.getRoute() must be non-null whenever
            // this layout is built.
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_title_info_two_button, null);
            ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.chexiaoxianlubaifang);
            ((TextView) view.findViewById(R.id.tv_info)).setText(StringResources.getString(R.string.xianlubaohanduogericheng, new Object[]{entity.getRoute().getName()}));
            TextView cancel = (TextView) view.findViewById(R.id.tv_left_button);
            cancel.setText(R.string.cancel);
            TextView clear = (TextView) view.findViewById(R.id.tv_right_button);
            clear.setText(R.string.chexiaozhengtiaoxianlu);
            clear.setTextColor(Color.parseColor("#FF0000"));
            // The red right button revokes through revokeVisit(true) and then dismisses.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (presenter != null) {
                        presenter.revokeVisit(true);
                    }
                    cancelDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.setContentView(view);
        }
        Dialog dialog = cancelDialog;
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Always closes the screen. Result 1005 is set only when isFromNet is true; when isRefresh is
     * also true, it carries the intent returned by AddVisitActivity.markUpdatedFromNet.
     */
    @Override
    public void setButtonsVisible(boolean isFromNet, boolean isRefresh) {
        if(isFromNet){
            if(isRefresh){
                Intent intent = new Intent();
                setResult(1005, AddVisitActivity.markUpdatedFromNet(intent, isRefresh));
            } else {
                setResult(1005);
            }
        }

        super.finish();
    }

    /**
     * Confirming revokes with revokeVisit(true). Cancelling does nothing.
     */
    @Override
    public void showDelete(final ScheduleEntity entity) {
        LoadingDialog.getInstance(this).showConfirm(getString(R.string.chexiaoricheng), getString(R.string.chexiaodangqianricheng),
                new LoadingDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (presenter != null) {
                            presenter.revokeVisit(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, false, null);
    }

    /**
     * Routes every click by view id, mostly to a presenter action that is skipped when there is no
     * presenter. The back text is the exception: it calls notifyRefresh, or finishes directly if
     * the presenter is missing.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (R.id.detail_title == id || R.id.detail_title_tag == id) {
            if (presenter != null) {
                presenter.openCustomer();
            }
        } else if (R.id.detail_address == id) {
            // 地址栏点击不处理
        } else if (R.id.detail_emp == id) {
            if (presenter != null) {
                presenter.showScheduleInfo();
            }
        } else if (R.id.detail_project == id) {
            if (presenter != null) {
                presenter.checkProjectAccess();
            }
        } else if (R.id.detail_crmproject == id) {
            if (presenter != null) {
                presenter.openLocation();
            }
        } else if (R.id.detail_customer == id) {
            if (presenter != null) {
                presenter.onCustomerClick();
            }
        } else if (R.id.tv_oper_ok == id) {
            // tvOperOk and llOper2 disable themselves before operate(0), which blocks a second
            // tap. tvOperOk comes back in onResume or showNote, and llOper2 in onResume or
            // refreshOperButtons. tvOperCancel calls operate(1) without disabling itself.
            tvOperOk.setEnabled(false);
            operate(0);
        } else if (R.id.tv_oper_cancel == id) {
            operate(1);
        } else if (R.id.ll_oper2 == id) {
            llOper2.setEnabled(false);
            operate(0);
        } else if (R.id.top_left_text == id) {
            if (presenter != null) {
                presenter.notifyRefresh();
            } else {
                finish();
            }
        } else if (R.id.top_right_text == id) {
            if (presenter != null) {
                presenter.openScheduleEdit();
            }
        } else if (R.id.detail_comp == id) {
            if (presenter != null) {
                presenter.finishVisit();
            }
        } else if (R.id.iv_address == id) {
            if (presenter != null) {
                presenter.showLocation();
            }
        } else if (R.id.tv_start_visit == id) {
            if (presenter != null) {
                presenter.onStartClick();
            }
        } else if (R.id.tv_end_visit == id) {
            if (presenter != null) {
                presenter.showVisitSummary();
            }
        } else if (R.id.visit_loc_tip == id) {
            if (presenter != null) {
                presenter.showDetail();
            }
        } else if (R.id.ll_visit_start_end_layout == id) {
            if (presenter != null) {
                presenter.openVisitRecord();
            }
        } else if (id == R.id.detail_customer_contact) {
            if (presenter != null) {
                presenter.loadContacts();
            }
        }
    }

    /**
     * Converts the customer and both visit locations to map coordinates, then opens
     * VisitLocationReportActivity. The time passed is now minus the timer's elapsed time when
     * isStart is true and a timer exists, and now otherwise. For example, now at 1,000,000 ms with
     * 60,000 ms elapsed passes 940,000. Start and end location info must both be non-null, because
     * convertLocInfo reads their point info.
     */
    @Override
    public void showVisitRecord(ScheduleVisitRecord scheduleVisitRecord, CustomerDetail customerDetail, boolean isStart) {
        CustomerDetail detail = convertToMapDetail(customerDetail);
        ScheduleVisitRecord record = new ScheduleVisitRecord();
        record.setStartLocInfo(convertLocInfo(scheduleVisitRecord.getStartLocInfo()));
        record.setEndLocInfo(convertLocInfo(scheduleVisitRecord.getEndLocInfo()));

        long startTime = isStart && timer != null ? timer.getElapsedTime() : 0;
        long endTime = TimeUtils.now() - startTime;

        VisitLocationReportActivity.start(this, record, detail, isStart, endTime);
    }

    /**
     * Keeps only the converted latitude and longitude, stored as strings, and the name. Every
     * other customer field keeps its default.
     */
    private CustomerDetail convertToMapDetail(CustomerDetail entity) {
        MapPoint point = GeoCoordinateUtil.toMapPoint(entity.getLatitudeValue(), entity.getLongitudeValue());

        CustomerDetail detail = new CustomerDetail();
        detail.setLocLatitude(String.valueOf(point.getLatitude()));
        detail.setLocLongitude(String.valueOf(point.getLongitude()));
        detail.setName(entity.getName());

        return detail;
    }

    /**
     * Copies a location into a new object with converted coordinates, carrying over distance,
     * address, description, and time as happen time. Both info and its point info must be
     * non-null.
     */
    @NonNull
    private ScheduleVisitLocInfo convertLocInfo(ScheduleVisitLocInfo info) {
        ScheduleVisitLocInfo newLocInfo = new ScheduleVisitLocInfo();
        PointInfo pointInfo = info.getPointInfo();
        MapPoint point = GeoCoordinateUtil.toMapPoint(pointInfo.getLatitude(), pointInfo.getLongitude());
        PointInfo newPointInfo = new PointInfo();
        newPointInfo.setLatitude(point.getLatitude());
        newPointInfo.setLongitude(point.getLongitude());
        newPointInfo.setDistance(pointInfo.getDistance());
        newPointInfo.setAddress(pointInfo.getAddress());
        newLocInfo.setPointInfo(newPointInfo);
        newLocInfo.setLocationDesc(info.getLocationDesc());
        newLocInfo.setHappenTime(info.getTime());

        return newLocInfo;
    }

    /**
     * Sends the helper's current status with the operation type: 0 from tvOperOk and llOper2, 1
     * from tvOperCancel. operationHelper is read before the presenter check, so an entity must
     * already have been rendered.
     */
    private void operate(int operateType) {
        int state = operationHelper.getStatus();
        if (presenter != null) {
            presenter.handleStatus(state, operateType);
        }
    }

    /**
     * Exactly one contact opens its detail after the authority check in openCustomerContact, two
     * or more open the list screen, and a null or empty list does nothing.
     */
    @Override
    public void showContacts(ArrayList<ScheduleCustomerContact> contacts) {
        if (!CollectionUtils.isEmpty(contacts)) {
            if (contacts.size() == 1) {
                //直接进入联系人详情页
                openCustomerContact(this, contacts.get(0).getCustomerCode(), contacts.get(0).getCode());
            } else {
                //进入联系人列表页
                ContactListShowActivity.start(this, contacts);
            }
        }
    }

    /**
     * Collects the employees who started and ended the visit. Empty codes are skipped, and the end
     * employee is added only if different from the start one. For example, start "A" and end "A"
     * give one id, start "A" and end "B" give two, and no codes at all open nothing.
     */
    @Override
    public void showRecord(ScheduleEntity entity) {
        if (entity != null && entity.getVisitRecord() != null) {
            ArrayList<String> ids = new ArrayList<>();
            String startId = null;
            if (entity.getVisitRecord().getStartLocInfo() != null) {
                startId = entity.getVisitRecord().getStartLocInfo().getEmpCode();
            }
            if (!TextUtils.isEmpty(startId)) {
                ids.add(startId);
            }

            String endId = null;
            if (entity.getVisitRecord().getEndLocInfo() != null) {
                endId = entity.getVisitRecord().getEndLocInfo().getEmpCode();
            }
            if (!TextUtils.isEmpty(endId) && !endId.equals(startId)) {
                ids.add(endId);
            }

            if (!CollectionUtils.isEmpty(ids)) {
                DuangSendActivity.startUpgradeTip(this, ids);
            }
        }
    }

    @Override
    public void showLocation(PointInfo pointInfo) {
        MapPointActivity.start(this, pointInfo.getPoiName(), pointInfo.getAddress(),
                pointInfo.getLatitude(), pointInfo.getLongitude());
    }

    /**
     * LoadingPage callbacks from the web view: onPrepare hides the loading helper and onRelease
     * shows it, while onShow and onHide do nothing.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onPrepare() {
        loadingHelper.hide();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRelease() {
        loadingHelper.show();
    }

    /**
     * Supplies h5Loading as the page's loading view. isReady reports false once the activity is
     * finishing.
     */
    @Override
    public View getView2() {
        return h5Loading;
    }

    @Override
    public boolean isReady() {
        return !isFinishing();
    }

    @Override
    public ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * The page scrolls in the plain ScrollView returned above, so there is no nested scroll view
     * to give.
     */
    @Override
    public NestedScrollView getNestedScrollView() {
        return null;
    }

    /**
     * Built by the presenter, or null when there is no presenter.
     */
    @Override
    public CommentRequest getCommentRequest() {
        return presenter != null ? presenter.buildCommentRequest() : null;
    }

    /**
     * Shows the shared LoadingDialog as a cancelable progress dialog. showLoading below dismisses
     * it.
     */
    @Override
    public void hideProgress() {
        LoadingDialog.getInstance(this).showProgress(getResources().getString(R.string.log_in_show_progress_tips), StringResources.getString(R.string.zhengzaijiazai___));
        LoadingDialog.getInstance(this).setCancelable(true);
    }

    @Override
    public void showLoading() {
        LoadingDialog.getInstance(this).dismiss();
    }

    /**
     * Swaps the title tag for the schedule_deleted image and shows a one-button alert whose
     * confirm does nothing. The alert uses the application context, while dismissDialog and
     * finishView use the activity.
     */
    @Override
    public void refreshView() {
        ivTitleTag.setImageResource(R.drawable.schedule_deleted);
        LoadingDialog.getInstance(getApplicationContext()).showAlert(null,
                StringResources.getString(R.string.this_customer_has_been_deleted), StringResources.getString(R.string.zhidaole),
                new LoadingDialog.AlertCallback() {
                    @Override
                    public void onConfirm() {
                    }
                });
    }

    @Override
    public void dismissDialog() {
        LoadingDialog.getInstance(this).showAlert(null, StringResources.getString(R.string.xiangmuyishanchu),
                StringResources.getString(R.string.queding), new LoadingDialog.AlertCallback() {
                    @Override
                    public void onConfirm() {

                    }
                });
    }

    @Override
    public void finishView() {
        LoadingDialog.getInstance(this).showAlert(null,
                StringResources.getString(R.string.visit_must_report_before_finish),
                StringResources.getString(R.string.i_know),
                new LoadingDialog.AlertCallback() {
                    @Override
                    public void onConfirm() {
                    }
                });
    }

    /**
     * Builds a new full-screen dialog with a text field on each call. Tapping the background or
     * the cancel text dismisses it. Confirm passes the typed text, which may be empty, to
     * presenter.signIn and then dismisses. The soft keyboard starts hidden, and the window resizes
     * when it opens.
     */
    @Override
    public void showRoute(ScheduleEntity entity) {
        final Dialog dialog = new Dialog(VisitDetailActivityNew.this, R.style.Dialog_Fullscreen_notitle);
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.schedulerefuse_dialog_bg, null);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        View view = getLayoutInflater().inflate(R.layout.dialog_schedule_refusereason, null);
        FrameLayout container = (FrameLayout) root.findViewById(R.id.container);
        container.addView(view);
        dialog.setContentView(root);
        final EditText text = (EditText) view.findViewById(R.id.et_reason);

        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String reason = text.getText().toString();
                if (presenter != null) {
                    presenter.signIn(reason);
                }
                dialog.dismiss();
            }
        });

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    @Override
    public void enableButtons() {
        // Shows a one-button alert from the application context; its confirm does nothing.
        LoadingDialog.getInstance(
                getApplicationContext()).showAlert(null,
                StringResources.getString(R.string.customer_has_been_deleted),
                StringResources.getString(R.string.zhidaole), new LoadingDialog.AlertCallback() {
                    @Override
                    public void onConfirm() {
                    }
                });
    }

    @Override
    public void disableButtons() {
        ToastUtils.showToast(VisitDetailActivityNew.this, StringResources.getString(R.string.ninbushigaixiangmudechengyuan_));
    }

    /**
     * An empty message falls back to a fixed string resource. showWarning, showNotice and
     * showSuccess below follow the same pattern with their own default.
     */
    @Override
    public void showError(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = StringResources.getString(R.string.wangluoxinhaocha_qingshaohouzai);
        }

        ToastUtils.showToast(this, errorMsg);
    }

    @Override
    public void showEmptyView() {
        ToastUtils.showTextRes(this, R.string.history_record_error);
    }

    /**
     * Shows the net_error toast. showCall uses it when no network is available.
     */
    @Override
    public void showContent() {
        ToastUtils.showTextRes((Context) this, R.string.net_error);
    }

    @Override
    public void showRecordDialog() {
        ToastUtils.showToast(VisitDetailActivityNew.this, getResources().getString(R.string.current_unnormal));
    }

    @Override
    public void showFinishDialog() {
        ToastUtils.showToast(VisitDetailActivityNew.this, StringResources.getString(R.string.huifuchenggong));
    }

    @Override
    public void showWarning(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getResources().getString(R.string.current_unnormal);
        }
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void showNotice(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getResources().getString(R.string.current_unnormal);
        }

        ToastUtils.showToast(this, msg);
    }

    @Override
    public void showSuccess(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getResources().getString(R.string.current_unnormal);
        }

        ToastUtils.showToast(this, msg);
    }

    /**
     * The manual route order type gets please_visit_at_order. Any other value, including null,
     * gets please_visit_at_time.
     */
    @Override
    public void showFailure(String routeType) {
        if (RouteInfo.ROUTE_ORDER_TYPE_MANUAL.equals(routeType)) {
            ToastHelper.showTextRes(this, R.string.please_visit_at_order);
        } else {
            ToastHelper.showTextRes(this, R.string.please_visit_at_time);
        }
    }

    @Override
    public void showStartDialog() {
        ToastUtils.showToast(VisitDetailActivityNew.this, getResources().getString(R.string.current_unnormal));
    }

    /**
     * Puts the single-operation area into a busy state: the spinner runs with refreshAnim, the
     * area is disabled and tvOper2 shows a status text. refreshOperButtons undoes all of this the
     * next time it runs.
     */
    @Override
    public void hideMenu() {
        flOper.setVisibility(View.VISIBLE);
        llOper1.setVisibility(View.GONE);
        llOper2.setVisibility(View.VISIBLE);
        ivOperLoading.setVisibility(View.VISIBLE);
        ivOperLoading.setAnimation(refreshAnim);
        refreshAnim.start();
        llOper2.setEnabled(false);
        tvOper2.setText(StringResources.getString(R.string.zhengzaichuli___));
    }

    @Override
    public void showPhoto(ScheduleEntity entity) {
        if (entity != null) {
            // Only isExecutor enables the complete button. The same block appears in showSchedule,
            // and the two need to stay in step.
            if (!isExecutor(entity)) {
                tvComplete.setEnabled(false);
            } else {
                tvComplete.setEnabled(true);
            }
            if (!entity.isCompleted()) {
                tvComplete.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.schedule_uncomplete), null, null);
                tvComplete.setText(StringResources.getString(R.string.biaojiwancheng));
            } else {
                tvComplete.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.schedule_complete), null, null);
                tvComplete.setText(StringResources.getString(R.string.yiwancheng));
            }
            // updateOperationState must come before refreshOperButtons, which reads the operation
            // names and status that it sets.
            updateOperationState(entity);
            refreshOperButtons(entity);
        }
    }

    /**
     * entity must be non-null, because isVisitType and refreshOperButtons both read it. Besides
     * the buttons, this re-enables tvOperOk, which onClick disabled, and refreshes only the visit
     * record, not the rest of the page.
     */
    @Override
    public void showNote(ScheduleEntity entity) {
        updateOperationState(entity);
        refreshOperButtons(entity);
        tvOperOk.setEnabled(true);
        if(entity.isVisitType()){
            updateVisitRecord(entity);
        }
    }

    /**
     * showShare and showNavigation do the same thing: stop the spinner, then recompute the
     * operation state and buttons for the new entity.
     */
    @Override
    public void showShare(ScheduleEntity entity) {
        ivOperLoading.setVisibility(View.GONE);
        if (refreshAnim != null) {
            refreshAnim.cancel();
        }

        updateOperationState(entity);
        refreshOperButtons(entity);
    }

    @Override
    public void showNavigation(ScheduleEntity entity) {
        ivOperLoading.setVisibility(View.GONE);
        if (refreshAnim != null) {
            refreshAnim.cancel();
        }

        updateOperationState(entity);
        refreshOperButtons(entity);
    }

    /**
     * Feeds the change records to the history list. A null list keeps the old rows but still
     * redraws.
     */
    @Override
    public void showAttachments(List<ScheduleChangeRecord> result) {
        recordAdapter.setData(result);
    }

    /**
     * Opens the schedule's web detail page. Without a network only a toast is shown. Otherwise it
     * maps the category to a type string, looks up a locally saved draft matching the schedule,
     * and builds the detail URL with the draft's id, or an empty string when none matches.
     */
    @Override
    public void showCall(ScheduleEntity event) {
        if (event != null) {
            if (!DateUtil.isNetworkAvailable(this)) {
                showContent();
            } else {
                String sId = event.getScheduleId();
                String exeId = event.getExecuteId();
                String startTime = event.getStartTime() + "";
                String endTime = event.getEndTime() + "";


                String type = "";
                String newType = event.getScheduleCategory();
                // Categories "1" to "4" map to visit, task, meet and train, and any other code
                // leaves type empty. For example, "3" gives "meet".
                switch (newType) {
                    case "1":
                        type = "visit";
                        break;
                    case "2":
                        type = "task";
                        break;
                    case "3":
                        type = "meet";
                        break;
                    case "4":
                        type = "train";
                        break;
                    default:
                        break;
                }

                // The draft lookup key holds the template, type, schedule and executor ids, and
                // the start and end times as decimal strings. It also holds the submit flag ("0"
                // when empty), delete flag "0", and for visits the first customer's code.
                ScheduleDraft cond = new ScheduleDraft();
                cond.setTemplateId(event.getTemplateId());
                cond.setType(type);
                cond.setScheduleId(sId);
                cond.setExecuteId(exeId);
                cond.setStartTime(startTime);
                cond.setEndTime(endTime);
                cond.setSubmitFlag(TextUtils.isEmpty(event.getSubmitFlag()) ? "0" : event.getSubmitFlag());
                cond.setDeleteFlag("0");
                if ("visit".equals(cond.getType())) {
                    if (null != event.getCustomers() && event.getCustomers().size() > 0) {
                        cond.setCustomCode(event.getCustomers().get(0).getCustomerCode());
                    }
                }

                ScheduleDraft draft = TemplateManager.getInstance().findScheduleDraft(cond);

                String url = ApiUrls.getScheduleDetailUrl(type, draft != null ? draft.getId() + "" : "", sId, exeId,
                        startTime, endTime);
                Logger.debug(TAG, "Schedule detail url>>>>>" + url);

                // The schedule is cached in the presenter before the page loads. A fragment
                // already in webViewContainer is reused and just loads the new URL. Otherwise a
                // new one is created with the URL, a transparent flag and this activity as page
                // callback. commitAllowingStateLoss lets the add go through even after state has
                // been saved.
                if (!isFinishing()) {
                    presenter.cacheSchedule(event);
                    webViewFragment = (WebViewFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.webViewContainer);
                    if (webViewFragment == null) {
                        webViewFragment = new WebViewFragment();
                        webViewFragment.setPageCallback(this);
                        Bundle args = new Bundle();
                        args.putString("url", url);
                        args.putBoolean("transparent", true);
                        webViewFragment.setArguments(args);
                        if (!isFinishing()) {
                            getSupportFragmentManager().beginTransaction().add(R.id.webViewContainer,
                                    webViewFragment).commitAllowingStateLoss();
                        }
                    } else {
                        webViewFragment.loadUrl(url);
                    }
                }
            }
        }
    }

    @Override
    public void showMap(ScheduleEntity entity) {
        if (entity != null) {
            // Reuses a CommentFragment already in layout_comment, or creates one. The isAdded
            // check keeps repeated calls from adding it twice.
            commentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.layout_comment);
            if (commentFragment == null) {
                commentFragment = CommentFragment.newInstance();
            }
            if (!commentFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.layout_comment, commentFragment).commitAllowingStateLoss();
            }
        }
    }

    @android.support.annotation.UiThread
    @Override
    public void showSchedule(ScheduleEntity entity) {
        if (entity != null) {
            // This runs first, so operationHelper and tagHelper describe this entity before the
            // title, row visibility and executor text below read them.
            updateOperationState(entity);
            tvTopActivityName.setText(operationHelper.getTitle());
            //根据需要显示与隐藏
            llAddress.setVisibility(operationHelper.isAddressVisible() ? View.VISIBLE : View.GONE);
            // The address and project rows get their visibility again further down from the
            // entity's own data, and for types other than 1 so does the customer row. Those later
            // values are the ones that remain.
            llEmp.setVisibility(operationHelper.isExecutorVisible() ? View.VISIBLE : View.GONE);
            rlProject.setVisibility(operationHelper.isProjectVisible() ? View.VISIBLE : View.GONE);
            rlCustomer.setVisibility(operationHelper.isCustomerVisible() ? View.VISIBLE : View.GONE);

            // A new AttachmentAdapter is created on each render. Tapping a row opens the download
            // screen for request code 1019 with the file's object key, name, getAliyun value and
            // size. The position indexes whichever adapter the field holds at tap time.
            llAttachment.setVisibility(entity.getAttachments() != null && entity.getAttachments().size() > 0 ? View.VISIBLE : View.GONE);
            attachmentAdapter = new AttachmentAdapter(entity.getAttachments());
            attachmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    UploadFile uploadFile = attachmentAdapter.getItem(position);
                    FileDownloadDetailActivity.start(VisitDetailActivityNew.this, 1019, uploadFile.getObjectKey(), uploadFile.getName(), uploadFile.getAliyun(), uploadFile.getSize());
                }
            });
            rvAttachment.setAdapter(attachmentAdapter);
            //标题
            tvTitle.setText(entity.getTitle());
            // The category must be a decimal number, or parseInt throws. Type 1 shows the title
            // tag, which onClick uses to open the customer.
            int type = Integer.parseInt(entity.getScheduleCategory());
            if (1 != type) {
                ivTitleTag.setVisibility(View.GONE);
            } else {
                ivTitleTag.setVisibility(View.VISIBLE);
            }
            //时间
            String time = "";
            // "1" marks an all-day schedule, shown by date only. When start and end give the same
            // formatted day, it shows one date plus the quantian string; otherwise it shows a date
            // range.
            if ("1".equals(entity.getIsAllDay())) {
                String start = DateUtil.formatMillis(entity.getStartTime(), "MM月dd日 E");
                String end = DateUtil.formatMillis(entity.getEndTime(), "MM月dd日 E");

                if (start.equals(end)) {
                    time = start + " " + StringResources.getString(R.string.quantian);
                } else {
                    time = start + " - " + end;
                }
            } else {
                long startDate = ScheduleRepeater.DateUtils.startOfDay(entity.getStartTime());
                long endDate = ScheduleRepeater.DateUtils.startOfDay(entity.getEndTime());

                // For timed schedules, equal start and end give one date-time. The same calendar
                // day gives a date-time followed only by the end's clock time, so 09:00 to 10:30
                // ends in "-10:30". Different days give two full date-times.
                if (entity.getStartTime() == entity.getEndTime()) {
                    time = DateUtil.formatMillis(entity.getStartTime(), "MM月dd日 E HH:mm");
                } else {
                    if (startDate == endDate) {
                        time = DateUtil.formatMillis(entity.getStartTime(), "MM月dd日 E HH:mm") +
                                "-" + DateUtil.formatMillis(entity.getEndTime(), "HH:mm");
                    } else {
                        time = DateUtil.formatMillis(entity.getStartTime(), "MM月dd日 E HH:mm")
                                + "-" + DateUtil.formatMillis(entity.getEndTime(), "MM月dd日 E HH:mm");
                    }
                }
            }
            // Repeating schedules show the repeat_time text followed by ScheduleHelper's remind
            // text, and others hide the row.
            boolean repeated = ScheduleHelper.isRepeat(entity);
            if (repeated) {
                tvRepeat.setVisibility(View.VISIBLE);
                String repeatedText = ScheduleHelper.getRemindTimeText(entity);
                tvRepeat.setText(StringResources.getString(R.string.repeat_time) + repeatedText);
            } else {
                tvRepeat.setVisibility(View.GONE);
            }
            tvTime.setText(time);
            // Visits on a route show the route name and the route texts on tvOperOk and
            // tvOperCancel. Every other case uses the plain texts.
            if (1 == type) {
                if (entity.getRoute() != null) {
                    tvRouteName.setVisibility(View.VISIBLE);
                    tvRouteName.setText(StringResources.getString(R.string.xianlu) + ": " + entity.getRoute().getName());
                    tvOperOk.setText(R.string.jieshouxianlu);
                    tvOperCancel.setText(R.string.jujuexianlu);
                } else {
                    tvRouteName.setVisibility(View.GONE);
                    tvOperOk.setText(R.string.jieshou);
                    tvOperCancel.setText(R.string.jujue);
                }
            } else {
                tvRouteName.setVisibility(View.GONE);
                tvOperOk.setText(R.string.jieshou);
                tvOperCancel.setText(R.string.jujue);
            }

            if (TextUtils.isEmpty(entity.getDescription())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(entity.getDescription());
            }

            // Only visits whose first customer has contacts show the contact tags, filled from
            // that customer alone. The positions onTagClick receives index this list.
            if (1 == type && !CollectionUtils.isEmpty(entity.getCustomers()) &&
                    !CollectionUtils.isEmpty(entity.getCustomers().get(0).getContacts())) {
                llCustomerContact.setVisibility(View.VISIBLE);
                ScheduleCustomer s = entity.getCustomers().get(0);
                contactAdapter.setData(s.getContacts());
            } else {
                llCustomerContact.setVisibility(View.GONE);
            }

            if (!isExecutor(entity)) {
                tvComplete.setEnabled(false);
            } else {
                tvComplete.setEnabled(true);
            }
            if (!entity.isCompleted()) {
                tvComplete.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.schedule_uncomplete), null, null);
                tvComplete.setText(StringResources.getString(R.string.biaojiwancheng));
            } else {
                tvComplete.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.schedule_complete), null, null);
                tvComplete.setText(StringResources.getString(R.string.yiwancheng));
            }

            // Lists the executors except those with refuse flag "1". Each name comes from
            // ContactManager when it is found there, and from the entry itself otherwise. The last
            // argument is true when at most one remains. With no executors at all, tvExecutors
            // keeps whatever text it had.
            List<ScheduleRefuse> scheduleRefuses = entity.getExecutors();
            if (scheduleRefuses != null && scheduleRefuses.size() > 0) {
                ArrayList<MenuItem> employeeBriefs = new ArrayList<>();
                for (ScheduleRefuse scheduleRefuse : scheduleRefuses) {
                    if (!"1".equals(scheduleRefuse.getRefuseFlag())) {
                        MenuItem item = new MenuItem();
                        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, scheduleRefuse.getEmpCode());
                        if (employee == null) {
                            item.setName(scheduleRefuse.getEmpName());
                        } else {
                            item.setName(employee.getName());
                        }
                        item.setCode(scheduleRefuse.getEmpCode());
                        employeeBriefs.add(item);
                    }
                }
                tagHelper.setParticipantsText(tvExecutors, employeeBriefs, employeeBriefs.size() <= 1);
            }

            // Projects show only with the M_PROJECT authority. Up to three go through
            // toItemModels, and the total count is passed too.
            if (entity.getProjects() != null && entity.getProjects().size() > 0 && AuthorityManager.getInstance().isAuthorized("M_PROJECT")) {
                rlProject.setVisibility(View.VISIBLE);
                lineIn1.setVisibility(View.VISIBLE);
                tagHelper.setItemNamesText(tvRelationPro, tagHelper.toItemModels(entity.getProjects(), 3), entity.getProjects().size());
            } else {
                rlProject.setVisibility(View.GONE);
                lineIn1.setVisibility(View.GONE);
            }

            // The customer section below also writes lineIn2 and runs later for types other than
            // 1, so for those types the customer data decides its final state.
            if (FeatureSwitch.isCrmEnabled()) {
                if (entity.getCrmProjects() != null && entity.getCrmProjects().size() > 0) {
                    rlCrmProject.setVisibility(View.VISIBLE);
                    lineIn2.setVisibility(View.VISIBLE);
                    tagHelper.setItemNamesText(tvRelationCrmPro, tagHelper.toItemModels(entity.getCrmProjects(), 3), entity.getCrmProjects().size());
                } else {
                    rlCrmProject.setVisibility(View.GONE);
                    lineIn2.setVisibility(View.GONE);
                }
            }

            // An empty place hides the address row. A non-empty place shows it, with the map icon
            // only when a location exists.
            if (TextUtils.isEmpty(entity.getPlace())) {
                llAddress.setVisibility(View.GONE);
                lineIn0.setVisibility(View.GONE);
                tvPlace.setText(entity.getPlace());
            } else {
                llAddress.setVisibility(View.VISIBLE);
                lineIn0.setVisibility(View.VISIBLE);
                tvPlace.setText(entity.getPlace());
                ivAddress.setVisibility(entity.getLocation() == null ? View.GONE : View.VISIBLE);
            }
            if (type != 1) {
                List<ScheduleCustomer> customers = entity.getCustomers();
                if (customers != null && customers.size() > 0) {
                    rlCustomer.setVisibility(View.VISIBLE);
                    int customerSize = customers.size();
                    StringBuilder customerName = new StringBuilder();
                    // The bound j < 1 takes only the first customer's name, and with more
                    // customers a count suffix follows. For example, customers A, B and C give
                    // "A", then the deng string, 3 and the jia string.
                    for (int j = 0; j < 1 && j < customerSize; j++) {
                        customerName.append(customers.get(j).getCustomerName()).append(",");
                    }
                    String names = customerName.toString();
                    if (names.endsWith(",")) {
                        names = names.substring(0, names.length() - 1);
                    }
                    if (customerSize > 1) {
                        names = names + " " + StringResources.getString(R.string.deng) + customerSize + StringResources.getString(R.string.jia);
                    }
                    tvCustomer.setText(names);
                    lineIn2.setVisibility(View.VISIBLE);
                    // Contacts from all customers are merged. The first three names are joined
                    // with commas, and beyond three a count suffix is added. For example, five
                    // contacts give "P1,P2,P3", then deng, 5 and ren.
                    List<ScheduleCustomerContact> scheduleCustomerContactList = new ArrayList<>();
                    for (ScheduleCustomer scheduleCustomer : customers) {
                        if (!CollectionUtils.isEmpty(scheduleCustomer.getContacts())) {
                            scheduleCustomerContactList.addAll(scheduleCustomer.getContacts());
                        }
                    }
                    if (CollectionUtils.isEmpty(scheduleCustomerContactList)) {
                        lineBelowCustomer.setVisibility(View.GONE);
                        rlCustomerContact.setVisibility(View.GONE);
                    } else {
                        lineBelowCustomer.setVisibility(View.VISIBLE);
                        rlCustomerContact.setVisibility(View.VISIBLE);
                        StringBuilder customerContactNames = new StringBuilder();
                        int contactSize = scheduleCustomerContactList.size();
                        for (int j = 0; j < 3 && j < contactSize; j++) {
                            customerContactNames.append(scheduleCustomerContactList.get(j).getName()).append(",");
                        }
                        String contactNames = customerContactNames.toString();
                        if (contactNames.endsWith(",")) {
                            contactNames = contactNames.substring(0, contactNames.length() - 1);
                        }
                        if (contactSize > 3) {
                            contactNames = contactNames + " " + StringResources.getString(R.string.deng) + contactSize
                                    + StringResources.getString(R.string.ren);
                        }
                        tvCustomerContact.setText(contactNames);
                    }
                } else {
                    rlCustomer.setVisibility(View.GONE);
                    lineIn2.setVisibility(View.GONE);
                    lineBelowCustomer.setVisibility(View.GONE);
                    rlCustomerContact.setVisibility(View.GONE);
                }
            } else {
                // Visits use the contact tags above instead, so this contact row stays hidden.
                lineBelowCustomer.setVisibility(View.GONE);
                rlCustomerContact.setVisibility(View.GONE);
            }
            if (type == 1) {
                updateVisitRecord(entity);
            }
            // The more button shows when any of the four checks used by showCheckIn passes. Here
            // edit and revoke are checked even when resume applies.
            boolean showCancel = canResume(entity);
            boolean showEdit = canEdit(entity);
            boolean showDelete = canRevoke(entity);

            boolean showShare = isShareEnabled();
            if (showCancel || showEdit || showDelete || showShare) {
                ivTopRight.setVisibility(View.VISIBLE);
            } else {
                ivTopRight.setVisibility(View.GONE);
            }
            // Runs after updateOperationState at the top of this method, which it depends on.
            refreshOperButtons(entity);
        }
    }

    /**
     * Visits without a visit record hide the whole record block and stop the timer.
     */
    private void updateVisitRecord(ScheduleEntity entity) {
        boolean signInRequired = entity.isVisitRecordEnabled();
        if (!signInRequired) {
            llVisitRecord.setVisibility(View.GONE);
            stopTimer();
        } else {
            llVisitRecord.setVisibility(View.VISIBLE);
            updateVisitState(entity);
        }
    }

    /**
     * Only the first matching state is applied, and an entity in none of them leaves the block as
     * it was. Not started stops the timer and shows the start button if canStartVisit allows. In
     * progress shows the start location and restarts the timer. Finished stops the timer and shows
     * the fixed duration.
     */
    private void updateVisitState(ScheduleEntity entity) {
        if (entity.isVisitNotStarted()) {  //未开始
            stopTimer();
            llVisitNotStarted.setVisibility(View.VISIBLE);
            llVisitLocTime.setVisibility(View.GONE);
            tvStartVisit.setVisibility(canStartVisit(entity) ? View.VISIBLE : View.GONE);
        } else if (entity.isVisitInProgress()) {       //进行中
            llVisitNotStarted.setVisibility(View.GONE);
            llVisitLocTime.setVisibility(View.VISIBLE);
            tvEndVisit.setVisibility(canStartVisit(entity) ? View.VISIBLE : View.GONE);
            tvVisitLocStartDetail.setText(buildStartLocText(entity));
            tvVisitLocEndDetail.setText(R.string.shangweijiesu);
            ScheduleVisitRecord record = entity.getVisitRecord();
            // Takes the larger elapsed value so the counter does not go back. For example, a
            // record value of 120,000 ms and a local value of 125,000 ms resume from 125,000.
            elapsedMillis = Math.max(record.getElapsedTime(), elapsedMillis);
            startTimer(elapsedMillis);
            showVisitRemark(record);
        } else if (entity.isVisitFinished()) {   //完成
            stopTimer();
            llVisitNotStarted.setVisibility(View.GONE);
            llVisitLocTime.setVisibility(View.VISIBLE);
            tvEndVisit.setVisibility(View.GONE);
            tvVisitLocStartDetail.setText(buildStartLocText(entity));
            tvVisitLocEndDetail.setText(buildEndLocText(entity));
            ScheduleVisitRecord record = entity.getVisitRecord();
            long visitDuration = ScheduleHelper.getVisitDurationMillis(record);
            tvVisitTimeCounter.setText(ScheduleHelper.formatDuration(false, visitDuration));
            showVisitRemark(record);
        }
    }

    /**
     * Returns the isVisitEnabled flag of the first executor entry matching the current user. A
     * null entity, no executors or no match give false, and null entries are skipped. The current
     * user's code must be non-null, because equals is called on it.
     */
    private boolean canStartVisit(ScheduleEntity entity) {
        boolean button = false;
        if (entity == null) {
            return false;
        }
        List<ScheduleRefuse> list = entity.getExecutors();
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (ScheduleRefuse refuse : list) {
            if (refuse == null) {
                continue;
            }
            if (UserInfo.getUserInfo().getEmpCode().equals(refuse.getEmpCode())) {
                button = refuse.isVisitEnabled();
                break;
            }
        }
        return button;
    }

    /**
     * The helper is built once, with Long.MAX_VALUE as total time and a one-second interval and
     * delay. Later calls only set the new start value and start it again. Each tick writes the
     * helper's elapsed value to the counter and adds 1000 to elapsedMillis.
     */
    private void startTimer(long startTime) {
        if (timer == null) {
            timer = new CountDownHelper().setTotalTime(Long.MAX_VALUE).setInterval(1000L)
                    .setDelay(1000L).setTickListener(new CountDownHelper.TickListener() {
                        @Override
                        public void onTick(long elapse, boolean isFinish) {
                            tvVisitTimeCounter.setText(ScheduleHelper.formatDuration(true, elapse));
                            elapsedMillis += 1000L;
                        }
                    });
        }
        AppLogger.logTimerStart(startTime);
        timer.setStartTime(startTime).start();
    }

    /**
     * Does nothing when no timer has been created yet.
     */
    private void stopTimer() {
        if (timer != null) {
            AppLogger.logTimerStop();
            timer.stop();
        }
    }

    /**
     * The warning block shows only when the record has a warning and the current user is not the
     * one who started the visit. The start location info must be non-null whenever hasWarning is
     * true.
     */
    private void showVisitRemark(ScheduleVisitRecord entity) {
        if (entity.hasWarning() && !UserInfo.getUserInfo().getEmpCode().equals(entity.getStartLocInfo().getEmpCode())) {
            llVisitLocTimeWarmTip.setVisibility(View.VISIBLE);
            tvVisitLocWarm.setText(entity.getWarning());
            tvVisitLocTip.setText(entity.getTip());
        } else {
            llVisitLocTimeWarmTip.setVisibility(View.GONE);
        }
    }

    /**
     * Produces "time | description | distance". Missing point info counts as distance 0, and the
     * distance is cut to an int, so 152.7 becomes 152. The visit record and its start info must be
     * non-null.
     */
    private String buildStartLocText(ScheduleEntity scheduleDetail) {
        ScheduleVisitLocInfo startInfo = scheduleDetail.getVisitRecord().getStartLocInfo();
        String startTimeText = TimeUtils.formatTime(startInfo.getTime());
        PointInfo info = startInfo.getPointInfo();
        int distance = (int) (info == null ? 0 : info.getDistance());
        String distanceText = String.format(StringResources.getString(R.string.julikehu_mi), distance);
        return startTimeText + " | " + startInfo.getLocationDesc() + " | " + distanceText;
    }

    /**
     * Same format for the end location. The local named startInfo holds the end info here.
     */
    private String buildEndLocText(ScheduleEntity scheduleDetail) {
        ScheduleVisitLocInfo startInfo = scheduleDetail.getVisitRecord().getEndLocInfo();
        String startTimeText = TimeUtils.formatTime(startInfo.getTime());
        PointInfo info = startInfo.getPointInfo();
        int distance = (int) (info == null ? 0 : info.getDistance());
        String distanceText = String.format(StringResources.getString(R.string.julikehu_mi), distance);
        return startTimeText + " | " + startInfo.getLocationDesc() + " | " + distanceText;
    }

    private boolean isShareEnabled() {
        return ScheduleAuthority.canUseChatContact();
    }

    /**
     * Submitted schedules (flag "1") are revocable only while not handled, and only when the
     * submitter is the current user or isSubordinate accepts them; the submitter comes from the
     * arranger, else the first executor. Other schedules need a creator and must not be read-only,
     * expired or in status "12". Both paths then need canCancelScheduleItem for the creator. A
     * null creator passes, which only the submitted path can reach.
     */
    private boolean canRevoke(ScheduleEntity entity) {
        if (entity == null) {
            return false;
        }
        // 任务已经被完成了则不允许删除
        if (entity.isCompleted()) {
            return false;
        }

        if ("1".equals(entity.getSubmitFlag())) {
            if (entity.isHandled()) {
                return false;
            }
            String submitterId = "";
            ScheduleMemberBrief memberBrief = entity.getArranger();
            if (memberBrief != null && !TextUtils.isEmpty(memberBrief.getEmpCode())) {
                submitterId = memberBrief.getEmpCode();
            } else {
                List<ScheduleRefuse> list = entity.getExecutors();
                if (list != null && list.size() > 0) {
                    submitterId = list.get(0).getEmpCode();
                }
            }
            if (TextUtils.isEmpty(submitterId)) {
                return false;
            }
            if (!UserInfo.getUserInfo().getEmpCode().equals(submitterId) && !isSubordinate(submitterId)) {
                return false;
            }
        } else {
            if (entity.getCreator() == null) {
                return false;
            }

            if (entity.isReadOnly()) {
                return false;
            }

            if (isExpired(entity)) {
                return false;
            }

            if ("12".equals(entity.getStatus())) {
                return false;
            }
        }

        return entity.getCreator() == null || ScheduleAuthority.canCancelScheduleItem(entity.getCreator().getEmpCode());
    }

    /**
     * Repeating schedules compare their repeat end with the start of today, and others compare
     * their start time. A value before that point means expired. For example, repeat end 0 and a
     * start yesterday at 15:00 is expired, while a start today at 08:00 is not.
     */
    private boolean isExpired(ScheduleEntity detail) {
        if (detail != null) {
            long todayStart = ScheduleRepeater.DateUtils.startOfDay(Calendar.getInstance().getTimeInMillis());

            if (detail.getRepeatEndTime() > 0) {
                if (detail.getRepeatEndTime() < todayStart) {
                    return true;
                }
            } else {
                if (detail.getStartTime() < todayStart) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empty codes and any exception from DepartmentUtil both yield false.
     */
    private boolean isSubordinate(final String empCode) {
        boolean result = false;
        if (!TextUtils.isEmpty(empCode)) {
            try {
                result = DepartmentUtil.isCurrentOrgEmployee(empCode);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Editable when the schedule is not completed, has a creator, is not submitted (flag "1") and
     * is not read-only. It must also either have no executor list or have canUpdateSchedule allow
     * the creator. A visit with a route additionally needs canUseRoute.
     */
    private boolean canEdit(ScheduleEntity entity) {
        return entity != null && !entity.isCompleted() && entity.getCreator() != null
                && !"1".equals(entity.getSubmitFlag()) && !entity.isReadOnly() && (entity.getExecutors() == null
                || ScheduleAuthority.canUpdateSchedule(entity.getCreator().getEmpCode())) &&
                !("1".equals(entity.getScheduleCategory()) && null != entity.getRoute()
                        && !ScheduleAuthority.canUseRoute());
    }

    /**
     * Resume applies only to revoked schedules (flag "1") that have a creator whom
     * canCancelSchedule allows.
     */
    private boolean canResume(ScheduleEntity entity) {
        return entity != null && entity.getCreator() != null && "1".equals(entity.getRevokeFlag()) &&
                (entity.getCreator() == null || ScheduleAuthority.canCancelSchedule(entity.getCreator().getEmpCode()));
    }

    /**
     * True only when the schedule is not revoked and the current user is its creator. This is what
     * enables the complete button.
     */
    private boolean isExecutor(ScheduleEntity entity) {
        if (!"1".equals(entity.getRevokeFlag()) && null != entity.getCreator()) {
            return UserInfo.getUserInfo().getEmpCode().equals(entity.getCreator().getEmpCode());
        }
        return false;
    }

    /**
     * Clears the spinner, then lays out the operation area from the helper's comma-separated
     * names. Empty hides the area. Two or more, such as "A,B", use the two-button llOper1. One
     * shows its text in the single-operation area. Both areas are enabled unless the helper
     * disables operations.
     */
    private void refreshOperButtons(ScheduleEntity entity) {
        if (refreshAnim != null) {
            refreshAnim.cancel();
        }
        ivOperLoading.setAnimation(null);
        ivOperLoading.setVisibility(View.GONE);
        //operation buttons
        String operNamesOfStatus = operationHelper.getOperationNames();
        if (TextUtils.isEmpty(operNamesOfStatus)) {
            flOper.setVisibility(View.GONE);
        } else {
            flOper.setVisibility(View.VISIBLE);
            String[] opers = operNamesOfStatus.split(",");
            if (opers.length > 1) {
                llOper1.setVisibility(View.VISIBLE);
                llOper2.setVisibility(View.GONE);
            } else {
                llOper1.setVisibility(View.GONE);
                llOper2.setVisibility(View.VISIBLE);

                tvOper2.setText(operNamesOfStatus);
            }
            llOper1.setEnabled(!operationHelper.isOperationDisabled());
            llOper2.setEnabled(!operationHelper.isOperationDisabled());

            // A locked route with helper status 2 gets the lock icon and grey text and hides the
            // start-visit button. Otherwise the start-visit button follows canStartVisit.
            if (entity.getRoute() != null && operationHelper.getStatus() == 2
                    && entity.getRoute().isLocked()) {
                // Bounds are set by hand because setCompoundDrawables, unlike the
                // WithIntrinsicBounds variant, uses the drawable's bounds as they are.
                Drawable drawable = SOSApplication.getAppContext().getResources().getDrawable(R.drawable.schedule_lock);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvOper2.setCompoundDrawablePadding(5);
                tvOper2.setCompoundDrawables(drawable, null, null, null);
                tvOper2.setTextColor(Color.parseColor("#666666"));
                tvStartVisit.setVisibility(View.GONE);
            } else {
                tvStartVisit.setVisibility(canStartVisit(entity) ? View.VISIBLE : View.GONE);
                // The drawable and text colour are reset here because tvOper2 keeps them from an
                // earlier render, such as a previously locked route.
                tvOper2.setCompoundDrawables(null, null, null, null);
                if (operationHelper.isOperationDisabled()) {
                    tvOper2.setTextColor(Color.parseColor("#666666"));
                } else {
                    tvOper2.setTextColor(Color.parseColor("#e15151"));
                }
            }
        }
    }

    /**
     * An empty status counts as "14". selfStatus is checked in the order arranger (2), executor
     * (3), creator (1), with each match overwriting the last, so a user who is both arranger and
     * creator ends as 1. Arranger, executor and creator codes must be non-null, because equals is
     * called on them.
     */
    private void updateOperationState(ScheduleEntity entity) {
        if (entity != null) {
            tagHelper = new ScheduleDisplayHelper(this, entity);
            int type = Integer.parseInt(entity.getScheduleCategory());
            String status = TextUtils.isEmpty(entity.getStatus()) ? "14" :
                    entity.getStatus();
            //current user participant status: 1 creator, 2 arranger, 3 executor
            int selfStatus = 0;
            String userId = UserInfo.getUserInfo().getEmpCode();
            if (!TextUtils.isEmpty(userId)) {
                ScheduleMemberBrief arrangeEmp = entity.getArranger();
                if (arrangeEmp != null && arrangeEmp.getEmpCode().equals(userId)) {
                    selfStatus = 2;
                }
                List<ScheduleRefuse> refuseList = entity.getExecutors();
                if (refuseList != null && refuseList.size() > 0) {
                    for (ScheduleRefuse scheduleRefuse : refuseList) {
                        if (scheduleRefuse.getEmpCode().equals(userId)) {
                            selfStatus = 3;
                            break;
                        }
                    }
                }
                EmployeeBrief employeeBrief = entity.getCreator();
                if (employeeBrief != null) {
                    if (employeeBrief.getEmpCode().equals(userId)) {
                        selfStatus = 1;
                    }
                }
            }

            // The helper object is kept for the activity's lifetime, and only its state changes
            // with each entity.
            if (operationHelper == null) {
                operationHelper = VisitStatusFactory.create(type, status, selfStatus, entity);
            } else {
                operationHelper.update(type, status, selfStatus, entity);
            }
        }
    }

    /**
     * getStartTime and getEndTime both report the timer's elapsed time, or 0 before the timer
     * exists.
     */
    @Override
    public long getStartTime() {
        if (timer == null) {
            return 0;
        }

        return timer.getElapsedTime();
    }

    /**
     * Shown only while isActivityValid allows it.
     */
    @Override
    public void showDeleteDialog() {
        if (isActivityValid()) {
            new SingleButtonDialog(this).setContentText(R.string.qingxianjiesubaifang).show();
        }
    }

    @Override
    public long getEndTime() {
        if (timer == null) {
            return 0;
        }

        return timer.getElapsedTime();
    }

    /**
     * Marker event with no data. Receiving it makes onEventMainThread refresh the schedule.
     */
    public static class DataChangedEvent {
    }

    /**
     * Event for this screen: code 1 closes it and anything else reloads it. The no-argument form
     * leaves code at 0.
     */
    public static class ActionEvent {
        private int code;

        public ActionEvent(int code) {
            this.code = code;
        }

        public ActionEvent() {
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Adapter for the change-history list. It owns its record list: setData copies the given
     * records in, and a null argument keeps the current rows.
     */
    public static class ScheduleRecordAdapter extends BaseAdapter {

        private Context context;
        private List<ScheduleChangeRecord> records;

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        public ScheduleRecordAdapter(Context context) {
            this.context = context;
            records = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return records.size();
        }

        public ScheduleChangeRecord getRecord(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the holder stored as the view's tag, so every field is set
            // again below.
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.schedule_record_item,
                        parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            ScheduleChangeRecord record = getRecord(position);
            // The record type picks the dot: 4 red, 3 yellow, 1 blue, and anything else green.
            if (record.getType() == 4) {
                vh.ivPoint.setImageResource(R.drawable.red_point_on_line);
            } else if (record.getType() == 3) {
                vh.ivPoint.setImageResource(R.drawable.yellow_point_on_line);
            } else if (record.getType() == 1) {
                vh.ivPoint.setImageResource(R.drawable.blue_point_on_line);
            } else {
                vh.ivPoint.setImageResource(R.drawable.green_point_on_line);
            }

            vh.tvTitle.setText(record.getTitle());
            vh.tvDesc.setText(record.getDescribe());
            vh.tvDate.setText(DateUtils.format(record.getTime(), "MM-dd"));
            vh.tvTime.setText(DateUtils.format(record.getTime(), "HH:mm"));
            // Reset to visible first, because a recycled row that was last before would otherwise
            // keep a hidden divider. Only the final row hides it.
            vh.dividerDown.setVisibility(View.VISIBLE);
            if (position == getCount() - 1) {
                vh.dividerDown.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        public void setData(List<ScheduleChangeRecord> data) {
            if (data != null) {
                records.clear();
                records.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Row holder whose fields VisitDetailActivityNew$ViewHolder_ViewBinding fills through
     * ButterKnife.bind. The fields are package-visible so that class can assign them.
     */
    static class ViewHolder {
        @BindView(R.id.iv_point)
        ImageView ivPoint;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.divider_down)
        View dividerDown;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Turns contacts into tag views for tagContact. Each tag shows the name followed by '、',
     * except the last, and stores the contact code under R.id.data. For example, contacts A, B and
     * C show "A、", "B、" and "C".
     */
    public static class CustomerContactTagAdapter extends TagAdapter<ScheduleCustomerContact> {
        private Activity activity;

        public CustomerContactTagAdapter(Activity activity, List<ScheduleCustomerContact> data) {
            super(data);
            this.activity = activity;
        }

        @Override
        public View getView(FlowLayout parent, int position, ScheduleCustomerContact customerContact) {
            TextView textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_customer_contact, null, false);
            String name = getItem(position).getName();
            if (position < getCount() - 1) {
                name += '、';
            }
            textView.setText(name);
            textView.setTag(R.id.data, getItem(position).getCode());
            return textView;
        }
    }
}
