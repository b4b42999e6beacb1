/*
 * Drives the start-visit flow from a customer screen for a host Activity. startVisit checks that a
 * customer is set and location services are on. When the customer is not marked and start or end
 * locating is enabled, it first asks for a map location; otherwise it caches a copy of the
 * customer and opens a draft, an in-progress schedule or a template choice. Lookups run on the
 * shared cached pool, and most dialogs and navigation are posted back to the Activity's UI thread.
 * The host must forward onActivityResult, onEvent and the Bundle save/restore calls, because map
 * picks, template picks and located points come back through request codes and are matched against
 * the customerDetail and visitSchedule fields.
 */
package com.talnodex.visit.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.entity.UpdateCustomerPoiResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.customer.map.page.customermap.CustomerMapActivity;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserCache;
import com.talnodex.data.settings.LocationStateProvider;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.HttpResult;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.location.LocationChecker;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.SelectTemplateActivity;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.activity.StartOrEndVisitLocationActivity;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.ScheduleVisitLocInfo;
import com.talnodex.visit.entity.ScheduleVisitRecord;
import com.talnodex.visit.event.VisitLocationUploadedEvent;
import com.talnodex.widget.dialog.AnimatedBottomDialog;
import com.talnodex.widget.dialog.InfoTwoButtonDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 拜访模板 controller
 */

public class CustomerVisitController {

    /**
     * Customer every flow acts on; null makes checkCustomerExists show an alert and stop the flow,
     * and the location callbacks update it in place after a successful POI change.
     */
    private CustomerDetail customerDetail;

    private VisitCallback callback;

    /**
     * Drafts supplied by the host; their count picks the branch in startVisitFromDrafts (none,
     * one, or several), and an empty or null list is treated the same.
     */
    private List<ScheduleDraft> draftList = new ArrayList<>();

    /**
     * Built once by showMapPickerDialog and reused on later calls, so dismissDialogs has only one
     * map prompt to close.
     */
    private InfoTwoButtonDialog bottomDialog;

    private CustomerRepository customerSource;

    /**
     * Built once on first use; its buttons read askDialogEntity at click time rather than
     * capturing an entity, so a reused dialog always acts on the schedule from its latest show.
     */
    private AnimatedBottomDialog askDialog;

    private ScheduleEntity askDialogEntity;

    private Activity activity;

    /**
     * Schedule whose visit is in progress, set by showVisitInProgressDialog; it is saved in the
     * Bundle because the end-visit screen and the located point for request 103 are applied to it
     * after the Activity may have been recreated.
     */
    private ScheduleEntity visitSchedule;
    private final LocationStateProvider locationState;
    /**
     * Start time of the in-progress visit, taken from the start location record and handed to the
     * end-visit screen; it stays 0 when the schedule has no start info.
     */
    private long visitTimeMillis = 0l;

    /**
     * Reads the location setting once here; the helpers that use locationState see that snapshot,
     * while showVisitInProgressDialog reads the current setting again.
     */
    public CustomerVisitController(Activity activity) {
        this.activity = activity;
        locationState = SettingsStore.getLocationState();
    }

    public void setDraftList(List<ScheduleDraft> drafts) {
        this.draftList = drafts;
    }

    public void setCustomerSource(CustomerRepository customerSource) {
        this.customerSource = customerSource;
    }

    public void setCallback(VisitCallback callback) {
        this.callback = callback;
    }

    public void dismissDialogs() {
        if (null != bottomDialog) {
            bottomDialog.dismiss();
        }

        if (null != askDialog) {
            askDialog.dismissWithAnimation();
        }
    }

    public void setCustomerDetail(CustomerDetail customerDetail) {
        this.customerDetail = customerDetail;
    }

    /**
     * Restores the same two keys that saveState writes; a null Bundle (first launch) leaves the
     * fields as the setters left them.
     */
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            customerDetail = (CustomerDetail) bundle.getSerializable("mCustomerDetail");
            visitSchedule = (ScheduleEntity) bundle.getSerializable("tempVisitSchedule");
        }
    }

    /**
     * Both values go in as Serializable, so null fields are stored as null and come back as null
     * on restore.
     */
    public void saveState(Bundle bundle) {
        bundle.putSerializable("mCustomerDetail", customerDetail);
        bundle.putSerializable("tempVisitSchedule", visitSchedule);
    }

    /**
     * Reacts only to type 1022 events whose payload is a ScheduleEntity; a finished visit is
     * ignored, and an unfinished one raises the in-progress dialog.
     */
    public void onEvent(EventBusObject eventBusObject) {
        if (eventBusObject != null && 1022 == eventBusObject.getType()
                && eventBusObject.getObj() instanceof ScheduleEntity) {
            if (eventBusObject.getObj() != null) {
                ScheduleEntity scheduleEntity = (ScheduleEntity) eventBusObject.getObj();
                if (scheduleEntity.isVisitFinished()) {
                    return;
                }
                // 拜访中弹窗添加
                showVisitInProgressDialog(scheduleEntity);
            }
        }
    }

    /**
     * Does nothing when start locating is off, so the in-progress prompt only appears for users
     * who record a start location.
     */
    private void showVisitInProgressDialog(final ScheduleEntity scheduleEntity) {
        if (scheduleEntity == null || SettingsStore.getLocationState().isStartLocationEnabled() == false) {
            return;
        }
        // Stored in a field rather than captured so that the end-visit and open-detail buttons,
        // and a later request 103 result, use this schedule.
        this.visitSchedule = scheduleEntity;

        if (scheduleEntity != null) {
            ScheduleVisitRecord visitRecord = scheduleEntity.getVisitRecord();
            if (visitRecord != null) {
                ScheduleVisitLocInfo startLocInfo = visitRecord.getStartInfo();
                if (startLocInfo != null) {
                    visitTimeMillis = startLocInfo.getHappenTime();
                }
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 拜访中任务弹窗逻辑
                 */
                final AnimatedBottomDialog dialog = new AnimatedBottomDialog(activity,
                        R.layout.dialog_temp_visit_ask_finish, true);

                // 取消
                dialog.findContentViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissWithAnimation();
                    }
                });
                // 结束拜访
                dialog.findContentViewById(R.id.btn_end_visit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissWithAnimation();

                        // The false flag and empty source string open the location screen in
                        // end-visit mode, passing the recorded start time.
                        StartOrEndVisitLocationActivity.start(activity, StringResources.getString(R.string.jieshubaifang),
                                false, "", customerDetail, visitSchedule, visitTimeMillis);

                    }
                });
                // open到拜访详情
                dialog.findContentViewById(R.id.btn_open_schedule).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissWithAnimation();

                        Intent intent = new Intent(activity, VisitDetailActivityNew.class);
                        intent.putExtra("param_key_entity", visitSchedule);
                        activity.startActivity(intent);
                    }
                });

                dialog.showWithAnimation();
            }
        });

    }

    /**
     * 开始拜访
     */
    public void startVisit() {
        // Order matters: hasActiveVisit dereferences customerDetail, so the null check must come
        // first; it also shows the alert that tells the host there is no customer.
        if (!checkCustomerExists()) {
            return;
        }
        // 判断定位
        if (!isLocationEnabled()) {
            return;
        }
        // 客户已标注位置则直接进行拜访
        if (hasActiveVisit()) {
            // A marked customer skips the map prompt; caching fails only when customerDetail is
            // null, which the first check already rules out.
            if (cacheCustomerDetail()) {
                startVisitFromDrafts();
            }
            return;
        }

        //以下是客户未标注位置的情况
        if (isLocationAvailable()) {
            // 可以定位则显示地图标点
            showMapPickerDialog();
        } else {
            // With neither start nor end locating enabled, a location cannot be marked, so the
            // visit starts without one.
            if (cacheCustomerDetail()) {
                startVisitFromDrafts();
            }
        }
    }

    /**
     * Posts to the host Activity's main thread; the background lookups rely on this before
     * touching views or dialogs.
     */
    private void runOnUiThread(Runnable r) {
        activity.runOnUiThread(r);
    }

    /**
     * 拜访中的任务显示弹窗
     */
    private void showCustomerVisitDialog(final ScheduleEntity entity) {
        // Called from the background lookup in findOrStartVisit, hence the post to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Listeners are set only on creation; later calls just swap askDialogEntity and
                // show the same dialog again.
                if (askDialog == null) {
                    askDialog = new AnimatedBottomDialog(activity, R.layout.dialog_customer_visit,
                            true);
                    askDialog.findContentViewById(R.id.btn_cancel)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    askDialog.dismissWithAnimation();
                                }
                            });
                    askDialog.findContentViewById(R.id.btn_card_exe)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    askDialog.dismissWithAnimation();

                                    Intent intent = new Intent(activity, VisitDetailActivityNew.class);
                                    intent.putExtra("param_key_entity", askDialogEntity);
                                    activity.startActivity(intent);
                                }
                            });
                    askDialog.findContentViewById(R.id.btn_card_temp)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Re-checked at click time because the customer can be cleared
                                    // between showing the dialog and the tap.
                                    if (!checkCustomerExists()) {
                                        return;
                                    }

                                    askDialog.dismissWithAnimation();

                                    // With start locating on, the user must first record a start
                                    // point on the location screen; otherwise a template is chosen
                                    // at once with no schedule and a new temporary record.
                                    if (locationState.isStartLocationEnabled()) {
                                        StartOrEndVisitLocationActivity.start(activity, StringResources.getString(R.string.kaishibaifang),
                                                true, "customer_detail", customerDetail, askDialogEntity, 0l);
                                    } else {
                                        startVisitWithSchedule(activity, true, null);
                                    }
                                }
                            });
                }
                askDialogEntity = entity;
                askDialog.showWithAnimation();

            }
        });

    }

    /**
     * Fills in the schedule's customer before navigating: a run visit keeps its first customer but
     * borrows name and coordinates from customerDetail when the codes match and either coordinate
     * is empty; a quick visit with no customers gets a single customer built from customerDetail.
     */
    private void openVisitDetail(Activity activity, ScheduleEntity scheduleEntity,
                                 CustomerDetail customerDetail) {
        if (scheduleEntity.getCustomer() != null && scheduleEntity.getCustomer().size() > 0
                && customerDetail != null) {// 运行拜访
            ScheduleCustomer visitCustomer = scheduleEntity.getCustomer().get(0);
            // Both coordinates are only replaced when at least one is missing, so a schedule that
            // already has a full location keeps it.
            if (visitCustomer.getCustCode().equals(customerDetail.getCode()) &&
                    (TextUtils.isEmpty(visitCustomer.getLatitude()) || TextUtils.isEmpty(visitCustomer.getLongitude()))) {
                visitCustomer.setName(customerDetail.getName());
                visitCustomer.setLatitude(customerDetail.getLocLatitude());
                visitCustomer.setLongitude(customerDetail.getLocLongitude());
            }
        } else if ((scheduleEntity.getCustomer() == null || scheduleEntity.getCustomer().size() <= 0) && customerDetail != null) {// 快速拜访
            ScheduleCustomer visitCustomer = new ScheduleCustomer();
            visitCustomer.setName(customerDetail.getName());
            visitCustomer.setLatitude(customerDetail.getLocLatitude());
            visitCustomer.setLongitude(customerDetail.getLocLongitude());
            visitCustomer.setCustCode(customerDetail.getCode());

            ArrayList<ScheduleCustomer> customerList = new ArrayList<>();
            customerList.add(visitCustomer);
            scheduleEntity.setCustomer(customerList);
        }
        // Runs even when customerDetail is null, in which case the schedule is passed on
        // unchanged.
        VisitNavigator.startVisit(activity, scheduleEntity);
    }

    /**
     * The activity argument is not used; dialogs and navigation go through the controller's own
     * activity.
     */
    public void startVisitWithSchedule(final Activity activity, boolean needCommitTempVisitRecord, final ScheduleEntity scheduleEntity) {
        chooseVisitTemplate(scheduleEntity, needCommitTempVisitRecord);
    }

    /**
     * Picks the visit template: none shows an alert, exactly one submits at once, several open the
     * picker whose choice returns through request 3303 with the schedule and commit flag carried
     * in the Intent.
     */
    private void chooseVisitTemplate(final ScheduleEntity scheduleEntity, final boolean needCommitTempVisitRecord) {
        final List<ScheduleTemplate> templates = TemplateManager.getInstance().findTemplatesByType("visit");

        if (templates == null || templates.size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The alert is built on the application context, and its confirm callback does
                    // nothing.
                    LoadingDialog.with(activity.getApplicationContext()).showAlert(StringResources.getString(R.string.no_report_templete),
                            StringResources.getString(R.string.please_add_report_templete),
                            StringResources.getString(R.string.zhidaole), new LoadingDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                }
                            });
                }
            });
        } else if (templates.size() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With a single template no picker is shown; needExist is true so a hosting
                    // location screen is closed after navigating.
                    submitVisit(templates.get(0).getTemplateId(), scheduleEntity, needCommitTempVisitRecord, true);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, SelectTemplateActivity.class);
                    intent.putExtra("templateType", "visit");
                    intent.putExtra("scheduleEntity",scheduleEntity);
                    intent.putExtra("needCommitTempVisitAfterChoose",needCommitTempVisitRecord);
                    // Request 3303 is handled in onActivityResult, which reads back the same three
                    // extras set here.
                    activity.startActivityForResult(intent, 3303);
                }
            });
        }
    }

    // 有拜访中的任务则弹窗，否则开始拜访
    private void findOrStartVisit() {
        // The active-schedule lookup runs off the main thread; only the dialog and template
        // branches post back to the UI thread.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                ScheduleDataManager manager = ScheduleDataManager.getInstance();
                // Assumes customerDetail is non-null; every caller reaches here after
                // cacheCustomerDetail returned true.
                ScheduleEntity scheduleEntity = manager.findActiveSchedule(customerDetail.getCode());
                if (scheduleEntity != null) {
                    showCustomerVisitDialog(scheduleEntity);
                } else {
                    // No in-progress schedule: a new visit starts either through the
                    // start-location screen or straight at template choice.
                    if (locationState.isStartLocationEnabled()) {

                        StartOrEndVisitLocationActivity.start(activity, StringResources.getString(R.string.kaishibaifang),
                                true, "customer_detail", customerDetail, null, 0l);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startVisitWithSchedule(activity, true, null);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * An empty draft list falls through to the schedule lookup; one draft opens directly; two or
     * more let the user choose.
     */
    private void startVisitFromDrafts() {
        if (CollectionUtils.isEmpty(draftList)) {
            findOrStartVisit();
        } else {
            if (draftList.size() == 1) {
                final ScheduleDraft first = draftList.get(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VisitNavigator.openVisitDetailAsync(activity, first);
                    }
                });
            } else {
                showDraftSelectionDialog();
            }
        }
    }

    /**
     * 草稿选择弹窗
     */
    private void showDraftSelectionDialog() {
        // Each draft becomes one row labelled with its formatted start time; tapping a row opens
        // that draft and closes the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AnimatedBottomDialog dialog = new AnimatedBottomDialog(activity,
                        R.layout.dialog_customer_select_visit, true);
                dialog.findContentViewById(R.id.btn_cancel)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissWithAnimation();
                            }
                        });
                // Rows are appended to the dialog's container in list order; since the dialog is
                // new each time, rows from earlier calls are never repeated.
                for (ScheduleDraft draf : draftList) {
                    View view = LayoutInflater
                            .from(SOSApplication.getAppContext())
                            .inflate(R.layout.search_item_common_adpater, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    tvName.setText(formatVisitTime(draf.getStartTime()));
                    // The draft rides on the row's tag so the shared-shape click listener knows
                    // which one was tapped.
                    view.setTag(draf);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ScheduleDraft clickDraft = (ScheduleDraft) v.getTag();
                            VisitNavigator.openVisitDetailAsync(activity, clickDraft);
                            dialog.dismissWithAnimation();
                        }
                    });
                    LinearLayout content = (LinearLayout) dialog.findContentViewById(R.id.ll_layout);
                    content.addView(view);
                }
                dialog.showWithAnimation();
            }
        });
    }

    /**
     * Turns a millisecond string into a date plus time label; a start exactly at 00:00 local time
     * shows the quantian text in place of the clock, and an empty or null value yields the
     * jieshubaifang text instead. A non-numeric value throws NumberFormatException from
     * Long.parseLong.
     */
    public String formatVisitTime(String startTime) {
        String visitTime = "";
        if (!TextUtils.isEmpty(startTime)) {
            // Both formats use the same instant, so the date and time always describe one moment.
            String date = DateUtil.formatMillis(Long.parseLong(startTime), "MM月dd日");
            String time = DateUtil.formatMillis(Long.parseLong(startTime), "HH:mm");
            if ("00:00".equals(time)) {
                time = StringResources.getString(R.string.quantian);
            }
            visitTime = date + " " + time;
        } else {
            visitTime = StringResources.getString(R.string.jieshubaifang);
        }
        return visitTime;
    }

    /**
     * Requests: 3301 returns a map POI, 3302 a template for the active schedule, 3303 a template
     * from the picker, 103 a located point for the in-progress visit; a null Intent (usually a
     * cancel) is ignored in each branch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (3301 == requestCode) {
            if (data != null) {
                Poi poi = data.getParcelableExtra("result_poi");
                // The picked POI is in GCJ-02 and is converted to WGS-84 before it is sent to the
                // repository and copied into customerDetail.
                MapPoint mapPoint = GeoCoordinateUtil.gcj02ToWgs84(poi.getLatitude(), poi.getLongitude());
                updateCustomerLocation(mapPoint.getLatitude(), mapPoint.getLongitude(), poi.getName(), poi.getAddress());
            }
        } else if (requestCode == 3302) {
            if (data != null) {
                final String templateId = data.getStringExtra("templateId");
                if (TextUtils.isEmpty(templateId)) {
                    return;
                }

                // Runs on the cached pool because findActiveSchedule is a lookup; an empty
                // template id or a missing active schedule ends the flow with no message.
                ThreadPools.getCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (customerDetail != null) {
                            ScheduleDataManager manager = ScheduleDataManager.getInstance();
                            ScheduleEntity scheduleEntity = manager.findActiveSchedule(customerDetail.getCode());
                            if (null != scheduleEntity) {
                                // A deep copy is edited so the template id and any borrowed
                                // customer data do not leak into the cached schedule.
                                ScheduleEntity copyEntity = scheduleEntity.deepCopy();
                                copyEntity.setTempId(templateId);
                                openVisitDetail(activity, copyEntity, customerDetail);
                            }
                        }
                    }
                });
            }
        } else if (requestCode == 3303) {
            if (data != null) {
                String tempId = data.getStringExtra("templateId");
                ScheduleEntity scheduleEntity = (ScheduleEntity) data.getSerializableExtra("scheduleEntity");
                boolean needCommitTempVisit = data.getBooleanExtra("needCommitTempVisitAfterChoose", false);
                submitVisitQuick(tempId, scheduleEntity, needCommitTempVisit);
            }
        } else if (requestCode == 103) {
            // The point is applied to visitSchedule, which must have been set by the in-progress
            // dialog or restored from the Bundle; otherwise the upload is skipped.
            if (data != null) {
                PointInfo pointInfo = (PointInfo) data.getParcelableExtra("pointInfo");
                if (pointInfo == null) return;
                uploadVisitLocation(visitSchedule, customerDetail, pointInfo);
            }
        }
    }

    /**
     * Always asks submitVisit to close a hosting location screen after navigating.
     */
    private void submitVisitQuick(final String tempId, final ScheduleEntity scheduleEntity, final boolean needCommitTempVisitRecord) {
        submitVisit(tempId, scheduleEntity, needCommitTempVisitRecord, true);
    }

    // 选择模板后开始拜访
    private void submitVisit(final String tempId, final ScheduleEntity scheduleEntity, final boolean needCommitTempVisitRecord, final boolean needExist) {
        // An empty template id aborts silently, so a picker that returns no choice leaves
        // everything as it was.
        if (TextUtils.isEmpty(tempId)) {
            return;
        }
        // Commit path: a fresh local draft is saved first, then synced; the visit opens only from
        // the sync callback, with the entity it returns. The commit path needs customerDetail and
        // does nothing without it.
        if (needCommitTempVisitRecord) {
            if (customerDetail != null) {
                final ScheduleDataManager manager = ScheduleDataManager.getInstance();
                // Must run before the sync so there is a draft under this customer's key to send.
                saveDraftSchedule(customerDetail.getCode());
                manager.syncScheduleDraft(activity, customerDetail.getCode(), null, new ScheduleDataManager.ScheduleCallback() {
                    @Override
                    public void onSuccess(ScheduleEntity entity) {
                        if (!TextUtils.isEmpty(tempId) || null != entity) {
                            VisitNavigator.startVisitForCustomer(activity,
                                    customerDetail.getCode(), customerDetail.getName(), tempId,
                                    customerDetail.getLocLongitude(),
                                    customerDetail.getLocLatitude(), entity);
                            // Closes the host only when it is the start/end location screen,
                            // returning the user to the visit rather than to that screen.
                            if (needExist) {
                                if (activity instanceof StartOrEndVisitLocationActivity) {
                                    activity.finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // On sync failure the draft stays saved and only a toast is shown.
                        Toast.makeText(activity, StringResources.getString(R.string.tijiaoshibai), Toast.LENGTH_SHORT).show();
                    }
                }, true);
            }
        } else if (!TextUtils.isEmpty(tempId)) {
            // 走到本地，携带模板id去拜访
            VisitNavigator.startVisitForCustomer(activity,
                    customerDetail.getCode(), customerDetail.getName(), tempId,
                    customerDetail.getLocLongitude(),
                    customerDetail.getLocLatitude(), scheduleEntity);
            // Same close rule as the commit path; the local path uses customerDetail without a
            // null check.
            if (needExist) {
                if (activity instanceof StartOrEndVisitLocationActivity) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 上传位置信息的接口
     *
     * @param scheduleEntity
     * @param customerDetail
     * @param pointInfo
     */
    private void uploadVisitLocation(final ScheduleEntity scheduleEntity, final CustomerDetail customerDetail,
                                     final PointInfo pointInfo) {

        //有了任务和客户才能去上传位置
        if (scheduleEntity == null || customerDetail == null || pointInfo == null) {
            return;
        }

        // Schedule ids are sent only when present, so a temporary schedule without server ids
        // still uploads.
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        if (!TextUtils.isEmpty(scheduleEntity.getExeScheduleId())) {
            builder.put("exeScheduleId", (Object) scheduleEntity.getExeScheduleId());
        }
        if (!TextUtils.isEmpty(scheduleEntity.getScheduleId())) {
            builder.put("scheduleId", (Object) scheduleEntity.getScheduleId());
        }
        // Start and end times are stored as strings and parsed here; a non-numeric value throws
        // NumberFormatException before any request is made.
        builder.put("startTime", Long.valueOf(scheduleEntity.getStartTime()))
                .put("endTime", Long.valueOf(scheduleEntity.getEndTime()));

        builder.put("isRepeat", (Object) scheduleEntity.getIsRepeat());

        // Any visit type other than "1", including null, is sent as "0".
        boolean isRepeat = "1".equals(scheduleEntity.getVisitType());
        if (isRepeat) {
            builder.put("visitType", (Object) "1");
        } else {
            builder.put("visitType", (Object) "0");
        }

        //将距离也计算好
        double distance = GeoCoordinateUtil.calculateDistance(customerDetail.getLongitudeValue(), customerDetail.getLatitudeValue(),
                pointInfo.getLongitude(), pointInfo.getLatitude());
        // The distance between the customer's coordinates and the point is set on pointInfo before
        // serializing, so it travels inside the location JSON.
        pointInfo.setDistance(distance);

        try {
            // Gson output is re-parsed into a JSONObject so the builder nests it as an object; if
            // parsing fails the request is sent without a location.
            builder.put("location", new JSONObject(new Gson().toJson(pointInfo)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = builder.build();
        // Posts with the host Activity as the request context; the result is reported only by
        // toasts and, on success, an event.
        SOSApplication.getInstance().getHttpClient().post(activity, ApiUrls.getUploadVisitLocationUrl(),
                params, new JsonResponseHandler() {

                    @Override
                    protected void onSuccess(Object responseBody, final String message) {
                        // A server-level failure arrives here too, so isSuccess decides between
                        // the event and the server's own desc message.
                        HttpResult<ScheduleEntity> visitResponse = (HttpResult<ScheduleEntity>) responseBody;
                        if (visitResponse.isSuccess()) {
                            try {
                                ScheduleEntity scheduleEntity = visitResponse.getData();

                                // Other screens learn of the upload through this event; the
                                // returned schedule is read but not used further.
                                EventBus.getDefault().post(new VisitLocationUploadedEvent());

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, StringResources.getString(R.string.caozuochenggong), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, visitResponse.desc, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isCache, String content) {
                        // Transport or HTTP failure shows a generic toast; no state is changed.
                        Toast.makeText(activity, StringResources.getString(R.string.caozuoshibai), Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * Coordinates are WGS-84 from the map result; name and code are read now so the background
     * task sends the values current at the time of the pick.
     */
    private void updateCustomerLocation(final double newLat, final double newLon,
                                         final String poiName,
                                         final String address) {
        if (customerDetail == null) {
            return;
        }
        final String customerName = customerDetail.getName();
        final String customerCode = customerDetail.getCode();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // customerSource must have been set by the host, or this throws when the task
                // runs.
                customerSource.updateCustomerPoi(customerCode, newLat, newLon, poiName,
                        address, new SuccessCallback<UpdateCustomerPoiResult>() {

                            @Override
                            public void onSuccess(UpdateCustomerPoiResult result) {
                                // The in-memory customer is updated only after the server accepts,
                                // so a failed update leaves the old address and coordinates.
                                if (customerDetail != null) {
                                    customerDetail.setAddress(address);
                                    customerDetail.setLocLatitude(String.valueOf(newLat));
                                    customerDetail.setLocLongitude(String.valueOf(newLon));
                                }

                                if (callback != null) {
                                    callback.onUpdateSucceeded();
                                }

                                // After a successful mark, the visit continues down the same draft
                                // and schedule path as an already-marked customer.
                                if (cacheCustomerDetail()) {
                                    startVisitFromDrafts();
                                }

                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                if (callback != null) {
                                    callback.onUpdateFailed(message);
                                }
                            }

                        });
            }
        });

    }

    /**
     * 开始或结束拜访是否启用定位
     */
    private boolean isLocationAvailable() {
        return locationState.isStartLocationEnabled() || locationState.isEndLocationEnabled();
    }

    /**
     * The first call builds the dialog; later calls dismiss then show the existing one, so only
     * one map prompt is open at a time. The right button opens the map picker for request 3301;
     * the left button only has a text set here.
     */
    private void showMapPickerDialog() {
        if (bottomDialog == null) {
            bottomDialog = new InfoTwoButtonDialog(activity).setTitleText(R.string.qingbiaozhukehudituweizhi)
                    .setInfoText(R.string.biaohzuhoukekaishibaifang)
                    .setLeftButtonText(R.string.shaohouzaishuo)
                    .setRightButtonText(R.string.lijibiaozhu)
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!checkCustomerExists()) {
                                return;
                            }

                            CustomerMapActivity.startForResult(activity, 3301,
                                    null, null, customerDetail.getCity(), customerDetail.getName(),
                                    customerDetail.getAddress(), false);
                        }
                    });
        } else {
            bottomDialog.dismiss();
        }

        bottomDialog.show();
    }

    /**
     * Returns false and shows an alert when customerDetail is null; confirming the alert fires
     * onNoCustomer so the host can react, for example by closing.
     */
    private boolean checkCustomerExists() {
        boolean exist = true;
        if (customerDetail == null) {
            exist = false;

            LoadingDialog.with(activity).showAlert(StringResources.getString(R.string.wenxintishi),
                    StringResources.getString(R.string.wufahuoqukehuxinxi), StringResources.getString(R.string.queding),
                    new LoadingDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            if (callback != null) {
                                callback.onNoCustomer();
                            }

                        }
                    });
        }

        return exist;
    }

    /**
     * Delegates to LocationChecker with the host Activity; a false result stops startVisit.
     */
    private boolean isLocationEnabled() {
        return LocationChecker.checkLocationEnabled(activity);
    }

    /**
     * 客户是否已标注位置
     *
     * @return customerDetail.isMarked()
     */
    private boolean hasActiveVisit() {
        // Despite its name it reports whether the customer is marked; customerDetail must be
        // non-null here.
        return customerDetail.isMarked();
    }

    /**
     * 缓存客户详情副本
     */
    private boolean cacheCustomerDetail() {
        // Returns true only when a copy was stored, which the callers use as their guard before
        // starting a visit.
        if (customerDetail == null) {
            return false;
        }

        // A copy is cached so later edits to customerDetail do not change the cached value.
        CustomerDetail cachedCustomer = customerDetail.copy();
        UserCache.getInstance().put("schedule_report_cache_customer_detail",
                cachedCustomer);

        return true;
    }

    /**
     * Keeps a single temporary draft per customer: drafts whose schedule and execution ids both
     * equal the customer's template key are removed from the database and the cache, then a new
     * one with start and end set to now is written.
     */
    public void saveDraftSchedule(String customerCode) {
        // Passing null builds the customer's template key, which is used both as the scheduleId
        // and the exeScheduleId.
        String scheduleId = VisitNavigator.buildTemplateKey(customerCode, null);

        ScheduleDraftDao dao = DatabaseManager.getInstance().getScheduleDraftDao();
        // Both ids must match the key, so drafts that share only one of them are kept.
        List<ScheduleDraft> drafts = dao.queryBuilder().where(
                ScheduleDraftDao.Properties.ScheduleId.eq(scheduleId),
                ScheduleDraftDao.Properties.ExeScheduleId.eq(scheduleId)).list();
        ScheduleDataManager manager = ScheduleDataManager.getInstance();
        for (ScheduleDraft draft : drafts) {
            dao.delete(draft);
            manager.removeDraftCache(draft);
        }

        // Start and end are the same instant, giving a zero-length draft stamped with the current
        // time.
        Calendar today = Calendar.getInstance();
        ScheduleDraft scheduleDraft = new ScheduleDraft();
        scheduleDraft.setCustomCode(customerCode);
        long begin = today.getTimeInMillis();
        long end = begin;

        scheduleDraft.setStartTime(Long.toString(begin));
        scheduleDraft.setEndTime(Long.toString(end));

        scheduleDraft.setScheduleId(scheduleId);
        scheduleDraft.setExeScheduleId(scheduleId);
        scheduleDraft.setTemplateType("visit");
        scheduleDraft.setVisitType("1");

        dao.insertOrReplace(scheduleDraft);
    }

    /**
     * Implemented by the host to hear about location updates and a missing customer; all three
     * calls are optional since callback may be null.
     */
    public interface VisitCallback {
        public abstract void onUpdateSucceeded();

        public abstract void onUpdateFailed(String message);

        public abstract void onNoCustomer();
    }

}
