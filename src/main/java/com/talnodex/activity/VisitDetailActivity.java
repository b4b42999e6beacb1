package com.talnodex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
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

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.comment.CommentBaseActivity;
import com.talnodex.comment.fragment.CommentFragment;
import com.talnodex.comment.source.CommentRequest;
import com.talnodex.comment.source.ScheduleCommentRequest;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.visit.util.ScheduleHelper;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.UpdateCustomerPoiResult;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerRemoteDataSource2;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.customer.map.page.mappoint.MapPointActivity;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserCache;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.EmployeeBrief;
import com.talnodex.db.entity.ExecSubSchedule;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.ScheduleMemberBrief;
import com.talnodex.db.entity.ScheduleNotice;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.entity.ScheduleRecordResult;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.utils.BackgroundTask;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.location.LocationChecker;
import com.talnodex.log.Logger;
import com.talnodex.map.page.map.MapActivity;
import com.talnodex.mgm.R;
import com.talnodex.employee.util.DepartmentUtil;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.loading.LoadingPage;
import com.talnodex.plugin.loading.LoadingPresenter;
import com.talnodex.plugin.template.SelectTemplateActivity;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.util.AlarmTools;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DateUtils;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.http.HttpHelper;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.activity.ScheduleDetailProsOrCus;
import com.talnodex.visit.di.ICustomerListPresenter;
import com.talnodex.visit.entity.CustomerStatus;
import com.talnodex.visit.entity.RouteInfo;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.VisitState;
import com.talnodex.visit.event.ScheduleResumedEvent;
import com.talnodex.visit.event.VisitStringEvent;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.talnodex.visit.schedule.ScheduleRepository;
import com.talnodex.visit.schedule.ScheduleDisplayHelper;
import com.talnodex.visit.schedule.ScheduleRepeater;
import com.talnodex.visit.status.VisitStatusFactory;
import com.talnodex.visit.status.ScheduleStatus;
import com.talnodex.widget.SolidColorDrawable;
import com.talnodex.widget.dialog.AnimatedBottomDialog;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.work.logic.ProjectLogicManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one schedule. It opens in one of three ways. With a full entity
 * (param_key_allentity) it shows that entity and refreshes its info. With a passed entity
 * (param_key_entity) the details come from loadRecords. With only an id and type
 * (param_key_detailid, param_key_detailtype) the detail comes from loadScheduleDetail. Network
 * results reach the UI through uiHandler message codes 1001 to 1016, handled in handleMessage. On
 * finish the screen returns result 1005 when the calling list must refresh.
 */
public class VisitDetailActivity extends CommentBaseActivity implements View.OnClickListener, LoadingPage {

    public static class RefreshEvent {

    }

    private static final String TAG = VisitDetailActivity.class.getSimpleName();
    @Inject
	ICustomerListPresenter crmProjectRouter;
	private DetailDataLoader dataLoader;
	private ScheduleActionHelper operationHandler;

    @BindView(R.id.top_left_text)
    TextView tvTopLeftText;
    @BindView(R.id.top_right_img)
    ImageView ivTopRightText;
    @BindView(R.id.top_activity_name)
    TextView tvTopActivityName;
    @BindView(R.id.ws_content_frame)
    FrameLayout flContainer;
    @BindView(R.id.detail_top)
    RelativeLayout rlDetailTop;
    @BindView(R.id.detail_title_tag)
    ImageView ivDetailTitleTag;
    @BindView(R.id.detail_title)
    TextView tvDetailTitle;
    @BindView(R.id.detail_repeat)
    TextView tvDetailRepeat;
    @BindView(R.id.detail_time)
    TextView tvDetailTime;
    @BindView(R.id.detail_titledesc)
    ClickableLinksTextView tvDetailDesc;
    @BindView(R.id.detail_comp)
    TextView tvDetailComp;
    @BindView(R.id.detail_emp)
    LinearLayout llDetailEmp;
    @BindView(R.id.ll_visit_not_start)
    LinearLayout llVisitNotStart;
    @BindView(R.id.detail_executors)
    TextView tvExecutors;
    @BindView(R.id.detail_route_name)
    TextView tvRouteName;
    @BindView(R.id.ll_visit_record)
    LinearLayout llVisitRecord;
    @BindView(R.id.lv_history)
    ListView lvHistories;
    @BindView(R.id.detail_address)
    LinearLayout llDetailAddress;
    @BindView(R.id.tv_place)
    TextView tvPlace;
    @BindView(R.id.attachment)
    LinearLayout llAttachment;
    @BindView(R.id.tv_attachment)
    TextView tvAttachment;
    @BindView(R.id.rv_attachment)
    RecyclerView rvAttachment;
    @BindView(R.id.detail_bottom)
    LinearLayout llDetailBottom;
    @BindView(R.id.detail_project)
    RelativeLayout rlDetailProject;
	@BindView(R.id.detail_crmproject)
	RelativeLayout rlDetailCrmProject;
    @BindView(R.id.detail_customer)
    RelativeLayout rlDetailCustomer;
    @BindView(R.id.tv_project)
    TextView tvProject;
    @BindView(R.id.tv_relation_crm_project)
    TextView tvRelationCrmPro;
    @BindView(R.id.tv_relation_pro)
    TextView tvRelationPro;
    @BindView(R.id.tv_customer)
    TextView tvCustomer;

    @BindView(R.id.ll_detail_oper1)
    LinearLayout llDetailOper1;
    @BindView(R.id.tv_oper_ok)
    TextView tvOperOk;
    @BindView(R.id.tv_oper_cancel)
    TextView tvOperCancel;
    @BindView(R.id.fl_detail_oper)
    FrameLayout flDetailOper;
    @BindView(R.id.ll_oper2)
    LinearLayout llOper2;
    @BindView(R.id.tv_detail_oper2)
    TextView tvDetailOper2;
    @BindView(R.id.iv_oper_loading)
    ImageView ivOperLoading;

    @BindView(R.id.svDetailScroll)
    ScrollView svScroll;

    @BindView(R.id.v_line_0)
    View vLine0;
    @BindView(R.id.v_line_1)
    View vLine1;
    @BindView(R.id.v_line_2)
    View vLine2;
	@BindView(R.id.v_line_below_crmproject)
	View vLineBelowCrmProject;
    @BindView(R.id.tv_end_visit)
    TextView tvEndVisit;
    @BindView(R.id.iv_time_counter)
    TextView tvVisitTimeCounter;
    @BindView(R.id.iv_start_location)
    TextView tvVisitLocStartDetail;
    @BindView(R.id.iv_end_location)
    TextView tvVisitLocEndDetail;
    @BindView(R.id.ll_visit_loc_time)
    LinearLayout llVisitLocTime;

    @BindView(R.id.iv_address)
    ImageView ivAddress;

    @BindView(2131624250)
    View vH5Loading;

    private ProjectLogicManager workManager;
    private ScheduleStatus stateProvider;
    private RecordAdapter historyAdapter;
    /**
     * 安排类型
     */
    private int scheduleType = 1;
    /**
     * 当前状态
     */
    private String stateCode = "14";
    /**
     * 当前身份
     */
    private int userRole = 0;
    /**
     * 安排实体
     */
    private ScheduleEntity scheduleEntity = null;
	private ScheduleDisplayHelper scheduleHelper;
    private CustomerDetail customerDetail = null;

    /**
     * 前面页面通过Intent传入的安排实体
     */
    private ScheduleEntity passedEntity = null;
    private String detailId = "";
    private int detailType;
    private String extParams;
    private String upFlag;//是否更新之后的所有周期安排
    /**
     * Millisecond text taken from ext; empty means no override.
     */
    private String startTimeOverride = "";
    private String endTimeOverride = "";
    private boolean is24Hour = false;

    private LoadingPresenter h5Bridge;

    private Animation refreshAnim = null;

    private AnimatedBottomDialog shareDialog;

    private boolean needRefresh = false;//是否需要刷新日程列表页
    private boolean needRefreshFromNet = false;//动作执行成功后，是否从网络刷新列表

    private boolean dataReady = false;//右下角按钮准备完毕
    /**
     * Kept so that a new project tap cancels the previous check.
     */
    private ProjectCheckTask projectCheckTask = null;

    /**
     * Set by checkPartialFlag when the server reports isPartial "1"; makes openEditPage pass
     * partialEdit.
     */
    private boolean partialEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initServices();
        initViews();
        initData(savedInstanceState);
    }

    /**
     * Must run before initData, which uses the adapter, and before any posted event arrives at the
     * registered handlers.
     */
    private void initServices() {
        SOSApplication.getInstance().inject(this);
        workManager = new ProjectLogicManager(uiHandler);
        h5Bridge = new LoadingPresenter(this);
        EventBus.getDefault().register(this);
        historyAdapter = new RecordAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "=onResume=");
        // Backgrounds are reapplied on each resume, so a changed theme preference shows on return.
        if (PreferenceUtil.useThemeBackground()) {
            rlDetailTop.setBackgroundDrawable(new SolidColorDrawable());
            llDetailBottom.setBackgroundDrawable(new SolidColorDrawable());
        } else {
            rlDetailTop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            llDetailBottom.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // Re-enables the buttons a tap disables, so returning from the visit page or another
        // screen makes them usable again.
        llOper2.setEnabled(true);
        tvOperOk.setEnabled(true);
    }

    public void initViews() {

        setContentView(R.layout.activity_visitdetail);
        ButterKnife.bind(this);

        if (FeatureSwitch.isInternal()) {
            tvProject.setText(StringResources.getString(R.string.neibuxiangmu));
        }

        // 按钮、事件监听
        tvTopLeftText.setOnClickListener(this);
        ivTopRightText.setOnClickListener(this);
        tvDetailTitle.setOnClickListener(this);
        ivDetailTitleTag.setOnClickListener(this);

        llDetailAddress.setOnClickListener(this);
        llDetailEmp.setOnClickListener(this);

        rlDetailProject.setOnClickListener(this);
	    // The CRM project row is clickable and visible only with the internal feature switch, and
	    // refreshCrmProject may hide it again.
	    if (FeatureSwitch.isInternal()){
		    rlDetailCrmProject.setOnClickListener(this);
	    }

        rlDetailCustomer.setOnClickListener(this);
        tvOperOk.setOnClickListener(this);
        tvOperCancel.setOnClickListener(this);
        llOper2.setOnClickListener(this);
        tvDetailComp.setOnClickListener(this);

        refreshAnim = AnimationUtils.loadAnimation(this, R.anim.top_refresh_anim);

	    if (FeatureSwitch.isInternal()){
		    rlDetailCrmProject.setVisibility(View.VISIBLE);
		    vLineBelowCrmProject.setVisibility(View.VISIBLE);
	    }

        ivAddress.setOnClickListener(this);
    }

    /**
     * Order matters here. readArguments must run first, because every later step returns early
     * while scheduleEntity is null. refreshOperation runs before refreshDetailViews because its
     * first call goes through prepareOperator, which creates the scheduleHelper that the project,
     * CRM project and executor rows use. loadSchedule runs last, since its requests replace or
     * update the entity the earlier steps drew.
     */
    public void initData(Bundle bundle) {
        lvHistories.setAdapter(historyAdapter);
        dataLoader = new DetailDataLoader(this.uiHandler, this);
        readArguments(bundle);
        showMoreIcon();
        refreshOperation();
        refreshDetailViews();
        loadCustomerData();
	    loadCommentsAndHistory();
        // The single-action row stays hidden until the loaded data lets refreshOperButtons decide
        // which buttons to show.
        llOper2.setVisibility(View.GONE);
        loadSchedule(bundle);
    }

    /**
     * After recreation the saved bundle is read instead of the intent, including both refresh
     * flags, so a pending list refresh survives.
     */
    private void readArguments(Bundle bundle) {
        is24Hour = DateFormat.is24HourFormat(this);

        if (bundle == null) {
            scheduleEntity = (ScheduleEntity) getIntent().getSerializableExtra("param_key_allentity");
            passedEntity = (ScheduleEntity) getIntent().getSerializableExtra("param_key_entity");
            extParams = getIntent().getStringExtra("ext");
        } else {
            scheduleEntity = (ScheduleEntity) bundle.getSerializable("param_key_allentity");
            passedEntity = (ScheduleEntity) bundle.getSerializable("param_key_entity");
            extParams = bundle.getString("ext");
            needRefresh = bundle.getBoolean("needRefreshList", false);
            needRefreshFromNet = bundle.getBoolean("needRefreshFromNet", false);
        }

        // operationHandler must exist before loadSchedule and the case 1008 handling use it.
        operationHandler = new ScheduleActionHelper(this.uiHandler, this);

        // ext may carry startTime and endTime as millisecond text, which later replace the
        // entity's times. Malformed JSON is printed and ignored, leaving no override. The same ext
        // is read again for cardCode in postCardChange.
        if (!TextUtils.isEmpty(extParams)) {
            try {
                JSONObject ext = new JSONObject(extParams);
                String s = ext.optString("startTime");
                if (!TextUtils.isEmpty(s)) {
                    startTimeOverride = s;
                }
                s = ext.optString("endTime");
                if (!TextUtils.isEmpty(s)) {
                    endTimeOverride = s;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showMoreIcon() {
        ivTopRightText.setVisibility(View.VISIBLE);
        ivTopRightText.setImageResource(R.drawable.public_nav_more_press);
    }

    /**
     * 收到安排更新事件后转到UI线程刷新<br>
     * 不在UI线程处理
     */
    public void onEventBackgroundThread(ScheduleEntity entity) {
        Logger.debug(TAG, "onEventBackgroundThread>>>>" + entity);
        needRefresh = true;
        Message msg = uiHandler.obtainMessage(1006);
        Bundle data = new Bundle();
        data.putSerializable("entity", entity);
        // Runs on an EventBus background thread, so the entity is handed to the UI thread as
        // message 1006. The key needRefreshh5 must match the lookup in case 1006.
        data.putBoolean("needRefreshh5", true);
        msg.setData(data);
        uiHandler.sendMessage(msg);
    }

    /**
     * 接收到该event后刷新日程详情界面<br>
     */
    public void onEventMainThread(RefreshEvent event) {
	    // Rebuilds the action buttons and reloads history for the current entity without fetching
	    // it again. needRefresh makes finish report a change.
	    needRefresh = true;
        if (scheduleEntity != null) {
            stateProvider.update(scheduleType, stateCode, userRole, scheduleEntity);
            refreshOperButtons();
            loadHistoryRecords("1".equals(scheduleEntity.getVisitType()) ? "" : scheduleEntity.getScheduleId(), scheduleEntity.getExeScheduleId(), "" + scheduleEntity.getStartTime(), "" + scheduleEntity.getEndTime());
        }
    }

    public void onEventMainThread(VisitStringEvent event) {
        if (!TextUtils.isEmpty(event.getValue())) {
			com.talnodex.util.ToastUtils.showToast(this, event.getValue());
        }
    }

	//加载评论和历史记录
	private void loadCommentsAndHistory() {
		if (!hasSchedule()) {
			return;
		}

		showCommentFragment();

		// For visitType "1" the history request carries an empty scheduleId, so only exeScheduleId
		// identifies it.
		loadHistoryRecords("1".equals(scheduleEntity.getVisitType()) ? "" : scheduleEntity.getScheduleId(), scheduleEntity.getExeScheduleId(), "" + scheduleEntity.getStartTime(), "" + scheduleEntity.getEndTime());
	}

    private void showH5Detail() {
        if (!hasSchedule()) {
            return;
        }

        if (!DateUtil.isNetworkAvailable(this)) {
			ToastUtils.showShortToast((Context) this, R.string.net_error);
            return;
        }

        String scheduleId = scheduleEntity.getScheduleId();
        String exeScheduleId = scheduleEntity.getExeScheduleId();
        String startTime = "" + scheduleEntity.getStartTime();
        String endTime = "" + scheduleEntity.getEndTime();
        String typePath;
        // type2 "1" to "4" map to the detail URL's path; any other value gives an empty path.
        switch (scheduleEntity.getType2()) {
            case "2":
                typePath = "task";
                break;
            case "3":
                typePath = "meet";
                break;
            case "4":
                typePath = "train";
                break;
            case "1":
                typePath = "visit";
                break;
            default:
                typePath = "";
                break;
        }

        // The draft is looked up by a key built from the template id, type path, ids and instance
        // times. The key also holds visitType (empty becomes "0"), from "0" and, for visits, the
        // first customer's code. A match puts the draft's id into the URL, otherwise the id part
        // is empty.
        ScheduleDraft draft = new ScheduleDraft();
        draft.setTempId(scheduleEntity.getTempId());
        draft.setType(typePath);
        draft.setScheduleId(scheduleId);
        draft.setExeScheduleId(exeScheduleId);
        draft.setStartTime(startTime);
        draft.setEndTime(endTime);
        draft.setVisitType(TextUtils.isEmpty(scheduleEntity.getVisitType()) ? "0" : scheduleEntity.getVisitType());
        draft.setFrom("0");

        if ("visit".equals(draft.getType()) && (scheduleEntity.getCustomer() != null && scheduleEntity.getCustomer().size() > 0)) {
            draft.setCustomCode(scheduleEntity.getCustomer().get(0).getCode());
        }

        ScheduleDraft scheduleDraft = TemplateManager.getInstance().findScheduleDraft(draft);

        String url = ApiUrls.buildDetailUrl(typePath, scheduleDraft != null ? "" + scheduleDraft.getId() : "", scheduleId, exeScheduleId, startTime, endTime);
        Logger.debug(TAG, "Schedule detail url>>>>>" + url);
        if (!this.isFinishing()) {
            WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewContainer);

            // A fragment already in webViewContainer, including one restored after recreation, is
            // reused by loading the new URL instead of adding a second page.
            if (webViewFragment == null) {
                webViewFragment = new WebViewFragment();

                webViewFragment.setPageCallback(this);

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("transparent", true);
                webViewFragment.setArguments(bundle);

                if (!isFinishing()) {
                    // commitAllowingStateLoss is used because this runs from a network callback
                    // that can arrive after onSaveInstanceState, where commit would throw.
                    getSupportFragmentManager().beginTransaction().add(R.id.webViewContainer, webViewFragment).commitAllowingStateLoss();
                }
            } else {
                webViewFragment.loadUrl(url);
            }
        }
    }

    /**
     * Fetches content and change records for the history list: reqSch 0, reqContent 1, reqRecord
     * 1. The H5 detail loads only after a successful response. With no network, a failed request
     * or an unsuccessful response, neither the history nor the H5 page appears.
     */
    private void loadHistoryRecords(final String scheduleId, final String exeScheduleId, final String startTime, final String endTime) {
        if (!DateUtil.isNetworkAvailable(this)) {
            ToastUtils.showShortToast((Context) this, R.string.net_error);
            return ;
        }

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The draft check runs on the pool thread. With a draft the page size is 2,
                // without one it is 3.
                boolean hasDraft = ScheduleDataManager.getInstance().hasDraftByKey(scheduleId, startTime, endTime);
                SOSApplication.getInstance().getHttpClient().get(ApiUrls.scheduleReportUrl(), buildHistoryParams(scheduleId, exeScheduleId, startTime, endTime, hasDraft), new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object retValue, String originJsonBuffer) {
                        handleResponse((HttpResponse2<ScheduleRecordResult>) retValue, originJsonBuffer);
                    }

                    protected void handleResponse(final HttpResponse2<ScheduleRecordResult> response, String resultStr) {
                        if (response.isSuccess()) {
                            ScheduleRecordResult result = response.getData();
                            try {
                                // Items and total are cached under schedule_report_cache_data in
                                // the shape {data:{items:[...]}, total:n}. onDestroy removes the
                                // key.
                                JSONObject jsonObject=new JSONObject();
                                jsonObject.put("items", new JSONObject(resultStr).optJSONObject("data").optJSONArray("items"));
                                JSONObject  cache=new JSONObject();
                                cache.put("data",jsonObject);
                                cache.put("total", result.getTotal());
                                UserCache.getInstance().put("schedule_report_cache_data", cache);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // setItems and the fragment transaction in showH5Detail must run on
                            // the UI thread, not on the HTTP callback's thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    historyAdapter.setItems(response.getData().getRecord());
                                    showH5Detail();
                                }
                            });

                        }
                    }
                    @Override
                    protected void onFailure(int statusCode, boolean isCache, String errorMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast(VisitDetailActivity.this, R.string.history_record_error);
                            }
                        });
                    }
                });

            }
        });
    }

    private RequestParams buildHistoryParams(String scheduleId, String exeScheduleId, String startTime, String endTime,boolean hasDraft) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("scheduleId", (Object) scheduleId)
                .put("exeScheduleId", (Object) exeScheduleId)
                .put("startTime", (Object) startTime)
                .put("endTime", (Object) endTime)
                .put("reqSch", 0)
                .put("reqContent", 1)
                .put("reqRecord", 1)
                .put("pageSize",hasDraft ? 2 : 3);
        return builder.build();
    }

    /**
     * 显示评论页
     */
    private void showCommentFragment() {
        if (!hasSchedule()) {
            return;
        }

        // A fragment restored into layout_comment after recreation is reused, and one is added
        // only if not yet attached.
        CommentFragment commentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.layout_comment);

        if (commentFragment == null) {
            commentFragment = CommentFragment.newInstance();
        }
        if (!commentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_comment, commentFragment).commitAllowingStateLoss();
        }
    }

    private void refreshDetailViews() {
        if (!hasSchedule()) {
            return;
        }

        tvDetailTitle.setText(scheduleEntity.getName2());
        if (scheduleType != 1) {
            ivDetailTitleTag.setVisibility(View.GONE);
        } else {
            ivDetailTitleTag.setVisibility(View.VISIBLE);
        }
        String time = "";

        // All-day schedules show one date plus quantian when start and end format to the same
        // date, and a date range otherwise.
        if ("1".equals(scheduleEntity.getIsAllday())) {
            String startTime = DateUtil.formatMillis(scheduleEntity.getStartTime(), "MM月dd日 E");
            String endTime = DateUtil.formatMillis(scheduleEntity.getEndTime(), "MM月dd日 E");

            if (startTime.equals(endTime)) {
                time = startTime + " " + StringResources.getString(R.string.quantian);
            } else {
                time = startTime + " - " + endTime;
            }
        } else {
            long st=ScheduleRepeater.DateUtils.startOfDay(scheduleEntity.getStartTime());
            long ed=ScheduleRepeater.DateUtils.startOfDay(scheduleEntity.getEndTime());
            // Timed schedules show one moment when start equals end. On the same day they show the
            // full start date-time and then the end time; 09:00 to 10:30 ends in "09:00-10:30".
            // Across days both full date-times are shown.
            if(scheduleEntity.getStartTime()==scheduleEntity.getEndTime()) {            //同一时间
                time = DateUtil.formatMillis(scheduleEntity.getStartTime(), "MM月dd日 E HH:mm"  );
            }else  if(st==ed){
                time =DateUtil.formatMillis(scheduleEntity.getStartTime(), "MM月dd日 E HH:mm")+"-"+ DateUtil.formatMillis(scheduleEntity.getEndTime(), "HH:mm");
            }else{
                time =DateUtil.formatMillis(scheduleEntity.getStartTime(), "MM月dd日 E HH:mm")+"-"+ DateUtil.formatMillis(scheduleEntity.getEndTime(), "MM月dd日 E HH:mm");
            }

        }
        if (ScheduleHelper.isRepeat(scheduleEntity)) {
            tvDetailRepeat.setVisibility(View.VISIBLE);
            String repeat = ScheduleHelper.getRemindTimeText(scheduleEntity);
            tvDetailRepeat.setText(StringResources.getString(R.string.repeat_time) + repeat);
        } else {
            tvDetailRepeat.setVisibility(View.GONE);
        }
        tvDetailTime.setText(time);

        // Route visits relabel accept and reject for the whole route.
        if (scheduleType == 1 && scheduleEntity.getRouteInfo() != null) {
            tvRouteName.setVisibility(View.VISIBLE);
            tvRouteName.setText(StringResources.getString(R.string.xianlu) + ": " + scheduleEntity.getRouteInfo().getName());
            tvOperOk.setText(R.string.jieshouxianlu);
            tvOperCancel.setText(R.string.jujuexianlu);
        } else {
            tvRouteName.setVisibility(View.GONE);
            tvOperOk.setText(R.string.jieshou);
            tvOperCancel.setText(R.string.jujue);
        }

        refreshDesc();
        refreshCompleteState();
        refreshExecutors();
        refreshProject();
	    if (FeatureSwitch.isInternal()){
		    refreshCrmProject();
	    }

        refreshAddress();

        refreshCustomer();

        // 右上角的更多按钮：
        boolean hasRevoke = canResume();
        boolean hasEdit = canEdit();
        boolean hasCancel = canCancel();
        boolean hasShare = canShare();
        // The more icon, made visible at start by showMoreIcon, hides when none of resume, edit,
        // cancel and share apply.
        if (!hasRevoke && !hasEdit && !hasCancel && !hasShare) {
            ivTopRightText.setVisibility(View.GONE);
        } else {
            ivTopRightText.setVisibility(View.VISIBLE);
        }
    }

	private void refreshCrmProject() {
		if (!hasSchedule()) {
			return;
		}
		if (scheduleEntity.getCrmProject() != null && scheduleEntity.getCrmProject().size() > 0) {
			rlDetailCrmProject.setVisibility(View.VISIBLE);
			// vLine2 is shared with refreshCustomer, which runs later in refreshDetailViews and
			// decides the line for non-visit schedules.
			vLine2.setVisibility(View.VISIBLE);
			scheduleHelper.setItemNamesText(tvRelationCrmPro, scheduleHelper.toItemModels(scheduleEntity.getCrmProject(), 3), scheduleEntity.getCrmProject().size());
		} else {
			rlDetailCrmProject.setVisibility(View.GONE);
			vLine2.setVisibility(View.GONE);
		}
	}

    private void refreshCompleteState() {
        if (!hasSchedule()) {
            return;
        }
        // 只有发起者才能操作【标记完成】
		if (!isExecutor()) {
            tvDetailComp.setEnabled(false);
        } else {
            tvDetailComp.setEnabled(true);
        }
        if (scheduleEntity.isExtendMarked()) {
            tvDetailComp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.schedule_complete), null, null);
            tvDetailComp.setText(StringResources.getString(R.string.yiwancheng));
        } else {
            tvDetailComp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.schedule_uncomplete), null, null);
            tvDetailComp.setText(StringResources.getString(R.string.biaojiwancheng));
        }
    }

    /**
     * 是否是未撤销安排的发起者
     *
     * @return
     */
    private boolean isExecutor() {
        // True only when the current user's employee code equals the creator's, for a schedule
        // whose isRevoke is not "1"; false when there is no creator.
        return ("1".equals(scheduleEntity.getIsRevoke()) || scheduleEntity.getCreator() == null) ? false : UserInfo.getUserInfo().getEmpCode().equals(scheduleEntity.getCreator().getCode());
    }

    /**
     * No hasSchedule check here: callers must have a schedule, as refreshDetailViews guarantees.
     * Links in the description become clickable.
     */
    private void refreshDesc() {
        if (TextUtils.isEmpty(scheduleEntity.getDescribe())) {
            tvDetailDesc.setVisibility(View.GONE);
        } else {
            tvDetailDesc.setVisibility(View.VISIBLE);
            tvDetailDesc.setTextWithLinks(scheduleEntity.getDescribe(), 15, true);
        }
    }

    private void refreshProject() {
	    if (! hasSchedule()) {
		    return;
	    }
        // The project row needs a non-empty project list and the M_PROJECT authority. This
        // overrides the visibility refreshOperation took from stateProvider.
        if (scheduleEntity.getProject() != null && scheduleEntity.getProject().size() > 0 && AuthorityManager.getInstance().isAuthorized("M_PROJECT")) {
            showProject(true);
        } else {
            showProject(false);
        }
    }

    private void showProject(boolean b) {
        if (b) {
            rlDetailProject.setVisibility(View.VISIBLE);
            vLine1.setVisibility(View.VISIBLE);
			scheduleHelper.setItemNamesText(tvRelationPro, scheduleHelper.toItemModels(scheduleEntity.getProject(), 3), scheduleEntity.getProject().size());
        } else {
            rlDetailProject.setVisibility(View.GONE);
            vLine1.setVisibility(View.GONE);
        }
    }

    private void refreshCustomer() {
        if (!hasSchedule()) {
            return;
        }

        // Visits (scheduleType 1) show no customer row here; their customer opens from the title.
        if (scheduleType != 1) {
            List<ScheduleCustomer> customers = scheduleEntity.getCustomer();
            if (customers != null && customers.size() > 0) {
                rlDetailCustomer.setVisibility(View.VISIBLE);
                int size = customers.size();
                String cutomerSum = "";
                StringBuilder sb = new StringBuilder();
                int maxShow = 1;
                for (int i = 0; (i < maxShow && i < size); i++) {
                    sb.append(customers.get(i).getName()).append(",");
                }
                cutomerSum = sb.toString();
                if (cutomerSum.endsWith(",")) {
                    cutomerSum = cutomerSum.substring(0, cutomerSum.length() - 1);
                }
                // Only the first name is listed. For three customers the text is that name
                // followed by " 等3" and the jia text.
                if (size > maxShow) {
                    cutomerSum += " 等" + size + StringResources.getString(R.string.jia);
                }
                tvCustomer.setText(cutomerSum);
                vLine2.setVisibility(View.VISIBLE);
            } else {
                rlDetailCustomer.setVisibility(View.GONE);
                vLine2.setVisibility(View.GONE);
            }
        }
    }

    private void refreshAddress() {
        if (!hasSchedule()) {
            return;
        }

        if (TextUtils.isEmpty(scheduleEntity.getPlace())) {
            llDetailAddress.setVisibility(View.GONE);
            vLine0.setVisibility(View.GONE);
            tvPlace.setText(scheduleEntity.getPlace());
        } else {
            llDetailAddress.setVisibility(View.VISIBLE);
            vLine0.setVisibility(View.VISIBLE);
            tvPlace.setText(scheduleEntity.getPlace());
            // The map icon appears only when poiInfo exists; with no place the whole row is
            // hidden.
            ivAddress.setVisibility(scheduleEntity.getPoiInfo() == null ? View.GONE : View.VISIBLE);
        }
    }

    private void refreshExecutors() {
        if (!hasSchedule()) {
            return;
        }

        List<ScheduleRefuse> executors = scheduleEntity.getExecutor();
        if (executors == null || executors.size() <= 0) {
            return;
        }

        List<MenuItem> items = new ArrayList<MenuItem>();
        for (ScheduleRefuse refuse : executors) {
            // Entries with isDeleted "1" are skipped. A local contact's name is preferred over the
            // name stored on the entry. With no executors the method returns and the view keeps
            // its earlier text.
            if ("1".equals(refuse.getIsDeleted())) {
                continue;
            }
            MenuItem item = new MenuItem();
            Employee emp = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, refuse.getEmpCode());
            if (emp == null) {
                item.setName(refuse.getEmpName());
            } else {
                item.setName(emp.getName());// 显示员工名字
            }
            item.setCode(refuse.getEmpCode());// 存员工工号
            items.add(item);
        }

        // The last argument is true when at most one name is listed.
        scheduleHelper.setParticipantsText(tvExecutors, items, items.size() <= 1);
    }

    private void refreshOperation() {
        if (!hasSchedule()) {
            return;
        }

        // Creates stateProvider on first use through prepareOperator and updates it afterwards,
        // then applies its row visibility. refreshDetailViews later overrides the project,
        // customer and address rows from the data.
        if (stateProvider == null) {
            prepareOperator();
        } else {
            stateProvider.update(scheduleType, stateCode, userRole, scheduleEntity);
        }

        if (stateProvider != null) {
            // 更新界面
            tvTopActivityName.setText(stateProvider.getTopTitle());
            llDetailAddress.setVisibility(stateProvider.showAddress() ? View.VISIBLE : View.GONE);
            llDetailEmp.setVisibility(stateProvider.showEmployees() ? View.VISIBLE : View.GONE);

            rlDetailProject.setVisibility(stateProvider.showProject() ? View.VISIBLE : View.GONE);
            rlDetailCustomer.setVisibility(stateProvider.showCustomer() ? View.VISIBLE : View.GONE);

            refreshOperButtons();
        }
    }

    //load schedule,first from passed entity, then from server
    private void loadSchedule(Bundle bundle) {
        // Full entity: the time overrides are applied before the schedule info and partial-flag
        // requests, so both send the instance's times.
        if (scheduleEntity != null) {
            prepareOperator();

            LoadingDialog.create(this).showProgress(getResources().getString(R.string.log_in_show_progress_tips), StringResources.getString(R.string.zhengzaijiazai___));
            LoadingDialog.create(this).setCancelable(true);

            if (!TextUtils.isEmpty(startTimeOverride)) {
                scheduleEntity.setStartTime(Long.decode(startTimeOverride));
            }
            if (!TextUtils.isEmpty(endTimeOverride)) {
                scheduleEntity.setEndTime(Long.decode(endTimeOverride));
            }
	        loadCustomerData();
            operationHandler.loadScheduleInfo();
            operationHandler.checkPartialFlag(scheduleEntity);
        } else if (passedEntity != null) {
            // Passed entity only: its times are overridden, then loadRecords fetches the schedule
            // info and case 1008 installs it.
            LoadingDialog.create(this).showProgress(getResources().getString(R.string.log_in_show_progress_tips), StringResources.getString(R.string.zhengzaijiazai___));
            LoadingDialog.create(this).setCancelable(true);
            if (!TextUtils.isEmpty(startTimeOverride)) {
                passedEntity.setStartTime(Long.decode(startTimeOverride));
            }
            if (!TextUtils.isEmpty(endTimeOverride)) {
                passedEntity.setEndTime(Long.decode(endTimeOverride));
            }

            operationHandler.loadRecords(passedEntity);
        } else {//open by message or share to message
            // Only an id: detailId and detailType also identify the comment thread in
            // getCommentRequest while no entity exists.
            if (bundle != null) {
                detailId = bundle.getString("param_key_detailid");
                detailType = bundle.getInt("param_key_detailtype", 0);
            } else {
                detailId = getIntent().getStringExtra("param_key_detailid");
                detailType = getIntent().getIntExtra("param_key_detailtype", 0);
            }
            LoadingDialog.create(this).showProgress(getResources().getString(R.string.log_in_show_progress_tips), StringResources.getString(R.string.zhengzaijiazai___));
            LoadingDialog.create(this).setCancelable(true);
            operationHandler.loadScheduleDetail(detailId, detailType);
        }
    }

    /**
     * 设置各种安排类型、状态、角色下各个界面元素的显示状态<br>
     */
    private void prepareOperator() {
        if (!hasSchedule()) {
            return;
        }

        // Rebuilt for the current entity on each call. setItemNamesText and setParticipantsText in
        // the display methods depend on it having been created at least once.
        scheduleHelper = new ScheduleDisplayHelper(this, scheduleEntity);
        scheduleType = Integer.parseInt(scheduleEntity.getType2());
        // An empty display status falls back to "14", the same value the field starts with.
        stateCode = (TextUtils.isEmpty(scheduleEntity.getDisplayStatus()) ? "14" : scheduleEntity.getDisplayStatus());
        // Roles are checked in this order, and a later match overwrites an earlier one. The
        // creator (1) beats an executor (3), who beats the submitter (2). No match, or an empty
        // employee code for the logged-in user, leaves 0. The same scheduleType, stateCode and
        // userRole are passed to every stateProvider.update call afterwards.
        userRole = 0;

        if (!TextUtils.isEmpty(UserInfo.getUserInfo().getEmpCode())) {
            ScheduleMemberBrief submitter = scheduleEntity.getSubmitter();
            if (submitter != null && submitter.getCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                userRole = 2;
            }

            List<ScheduleRefuse> executors = scheduleEntity.getExecutor();
            if (executors != null && executors.size() > 0) {
                for (ScheduleRefuse sr : executors) {
                    if (sr.getEmpCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                        userRole = 3;
                        break;
                    }
                }
            }

            EmployeeBrief creator = scheduleEntity.getCreator();
            if (creator != null && creator.getCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                userRole = 1;
            }
        }

        if (stateProvider == null) {
            stateProvider = VisitStatusFactory.create(scheduleType, stateCode, userRole, scheduleEntity);
        } else {
            stateProvider.update(scheduleType, stateCode, userRole, scheduleEntity);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int vid = v.getId();
        // The title and its tag open the first customer of a visit unless the loaded customer is
        // marked deleted. Before customerDetail loads, the tap still opens it.
        if (vid == R.id.detail_title || vid == R.id.detail_title_tag) {
            // 是拜访类型而且客户列表不为空
            if (scheduleType == 1 && scheduleEntity != null) {
                List<ScheduleCustomer> customer = scheduleEntity.getCustomer();
                if (customer != null && customer.size() > 0 && (customerDetail == null || !"1".equals(customerDetail.getIsDeleted()))) {
                    CustomerDetailActivity.openIfExists((Context) this, customer.get(0).getCode());
                }
            }
        } else if (vid == R.id.detail_address) {

        } else if (vid == R.id.detail_emp) {
            if (!hasSchedule()) {
                return;
            }

            // Exactly one executor entry, deleted entries included, opens that contact; otherwise
            // the chooser lists them all.
            if (scheduleEntity.getExecutor() != null && scheduleEntity.getExecutor().size() == 1) {
                ScheduleRefuse refuse = scheduleEntity.getExecutor().get(0);
                String empCode = refuse.getEmpCode();
                Employee emp = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, empCode);
                if (emp != null) {
                    Intent contactIntent = new Intent(VisitDetailActivity.this, ContactInfoActivity.class);
                    contactIntent.putExtra("im_contact_id", emp.getImId());
                    startActivity(contactIntent);
                } else {
					ToastUtils.showLongToast(this, StringResources.getString(R.string.wufachazhaodao) + refuse.getEmpName());
                }
            } else {
                Intent intentEmp = new Intent(VisitDetailActivity.this, VisitDetailChooseEmpActivity.class);
                intentEmp.putExtra("entity", scheduleEntity);
                startActivity(intentEmp);
            }
        } else if (vid == R.id.detail_project) {
            if (!hasSchedule()) {
                return;
            }

            if (scheduleEntity.getProject() != null && scheduleEntity.getProject().size() > 0) {
                if (scheduleEntity.getProject().size() > 1) {
                    // 多个项目，跳应用库的界面
                    Intent detailsIntent = new Intent(this, ScheduleDetailProsOrCus.class);
                    detailsIntent.putExtra("entity", scheduleEntity);
                    detailsIntent.putExtra("useFlag", 1);// 0 客户 1 项目
                    startActivity(detailsIntent);
                } else if (scheduleEntity.getProject().size() == 1) {
                    // 单个项目，直接查看项目界面
                    loadProject(scheduleEntity.getProject().get(0).getId());
                }
            }

        } else if (vid == R.id.detail_crmproject) {
	        if (!hasSchedule()) {
		        return;
	        }

	        if (scheduleEntity.getCrmProject() != null && scheduleEntity.getCrmProject().size() > 0) {
		        // Only the first CRM project is opened.
		        if (scheduleEntity.getCrmProject().size() >= 1) {
			        String projectId = scheduleEntity.getCrmProject().get(0).getId();//一次只拿第一个项目
			        crmProjectRouter.navigate(this, projectId);
		        }
	        }

        } else if (vid == R.id.detail_customer) {
            if (!hasSchedule()) {
                return;
            }

            if (scheduleEntity.getCustomer() != null && scheduleEntity.getCustomer().size() > 0) {
                if (scheduleEntity.getCustomer().size() > 1) {
                    // 多个客户，跳应用库的界面
                    Intent detailsIntent = new Intent(this, ScheduleDetailProsOrCus.class);
                    detailsIntent.putExtra("entity", scheduleEntity);
                    detailsIntent.putExtra("useFlag", 0);// 0 客户 1 项目
                    startActivity(detailsIntent);
                } else if (scheduleEntity.getCustomer().size() == 1) {
                    // 单个客户，直接查看客户界面
                    CustomerDetailActivity.openIfExists((Context) this, scheduleEntity.getCustomer().get(0).getCode());
                }
            }
        } else if (vid == R.id.tv_oper_ok) {
            // Disabled at once to block a second tap. It is re-enabled by enableOkButton after a
            // reply, or in onResume.
            tvOperOk.setEnabled(false);
            handleOperation(0);
        } else if (vid == R.id.tv_oper_cancel) {
            handleOperation(1);
        } else if (vid == R.id.ll_oper2) {
            llOper2.setEnabled(false);
            handleOperation(0);
        } else if (vid == R.id.cancelAll) {
            // cancelAll, cancelThis, tv_cancel, edit_this_tv, edit_all_tv and tv_ok come from the
            // cancel and edit dialogs, which use this activity as listener. The refuse dialog's
            // tv_cancel has its own listener and does not reach here.
            showOperLoading();
            operationHandler.revokeSchedule(true);
            cancelDialog.dismiss();
        } else if (vid == R.id.cancelThis) {
            showOperLoading();
            operationHandler.revokeSchedule(false);
            cancelDialog.dismiss();
        } else if (vid == R.id.tv_cancel) {
            // 编辑确认框
            editDialog.dismiss();
        } else if (vid == R.id.top_left_text) {
            finish();
        } else if (vid == R.id.top_right_img) {
            if (scheduleEntity != null) {
                requestShareMenu();
            }
        } else if (vid == R.id.detail_comp) {
            if (scheduleEntity != null) {
                // A visit not in display status "12" and not yet marked cannot be marked complete.
                // Clearing an existing mark skips this check.
                if (!"12".equals(scheduleEntity.getDisplayStatus()) && "1".equals(scheduleEntity.getType2()) && !scheduleEntity.isExtendMarked()) {
                    LoadingDialog.create(this).showMessage(null, StringResources.getString(R.string.visit_must_report_before_finish), StringResources.getString(R.string.i_know), new LoadingDialog.DialogCallback2() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                } else {
                    LoadingDialog.create(this).showProgress(getResources().getString(R.string.log_in_show_progress_tips), StringResources.getString(R.string.zhengzaichuli___));
                    LoadingDialog.create(this).setCancelable(true);
                    operationHandler.toggleComplete();
                }
            }
        } else if (vid == R.id.edit_this_tv) {// 修改当前日程
            upFlag = "1";
            openEditPage();
            editDialog.dismiss();
        } else if (vid == R.id.edit_all_tv) {// 修改所有日程
            upFlag = "0";
            openEditPage();
            editDialog.dismiss();
        } else if (vid == R.id.tv_ok) {
            // tv_ok keeps whatever upFlag was last set, which is null if no this-or-all choice was
            // made.
            openEditPage();
            editDialog.dismiss();
        } else if (vid == R.id.iv_address) { //位置
            if (scheduleEntity != null && scheduleEntity.getPoiInfo() != null) {
                PointInfo info = scheduleEntity.getPoiInfo();
                MapPointActivity.start(this, info.getPoiName(), info.getAddress(), info.getLatitude(), info.getLongitude());
            }
        }
    }

    /**
     * A new bottom dialog is built on each call. Route schedules relabel edit, revoke and resume
     * for the whole route, and a repeating overdue instance adds benci to the edit label. Each
     * button's divider line hides along with it.
     */
    private void showOperationMenu(boolean hasShare, boolean hasEdit, boolean hasCancel, boolean hasResume) {
        if (scheduleEntity == null) {
            return;
        }
        shareDialog = new AnimatedBottomDialog(this, R.layout.dialog_schedule_oper, true);
        View tvShare = shareDialog.findContentViewById(R.id.btn_card_share);
        View tvEdit = shareDialog.findContentViewById(R.id.btn_card_edit);
        View tvRevoke = shareDialog.findContentViewById(R.id.btn_card_revoke);
        View tvResume = shareDialog.findContentViewById(R.id.btn_card_resume);

        if (scheduleEntity.getRouteInfo() != null) {
            ((TextView) tvEdit).setText(StringResources.getString(R.string.bianji) + StringResources.getString(R.string.xianlubaifang));
            ((TextView) tvRevoke).setText(StringResources.getString(R.string.chexiaozhengtiaoxianlu));
            ((TextView) tvResume).setText(StringResources.getString(R.string.huifuzhengtiaoxianlu));
        } else if ("1".equals(scheduleEntity.getIsRepeat()) && isOverdue(scheduleEntity)) {
            ((TextView) tvEdit).setText(StringResources.getString(R.string.bianji) + StringResources.getString(R.string.benci));
        }

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareCard();
                shareDialog.dismissWithAnimation();
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                editClick();
                shareDialog.dismissWithAnimation();
            }
        });
        tvRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showCancelDialog();
                shareDialog.dismissWithAnimation();
            }
        });
        tvResume.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showOperLoading();
                operationHandler.resumeSchedule();
                shareDialog.dismissWithAnimation();
            }
        });

        if (hasShare) {
            tvShare.setVisibility(View.VISIBLE);
        } else {
            tvShare.setVisibility(View.GONE);
        }
        if (hasEdit) {
            tvEdit.setVisibility(View.VISIBLE);
            shareDialog.findContentViewById(R.id.line01).setVisibility(View.VISIBLE);
        } else {
            tvEdit.setVisibility(View.GONE);
            shareDialog.findContentViewById(R.id.line01).setVisibility(View.GONE);
        }
        if (hasCancel) {
            tvRevoke.setVisibility(View.VISIBLE);
            shareDialog.findContentViewById(R.id.line02).setVisibility(View.VISIBLE);
        } else {
            tvRevoke.setVisibility(View.GONE);
            shareDialog.findContentViewById(R.id.line02).setVisibility(View.GONE);
        }
        if (hasResume) {
            tvResume.setVisibility(View.VISIBLE);
            shareDialog.findContentViewById(R.id.line03).setVisibility(View.VISIBLE);
        } else {
            tvResume.setVisibility(View.GONE);
            shareDialog.findContentViewById(R.id.line03).setVisibility(View.GONE);
        }
        shareDialog.showWithAnimation();
    }

    private void handleOperation(int action) {
        // action is 0 for the accept or single button and 1 for the reject button. The state code
        // comes from stateProvider. State 2 starts the visit unless the route is locked, states 3
        // and 4 start it, and state 1 sends the executor's reply. Any other state does nothing,
        // and tvOperOk, disabled by the tap, stays disabled until onResume.
        int state = stateProvider.getStateCode();
        if (state == 2) {
            if (scheduleEntity.getRouteInfo() != null && scheduleEntity.getRouteInfo().isLocked()) {
                if (scheduleEntity.getRouteInfo().getOrderType().equals(RouteInfo.ROUTE_ORDER_TYPE_MANUAL)) {
					com.talnodex.util.ToastUtils.showToastById(this, R.string.please_visit_at_order);
                } else {
					com.talnodex.util.ToastUtils.showToastById(this, R.string.please_visit_at_time);
                }
            } else {
                needRefresh = true;
                startVisit();
            }
        } else if (state == 4) {
            // State 4 starts the visit without setting needRefresh, so leaving afterwards reports
            // no change unless another step set the flag.
            startVisit();
        } else if (state == 3) {
            needRefresh = true;
            startVisit();
        } else if (state == 1) {
            if (action == 0) {
                showOperLoading();
                operationHandler.submitReport(false, "");
            } else {
                showRefuseDialog();
            }
        }
    }

    /**
     * A visit starts only after the server confirms its first customer. Status "0" or "20"
     * continues to checkLocationAndStart. Any other status, a code other than "0", or a missing
     * body shows the customer-deleted message, and a network failure shows the connection message.
     * With no first customer, no request is sent and nothing follows.
     */
    public void checkCustomerStatus() {
        if (scheduleEntity.getCustomer() != null && scheduleEntity.getCustomer().size() > 0 && scheduleEntity.getCustomer().get(0) != null) {
            RequestParamsBuilder builder = new RequestParamsBuilder();
            builder.put("custCode", (Object) scheduleEntity.getCustomer().get(0).getCode());
            SOSApplication.getInstance().getHttpClient().post(this, ApiUrls.customerStatusUrl(), builder.build(), new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object retValue, String originJsonBuffer) {
                    handleResponse((HttpResponse2<CustomerStatus>) retValue, originJsonBuffer);
                }

                @Override
                protected void onFailure(int statusCode, boolean isCache, String errorMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.create(VisitDetailActivity.this.getApplicationContext()).showMessage(null, StringResources.getString(R.string.wangluolianjiebukeyong_qingjian), StringResources.getString(R.string.zhidaole), new LoadingDialog.DialogCallback2() {
                                @Override
                                public void onConfirm() {
                                }
                            });
                        }
                    });
                }

                protected void handleResponse(final HttpResponse2<CustomerStatus> response, String resultStr) {
                    if (response != null) {
                        if ("0".equals(response.getCode())) {
                            CustomerStatus result = response.getData();
                            if (result != null) {
                                if ("0".equals(result.getStatus()) || "20".equals(result.getStatus())) {
                                    checkLocationAndStart();
                                    return;
                                }
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.create(VisitDetailActivity.this.getApplicationContext()).showMessage(null, StringResources.getString(R.string.customer_has_been_deleted), StringResources.getString(R.string.zhidaole), new LoadingDialog.DialogCallback2() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                        }
                    });

                }
            });

        }
    }

    /**
     * 开始拜访相关操作
     */
    public void startVisit() {
        // Visits (type2 "1") check the customer on the server first; other types go straight to
        // the location check.
        if ("1".equals(scheduleEntity.getType2())) {
            checkCustomerStatus();
        } else {
            checkLocationAndStart();
        }
    }

    /**
     * 开始拜访：检查定位可用<br>
     */
    public void checkLocationAndStart() {
        if (LocationChecker.checkLocation(this)) {
            // For a visit whose customer has loaded but is not marked on the map (isMark empty or
            // "0"), the visit starts only after a chain of steps. First SelectUsedActivity
            // (request 1017) runs, then MapActivity (request 102) if the user chose to locate.
            // Message 1015 then stores the point on the customer and uploads it, and message 1016,
            // sent after a successful upload, finally calls startVisitWithTemplate. If
            // customerDetail has not loaded yet, the chain is skipped and the visit starts
            // directly.
            if ("1".equals(scheduleEntity.getType2()) && (customerDetail != null && (TextUtils.isEmpty(customerDetail.getIsMark()) || "0".equals(customerDetail.getIsMark())))) {
                Intent intent = new Intent();
                intent.setClass(this, SelectUsedActivity.class);
                startActivityForResult(intent, 1017);
            } else {
                startVisitWithTemplate(this, scheduleEntity, customerDetail);
            }
        }
    }

    /**
     * 打开模板类型的安排拜访页<br>
     * 没有草稿且没有模板id时，只有一个模板直接使用，多个模板让用户选择。<br>
     *
     * @param
     */
    private void startVisitWithTemplate(final Activity activity, final ScheduleEntity schedule, final CustomerDetail customerDetail) {
        // Runs on a pool thread, so the draft and template lookups stay off the UI thread. An
        // existing draft is opened as it is. A schedule with a template id opens directly.
        // Otherwise the number of templates of its type decides the next step.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (ScheduleDataManager.getInstance().hasDraft(schedule)) {
                    openVisitPage(activity, schedule, customerDetail);

                } else {
                    final boolean hasTplId = !TextUtils.isEmpty(schedule.getTempId());

                    // type defaults to "task" for any type2 other than "1", "3" and "4", while
                    // showH5Detail sends an empty path for such values.
                    if (!hasTplId) {
                        String type = "task";
                        if ("1".equals(schedule.getType2())) {
                            type = "visit";
                        } else if ("3".equals(schedule.getType2())) {
                            type = "meet";
                        } else if ("4".equals(schedule.getType2())) {
                            type = "train";
                        }

                        List<ScheduleTemplate> tpls = TemplateManager.getInstance().findTemplatesByType(type);
                        int size = tpls == null ? 0 : tpls.size();
                        //0个模板不让开始拜访
                        if (size == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.create(activity.getApplicationContext()).showMessage(StringResources.getString(R.string.no_report_templete), StringResources.getString(R.string.please_add_report_templete), StringResources.getString(R.string.zhidaole), new LoadingDialog.DialogCallback2() {
                                        @Override
                                        public void onConfirm() {

                                        }
                                    });
                                }
                            });

                        } else if (size == 1) {// 只有一个模板时直接用这个模板
                            // Copied first so the only template's id does not stay on the entity
                            // shown on this screen.
                            ScheduleEntity breakSchedule = schedule.deepCopy();
                            breakSchedule.setTempId(tpls.get(0).getId());
                            openVisitPage(activity, breakSchedule, customerDetail);
                        } else {// 多个模板时让用户选择
                            Intent intentSelectTemplate = new Intent(activity, SelectTemplateActivity.class);
                            intentSelectTemplate.putExtra("templateType", type);
                            startActivityForResult(intentSelectTemplate, 1018);
                        }

                    } else {

                        openVisitPage(activity, schedule, customerDetail);

                    }
                }
            }
        });
    }

    /**
     * Changes the given schedule in place. When scheduleEntity itself is passed (an existing draft
     * or an existing template id), the entity on this screen is changed too. If the first customer
     * has the same code as the loaded customerDetail and lacks either coordinate, its name and
     * coordinates are taken from customerDetail. If the schedule has no customers, one is built
     * from customerDetail. A first customer with a different code is left as it is.
     */
    private void openVisitPage(Activity activity, ScheduleEntity schedule, CustomerDetail customerDetail) {
        ScheduleEntity breakSchedule = schedule;

        if (breakSchedule.getCustomer() != null && breakSchedule.getCustomer().size() > 0 && customerDetail != null) {
            ScheduleCustomer customer = breakSchedule.getCustomer().get(0);
            if (customer.getCode().equals(customerDetail.getCode())) {
                if (TextUtils.isEmpty(customer.getLongitude()) || TextUtils.isEmpty(customer.getLatitude())) {
                    customer.setName(customerDetail.getName());
                    customer.setLongitude(customerDetail.getLocLongitude());
                    customer.setLatitude(customerDetail.getLocLatitude());
                }
            }
        } else if (!(breakSchedule.getCustomer() != null && breakSchedule.getCustomer().size() > 0) && customerDetail != null) {
            ScheduleCustomer customer = new ScheduleCustomer();
            customer.setName(customerDetail.getName());
            customer.setLongitude(customerDetail.getLocLongitude());
            customer.setLatitude(customerDetail.getLocLatitude());
            customer.setCustCode(customerDetail.getCode());
            List<ScheduleCustomer> customers = new ArrayList<ScheduleCustomer>();
            customers.add(customer);
            breakSchedule.setCustomer(customers);
        }
        VisitNavigator.startVisit(activity, breakSchedule);
    }

    /**
     * 执行人拒绝的时候填写原因的对话框
     */
    private void showRefuseDialog() {
        // Full-screen dialog; tapping the background outside the card dismisses it. The reason may
        // be empty. Confirm shows the loading state and sends submitReport(true, reason).
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen_notitle);
        ViewGroup dialogBg = (ViewGroup) getLayoutInflater().inflate(R.layout.schedulerefuse_dialog_bg, null);
        dialogBg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        View view = getLayoutInflater().inflate(R.layout.dialog_schedule_refusereason, null);
        ((FrameLayout) dialogBg.findViewById(R.id.container)).addView(view);
        dialog.setContentView(dialogBg);

        final EditText et = (EditText) view.findViewById(R.id.et_reason);

        // 取消按钮
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        // 确定按钮
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showOperLoading();
                String reason = et.getText().toString();
                operationHandler.submitReport(true, reason);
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

    /**
     * 显示正在处理中的界面
     */
    private void showOperLoading() {
        // Replaces the action buttons with the disabled single row and spinner while a request
        // runs. refreshOperButtons undoes this, called through resetLoadingState, onOperFailure or
        // the other message cases.
        flDetailOper.setVisibility(View.VISIBLE);
        llDetailOper1.setVisibility(View.GONE);
        llOper2.setVisibility(View.VISIBLE);
        ivOperLoading.setVisibility(View.VISIBLE);
        ivOperLoading.setAnimation(refreshAnim);
        refreshAnim.start();
        llOper2.setEnabled(false);
        tvDetailOper2.setText(StringResources.getString(R.string.zhengzaichuli___));

    }

    /**
     * First stops the loading spinner. The action area is rebuilt only once dataReady has been set
     * by a successful loadScheduleInfo; before that its visibility is left as it was. The
     * provider's label is comma-separated. "A,B" shows the two-button row (tvOperOk and
     * tvOperCancel), "A" shows the single row with text A, and an empty label hides the whole
     * area.
     */
    private void refreshOperButtons() {
        if (refreshAnim != null) {
            refreshAnim.cancel();
        }
        ivOperLoading.setAnimation(null);
        ivOperLoading.setVisibility(View.GONE);

        if (dataReady) {
            String label = stateProvider.getOperLabels();
            if (TextUtils.isEmpty(label)) {
                flDetailOper.setVisibility(View.GONE);
            } else {
                flDetailOper.setVisibility(View.VISIBLE);
                if (label.split(",").length > 1) {
                    llDetailOper1.setVisibility(View.VISIBLE);
                    llOper2.setVisibility(View.GONE);
                } else {
                    llDetailOper1.setVisibility(View.GONE);
                    llOper2.setVisibility(View.VISIBLE);
                    tvDetailOper2.setText(label);
                }
                llDetailOper1.setEnabled(!stateProvider.isOperDisabled());
                llOper2.setEnabled(!stateProvider.isOperDisabled());

                // 锁定的线路拜访显示锁图标
                if (scheduleEntity.getRouteInfo() != null && stateProvider.getStateCode() == 2 && scheduleEntity.getRouteInfo().isLocked()) {
                    Drawable drawable = SOSApplication.getAppContext().getResources().getDrawable(R.drawable.schedule_lock);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvDetailOper2.setCompoundDrawablePadding(5);
                    tvDetailOper2.setCompoundDrawables(drawable, null, null, null);
                    tvDetailOper2.setTextColor(Color.parseColor("#666666"));

                } else {
                    tvDetailOper2.setCompoundDrawables(null, null, null, null);
                    if (stateProvider.isOperDisabled()) {
                        tvDetailOper2.setTextColor(Color.parseColor("#666666"));
                    } else {
                        tvDetailOper2.setTextColor(Color.parseColor("#e15151"));
                    }
                }
            }
        }
    }

    private boolean canShare() {
        return ScheduleAuthority.canUseChatContact();
    }

    /**
     * Editable only when all of these hold: a schedule exists and is not marked complete. It has a
     * creator, visitType is not "1" and it is not revoked. Either there is no executor list or the
     * user may update the creator's schedules. For a visit (type2 "1"), either there is no route
     * or route use is allowed.
     */
    private boolean canEdit() {
        return hasSchedule() && !scheduleEntity.isExtendMarked() && scheduleEntity.getCreator() != null && !"1".equals(scheduleEntity.getVisitType()) && !scheduleEntity.isRevoked() && (scheduleEntity.getExecutor() == null || ScheduleAuthority.canUpdateSchedule(scheduleEntity.getCreator().getCode())) && (!"1".equals(scheduleEntity.getType2()) || (scheduleEntity.getRouteInfo() == null || ScheduleAuthority.canUseRoute()));
    }

    /**
     * visitType "1": not when isReportNotFlagged. The submitter's code is used, or the first
     * executor's when there is no submitter code, and the current user must match it or pass
     * checkPermission for it. Other schedules need a creator and must not be revoked, overdue or
     * in display status "12". Both paths end with canCancelScheduleItem for the creator. A
     * visitType "1" schedule without a creator passes that last check.
     */
    private boolean canCancel() {
        if (!hasSchedule()) {
            return false;
        }

        if (scheduleEntity.isExtendMarked()) {
            return false;
        }

        if ("1".equals(scheduleEntity.getVisitType())) {
            if (scheduleEntity.isReportNotFlagged()) {
                return false;
            }

            String submitterCode = "";
            if (scheduleEntity.getSubmitter() != null && !TextUtils.isEmpty(scheduleEntity.getSubmitter().getCode())) {
                submitterCode = scheduleEntity.getSubmitter().getCode();
            } else {
                List<ScheduleRefuse> executors = scheduleEntity.getExecutor();
                if (executors != null && executors.size() > 0) {
                    submitterCode = executors.get(0).getEmpCode();
                }
            }
            if (TextUtils.isEmpty(submitterCode)) {
                return false;
            } else {
                if (!UserInfo.getUserInfo().getEmpCode().equals(submitterCode) && !checkPermission(submitterCode)) {
                    return false;
                }
            }
        } else {
            if (scheduleEntity.getCreator() == null) {
                return false;
            }
            if (scheduleEntity.isRevoked()) {
                return false;
            }
            if (isOverdue(scheduleEntity)) {
                return false;
            }
            if ("12".equals(scheduleEntity.getDisplayStatus())) {
                return false;
            }
        }

        return scheduleEntity.getCreator() == null || ScheduleAuthority.canCancelScheduleItem(scheduleEntity.getCreator().getCode());
    }

    /**
     * Offered only for a schedule with isRevoke "1" and a creator, when the user may cancel the
     * creator's schedules.
     */
    private boolean canResume() {
        return hasSchedule() && scheduleEntity.getCreator() != null && "1".equals(scheduleEntity.getIsRevoke()) && (scheduleEntity.getCreator() == null || ScheduleAuthority.canCancelSchedule(scheduleEntity.getCreator().getCode()));
    }

    public void requestShareMenu() {
        operationHandler.updateOperButtons();
    }

    private Dialog cancelDialog = null;
    private Dialog editDialog = null;

    private void showCancelDialog() {
        if (!hasSchedule()) {
            return;
        }

        // visitType "1" revokes at once without asking. Repeating schedules choose this instance
        // or all in onClick. Route schedules confirm revoking the whole route. Others confirm and
        // revoke with all set to true.
        if ("1".equals(scheduleEntity.getVisitType())) {
            showOperLoading();
            operationHandler.revokeSchedule(true);
        } else if ("1".equals(scheduleEntity.getIsRepeat())) {
            // Built on first use and reused for later taps.
            if (cancelDialog == null) {
                cancelDialog = new Dialog(this, R.style.DialogNoTitle);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_visitcancel, null);

                TextView tvCancelAll = (TextView) dialogView.findViewById(R.id.cancelAll);
                TextView tvCanthisOnly = (TextView) dialogView.findViewById(R.id.cancelThis);
                TextView tvCancelClose = (TextView) dialogView.findViewById(R.id.cancelClose);

                tvCancelAll.setOnClickListener(this);
                tvCanthisOnly.setOnClickListener(this);
                tvCancelClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        cancelDialog.dismiss();
                    }
                });

                cancelDialog.setContentView(dialogView);
            }
            if (!(cancelDialog instanceof Dialog)) {
                cancelDialog.show();
            } else {
                VdsAgent.showDialog(cancelDialog);
            }
        } else if (scheduleEntity.getRouteInfo() != null) {
            if (cancelDialog == null) {
                cancelDialog = new Dialog(this, R.style.DialogNoTitle);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_title_info_two_button, null);

                // title
                TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
                tvTitle.setText(R.string.chexiaoxianlubaifang);
                // info
                TextView tvInfo = (TextView) dialogView.findViewById(R.id.tv_info);
                tvInfo.setText(StringResources.getFormattedString(R.string.xianlubaohanduogericheng, new Object[]{scheduleEntity.getRouteInfo().getName()}));

                // left button
                TextView tvLeftBtn = (TextView) dialogView.findViewById(R.id.tv_left_button);
                tvLeftBtn.setText(R.string.cancel);
                // right button
                TextView tvRightBtn = (TextView) dialogView.findViewById(R.id.tv_right_button);
                tvRightBtn.setText(R.string.chexiaozhengtiaoxianlu);
                tvRightBtn.setTextColor(Color.parseColor("#FF0000"));

                tvRightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showOperLoading();
                        operationHandler.revokeSchedule(true);
                        cancelDialog.dismiss();
                    }
                });
                tvLeftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        cancelDialog.dismiss();
                    }
                });

                cancelDialog.setContentView(dialogView);
            }
            if (!(cancelDialog instanceof Dialog)) {
                cancelDialog.show();
            } else {
                VdsAgent.showDialog(cancelDialog);
            }
        } else {
            LoadingDialog.create(this).showConfirm(StringResources.getString(R.string.chexiaoricheng), StringResources.getString(R.string.chexiaodangqianricheng), new LoadingDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    showOperLoading();
                    operationHandler.revokeSchedule(true);
                }

                @Override
                public void onCancel() {
                }
            }, false, null);
        }
    }

    /**
     * 判断是否过期<br>
     * 规则：今天的开始时间晚于实例的显示时间（没有显示时间时取开始时间）<br>
     *
     * @return true:已经过期了
     */
    private boolean isOverdue(ScheduleEntity schedule) {
        boolean retValue = false;

        if (schedule != null) {
            final long todayStart = ScheduleRepeater.DateUtils.startOfDay(Calendar.getInstance().getTimeInMillis());

            if (schedule.getShowTime() > 0) {
                retValue = todayStart > schedule.getShowTime();
            } else {
                retValue = todayStart > schedule.getStartTime();
            }
        }

        return retValue;
    }

    /**
     * Only a repeating instance not in display status "12" and not overdue gets the this-or-all
     * choice. An overdue one goes straight to the editor, where openEditPage passes partialEdit.
     * The choice sets upFlag in onClick: "1" for this one, "0" for all.
     */
    private void editClick() {
        if (!hasSchedule()) {
            return;
        }

        // 未完成的重复安排才需要提示
        if ("1".equals(scheduleEntity.getIsRepeat()) && !"12".equals(scheduleEntity.getDisplayStatus())) {
            if (isOverdue(scheduleEntity)) {
                openEditPage();
            } else {
                // 修改当前跟修改所有提示
                if (editDialog == null) {
                    // Built once and reused. The edit-this label switches to bianjijinriricheng
                    // only when the start date, formatted as yyyy年MM月dd日, equals today's at the
                    // time of building.
                    editDialog = new Dialog(this, R.style.DialogNoTitle);
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_visitedittip, null);

                    TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
                    TextView tvEditThis = (TextView) dialogView.findViewById(R.id.edit_this_tv);
                    TextView tvEditAll = (TextView) dialogView.findViewById(R.id.edit_all_tv);

                    SimpleDateFormat formatterSum = new SimpleDateFormat("yyyy年MM月dd日");
                    if (scheduleEntity != null) {
                        String todayTime = formatterSum.format(new Date().getTime());
                        String itemTime = formatterSum.format(scheduleEntity.getStartTime());
                        if (todayTime.equals(itemTime)) {
                            tvEditThis.setText(getString(R.string.bianjijinriricheng));
                        }
                    }

                    tvEditThis.setOnClickListener(this);
                    tvEditAll.setOnClickListener(this);
                    tvCancel.setOnClickListener(this);

                    editDialog.setContentView(dialogView);
                }
                if (!(editDialog instanceof Dialog)) {
                    editDialog.show();
                } else {
                    VdsAgent.showDialog(editDialog);
                }
            }
        } else {
            openEditPage();
        }
    }

    // 打开编辑界面
    private void openEditPage() {
        if (!hasSchedule()) {
            return;
        }

        Intent intentEdit = new Intent();
        intentEdit.setClass(this, AddVisitActivity.class);
        // partialEdit is passed for display status "12", when checkPartialFlag reported isPartial
        // "1", or when the instance is overdue.
        if ("12".equals(scheduleEntity.getDisplayStatus()) || partialEdit) {
            intentEdit.putExtra("partialEdit", true);
        } else if (isOverdue(scheduleEntity)) {
            intentEdit.putExtra("partialEdit", true);
        }
        switch (scheduleEntity.getType2()) {
            case "1"://拜访
                intentEdit.putExtra("type", 1);
                if (scheduleEntity.getRouteInfo() != null) {
                    intentEdit.putExtra("visittype", 1);// 线路
                }
                break;
            case "2"://任务
                intentEdit.putExtra("type", 2);
                break;
            case "3"://会议
                intentEdit.putExtra("type", 3);
                break;
            case "4":
                intentEdit.putExtra("type", 4);
                break;
            default:
                break;
        }
        intentEdit.putExtra("titleName", StringResources.getString(R.string.bianjiricheng));// 页面标题
        intentEdit.putExtra("entity", scheduleEntity); // 对象传递
        intentEdit.putExtra("upFlag", upFlag); // 对对象更新的标记
        // The result returns as request 1001 in onActivityResult.
        startActivityForResult(intentEdit, 1001);
    }

    private void shareCard() {
        if (!hasSchedule()) {
            return;
        }

        // The card carries the creation time. Any conversion or launch error is printed and the
        // share does not start.
        try {
            SmartCard smartCard = scheduleEntity.toTimeMessage(scheduleEntity.getCreateon());

            Intent intent = new Intent(VisitDetailActivity.this, ShareActivity.class);
            intent.putExtra("start_mode", "start_mode_card");
            intent.putExtra("shareactivity_hide_othercompany_group", true);
            intent.putExtra("im_card", new Gson().toJson(smartCard));
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit page result 1005. With no data, only a route schedule sets needRefreshFromNet, and
        // needRefresh is left unchanged. With data, the first returned entity replaces the current
        // one and every view and load is rerun. If the edit page reports an update from the
        // network, the screen closes at once so the list reloads.
        if (requestCode == 1001 && resultCode == 1005) {
            if (data == null) {
                if (scheduleEntity != null && scheduleEntity.getRouteInfo() != null) {
                    needRefreshFromNet = true;
                }
            } else {
                List<ScheduleEntity> listEntity = (List<ScheduleEntity>) data.getSerializableExtra("entity");
                if (listEntity != null && listEntity.size() > 0) {
                    scheduleEntity = listEntity.get(0);
                    refreshDetailViews();
                    prepareOperator();
                    refreshOperButtons();

                    loadCustomerData();

                    loadCommentsAndHistory();
                }
                needRefreshFromNet = AddVisitActivity.isUpdatedFromNet(data);
                needRefresh = true;
                if (needRefreshFromNet) {
                    finish();
                }
            }
        } else if (requestCode == 1001 && resultCode == 10042) {
            // Result 10042 from the edit page closes this screen; finish still reports needRefresh
            // as usual.
            finish();
        } else if (requestCode == 1017 && data != null) {
            // Step one of the map-marking chain started in checkLocationAndStart: a located choice
            // opens the map picker as request 102.
            boolean isLocated = data.getBooleanExtra("loc", false);
            if (isLocated) {
                MapActivity.start(this, 102);
            }
        } else if (requestCode == 102 && data != null) {
            // The point is passed to case 1015 through uiHandler. That case ignores it unless both
            // coordinates are non-zero and customerDetail has loaded.
            PointInfo point = (PointInfo) data.getParcelableExtra("pointInfo");
            Message msg = new Message();
            msg.what = 1015;
            msg.obj = point;
            uiHandler.sendMessage(msg);
        } else if (requestCode == 1018 && data != null) {
            // The template chosen in SelectTemplateActivity goes onto a deep copy, so
            // scheduleEntity keeps its own template id, as on the single-template path in
            // startVisitWithTemplate.
            String tempId = data.getStringExtra("templateId");
            if (!TextUtils.isEmpty(tempId)) {
                ScheduleEntity selectedSchedule = scheduleEntity.deepCopy();
                selectedSchedule.setTempId(tempId);
                openVisitPage(this, selectedSchedule, customerDetail);
            }
        }
    }

    /**
     * 捕获返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish() so the refresh result is set. This method returns false in
        // every case.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !super.onKeyDown(keyCode, event)) {
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removes the history cache written by loadHistoryRecords, tying its lifetime to this
        // screen.
        UserCache.getInstance().remove("schedule_report_cache_data");
        EventBus.getDefault().unregister(this); // 注销事件
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
        if (editDialog != null) {
            editDialog.dismiss();
            editDialog = null;
        }
        if (shareDialog != null) {
            shareDialog.dismissIfShowing();
            shareDialog = null;
        }

        LoadingDialog.create(this).dismiss();
        super.onDestroy();
    }

    /**
     * These keys must match those read back in readArguments and loadSchedule after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (scheduleEntity != null) {
            outState.putSerializable("param_key_allentity", scheduleEntity);
        }
        if (passedEntity != null) {
            outState.putSerializable("param_key_entity", passedEntity);
        }
        if (extParams != null) {
            outState.putString("ext", extParams);
        }

        outState.putString("param_key_detailid", detailId);
        outState.putInt("param_key_detailtype", detailType);

        outState.putBoolean("needRefreshList", needRefresh);
        outState.putBoolean("needRefreshFromNet", needRefreshFromNet);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void finish() {
        // Reports 1005 to the caller only when something changed. With needRefreshFromNet, the
        // intent is also marked through AddVisitActivity.markUpdatedFromNet.
        if (needRefresh) {
            if (needRefreshFromNet) {
                setResult(1005, AddVisitActivity.markUpdatedFromNet(new Intent(), needRefreshFromNet));
            } else {
                setResult(1005);
            }
        }
        super.finish();
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        switch (message.what) {
            // Revoke succeeded: close with a network refresh so the list reloads.
            case 1001:
                needRefresh = true;
                needRefreshFromNet = true;
                finish();
                break;

            case 1002: {
                final String msg = message.getData().getString("errorMsg");
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showLongToast(this, getResources().getString(R.string.current_unnormal));
                } else {
                    ToastUtils.showLongToast(this, msg);
                }
                onOperFailure();
                break;
            }

            // The reply was accepted by the server. 1003 marks the current executor refused and
            // 1004 accepted, and both ask the list to refresh from the network.
            case 1003:
                needRefresh = true;
                needRefreshFromNet = true;
                updateExecutorState(true);
                break;

            case 1004:
                needRefresh = true;
                needRefreshFromNet = true;
                updateExecutorState(false);
                break;
            case 1005:
                ToastUtils.showLongToast(this, getResources().getString(R.string.current_unnormal));
                refreshOperButtons();
                break;
            case 1006:
                scheduleEntity = (ScheduleEntity) message.getData().getSerializable("entity");
                // Only message 1006 from onEventBackgroundThread carries this flag. History and
                // comments reload, the single button shows buchonggongzuojilu, and report status
                // is set to "12".
                if (message.getData().getBoolean("needRefreshh5")) {
                    loadCommentsAndHistory();
                    tvDetailOper2.setText(StringResources.getString(R.string.buchonggongzuojilu));
                    scheduleEntity.setReportStatus("12");
                }
                prepareOperator();
                refreshOperation();
                loadCustomerData();
                refreshDetailViews();
                break;
            case 1007:
                LoadingDialog.create(this).dismiss();
                ToastUtils.showLongToast(this, getResources().getString(R.string.current_unnormal));
                break;
            case 1008:
                scheduleEntity = (ScheduleEntity) message.getData().getSerializable("entity");
                // Both overrides must be present to apply them here. With only one present, the
                // times come from passedEntity when there is one, otherwise the server's times
                // stay.
                if (!TextUtils.isEmpty(startTimeOverride) && !TextUtils.isEmpty(endTimeOverride)) {
                    try {
                        scheduleEntity.setStartTime(Long.parseLong(startTimeOverride));
                        scheduleEntity.setEndTime(Long.parseLong(endTimeOverride));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (passedEntity != null) {
                    scheduleEntity.setStartTime(passedEntity.getStartTime());
                    scheduleEntity.setEndTime(passedEntity.getEndTime());
                }

                prepareOperator();
                refreshOperation();
                refreshDetailViews();
                loadCommentsAndHistory();
                loadCustomerData();
                operationHandler.loadScheduleInfo();
                operationHandler.checkPartialFlag(scheduleEntity);
                break;

            case 1009: {
                // When a key is missing, share defaults to true and the others to false. No menu
                // opens when all four are false.
                boolean canShare = message.getData().getBoolean("hasShare", true);
                boolean canEdit = message.getData().getBoolean("hasEdit", false);
                boolean canCancel = message.getData().getBoolean("hasCancel", false);
                boolean canResume = message.getData().getBoolean("hasResume", false);
                if (canShare || canEdit || canCancel || canResume) {
                    showOperationMenu(canShare, canEdit, canCancel, canResume);
                }
                break;
            }
            // Resume succeeded: the list must refresh, and the buttons are rebuilt from the
            // entity, which is now not revoked.
            case 1010:
                needRefresh = true;
                ToastUtils.showLongToast(this, StringResources.getString(R.string.huifuchenggong));
                resetLoadingState();
                break;
            case 1011: {
                final String msgResume = message.getData().getString("errorMsg");
                if (TextUtils.isEmpty(msgResume)) {
                    ToastUtils.showLongToast(this, getResources().getString(R.string.current_unnormal));
                } else {
                    ToastUtils.showLongToast(this, msgResume);
                }
                onOperFailure();
                break;
            }
            // Arrives after loadScheduleInfo whether it succeeded or failed; dataReady decides
            // whether the buttons appear.
            case 1012:
                // 安排基本信息获取成功之后：
                LoadingDialog.create(this).dismiss();
                refreshDetailViews();
                prepareOperator();
                refreshOperButtons();
                break;

            // Complete toggle done: the label, icon and provider state follow the entity updated
            // in toggleComplete.
            case 1013:
                needRefresh = true;
                refreshCompleteState();
                stateProvider.update(scheduleType, stateCode, userRole, scheduleEntity);
                refreshOperButtons();
                LoadingDialog.create(this).dismiss();
                break;

            case 1014: {
                final String msgComp = message.getData().getString("errorMsg");
                if (TextUtils.isEmpty(msgComp)) {
                    ToastUtils.showLongToast(this, getResources().getString(R.string.current_unnormal));
                } else {
                    ToastUtils.showLongToast(this, msgComp);
                }
                LoadingDialog.create(this).dismiss();
                break;
            }
            case 1015: {
                PointInfo point = (PointInfo) message.obj;
                // A point with a zero latitude or longitude is ignored, as is one arriving before
                // customerDetail loads. Otherwise the customer is marked "1", a copy is cached,
                // and the point is uploaded; success posts 1016.
                if (null != point && point.getLatitude() != 0.0 && point.getLongitude() != 0.0 && customerDetail != null) {
                    customerDetail.setIsMark("1");
                    customerDetail.setLocLongitude("" + point.getLongitude());
                    customerDetail.setLocLatitude("" + point.getLatitude());
                    CustomerDetail detail = customerDetail.copy();
                    UserCache.getInstance().put("schedule_report_cache_customer_detail", detail);
                    dataLoader.updateLocation(customerDetail.getCode(), point);
                }
                break;
            }
            case 1016:
                startVisitWithTemplate(this, scheduleEntity, customerDetail);
                break;
            default:
                break;
        }
    }

    /**
     * Only visits (type2 "1") with at least one customer load customer data, and only the first
     * customer's code is used.
     */
    private void loadCustomerData() {
        if (scheduleEntity == null) {
            return;
        }
        if (!"1".equals(scheduleEntity.getType2())) {
            return;
        }
        if (scheduleEntity.getCustomer() == null || scheduleEntity.getCustomer().size() <= 0) {
            return;
        }

        String customerCode = scheduleEntity.getCustomer().get(0).getCode();
        dataLoader.loadCustomerDetail(customerCode);
    }

    /**
     * Hides the spinner and rebuilds the buttons from the provider state after a successful
     * resume.
     */
    private void resetLoadingState() {
        ivOperLoading.setVisibility(View.GONE);
        if (refreshAnim != null) {
            refreshAnim.cancel();
        }
        stateProvider.update(scheduleType, stateCode, userRole, scheduleEntity);
        refreshOperButtons();
    }

    /**
     * Same recovery after a failed revoke or resume, so the buttons can be used again.
     */
    private void onOperFailure() {
        ivOperLoading.setVisibility(View.GONE);
        if (refreshAnim != null) {
            refreshAnim.cancel();
        }
        stateProvider.update(scheduleType, stateCode, userRole, scheduleEntity);
        refreshOperButtons();
    }

    /**
     * Sets the current user's executor entry to "1" when refused or "2" when accepted, the same
     * values submitReport stores, then rebuilds the buttons.
     */
    private void updateExecutorState(boolean refused) {
        if (!hasSchedule()) {
            return;
        }
        List<ScheduleRefuse> executors = scheduleEntity.getExecutor();
        if (executors != null && executors.size() > 0) {
            for (int i = 0, size = executors.size(); i < size; i++) {
                ScheduleRefuse refuse = executors.get(i);
                if (refuse.getEmpCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                    refuse.setStatus(refused ? "1" : "2");
                    break;
                }
            }
        }
        stateProvider.update(scheduleType, stateCode, userRole, scheduleEntity);
        refreshOperButtons();
    }

    /**
     * 判断该员工是否属于当前访问的组织<br>
     */
    private boolean checkPermission(String employeeCode) {
        boolean result = false;

        // An empty code, or any exception from the lookup, counts as not in the organization.
        if (!TextUtils.isEmpty(employeeCode)) {
            try {
                result = DepartmentUtil.isCurrentOrgEmployee(employeeCode);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Cancels a running check so only the latest tap can open a page.
     */
    private void loadProject(String projectId) {
        if (projectCheckTask != null) {
            projectCheckTask.cancel(true);
        }
        projectCheckTask = new ProjectCheckTask(this);
        projectCheckTask.execute(new String[]{projectId});
    }

    /**
     * Rows of the history list. setItems(null) keeps the current rows.
     */
    private class RecordAdapter extends BaseAdapter {

        private List<ScheduleRecordResult.ScheduleChangeRecord> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        public ScheduleRecordResult.ScheduleChangeRecord getItemAt(int index) {
            return items.get(index);
        }

        @Override
        public Object getItem(int index) {
            return getItemAt(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup container) {
            ViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.schedule_record_item, container, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ScheduleRecordResult.ScheduleChangeRecord item = getItemAt(index);

            // Point color by record type: 4 red, 3 yellow, 1 blue, anything else green.
            if (item.getType() == 4) {
                holder.ivPoint.setImageResource(R.drawable.red_point_on_line);
            } else if (item.getType() == 3) {
                holder.ivPoint.setImageResource(R.drawable.yellow_point_on_line);
            } else if (item.getType() == 1) {
                holder.ivPoint.setImageResource(R.drawable.blue_point_on_line);
            } else {
                holder.ivPoint.setImageResource(R.drawable.green_point_on_line);
            }

            holder.tvTitle.setText(item.getTitle());
            holder.tvDesc.setText(item.getDescribe());
            holder.tvDate.setText(DateUtils.format(item.getTime(), "MM-dd"));
            holder.tvTime.setText(DateUtils.format(item.getTime(), "HH:mm"));
            // Reset to visible first because row views are recycled; only the last row hides its
            // lower divider.
            holder.dividerDown.setVisibility(View.VISIBLE);
            if (index == getCount() - 1) {
                holder.dividerDown.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        public void setItems(List<ScheduleRecordResult.ScheduleChangeRecord> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {

        @BindView(R.id.iv_point)
        ImageView ivPoint;
        @BindView(R.id.divider_down)
        View dividerDown;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    //检查当前用户是否为项目成员，是则打开项目详情
    private class ProjectCheckTask extends BackgroundTask<String, Integer, String> {

        private WeakReference<VisitDetailActivity> activityRef;

        public ProjectCheckTask(VisitDetailActivity context) {
            activityRef = new WeakReference<VisitDetailActivity>(context);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            // do/while(false) works as a breakable block: each failed check breaks out, leaving
            // the result null.
            do {
                if (params == null || params.length < 1) {
                    break;
                }

                if (TextUtils.isEmpty(params[0])) {
                    break;
                }

                if (activityRef.get() == null) {
                    break;
                }

                try {
                    RequestParams requestParams = RequestParamsBuilder.create()
                            .put("projectId", (Object) params[0])
                            .build();
                    String jsonString = HttpHelper.get((Object) null, AsyncHttpClient.getUrlWithQueryString(true, ApiUrls.projectDetailUrl(), requestParams));
                    if (jsonString == null) {
                        break;
                    }

                    HttpResponse2 response = new Gson().fromJson(jsonString, new HttpResponse2().getClass());
                    if (response == null || !response.isSuccess()) {
                        break;
                    }

                    JSONObject projectJO = new JSONObject(response.getJson().toString());
                    ProjectInfo projectInfo = new ProjectInfo();
                    projectInfo.setProjectId(Long.valueOf(projectJO.optLong("projectId")));
                    projectInfo.setCreatedBy(projectJO.optString("createdBy"));
                    projectInfo.setEmployeeList(projectJO.optString("employeeList"));
                    if (TextUtils.isEmpty(projectInfo.getEmployeeList())) {
                        break;
                    }
                    List<String> employeeList = new ArrayList<String>();
                    // Empty codes are dropped, so "a,,b" gives a and b. The creator is appended
                    // before the F_PROJECT ACCESS check.
                    for (String code : projectInfo.getEmployeeList().split(",")) {
                        if (!TextUtils.isEmpty(code)) {
                            employeeList.add(code);
                        }
                    }
                    employeeList.add(projectInfo.getCreatedBy());
                    // The result is the project id when permitted and null otherwise. A null
                    // result makes onPostExecute show the not-a-member toast.
                    result = AuthorityManager.getInstance().checkAuthorized("F_PROJECT", "ACCESS", projectInfo.getCreatedBy(), employeeList) ? params[0] : null;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (false);

            return result;
        }

        @Override
        protected void onPostExecute(final String params) {
            VisitDetailActivity context = activityRef.get();
            if (context == null || isCancelled()) {
                return;
            }

            do {
                if (TextUtils.isEmpty(params)) {
					ToastUtils.showLongToast(context, StringResources.getString(R.string.ninbushigaixiangmudechengyuan_));
                    break;
                }

                ProjectInfo project = workManager.getProject(Long.valueOf(params).longValue());
                // A locally known project with status 3 shows the project-deleted message instead
                // of opening.
                if (project != null && project.getStatus().intValue() == 3) {
				    LoadingDialog.create(context).showMessage(null, StringResources.getString(R.string.xiangmuyishanchu), StringResources.getString(R.string.queding), new LoadingDialog.DialogCallback2() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                    break;
                }

                VisitNavigator.openProjectDetail(context, params);

            } while (false);

        }
    }

    /**
     * Loads the customer and uploads its location. Holds the activity through a weak reference and
     * does nothing once it is gone or the network is unavailable.
     */
    public class DetailDataLoader extends AsyncTaskRunner {

        private WeakReference<VisitDetailActivity> activityRef;
        private CustomerRepository customerRepo;

        public DetailDataLoader(BaseView view, VisitDetailActivity context) {
            super(view);
            activityRef = new WeakReference<VisitDetailActivity>(context);
            customerRepo = new CustomerRepository(new CustomerRemoteDataSource(), new CustomerRemoteDataSource2(SOSApplication.getAppContext()));
        }

        /**
         * Sets the activity's customerDetail from a pool thread and caches a copy under
         * schedule_report_cache_customer_detail, the same key case 1015 writes. A customer with
         * isDeleted "1" triggers showCustomerDeletedTip on the UI thread. Failures are ignored, so
         * customerDetail keeps its earlier value, which is null if nothing has loaded yet.
         */
        public void loadCustomerDetail(@NonNull final String customerCode) {
            if (TextUtils.isEmpty(customerCode)) {
                return;
            }

            VisitDetailActivity context = activityRef.get();
            if (context == null) {
                return;
            }

            do {
                if (!DateUtil.isNetworkAvailable(context)) {
					ToastUtils.showShortToast((Context) context, R.string.net_error);
                    break;
                }

                ThreadPools.getCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        customerRepo.loadCustomerDetail(customerCode, new SuccessCallback<CustomerDetail>() {
                            @Override
                            public void onSuccess(CustomerDetail customerDetail) {
                                VisitDetailActivity.this.customerDetail = customerDetail;

                                CustomerDetail result = VisitDetailActivity.this.customerDetail.copy();
                                UserCache.getInstance().put("schedule_report_cache_customer_detail", result);
                                if (VisitDetailActivity.this.customerDetail != null && "1".equals(VisitDetailActivity.this.customerDetail.getIsDeleted())) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showCustomerDeletedTip();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        });
                    }
                });

            } while (false);
        }

        /**
         * Saves the chosen point as the customer's location. Success posts 1016, which starts the
         * visit. A failure is silent and the visit does not start.
         */
        public void updateLocation(@NonNull final String customerCode, @NonNull final PointInfo point) {
            VisitDetailActivity context = activityRef.get();
            if (context == null) {
                return;
            }

            do {
                if (!DateUtil.isNetworkAvailable(context)) {
					ToastUtils.showShortToast((Context) context, R.string.net_error);
                    break;
                }

                ThreadPools.getCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        customerRepo.updateCustomerPoi(customerCode, point.getLatitude(), point.getLongitude(), point.getPoiName(), point.getAddress(), new SuccessCallback<UpdateCustomerPoiResult>() {
                            @Override
                            public void onSuccess(UpdateCustomerPoiResult updateCustomerPoiResult) {
                                if (uiHandler != null) {
                                    uiHandler.sendEmptyMessage(1016);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        });
                    }
                });

            } while (false);
        }
    }

    /**
     * Visits only: swaps the title tag to the deleted icon and shows the message each time a load
     * reports the customer deleted.
     */
    public void showCustomerDeletedTip() {
        if (scheduleType == 1) {
            ivDetailTitleTag.setImageResource(R.drawable.schedule_deleted);

            LoadingDialog.create(getApplicationContext()).showMessage(null, StringResources.getString(R.string.this_customer_has_been_deleted), StringResources.getString(R.string.zhidaole), new LoadingDialog.DialogCallback2() {
                @Override
                public void onConfirm() {

                }
            });
        }
    }

    //----------------------------H5 handle begin-----------------------------------------------------------------------
    @Override
    public void onPrepare() {
        h5Bridge.hide();
    }

    @Override
    public void onRelease() {
        h5Bridge.show();
    }

    @Override
    public View getView2() {
        return vH5Loading;
    }

    @Override
    public boolean isReady() {
        return !isFinishing();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }
    //----------------------------H5 handle end-----------------------------------------------------------------------

    public boolean hasSchedule() {
        return scheduleEntity != null;
    }

    @Override
    public ScrollView getScrollView() {
        return svScroll;
    }

    @Override
    public NestedScrollView getNestedScrollView() {
        return null;
    }

    @Override
    public CommentRequest getCommentRequest() {
        String scheduleId;
        long startTimeMillis;
        long endTimeMillis;
        int type2;

        // Identifies the comment thread from the best source available. The loaded entity comes
        // first, then the passed entity, then detailId with the ext times and detailType. The type
        // sent is the parsed visitType.
        if (scheduleEntity != null) {
            ScheduleEntity temp = scheduleEntity;
            scheduleId = temp.getScheduleId();
            startTimeMillis = temp.getStartTime();
            endTimeMillis = temp.getEndTime();
            type2 = FormatUtils.parseIntSafe(temp.getVisitType());
        } else if (passedEntity != null) {
            ScheduleEntity temp = passedEntity;
            scheduleId = temp.getScheduleId();
            startTimeMillis = temp.getStartTime();
            endTimeMillis = temp.getEndTime();
            type2 = FormatUtils.parseIntSafe(temp.getVisitType());
        } else {
            scheduleId = detailId;
            startTimeMillis = FormatUtils.parseLongSafe(startTimeOverride);
            endTimeMillis = FormatUtils.parseLongSafe(endTimeOverride);
            type2 = detailType;
        }

        return new ScheduleCommentRequest(scheduleId, startTimeMillis, endTimeMillis, type2);
    }


    public class ScheduleActionHelper extends AsyncTaskRunner {
        private WeakReference<VisitDetailActivity> activityRef;

        public ScheduleActionHelper(BaseView parentView, VisitDetailActivity detailActivity) {
            super(parentView);
            activityRef = new WeakReference<VisitDetailActivity>(detailActivity);
        }

        // 网络请求
        private RequestHandle revokeRequest;

        /**
         * 撤销安排<br>
         */
        public void revokeSchedule(boolean all) {
            // all is true for the whole series or route and false for this instance only. A
            // pending revoke request is cancelled first.
            if (revokeRequest != null && !revokeRequest.isCancelled()) {
                revokeRequest.cancel(true);
            }

            if (!DateUtil.isNetworkAvailable(VisitDetailActivity.this)) {
                ToastUtils.showShortToast((Context) VisitDetailActivity.this, R.string.net_error);
                return;
            }

            // Endpoint choice: visitType "1" revokes by exeScheduleId, and a route with all
            // revokes the route instance. Everything else, including a route with all false, uses
            // the plain revoke with dealFlag "1" for all or "0" for this one, plus the instance
            // times.
            String url;
            RequestParamsBuilder paramBuilder = RequestParamsBuilder.create();
            if ("1".equals(scheduleEntity.getVisitType())) {
                url = ApiUrls.revokeExeScheduleUrl();
                paramBuilder.put("exeScheduleId", (Object) scheduleEntity.getExeScheduleId());
            } else if (scheduleEntity.getRouteInfo() != null && all) {
                url = ApiUrls.revokeRouteScheduleUrl();
                paramBuilder.put("routeInstanceId", (Object) scheduleEntity.getRouteInfo().getRouteInstanceId());
                paramBuilder.put("id", (Object) scheduleEntity.getScheduleId());
            } else {
                url = ApiUrls.revokeScheduleUrl();
                if (all) {
                    paramBuilder.put("dealFlag", (Object) "1");
                } else {
                    paramBuilder.put("dealFlag", (Object) "0");
                }
                paramBuilder.put("startTime", scheduleEntity.getStartTime())
                    .put("endTime", scheduleEntity.getEndTime())
                    .put("id", (Object) scheduleEntity.getScheduleId());
            }

            RequestParams params = paramBuilder.build();

            revokeRequest = SOSApplication.getInstance().getHttpClient().post(VisitDetailActivity.this, url, params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object retValue, String originJsonBuffer) {
                    handleResponse((HttpResponse2<JsonElement>) retValue, originJsonBuffer);
                }

                protected void handleResponse(final HttpResponse2<JsonElement> response, String resultStr) {
                    Logger.debug(TAG, "revoke result:>>" + resultStr);
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (obj != null) {
                        String resultBuff = obj.optString("result");
                        // On result "0" the local store is updated before message 1001 closes the
                        // screen with a network refresh. visitType "1" deletes the local execution
                        // copy. Other schedules parse the returned plan and execution schedules
                        // and restart alarms.
                        if ("0".equals(resultBuff)) {
                            if ("1".equals(scheduleEntity.getVisitType())) {
                                ScheduleSyncManager.getInst().deleteExecSelf(scheduleEntity);
                            } else {
                                JSONObject dataJO = obj.optJSONObject("data");
                                ScheduleRepository.getInstance().parsePlanSchedules(dataJO);
                                ScheduleRepository.getInstance().parseExecSchedules(dataJO);
                                AlarmTools.restartAlarms(SOSApplication.getAppContext());
                            }

                            Message msg = uiHandler.obtainMessage(1001);
                            uiHandler.sendMessage(msg);

                        } else {
                            Message msg = uiHandler.obtainMessage(1002);
                            Bundle data = new Bundle();
                            data.putString("errorMsg", obj.optString("desc"));
                            msg.setData(data);
                            uiHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = uiHandler.obtainMessage(1002);
                        uiHandler.sendMessage(msg);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isCache, String errorMsg) {
                    Message msg = uiHandler.obtainMessage(1002);
                    uiHandler.sendMessage(msg);
                }
            });

        }

        /**
         * 提交执行人回复<br>
         * 如果返回成功，则更新数据库和局部变量后刷新界面<br>
         *
         * @param refused true：表示拒绝，false：表示接受
         */
        public void submitReport(final boolean refused, String refuseReason) {
            // Sends the executor's reply: refused true rejects and false accepts, with
            // refuseReason possibly empty. On a success, the current user's executor status
            // becomes "1" for refused or "2" for accepted, the plan is stored locally, and message
            // 1003 or 1004 follows. Each outcome after the null check re-enables tvOperOk, which
            // the tap disabled.
            VisitDetailActivity context = activityRef.get();
            if (context == null) {
                return;
            }

            do {
                if (!DateUtil.isNetworkAvailable(VisitDetailActivity.this)) {
					ToastUtils.showShortToast((Context) VisitDetailActivity.this, R.string.net_error);
                    enableOkButton();
                    break;
                }

                ScheduleRepository.getInstance().submitRefusal(refused, refuseReason, scheduleEntity, context, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object retValue, String originJsonBuffer) {
                        handleResponse((HttpResponse2<JsonElement>) retValue, originJsonBuffer);
                    }

                    protected void handleResponse(final HttpResponse2<JsonElement> response, String resultStr) {
                        if (!response.isSuccess()) {
                            onFailure(0, false, null);
                            return;
                        }
                        List<ScheduleRefuse> refuses = scheduleEntity.getExecutor();
                        for (ScheduleRefuse refuse : refuses) {
                            if (refuse.getEmpCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                                refuse.setStatus(refused ? "1" : "2");
                                break;
                            }
                        }
                        ScheduleSyncManager.getInst().insertOrReplacePlanSelf(new Gson(), scheduleEntity);
                        // The sub-schedule copy is stored as well when the schedule function is
                        // disabled and there are at least two executors.
                        if (ScheduleAuthority.isScheduleFunctionDisabled() && refuses.size() >= 2) {
                            ScheduleSyncManager.getInst().insertOrReplacePlanSub(new Gson(), scheduleEntity);
                        }
                        if (scheduleEntity.getAttachment() != null) {
                            AlarmTools.restartAlarms(SOSApplication.getAppContext());
                        }
                        postCardChange();
                        // 然后需要处理并刷新界面
                        Message msg;
                        if (refused) {
                            msg = uiHandler.obtainMessage(1003);
                        } else {
                            msg = uiHandler.obtainMessage(1004);
                        }
                        uiHandler.sendMessage(msg);
                        enableOkButton();
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isCache, String errorMsg) {
                        Message msg = uiHandler.obtainMessage(1005);
                        uiHandler.sendMessage(msg);
                        enableOkButton();
                    }
                });
            } while (false);
        }

        private void enableOkButton() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvOperOk.setEnabled(true);
                }
            });
        }

        /**
         * Acts only when ext holds a cardCode. It updates that card's content from the entity,
         * then posts a cardChange/update request listing the code on EventBus. Errors are printed
         * and ignored so the reply flow continues.
         */
        private void postCardChange() {
            if (!TextUtils.isEmpty(extParams)) {
                try {
                    String cardCode = new JSONObject(extParams).optString("cardCode");
                    SmartCard card = scheduleEntity.toTimeMessage(new Date().getTime());
                    CardManager.updateCardStatus(cardCode, new Gson().toJson(card.getContent()));
                    TemplateActionRequest request = new TemplateActionRequest();
                    request.type = "cardChange";
                    request.action = "update";
                    List<String> items = new ArrayList<>();
                    items.add(cardCode);
                    request.setItems(new Gson().toJsonTree(items, new TypeToken<List<String>>() {
                    }.getType()));
                    EventBus.getDefault().post(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void loadScheduleDetail(String detailId, int detailType) {
            VisitDetailActivity context = activityRef.get();
            if (context == null) {
                return;
            }
            if (!DateUtil.isNetworkAvailable(context)) {
				ToastUtils.showShortToast((Context) context, R.string.net_error);
                return;
            }

            ScheduleRepository.getInstance().fetchScheduleDetail(detailId, detailType, context,
                new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object retValue, String originJsonBuffer) {
                        handleResponse((HttpResponse2<ScheduleEntity>) retValue, originJsonBuffer);
                    }

                    // A detail with no scheduleId uses its exeScheduleId in that place, and any
                    // detail with an exeScheduleId gets report status "12" before case 1008
                    // installs it.
                    protected void handleResponse(final HttpResponse2<ScheduleEntity> response, String resultStr) {
                        if (TextUtils.isEmpty(response.getData().getScheduleId())) {
                            response.getData().setScheduleId(response.getData().getExeScheduleId());
                        }
                        if (!TextUtils.isEmpty(response.getData().getExeScheduleId())) {
                            response.getData().setReportStatus("12");
                        }

                        Message msg = uiHandler.obtainMessage(1008);
                        Bundle data = new Bundle();
                        data.putSerializable("entity", response.getData());
                        msg.setData(data);
                        uiHandler.sendMessage(msg);
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isCache, String errorMsg) {
                        Message msg = uiHandler.obtainMessage(1007);
                        uiHandler.sendMessage(msg);
                    }
                });
        }

        /**
         * Same endpoint as the history list, but this asks for the schedule only: reqSch 1,
         * reqContent 0, reqRecord 0. With a draft the page size is 2, without one it is 3.
         */
        private RequestParams buildRecordParams(String scheduleId, String exeScheduleId, String startTime, String endTime,boolean hasDraft) {
            RequestParamsBuilder builder = new RequestParamsBuilder();
            builder.put("scheduleId", (Object) scheduleId)
                    .put("exeScheduleId", (Object) exeScheduleId)
                    .put("startTime", (Object) startTime)
                    .put("endTime", (Object) endTime)
                    .put("reqSch", 1)
                    .put("reqContent", 0)
                    .put("reqRecord", 0)
                    .put("pageSize",hasDraft ? 2 : 3);
            return builder.build();
        }

        /**
         * Used when only a passed entity is known. It fetches the schedule info and hands it to
         * case 1008. A network failure shows jiazaishibai and closes the screen. For visitType "1"
         * the scheduleId is sent empty.
         */
        public void loadRecords(final ScheduleEntity entity) {
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {

                    SOSApplication.getInstance().getHttpClient().get(ApiUrls.scheduleReportUrl(), buildRecordParams("1".equals(entity.getVisitType()) ? "" : entity.getScheduleId(), entity.getExeScheduleId(), "" + entity.getStartTime(), "" + entity.getEndTime(), ScheduleDataManager.getInstance().hasDraftByTime(entity.getScheduleId(), entity.getStartTime(), entity.getEndTime())), new JsonResponseHandler() {
                        @Override
                        protected void onSuccess(Object retValue, String originJsonBuffer) {
                            handleResponse((HttpResponse2<ScheduleRecordResult>) retValue, originJsonBuffer);
                        }

                        protected void handleResponse(final HttpResponse2<ScheduleRecordResult> response, String resultStr) {
                            if (response.isSuccess()) {
                                try {
                                    Message msg = uiHandler.obtainMessage(1008);
                                    Bundle data = new Bundle();
                                    data.putSerializable("entity", response.getData().getScheduleInfo());
                                    msg.setData(data);
                                    uiHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        protected void onFailure(int statusCode, boolean isCache, String errorMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
									ToastUtils.showShortToast(VisitDetailActivity.this, R.string.jiazaishibai);
                                    finish();
                                }
                            });
                        }
                    });

                }
            });
        }

        /**
         * 获取标记位
         */
        public void checkPartialFlag(final ScheduleEntity entity) {
            // Only route schedules ask the server, and not while scheduleEntity is in display
            // status "12". On result "0", isPartial "1" sets partialEdit and any other value
            // clears it. A failure leaves the flag unchanged.
            if (entity == null) {
                return;
            }

            if (entity.getRouteInfo() == null) {
                return;
            }

            if ("12".equals(scheduleEntity.getDisplayStatus())) {
                return;
            }

            RequestParamsBuilder paramBuilder = RequestParamsBuilder.create();
            paramBuilder.put("id", (Object) entity.getScheduleId());
            paramBuilder.put("routeInstanceId", (Object) entity.getRouteInfo().getRouteInstanceId());

            SOSApplication.getInstance().getHttpClient().post(VisitDetailActivity.this, ApiUrls.checkPartialUrl(), paramBuilder.build(), new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object retValue, String originJsonBuffer) {
                    handleResponse((HttpResponse2<JsonElement>) retValue, originJsonBuffer);
                }

                protected void handleResponse(final HttpResponse2<JsonElement> response, String resultStr) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (obj != null && "0".equals(obj.optString("result"))) {
                        if ("1".equals(obj.optJSONObject("data").optString("isPartial"))) {
                            partialEdit = true;
                        } else {
                            partialEdit = false;
                        }
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isCache, String errorMsg) {

                }
            });

        }

        // 网络请求
        private RequestHandle scheduleInfoRequest;

        /**
         * Cancels a pending request so only the latest response updates the entity. exeScheduleId
         * identifies the instance when present, otherwise scheduleId. Only the schedule part is
         * requested: reqSch "1", reqContent "0", reqRecord "0".
         */
        public void loadScheduleInfo() {
            if (scheduleInfoRequest != null && !scheduleInfoRequest.isCancelled()) {
                scheduleInfoRequest.cancel(true);
            }

            if (!DateUtil.isNetworkAvailable(VisitDetailActivity.this)) {
				ToastUtils.showShortToast((Context) VisitDetailActivity.this, R.string.net_error);
                return;
            }

            RequestParamsBuilder paramBuilder = RequestParamsBuilder.create();
            if (!TextUtils.isEmpty(scheduleEntity.getExeScheduleId())) {
                paramBuilder.put("exeScheduleId", (Object) scheduleEntity.getExeScheduleId());
            } else {
                paramBuilder.put("scheduleId", (Object) scheduleEntity.getScheduleId());
            }
            paramBuilder.put("startTime", scheduleEntity.getStartTime())
                    .put("endTime", scheduleEntity.getEndTime())
                    .put("reqSch", (Object) "1")
                    .put("reqContent", (Object) "0")
                    .put("reqRecord", (Object) "0");
            RequestParams params = paramBuilder.build();

            scheduleInfoRequest = SOSApplication.getInstance().getHttpClient().post(VisitDetailActivity.this, ApiUrls.scheduleInfoUrl(), params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object retValue, String originJsonBuffer) {
                    handleResponse((HttpResponse2<JsonElement>) retValue, originJsonBuffer);
                }

                protected void handleResponse(final HttpResponse2<JsonElement> response, String resultStr) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (obj != null && "0".equals(obj.optString("result"))) {
                        JSONObject dataJO = obj.optJSONObject("data");
                        if (dataJO != null) {
                            // dataReady becomes true only here, on result "0" with a data object.
                            // A failed request leaves it false, and refreshOperButtons keeps
                            // leaving the action area alone.
                            dataReady = true;
                            JSONObject schInfoJO = dataJO.optJSONObject("scheduleInfo");
                            if (schInfoJO != null) {
                                // When isReport is "1" and the display status is "11", the report
                                // status becomes "12" locally.
                                if ("1".equals(schInfoJO.optString("isReport")) && "11".equals(scheduleEntity.getDisplayStatus())) {
                                    scheduleEntity.setReportStatus("12");
                                }

                                JSONArray executorsJA = schInfoJO.optJSONArray("executor");
                                // Each object field is set to null next to its JSON string. The
                                // entity then holds only the new server JSON for executors,
                                // repeat, extend and route info. scheduleConfig is cleared without
                                // a replacement.
                                scheduleEntity.setExecutor(null);
                                scheduleEntity.setExecutorJsonStr(executorsJA.toString());
                                scheduleEntity.setDescribe(schInfoJO.optString("describe"));
                                scheduleEntity.setIsRevoke(schInfoJO.optString("isRevoke"));
                                scheduleEntity.setScheduleConfig(null);
                                scheduleEntity.setRepeatJsonStr(schInfoJO.optString("repeat"));

                                JSONObject extendJO = schInfoJO.optJSONObject("extend");
                                if (extendJO != null) {
                                    scheduleEntity.setVisitState(null);
                                    scheduleEntity.setExtendJsonStr(extendJO.toString());
                                }
                                scheduleEntity.setRouteInfo(null);
                                scheduleEntity.setRouteInfoJsonStr(schInfoJO.optString("routeInfo"));
                            }
                        }
                    }

                    // Sent after every handled response, and also from onFailure, so case 1012
                    // closes the loading dialog either way.
                    notifyRefreshDone();
                }

                @Override
                protected void onFailure(int statusCode, boolean isCache, String errorMsg) {
                    notifyRefreshDone();
                }
            });
        }

        private void notifyRefreshDone() {
            Message msg = uiHandler.obtainMessage(1012);
            uiHandler.sendMessage(msg);
        }

        /**
         * Builds the more-menu flags and posts them as message 1009. A schedule that can be
         * resumed offers only share and resume; otherwise edit and cancel follow canEdit and
         * canCancel.
         */
        private void updateOperButtons() {
            VisitDetailActivity context = activityRef.get();
            if (context == null) {
                return;
            }

            Message msg = uiHandler.obtainMessage(1009);
            Bundle data = new Bundle();

            // 右上角的更多按钮：
            if (canResume()) {
                data.putBoolean("hasShare", canShare());
                data.putBoolean("hasEdit", false);
                data.putBoolean("hasCancel", false);
                data.putBoolean("hasResume", true);

            } else {
                boolean hasEdit = canEdit();
                boolean hasCancel = canCancel();
                data.putBoolean("hasShare", canShare());
                data.putBoolean("hasEdit", hasEdit);
                data.putBoolean("hasCancel", hasCancel);
                data.putBoolean("hasResume", false);
            }

            msg.setData(data);
            uiHandler.sendMessage(msg);

        }


        // 网络请求
        private RequestHandle resumeRequest;

        /**
         * Non-route schedules resume by scheduleId and exeScheduleId; routes use the route
         * instance id and schedule id at a separate URL. On result "0" the entity is marked not
         * revoked with report status "11". For a non-route schedule the end time is taken from the
         * first returned plan, and the local execution copy is deleted. For a route a
         * ScheduleResumedEvent is posted. Message 1010 or 1011 follows.
         */
        public void resumeSchedule() {
            if (resumeRequest != null && !resumeRequest.isCancelled()) {
                resumeRequest.cancel(true);
            }

            if (!DateUtil.isNetworkAvailable(VisitDetailActivity.this)) {
                ToastUtils.showShortToast((Context) VisitDetailActivity.this, R.string.net_error);
                return;
            }

            String url = ApiUrls.resumeUrl();

            RequestParamsBuilder paramBuilder = RequestParamsBuilder.create();
            if (scheduleEntity.getRouteInfo() == null) {
                paramBuilder.put("scheduleId", (Object) scheduleEntity.getScheduleId());
                paramBuilder.put("exeScheduleId", (Object) scheduleEntity.getExeScheduleId());
            } else {
                url = ApiUrls.resumeRouteScheduleUrl();
                paramBuilder.put("routeInstanceId", (Object) scheduleEntity.getRouteInfo().getRouteInstanceId());
                paramBuilder.put("id", (Object) scheduleEntity.getScheduleId());
            }
            RequestParams params = paramBuilder.build();

            resumeRequest = SOSApplication.getInstance().getHttpClient().post(VisitDetailActivity.this, url, params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object retValue, String originJsonBuffer) {
                    handleResponse((HttpResponse2<JsonElement>) retValue, originJsonBuffer);
                }

                protected void handleResponse(final HttpResponse2<JsonElement> response, String resultStr) {
                    ArrayList<ScheduleEntity> schedules = null;
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (obj != null) {
                        String resultBuff = obj.optString("result");
                        if ("0".equals(resultBuff)) {
                            if (scheduleEntity.getRouteInfo() == null) {
                                JSONObject dataJO = obj.optJSONObject("data");
                                if (dataJO != null) {
                                    schedules = ScheduleRepository.getInstance().parsePlanSchedules(dataJO);
                                    AlarmTools.restartAlarms(SOSApplication.getAppContext());
                                }
                                scheduleEntity.setIsRevoke("0");
                                scheduleEntity.setReportStatus("11");
                                if (schedules != null && schedules.size() > 0) {
                                    scheduleEntity.setEndTime(schedules.get(0).getEndTime());
                                }
                                synchronized (this) {
                                    ScheduleSyncManager.getInst().deleteExecSelf(scheduleEntity);
                                }
                            } else {
                                scheduleEntity.setIsRevoke("0");
                                scheduleEntity.setReportStatus("11");
                                EventBus.getDefault().post(new ScheduleResumedEvent());
                            }
                            Message msg = uiHandler.obtainMessage(1010);
                            uiHandler.sendMessage(msg);

                        } else {
                            Message msg = uiHandler.obtainMessage(1011);
                            Bundle data = new Bundle();
                            data.putString("errorMsg", obj.optString("desc"));
                            msg.setData(data);
                            uiHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = uiHandler.obtainMessage(1011);
                        uiHandler.sendMessage(msg);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isCache, String errorMsg) {
                    Message msg = uiHandler.obtainMessage(1011);
                    uiHandler.sendMessage(msg);
                }
            });
        }

        private RequestHandle completeRequest;

        /**
         * Flips the completion mark: state "0" clears an existing mark and "1" sets one. A handled
         * result "0" with a data object ends in message 1013. A result other than "0" sends its
         * desc as 1014. A missing body, missing data or a network failure sends 1014 with the
         * current_unnormal text.
         */
        public void toggleComplete() {
            if (completeRequest != null && !completeRequest.isCancelled()) {
                completeRequest.cancel(true);
            }

            if (!DateUtil.isNetworkAvailable(VisitDetailActivity.this)) {
                ToastUtils.showShortToast((Context) VisitDetailActivity.this, R.string.net_error);
                return;
            }

            String url = ApiUrls.completeUrl();
            RequestParamsBuilder paramBuilder = RequestParamsBuilder.create();
            paramBuilder.put("scheduleId", (Object) scheduleEntity.getScheduleId())
                    .put("exeScheduleId", (Object) scheduleEntity.getExeScheduleId())
                    .put("startTime", scheduleEntity.getStartTime())
                    .put("endTime", scheduleEntity.getEndTime())
                    .put("state", (Object) (scheduleEntity.isExtendMarked() ? "0" : "1"));

            RequestParams params = paramBuilder.build();

            completeRequest = SOSApplication.getInstance().getHttpClient().post(VisitDetailActivity.this, url, params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object retValue, String originJsonBuffer) {
                    handleResponse((HttpResponse2<JsonElement>) retValue, originJsonBuffer);
                }

                protected void handleResponse(final HttpResponse2<JsonElement> response, String resultStr) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (obj != null) {
                        String result = obj.optString("result");
                        if (!"0".equals(result)) {
                            String desc = obj.optString("desc");
                            Message msg = uiHandler.obtainMessage(1014);
                            Bundle data = new Bundle();
                            data.putString("errorMsg", desc);
                            msg.setData(data);
                            uiHandler.sendMessage(msg);
                            return;
                        }

                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            // An exeSchedule in the reply supplies the new exeScheduleId, when it
                            // is not empty, and the extend state.
                            JSONObject exeSchedule = data.optJSONObject("exeSchedule");
                            if (exeSchedule != null) {
                                Gson gson = new Gson();
                                ScheduleEntity schedule = ScheduleRepository.getInstance().parseExecSchedule(exeSchedule, gson);
                                if (!TextUtils.isEmpty(schedule.getExeScheduleId())) {
                                    scheduleEntity.setExeScheduleId(schedule.getExeScheduleId());
                                }
                                if (schedule.getExtend() != null) {
                                    scheduleEntity.setVisitState(schedule.getExtend());
                                }

                            } else {
                                JSONObject updateInfo = data.optJSONObject("updateInfo");
                                String exeScheduleId = updateInfo.optString("exeScheduleId");
                                if (!TextUtils.isEmpty(exeScheduleId)) {
                                    // With updateInfo status "1", the local execution rows for the
                                    // id are deleted, and the sub rows too when the schedule
                                    // function is disabled. Visit state and extend JSON are then
                                    // cleared. exeScheduleId is dropped except for visitType "1",
                                    // and report status goes back to "11".
                                    if ("1".equals(updateInfo.optString("status"))) {
                                        ScheduleSyncManager.getInst().getExecSelfScheduleDaoUtil().deleteByExeScheduleId(exeScheduleId);
                                        if (ScheduleAuthority.isScheduleFunctionDisabled()) {
                                            ScheduleSyncManager.getInst().getExecSubScheduleDaoUtil().deleteByExeScheduleId(exeScheduleId);
                                        }
                                        scheduleEntity.setVisitState(null);
                                        scheduleEntity.setExtendJsonStr(null);
                                        if (!"1".equals(scheduleEntity.getVisitType())) {
                                            scheduleEntity.setExeScheduleId(null);
                                        }
                                        scheduleEntity.setReportStatus("11");
                                    } else {
                                        // Any other status writes the new isComplete into the
                                        // extend JSON of every local execution row, of the sub
                                        // rows when the schedule function is disabled, and of the
                                        // entity itself. An empty extend starts from a new state
                                        // "0". Report status becomes "12".
                                        String isComplete = updateInfo.optString("isComplete");
                                        Gson gson = new Gson();
                                        for (ScheduleNotice notice : ScheduleSyncManager.getInst().getExecSelfScheduleDaoUtil().queryByExeScheduleId(exeScheduleId)) {
                                            String extendJsonStr = notice.getExtendJsonStr();
                                            if (TextUtils.isEmpty(extendJsonStr)) {
                                                VisitState newState = new VisitState();
                                                newState.setState("0");
                                                newState.setIsComplete(isComplete);
                                                notice.setExtendJsonStr(gson.toJson(newState));
                                            } else {
                                                VisitState newState = gson.fromJson(extendJsonStr, VisitState.class);
                                                newState.setIsComplete(isComplete);
                                                notice.setExtendJsonStr(gson.toJson(newState));
                                            }
                                            ScheduleSyncManager.getInst().getExecSelfScheduleDaoUtil().update(notice);
                                        }
                                        if (ScheduleAuthority.isScheduleFunctionDisabled()) {
                                            for (ExecSubSchedule subSchedule : ScheduleSyncManager.getInst().getExecSubScheduleDaoUtil().queryByExeScheduleId(exeScheduleId)) {
                                                String extendJsonStr = subSchedule.getExtendJsonStr();
                                                if (TextUtils.isEmpty(extendJsonStr)) {
                                                    VisitState newState = new VisitState();
                                                    newState.setState("0");
                                                    newState.setIsComplete(isComplete);
                                                    subSchedule.setExtendJsonStr(gson.toJson(newState));
                                                } else {
                                                    VisitState newState = gson.fromJson(extendJsonStr, VisitState.class);
                                                    newState.setIsComplete(isComplete);
                                                    subSchedule.setExtendJsonStr(gson.toJson(newState));
                                                }
                                                ScheduleSyncManager.getInst().getExecSubScheduleDaoUtil().update(subSchedule);
                                            }
                                        }
                                        scheduleEntity.setReportStatus("12");
                                        String extendJsonStr = scheduleEntity.getExtendJsonStr();
                                        if (TextUtils.isEmpty(extendJsonStr)) {
                                            VisitState newState = new VisitState();
                                            newState.setState("0");
                                            newState.setIsComplete(isComplete);
                                            scheduleEntity.setVisitState(null);
                                            scheduleEntity.setExtendJsonStr(gson.toJson(newState));
                                        } else {
                                            VisitState newState = gson.fromJson(extendJsonStr, VisitState.class);
                                            newState.setIsComplete(isComplete);
                                            scheduleEntity.setVisitState(null);
                                            scheduleEntity.setExtendJsonStr(gson.toJson(newState));
                                        }
                                    }
                                }
                            }
                            Message msg = uiHandler.obtainMessage(1013);
                            uiHandler.sendMessage(msg);
                            return;
                        }
                    }

                    // Reached when the body did not parse or carried no data object.
                    Message msg = uiHandler.obtainMessage(1014);
                    Bundle data = new Bundle();
                    data.putString("errorMsg", VisitDetailActivity.this.getResources().getString(R.string.current_unnormal));
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }

                @Override
                protected void onFailure(int statusCode, boolean isCache, String errorMsg) {
                    Message msg = uiHandler.obtainMessage(1014);
                    Bundle data = new Bundle();
                    data.putString("errorMsg", VisitDetailActivity.this.getResources().getString(R.string.current_unnormal));
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }
            });
        }
    }
}
