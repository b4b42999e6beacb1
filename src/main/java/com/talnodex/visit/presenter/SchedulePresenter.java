/*
 * Drives a schedule detail screen. It takes a schedule entity, or an id and type, from the
 * launching intent, loads the full schedule and its report records from the server, and sends each
 * result to the attached ScheduleView. Most actions read, and many replace, the shared field
 * allSchedule, so restoreArguments must run before loadSchedule and later actions expect a loaded
 * schedule. Requests run on ThreadPools' cached pool or in async HTTP callbacks, and view calls
 * are wrapped in post2. loadingCount counts overlapping requests under the presenter's lock, and
 * needRefreshList and needRefreshNet record edits for notifyRefresh and saveState. Starting a
 * visit runs startLocationCheck, then customer and location checks, then requestPoint, template
 * choice and finally gotoVisitRecord.
 */
package com.talnodex.visit.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.comment.source.CommentRequest;
import com.talnodex.comment.source.ScheduleCommentRequest;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.visit.util.ScheduleHelper;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerRemoteDataSource2;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserCache;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.ScheduleProject;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.entity.ScheduleRecordResult;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.location.LocationChecker;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.util.AlarmTools;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.TimeUtils;
import com.talnodex.util.http.HttpHelper;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.VisitState;
import com.talnodex.visit.event.ScheduleChangedEvent;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.schedule.ScheduleActivityHelper;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.talnodex.visit.schedule.ScheduleRepository;
import com.talnodex.visit.schedule.ScheduleRepeater;
import com.talnodex.work.logic.ProjectLogicManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

/**
 * Implements the ScheduleContract actions. The view is attached in the constructor, so getView()
 * may be called from the first method call onward.
 */
public class SchedulePresenter extends BasePresenter<ScheduleContract.ScheduleView> implements ScheduleContract {
    private static final String TAG = SchedulePresenter.class.getSimpleName();
    /**
     * Loads a customer's detail in loadCustomerDetail and is passed to saveCustomerLocation when a
     * picked point is stored.
     */
    private CustomerRepository customerRepo;
    /**
     * Built from the view's title bar. Read in checkProjectAccess, which looks up a cached project
     * by id.
     */
    private ProjectLogicManager projectRepo;
    /**
     * Host activity. It is the context for network checks, HTTP posts, toasts and activity
     * launches, and the target for activity results.
     */
    private Activity activity4;
    private boolean is24Hour = false;
    /**
     * Set after an edit, revoke, delete or activity result. Saved in saveState and passed to
     * setButtonsVisible by notifyRefresh.
     */
    private boolean needRefreshList = false;
    /**
     * Like needRefreshList, but set when a change came from, or must be reloaded from, the server.
     */
    private boolean needRefreshNet = false;
    /**
     * The full schedule that nearly every action works on. It is replaced by the detail fetch, the
     * report response, start or end visit responses and some activity results. Many methods
     * dereference it without a null check, so they must run after it is loaded.
     */
    private ScheduleEntity allSchedule = null;
    /**
     * Partial entity from the intent. loadSchedule and buildCommentRequest use it only when
     * allSchedule is null.
     */
    private ScheduleEntity schedule = null;
    /**
     * detailId and detailType are used to fetch the schedule when the intent carries no entity.
     * extJson is the raw "ext" extra; it supplies time overrides and the cardCode used by
     * notifyCardChange.
     */
    private String detailId = "", extJson;
    private int detailType;
    /**
     * Restored from the saved bundle or loaded by loadCustomerDetail. Its location fields are
     * overwritten when the user marks a point in updateCustomerLocation.
     */
    private CustomerDetail customerDetail;
    /**
     * True when a visit is started through handleStatus position 2 and false through onStartClick.
     * checkSign passes it to showCustomerScheduleDetail.
     */
    private boolean startVisitFlag;
    /**
     * Millisecond time strings taken from extJson. An empty string means no override was given.
     */
    private String startTime = "", endTime = "";
    /**
     * Number of requests in flight, changed only under the presenter's lock in showLoading and
     * hideLoading.
     */
    private int loadingCount = 0;
    /**
     * Set from the route partial-status reply. It is true when a route schedule skipped that
     * request, and gotoVisit passes it to the view.
     */
    private boolean isPartial = false;
    /**
     * Distinct template ids from the last report response, in first-seen order. pickPoint hands
     * them to the template picker.
     */
    private ArrayList<String> templateIds = new ArrayList<>();

    /**
     * The view is attached before anything else so that later getView() calls work.
     * ProjectLogicManager needs view.getTitleBar(), so the view must already have its title bar
     * when the presenter is built.
     */
    public SchedulePresenter(Activity activity, ScheduleContract.ScheduleView view) {
        attachView(view);
        this.activity4 = activity;
        customerRepo = new CustomerRepository(new CustomerRemoteDataSource(),
                new CustomerRemoteDataSource2(SOSApplication.getAppContext()));
        projectRepo = new ProjectLogicManager(view.getTitleBar());
    }

    @Override
    public void restoreArguments(Intent intent, Bundle bundle) {
        // Read from the system 24-hour setting on each restore, using the activity as context.
        is24Hour = DateFormat.is24HourFormat(activity4);
        // The intent supplies the starting data: the full entity, a partial entity, or an id and
        // type to fetch by. Missing extras leave null, or 0 for the type.
        if (intent != null) {
            allSchedule = (ScheduleEntity) intent.getSerializableExtra("param_key_allentity");
            schedule = (ScheduleEntity) intent
                    .getSerializableExtra("param_key_entity");
            detailId = intent.getStringExtra("param_key_detailid");
            detailType = intent.getIntExtra("param_key_detailtype", 0);
            extJson = intent.getStringExtra("ext");
        }

        // The bundle is non-null only when the screen is recreated. It restores the refresh flags
        // and the customer detail written by saveState.
        if (bundle != null) {
            needRefreshList = bundle.getBoolean("needRefreshList", false);
            needRefreshNet = bundle.getBoolean("needRefreshFromNet", false);
            customerDetail = (CustomerDetail) bundle
                    .getSerializable("mVisitCustomerModel");
        }

        // Each ext key replaces a time only when it is non-empty. With {"startTime":"1500"} only
        // startTime becomes "1500" and endTime keeps "". Malformed JSON is printed and leaves both
        // times as they were.
        if (!TextUtils.isEmpty(extJson)) {
            try {
                JSONObject ext = new JSONObject(extJson);
                String start = ext.optString("startTime");
                if (!TextUtils.isEmpty(start)) {
                    startTime = start;
                }
                String end = ext.optString("endTime");
                if (!TextUtils.isEmpty(end)) {
                    endTime = end;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Keys must match those read in restoreArguments, or the flags and customer detail are
        // lost on recreation.
        outState.putBoolean("needRefreshList", needRefreshList);
        outState.putBoolean("needRefreshFromNet", needRefreshNet);
        outState.putSerializable("mVisitCustomerModel", customerDetail);
    }

    @UiThread
    @Override
    public void loadSchedule() {
        // A full entity from the intent is shown at once, before any network check, so the screen
        // is not empty while the report loads.
        if (allSchedule != null) {
            getView().showSchedule(allSchedule);
        }
        // Picks one path. Without network it only shows content. Otherwise it loads the report for
        // allSchedule, then for schedule, and as a last resort fetches by detailId and detailType.
        if (!DateUtil.isNetworkAvailable(activity4)) {
            showNetworkError();
        } else if (allSchedule != null) {
            loadReportData(allSchedule);
        } else if (schedule != null) {
            // The ext times override the partial entity's times before the report is requested.
            // Long.decode accepts decimal and hex forms, so "1500" gives 1500 and "0x10" gives 16,
            // and a non-numeric string throws NumberFormatException.
            if (!TextUtils.isEmpty(startTime)) {
                schedule.setStartTime(Long.decode(startTime));
            }
            if (!TextUtils.isEmpty(endTime)) {
                schedule.setEndTime(Long.decode(endTime));
            }
            loadReportData(schedule);
        } else {
            fetchScheduleDetail(detailId, detailType);
        }
    }

    @Override
    public CommentRequest buildCommentRequest() {
        // Defaults come from the intent id and type and the ext time strings. A loaded entity,
        // allSchedule first and then schedule, replaces all four values.
        String commentId = detailId;
        int visitType = detailType;
        long startTime = FormatUtils.parseLongSafe(this.startTime);
        long endTime = FormatUtils.parseLongSafe(this.endTime);

        if (allSchedule != null) {
            final ScheduleEntity scheduleEntity = allSchedule;
            commentId = scheduleEntity.getScheduleId();
            startTime = scheduleEntity.getStartTime();
            endTime = scheduleEntity.getEndTime();
            // visitType is a string on the entity and is converted with parseIntSafe for the
            // request.
            visitType = FormatUtils.parseIntSafe(scheduleEntity.getVisitType());
        } else if (schedule != null) {
            final ScheduleEntity scheduleEntity = schedule;
            commentId = scheduleEntity.getScheduleId();
            startTime = scheduleEntity.getStartTime();
            endTime = scheduleEntity.getEndTime();
            visitType = FormatUtils.parseIntSafe(scheduleEntity.getVisitType());
        }

        return new ScheduleCommentRequest(commentId, startTime, endTime, visitType);
    }

    @Override
    public void openCustomer() {
        // Acts only on schedules whose type2 is "1" and that have at least one customer. The first
        // customer's code is shown.
        if (allSchedule != null && "1".equals(allSchedule.getType2())) {
            List<ScheduleCustomer> customers = allSchedule.getCustomer();
            if (customers != null && customers.size() > 0) {
                // A deleted customer cannot be opened
                if (customerDetail == null
                        || !"1".equals(customerDetail.getIsDeleted())) {
                    getView().showToast(customers.get(0).getCustCode());
                }
            }
        }
    }

    @Override
    public void showScheduleInfo() {
        if (allSchedule != null) {
            getView().displaySchedule(allSchedule);
        }
    }

    /**
     * Wraps disableButtons in post2 because its callers run on a pool thread inside
     * checkProjectAccess.
     */
    private void disableButtonsAsync() {
        post2(new Runnable() {
            @Override
            public void run() {
                getView().disableButtons();
            }
        });
    }

    @Override
    public void checkProjectAccess() {
        if (allSchedule != null) {
            // With several projects the edit screen opens directly. With exactly one, access to
            // that project is first checked over the network. No projects, or no allSchedule, does
            // nothing.
            if (allSchedule.getProject() != null
                    && allSchedule.getProject().size() > 0) {
                if (allSchedule.getProject().size() > 1) {
                    getView().showEditSchedule(allSchedule);
                } else if (allSchedule.getProject().size() == 1) {
                    final ScheduleProject project = allSchedule.getProject()
                            .get(0);
                    // The project-detail GET is synchronous (HttpHelper.syncGet), so it runs on
                    // the cached pool, and every view call from here goes through post2.
                    ThreadPools.getCachedPool().execute(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                RequestParams params = RequestParamsBuilder.create()
                                        .put("projectId", project.getProjectId())
                                        .build();
                                String url = ApiUrls.getProjectDetailUrl();
                                String urlWithParams = AsyncHttpClient
                                        .getUrlWithQueryString(true, url, params);
                                String response = HttpHelper.syncGet(null,
                                        urlWithParams);
                                // A null response or an unsuccessful envelope disables the
                                // buttons.
                                if (response == null) {
                                    disableButtonsAsync();
                                } else {
                                    // The envelope is parsed with Gson into a raw HttpResponse2.
                                    // Its raw data is then turned back into a string and re-read
                                    // as a JSONObject to pick out projectId, createdBy and
                                    // employeeList.
                                    HttpResponse2 responseEntity = new Gson()
                                            .fromJson(response,
                                                    new HttpResponse2()
                                                            .getClass());
                                    if (responseEntity != null
                                            && responseEntity.isSuccess()) {
                                        JSONObject jsonObj = new JSONObject(
                                                responseEntity.getRawData()
                                                        .toString());
                                        final ProjectInfo projectInfo = new ProjectInfo();
                                        projectInfo
                                                .setProjectId(jsonObj.optLong
                                                        ("projectId"));
                                        projectInfo.setCreatedBy(jsonObj
                                                .optString("createdBy"));
                                        projectInfo.setEmployeeList(jsonObj
                                                .optString("employeeList"));
                                        // An empty employee list disables the buttons without
                                        // running the authority check.
                                        if (TextUtils.isEmpty(projectInfo
                                                .getEmployeeList())) {
                                            disableButtonsAsync();
                                        } else {
                                            // Builds the admin list from the comma-separated
                                            // employee codes, skipping empty pieces, and appends
                                            // the creator. For "a,,b" with creator "c" the list is
                                            // [a, b, c].
                                            List<String> admins = new ArrayList<>();
                                            for (String empCode : projectInfo
                                                    .getEmployeeList().split
                                                            (",")) {
                                                if (!TextUtils.isEmpty(empCode)) {
                                                    admins.add(empCode);
                                                }
                                            }
                                            admins.add(projectInfo
                                                    .getCreatedBy());
                                            // The F_PROJECT ACCESS check gets the creator and the
                                            // admin list. If it fails, nothing further happens and
                                            // the buttons stay as they are.
                                            if (AuthorityManager.getInstance()
                                                    .checkAuthorized(
                                                            "F_PROJECT",
                                                            "ACCESS",
                                                            projectInfo
                                                                    .getCreatedBy(),
                                                            admins)) {
                                                // The cached project is looked up by the id
                                                // converted with Integer.valueOf. The catch below
                                                // absorbs a conversion failure along with JSON
                                                // errors.
                                                final ProjectInfo cachedProject = projectRepo
                                                        .getProject(Integer
                                                                .valueOf(project
                                                                        .getProjectId
                                                                                ()));
                                                post2(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // A cached project with status 3 only dismisses the
                                                        // dialog. Any other status, or no cached project,
                                                        // shows a message with the project id.
                                                        if (cachedProject != null
                                                                && cachedProject
                                                                .getStatus()
                                                                == 3) {
                                                            getView().dismissDialog();
                                                        } else {
                                                            getView()
                                                                    .showMessage(project
                                                                            .getProjectId());
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        disableButtonsAsync();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void openLocation() {
        if (allSchedule != null) {
            // Navigates to the first CRM project's id through the view's component, and only when
            // the component is non-null and the list is non-empty.
            List<ScheduleProject> list = allSchedule.getCrmProject();
            if (list != null && list.size() > 0) {
                if (list.size() >= 1 && getView().getComponent() != null) {
                    post2(new Runnable() {

                        @Override
                        public void run() {
                            getView().getComponent().navigate(activity4,
                                    allSchedule.getCrmProject().get(0).getProjectId());
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onCustomerClick() {
        if (allSchedule != null) {
            List<ScheduleCustomer> list = allSchedule.getCustomer();
            // Several customers open the sign-in view with the whole schedule. A single customer
            // shows its code.
            if (list != null && list.size() > 0) {
                if (list.size() > 1) {
                    getView().showSignIn(allSchedule);
                } else if (list.size() == 1) {
                    final ScheduleCustomer customer = list.get(0);
                    getView().showToast(customer.getCustCode());
                }
            }
        }
    }

    @Override
    public void openScheduleEdit() {
        // Passes allSchedule as it is, which may still be null if nothing has loaded.
        getView().showCheckIn(allSchedule);
    }

    /**
     * Used by every network-gated method. It only switches the view to its content state and does
     * not show an error text.
     */
    private void showNetworkError() {
        post2(new Runnable() {
            @Override
            public void run() {
                getView().showContent();
            }
        });
    }

    /**
     * Runs only when loadSchedule had neither a full nor a partial entity. The result becomes
     * allSchedule and then drives loadReportData.
     */
    private void fetchScheduleDetail(String scheduleId, final int type) {
        if (!DateUtil.isNetworkAvailable(activity4)) {
            showNetworkError();
        } else {
            showLoading();
            ScheduleRepository.getInstance().fetchScheduleDetail(scheduleId,
                    type, activity4, new JsonResponseHandler() {
                        @Override
                        protected void onSuccess(Object userTag,
                                                 String content) {
                            // The handler delivers the parsed envelope as userTag, and it is cast
                            // unchecked to the detail type.
                            @SuppressWarnings({"unchecked", "UnusedAssignment"})
                            HttpResponse2<ScheduleEntity> response = (HttpResponse2<ScheduleEntity>) userTag;
                            handleResponse(response, content);
                        }

                        @Override
                        protected void onFailure(int errorCode,
                                                 boolean needRetry, String content) {
                            // A failed fetch balances the loading count and asks the view for its
                            // record dialog.
                            hideLoading();
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showRecordDialog();
                                }
                            });
                        }

                        protected void handleResponse(
                                final HttpResponse2<ScheduleEntity> response,
                                String content) {
                            hideLoading();
                            // A schedule with no scheduleId takes its exeScheduleId as the id, so
                            // later requests that send scheduleId have a value.
                            if (response.isSuccess() && TextUtils.isEmpty(response.getData()
                                    .getScheduleId())) {
                                response.getData().setScheduleId(
                                        response.getData().getExeScheduleId());
                            }
                            // A schedule that has an exeScheduleId gets report status "12".
                            if (response.isSuccess() && !TextUtils.isEmpty(response.getData()
                                    .getExeScheduleId())) {
                                response.getData().setReportStatus("12");
                            }
                            if (response.isSuccess()) {
                                // On success the entity is stored before the report load starts,
                                // because the report handler and the follow-up loads read
                                // allSchedule.
                                allSchedule = response.getData();
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showSchedule(allSchedule);
                                    }
                                });
                                loadReportData(allSchedule);
                            } else {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showError(response.getDesc());
                                    }
                                });
                            }

                        }
                    });
        }
    }

    @UiThread
    @Override
    public void loadReportData(final ScheduleEntity schedule) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                RequestParamsBuilder builder = RequestParamsBuilder.create();
                // Runs on the cached pool. exeScheduleId is sent only when present. scheduleId is
                // sent only when present and different from it: with both equal to "A" only
                // exeScheduleId="A" is sent.
                if (!TextUtils.isEmpty(schedule.getExeScheduleId())) {
                    builder.put("exeScheduleId", schedule.getExeScheduleId());
                }
                if (!TextUtils.isEmpty(schedule.getScheduleId())
                        && !schedule.getScheduleId().equals(
                        schedule.getExeScheduleId())) {
                    builder.put("scheduleId", schedule.getScheduleId());
                }
                // reqSch "1" asks for the schedule info along with content and records. The
                // success handler below reads getScheduleInfo from this reply.
                builder.put("startTime", schedule.getStartTime()).put("endTime", schedule.getEndTime()).put("reqSch", "1").put("reqContent", 1)
                        .put("reqRecord", 1);
                // pageSize is 2 when a local draft exists for this schedule id and time range, and
                // 3 otherwise.
                boolean hasDraft = ScheduleDataManager.getInstance()
                        .hasDraftByTime(schedule.getScheduleId(), schedule.getStartTime(),
                                schedule.getEndTime());
                builder.put("pageSize", hasDraft ? 2 : 3);
                RequestParams params = builder.build();
                showLoading();
                SOSApplication.getInstance().getHttpClient().post(activity4, ApiUrls.getScheduleReportUrl(), params, new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object userTag, String content) {
                        @SuppressWarnings({"unchecked", "UnusedAssignment"})
                        HttpResponse2<ScheduleRecordResult> response = (HttpResponse2<ScheduleRecordResult>) userTag;
                        handleResponse(response, content);
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean needRetry, String content) {
                        hideLoading();
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showRecordDialog();
                            }
                        });
                    }

                    protected void handleResponse(
                            final HttpResponse2<ScheduleRecordResult> response, String content) {
                        hideLoading();
                        // Any exception while processing the success reply is printed, and the
                        // posted UI refresh below still runs with whatever allSchedule holds.
                        if (response.isSuccess()) {

                            try {
                                // The server's schedule info gets default types filled in, then
                                // takes the requested start and end times in place of its own. It
                                // then replaces allSchedule.
                                ScheduleEntity entity = response.getData().getScheduleInfo();
                                saveVisitCache(entity);
                                entity.setStartTime(schedule.getStartTime());
                                entity.setEndTime(schedule.getEndTime());
                                allSchedule = entity;
                                // Copies the server's exeScheduleId onto a matching local draft
                                // that lacks one.
                                updateDraftExeId(allSchedule);
                                // Only the "items" array of the raw reply, wrapped as
                                // {data:{items}, total}, is stored under the report cache key. The
                                // same items also rebuild templateIds.
                                JSONObject data = new JSONObject();
                                JSONObject newJson = new JSONObject(content).optJSONObject("data");
                                data.put("items", newJson.optJSONArray("items"));
                                parseTemplateIds(data.optJSONArray("items"));
                                JSONObject result = new JSONObject();
                                result.put("data", data);
                                result.put("total", response.getData().getTotal());
                                UserCache.getInstance().put("schedule_report_cache_data", result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    // Follow-up work chained after a successful report: customer
                                    // detail, route partial status, map, attachments, call info
                                    // and the schedule itself.
                                    if (allSchedule != null) {
                                        loadCustomerDetail();
                                        loadRouteStatus(allSchedule);
                                        refreshStatusView();
                                        getView().showAttachments(response.getData().getRecord());
                                        getView().showCall(allSchedule);
                                        getView().showSchedule(allSchedule);
                                    }
                                }
                            });
                        } else {
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showError(response.getDesc());
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @UiThread
    private void loadCustomerDetail() {

        // Returns without a host activity. Otherwise it needs network, a schedule with type2 "1"
        // and at least one customer, and it loads the first customer.
        if (activity4 == null) {
            return;
        }
        if (!DateUtil.isNetworkAvailable(activity4)) {
            showNetworkError();
        } else if (allSchedule != null && "1".equals(allSchedule.getType2())) {
            List<ScheduleCustomer> customers = allSchedule.getCustomer();
            if (customers != null && customers.size() > 0) {
                final String customerCode = customers.get(0).getCustCode();

                ThreadPools.getCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // showLoading and the repository call run on a pool thread. Success and
                        // failure both call hideLoading to keep the count balanced.
                        showLoading();
                        customerRepo.loadCustomerDetail(customerCode, new SuccessCallback<CustomerDetail>() {
                            @Override
                            public void onSuccess(CustomerDetail customerDetail) {
                                hideLoading();
                                // The loaded detail is stored before being copied into the cache.
                                SchedulePresenter.this.customerDetail = customerDetail;
                                CustomerDetail data = SchedulePresenter.this.customerDetail.copy();
                                UserCache.getInstance().put("schedule_report_cache_customer_detail", data);
                                // The view is refreshed only for a deleted customer (isDeleted
                                // "1"). For other customers only the field and the cache change.
                                if (SchedulePresenter.this.customerDetail != null && "1".equals(SchedulePresenter.this.customerDetail.getIsDeleted())) {
                                    post2(new Runnable() {
                                        @Override
                                        public void run() {
                                            getView().refreshView();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                hideLoading();
                            }
                        });
                    }
                });
            }
        }
    }

    @UiThread
    private void loadRouteStatus(final ScheduleEntity schedule) {
        // Status is requested only for route schedules whose display status is not "12". Every
        // other route schedule gets isPartial set to true in the else branch without a request.
        if (schedule != null && schedule.getRouteInfo() != null && !"12".equals(allSchedule.getDisplayStatus())) {
            if (!DateUtil.isNetworkAvailable(activity4)) {
                showNetworkError();
            } else {
                showLoading();
                RequestParamsBuilder builder = RequestParamsBuilder.create();
                // Sends the schedule id and the route instance id to the partial-status endpoint.
                builder.put("id", schedule.getScheduleId());
                builder.put("routeInstanceId", schedule.getRouteInfo().getRouteInstanceId());
                SOSApplication.getInstance().getHttpClient().post(activity4, ApiUrls.getRoutePartialStatusUrl(), builder.build(), new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object userTag, String content) {
                        @SuppressWarnings("unchecked")
                        HttpResponse2<JsonElement> response = (HttpResponse2<JsonElement>) userTag;
                        handleResponse(response, content);
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean needRetry, String content) {
                        hideLoading();
                    }

                    protected void handleResponse(final HttpResponse2<JsonElement> response, String content) {
                        hideLoading();
                        JSONObject result = null;
                        try {
                            result = new JSONObject(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a body with result "0" updates the flag: data.isPartial "1" gives
                        // true and any other value gives false. A failure or unparsable body
                        // leaves isPartial unchanged.
                        if (result != null && "0".equals(result.optString("result"))) {
                            JSONObject data = result.optJSONObject("data");
                            String flag = data.optString("isPartial");
                            boolean isCheckedOut = "1".equals(flag);
                            if (isCheckedOut) {
                                isPartial = true;
                            } else {
                                isPartial = false;
                            }
                        }
                    }
                });
            }
        } else {
            if (schedule.getRouteInfo() != null) {
                isPartial = true;
            }
        }
    }

    @UiThread
    private void refreshStatusView() {
        post2(new Runnable() {
            @Override
            public void run() {
                // Goes through post2 even though callers are marked UI thread, so the map shows
                // the schedule as it is when the posted task runs.
                getView().showMap(allSchedule);
            }
        });
    }

    @UiThread
    private void loadReportItems() {
        // Reloads only the report records (reqSch 0) for the current allSchedule, with a GET and
        // without replacing the entity. Used after an edit result and by refreshSchedule.
        if (!DateUtil.isNetworkAvailable(activity4)) {
            showNetworkError();
        } else {
            showLoading();
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    String scheduleId = SchedulePresenter.this.allSchedule.getScheduleId();
                    String startTime = "" + SchedulePresenter.this.allSchedule.getStartTime();
                    String endTime = "" + SchedulePresenter.this.allSchedule.getEndTime();
                    String visitType = SchedulePresenter.this.allSchedule.getVisitType();
                    // Temp visits (visitType "1") use an empty scheduleId both for the draft
                    // lookup and in the request, which then identifies the visit by exeScheduleId
                    // alone.
                    if ("1".equals(visitType)) {
                        scheduleId = "";
                    }
                    // Here the draft check uses hasDraftByKey with string times, while
                    // loadReportData uses hasDraftByTime with numeric times. Both set pageSize to
                    // 2 when a draft exists and 3 otherwise.
                    boolean hasDraft = ScheduleDataManager.getInstance().hasDraftByKey(scheduleId, startTime,
                            endTime);

                    AsyncHttpClient httpClient = SOSApplication.getInstance().getHttpClient();
                    RequestParamsBuilder b = new RequestParamsBuilder();
                    b.put("scheduleId", "1".equals(SchedulePresenter.this.allSchedule.getVisitType()) ? "" :
                            SchedulePresenter.this.allSchedule.getScheduleId());
                    b.put("exeScheduleId", SchedulePresenter.this.allSchedule.getExeScheduleId());
                    b.put("startTime", "" + SchedulePresenter.this.allSchedule.getStartTime());
                    b.put("endTime", "" + SchedulePresenter.this.allSchedule.getEndTime());
                    b.put("reqSch", 0);
                    b.put("reqContent", 1);
                    b.put("reqRecord", 1);
                    b.put("pageSize", hasDraft ? 2 : 3);
                    RequestParams params = b.build();
                    httpClient.get(ApiUrls.getScheduleReportUrl(), params, new JsonResponseHandler() {
                        @Override
                        protected void onSuccess(Object userTag, String content) {
                            @SuppressWarnings("unchecked")
                            HttpResponse2<ScheduleRecordResult> response = (HttpResponse2<ScheduleRecordResult>) userTag;
                            handleResponse(response, content);
                        }

                        @Override
                        protected void onFailure(int errorCode, boolean needRetry, String content) {
                            // A failed reload shows the empty view. An unsuccessful envelope only
                            // hides the loading state.
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showEmptyView();
                                }
                            });
                            hideLoading();
                        }

                        protected void handleResponse(final HttpResponse2<ScheduleRecordResult> response, String content) {
                            hideLoading();
                            if (response.isSuccess()) {
                                try {
                                    // Stores the same {data:{items}, total} shape as
                                    // loadReportData, so readers of the cache key see one format
                                    // from either load.
                                    JSONObject data = new JSONObject();
                                    JSONObject newJson = new JSONObject(content).optJSONObject("data");
                                    data.put("items", newJson.optJSONArray("items"));
                                    parseTemplateIds(data.optJSONArray("items"));
                                    JSONObject result = new JSONObject();
                                    result.put("data", data);
                                    result.put("total", response.getData().getTotal());
                                    UserCache.getInstance().put("schedule_report_cache_data", result);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showAttachments(response.getData().getRecord());
                                        getView().showCall(allSchedule);
                                    }
                                });

                            }
                        }
                    });
                }
            });
        }
    }


    private void parseTemplateIds(JSONArray items) {
        // Cleared first, so an absent items array leaves the list empty rather than stale.
        templateIds.clear();
        if (items != null) {
            try {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Reads summary.template.templateId from each item. A missing templateId adds
                    // "" once, because optString returns "" for absent keys.
                    String templateId = item.optJSONObject("summary").optJSONObject("template").optString("templateId");
                    // Keeps the first occurrence only: ids [t1, t2, t1] give [t1, t2].
                    if (!templateIds.contains(templateId)) {
                        templateIds.add(templateId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteSchedule() {
        if (!DateUtil.isNetworkAvailable(activity4)) {
            showNetworkError();
        } else {
            showLoading();
            RequestParamsBuilder builder = RequestParamsBuilder.create();
            String url = ApiUrls.getScheduleDeleteUrl();
            // Plain schedules are deleted by scheduleId and exeScheduleId. Route schedules use the
            // route delete endpoint with routeInstanceId and the schedule id sent as "id".
            if (allSchedule.getRouteInfo() == null) {
                builder.put("scheduleId", allSchedule.getScheduleId());
                builder.put("exeScheduleId", allSchedule.getExeScheduleId());
            } else {
                url = ApiUrls.getRouteScheduleDeleteUrl();
                builder.put("routeInstanceId", allSchedule.getRouteInfo().getRouteInstanceId());
                builder.put("id", allSchedule.getScheduleId());
            }
            RequestParams params = builder.build();
            SOSApplication.getInstance().getHttpClient().post(activity4, url, params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object userTag, String content) {
                    @SuppressWarnings("unchecked")
                    HttpResponse2<JsonElement> response = (HttpResponse2<JsonElement>) userTag;
                    handleResponse(response, content);
                }

                @Override
                protected void onFailure(int errorCode, boolean needRetry, String content) {
                    // Transport failure, an unparsable body and a non-"0" result all show a
                    // warning and then the share view. Only the server's error reply passes its
                    // desc text.
                    hideLoading();
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().showWarning(null);
                            getView().showShare(allSchedule);
                        }
                    });
                }

                protected void handleResponse(final HttpResponse2<JsonElement> response, String content) {
                    hideLoading();
                    JSONObject result = null;
                    try {
                        result = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result == null) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showWarning(null);
                                getView().showShare(allSchedule);
                            }
                        });
                    } else if (!"0".equals(result.optString("result"))) {
                        final String desc = result.optString("desc");
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showWarning(desc);
                                getView().showShare(allSchedule);
                            }
                        });
                    } else {
                        ArrayList<ScheduleEntity> list = null;
                        // For plain schedules, the updated plan list in data is parsed and alarms
                        // are restarted. The first parsed plan then supplies the new end time of
                        // allSchedule.
                        if (allSchedule.getRouteInfo() == null) {
                            JSONObject data = result.optJSONObject("data");
                            if (data != null) {
                                list = ScheduleRepository.getInstance().parsePlanSchedules(data);
                                AlarmTools.restartAlarms(SOSApplication
                                        .getAppContext());
                            }

                            // Both branches set isRevoke "0" and report status "11" on
                            // allSchedule, so the screen shows the changed state without a reload.
                            allSchedule.setIsRevoke("0");
                            allSchedule.setReportStatus("11");
                            if (list != null && list.size() > 0) {
                                allSchedule.setEndTime(list.get(0)
                                        .getEndTime());
                            }
                            // This is the response handler instance, so the lock is separate from
                            // the presenter lock used by the loading counter.
                            synchronized (this) {
                                ScheduleSyncManager.getInst()
                                        .deleteExecSelf(allSchedule);
                            }
                        } else {
                            allSchedule.setIsRevoke("0");
                            allSchedule.setReportStatus("11");
                            // The route branch posts one ScheduleChangedEvent here, and the common
                            // path below posts another, so route deletes post two.
                            EventBus.getDefault().post(new ScheduleChangedEvent());
                        }
                        // The list flag is set before the finish dialog so that notifyRefresh
                        // reports the deletion.
                        needRefreshList = true;
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showFinishDialog();
                                getView().showNavigation(allSchedule);
                            }
                        });
                        EventBus.getDefault().post(new ScheduleChangedEvent());
                    }

                }
            });
        }
    }

    private void updateVisitStatus(final boolean isDeal) {
        if (!DateUtil.isNetworkAvailable(activity4)) {
            showNetworkError();
        } else {
            showLoading();
            RequestParamsBuilder builder = RequestParamsBuilder.create();
            String url = "";
            // Picks the revoke endpoint. A temp visit (visitType "1") sends only its
            // exeScheduleId. Plain schedules, or any non-temp schedule when isDeal is false, use
            // the schedule revoke with dealFlag, times and id. Only a route schedule with isDeal
            // true uses the route revoke.
            if ("1".equals(allSchedule.getVisitType())) {
                url = ApiUrls.getTempVisitRevokeUrl();
                builder.put("exeScheduleId", allSchedule.getExeScheduleId());
            } else {
                if (allSchedule.getRouteInfo() == null || !isDeal) {
                    url = ApiUrls.getScheduleRevokeUrl();
                    // isDeal maps to dealFlag "1" and false to "0". A route schedule revoked with
                    // isDeal false therefore goes here with dealFlag "0".
                    if (isDeal) {
                        builder.put("dealFlag", "1");
                    } else {
                        builder.put("dealFlag", "0");
                    }
                    builder.put("startTime", allSchedule.getStartTime());
                    builder.put("endTime", allSchedule.getEndTime());
                    builder.put("id", allSchedule.getScheduleId());
                } else {
                    url = ApiUrls.getRouteVisitRevokeUrl();
                    builder.put("routeInstanceId", allSchedule.getRouteInfo().getRouteInstanceId());
                    builder.put("id", allSchedule.getScheduleId());
                }
            }
            RequestParams params = builder.build();
            SOSApplication.getInstance().getHttpClient().post(activity4, url, params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object userTag, String content) {
                    @SuppressWarnings("unchecked")
                    HttpResponse2<JsonElement> response = (HttpResponse2<JsonElement>) userTag;
                    handleResponse(response, content);
                }

                @Override
                protected void onFailure(int errorCode, boolean needRetry, String content) {
                    hideLoading();
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().showNotice(null);
                            getView().showShare(allSchedule);
                        }
                    });
                }

                protected void handleResponse(final HttpResponse2<JsonElement> response, String content) {
                    hideLoading();
                    // The raw reply is logged before parsing.
                    Logger.info(TAG, "revoke result:>>" + content);
                    JSONObject result = null;
                    try {
                        result = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Failures are reported with showNotice, followed by showShare, using the same
                    // three cases as deleteSchedule.
                    if (result == null) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showNotice(null);
                                getView().showShare(allSchedule);
                            }
                        });
                    } else if (!"0".equals(result.optString("result"))) {
                        final String desc = result.optString("desc");
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showNotice(desc);
                                getView().showShare(allSchedule);
                            }
                        });
                    } else {
                        // A revoked temp visit is removed from the local exec store. Other
                        // schedules reload their plan and exec lists from data and restart alarms.
                        if ("1".equals(allSchedule.getVisitType())) {
                            ScheduleSyncManager.getInst().deleteExecSelf(allSchedule);
                        } else {
                            JSONObject data = result.optJSONObject("data");
                            ScheduleRepository.getInstance().parsePlanSchedules(data);
                            ScheduleRepository.getInstance().parseExecSchedules(data);
                            AlarmTools.restartAlarms(SOSApplication.getAppContext());
                        }
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                // Both flags are set inside the posted task, right before
                                // notifyRefresh reads them.
                                needRefreshList = true;
                                needRefreshNet = true;
                                notifyRefresh();
                            }
                        });
                        EventBus.getDefault().post(new ScheduleChangedEvent());
                    }

                }
            });
        }

    }

    private void completeSchedule() {
        if (!DateUtil.isNetworkAvailable(activity4)) {
            showNetworkError();
        } else {
            showLoading();
            RequestParamsBuilder builder = RequestParamsBuilder.create();
            String url = ApiUrls.getScheduleCompleteUrl();
            builder.put("scheduleId", allSchedule.getScheduleId());
            builder.put("exeScheduleId", allSchedule.getExeScheduleId());
            builder.put("startTime", allSchedule.getStartTime());
            builder.put("endTime", allSchedule.getEndTime());
            // state is "0" when the extend mark is set and "1" otherwise.
            builder.put("state", allSchedule.isExtendMarked() ? "0" : "1");
            RequestParams params = builder.build();
            SOSApplication.getInstance().getHttpClient().post(activity4, url, params, new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object userTag, String content) {
                    @SuppressWarnings("unchecked")
                    HttpResponse2<JsonElement> response = (HttpResponse2<JsonElement>) userTag;
                    handleResponse(response, content);
                }

                @Override
                protected void onFailure(int errorCode, boolean needRetry, String content) {
                    // Every failure path calls showSuccess, passing null or the server desc. That
                    // view method handles both outcomes.
                    hideLoading();
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().showSuccess(null);
                        }
                    });

                }

                protected void handleResponse(final HttpResponse2<JsonElement> response, String content) {
                    hideLoading();
                    JSONObject result = null;
                    try {
                        result = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result == null) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showSuccess(null);
                            }
                        });

                    } else if (!"0".equals(result.optString("result"))) {
                        final String desc = result.optString("desc");
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showSuccess(desc);
                            }
                        });

                    } else {
                        JSONObject data = result.optJSONObject("data");
                        if (data != null) {

                            // A reply carrying exeSchedule is parsed into an entity. Its
                            // exeScheduleId, when non-empty, is adopted by allSchedule, and its
                            // extend state is passed to isSameTimeRange.
                            JSONObject exeSchedule = data.optJSONObject("exeSchedule");
                            if (exeSchedule != null) {
                                Gson gson = new Gson();
                                ScheduleEntity schedule2 = ScheduleRepository.getInstance().parseExecSchedule(exeSchedule, gson);
                                if (!TextUtils.isEmpty(schedule2.getExeScheduleId())) {
                                    allSchedule.setExeScheduleId(schedule2.getExeScheduleId());
                                }
                                if (schedule2.getExtend() != null) {
                                    allSchedule.isSameTimeRange(schedule2.getExtend());
                                }
                            } else {
                                // Without exeSchedule the reply carries updateInfo, which is used
                                // only when it names an exeScheduleId.
                                JSONObject synResult = data.optJSONObject("updateInfo");
                                String exeScheduleId = synResult.optString("exeScheduleId");
                                if (!TextUtils.isEmpty(exeScheduleId)) {
                                    // Status "1" removes the local exec record, and also the sub
                                    // record when the schedule function is disabled. It then sets
                                    // isComplete "0" on the extend state, creating one if missing,
                                    // stores it as JSON and sets report status "11".
                                    if ("1".equals(synResult.optString("status"))) {
                                        ScheduleSyncManager.getInst().getExecSelfScheduleDaoUtil().deleteByExeScheduleId(exeScheduleId);
                                        if (ScheduleAuthority.isScheduleFunctionDisabled()) {
                                            ScheduleSyncManager.getInst().getExecSubScheduleDaoUtil().deleteByExeScheduleId(exeScheduleId);
                                        }
                                        VisitState visitState = allSchedule.getExtend();
                                        if (visitState == null) {
                                            visitState = new VisitState();
                                        }
                                        visitState.setIsComplete("0");
                                        allSchedule.isSameTimeRange(visitState);
                                        allSchedule.setExtendJsonStr(new Gson().toJson(visitState));
                                        allSchedule.setReportStatus("11");
                                    } else {
                                        // Any other status sets report status "12" and stores the
                                        // server's isComplete. A newly created extend state is
                                        // also marked isTemp "0" and passed to isSameTimeRange.
                                        String isComplete = synResult.optString("isComplete");
                                        Gson gson = new Gson();
                                        allSchedule.setReportStatus("12");
                                        VisitState visitState = allSchedule.getExtend();
                                        if (visitState == null) {
                                            visitState = new VisitState();
                                            visitState.setIsTemp("0");
                                            visitState.setIsComplete(isComplete);
                                            allSchedule.isSameTimeRange(visitState);
                                            allSchedule.setExtendJsonStr(gson.toJson(visitState));
                                        } else {
                                            visitState.setIsComplete(isComplete);
                                            allSchedule.setExtendJsonStr(gson.toJson(visitState));
                                        }
                                    }
                                }

                            }

                            // Reached after either data branch. The list flag is set and the view
                            // is shown the updated schedule.
                            needRefreshList = true;
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showPhoto(allSchedule);
                                }
                            });
                        } else {
                            // A success reply without data is reported like a failure, with
                            // showSuccess(null).
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showSuccess(null);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    private void notifyCardChange() {
        // Does nothing without ext JSON. Otherwise its cardCode names the card to update.
        if (!TextUtils.isEmpty(extJson)) {
            try {
                final JSONObject data = new JSONObject(extJson);
                String cardCode = data.optString("cardCode");

                // The card content is rebuilt from allSchedule at the current time and stored as
                // Gson JSON by card code.
                SmartCard smartCard = allSchedule.toTimeMessage(new Date().getTime());
                CardManager.updateCardStatus(cardCode, new Gson().toJson(smartCard.getContent()));

                // Other listeners are told through EventBus with a cardChange/update request whose
                // items are a one-element JSON array holding the card code.
                TemplateActionRequest request = new TemplateActionRequest();
                request.type = "cardChange";
                request.action = "update";
                List<String> cardCodes = new ArrayList<>();
                cardCodes.add(cardCode);
                request.setItems(new Gson().toJsonTree(cardCodes, new TypeToken<List<String>>() {
                }.getType()));
                EventBus.getDefault().post(request);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Submits a refuse (isRefuse true) or accept for the current user. signIn sends true with a
     * reason, and handleStatus position 1 with status 0 sends false with "".
     */
    private void setCheckState(final boolean isRefuse, String content) {
        if (!DateUtil.isNetworkAvailable(activity4)) {
            showNetworkError();
        } else {
            showLoading();
            ScheduleRepository.getInstance().submitRefusal(isRefuse, content,
                    allSchedule, activity4, new JsonResponseHandler() {
                        @Override
                        protected void onSuccess(Object userTag,
                                                 String content) {
                            @SuppressWarnings("unchecked")
                            HttpResponse2<JsonElement> response = (HttpResponse2<JsonElement>) userTag;
                            handleResponse(response, content);
                        }

                        @Override
                        protected void onFailure(int errorCode,
                                                 boolean needRetry, String content) {
                            // Failure and an unsuccessful envelope both show the start dialog and
                            // the note view again, and no local state is changed.
                            hideLoading();
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showStartDialog();
                                    getView().showNote(allSchedule);
                                }
                            });
                        }

                        protected void handleResponse(
                                final HttpResponse2<JsonElement> response, String content) {
                            hideLoading();
                            if (!response.isSuccess()) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getView().showStartDialog();
                                        getView().showNote(allSchedule);
                                    }
                                });
                                return;
                            }
                            // Marks the current user's executor entry with "1" for refuse or "2"
                            // for accept, stopping at the first entry whose empCode matches.
                            List<ScheduleRefuse> refuseList = allSchedule.getExecutor();
                            for (ScheduleRefuse refuse : refuseList) {
                                if (refuse.getEmpCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                                    refuse.setIsRefuse(isRefuse ? "1" : "2");
                                    break;
                                }
                            }
                            // Saves the updated plan to the local self store. It is also saved to
                            // the sub store when the schedule function is disabled and there are
                            // at least two executors.
                            ScheduleSyncManager.getInst().insertOrReplacePlanSelf(new Gson(), allSchedule);
                            if (ScheduleAuthority.isScheduleFunctionDisabled() && refuseList.size() >= 2) {
                                ScheduleSyncManager.getInst().insertOrReplacePlanSub(new Gson(), allSchedule);
                            }
                            // Alarms are restarted only when the schedule has a reminder.
                            if (allSchedule.getRemind() != null) {
                                AlarmTools
                                        .restartAlarms(SOSApplication
                                                .getAppContext());
                            }
                            // The chat card is updated after local storage so it reflects the new
                            // refusal state.
                            notifyCardChange();
                            needRefreshList = true;
                            needRefreshNet = true;
                            // Applies the same executor marking a second time, this time with null
                            // and empty list checks.
                            List<ScheduleRefuse> list = allSchedule
                                    .getExecutor();
                            if (list != null && list.size() > 0) {
                                int len = list.size();
                                for (int i = 0; i < len; i++) {
                                    ScheduleRefuse myRefuse = list.get(i);
                                    if (myRefuse.getEmpCode().equals(
                                            UserInfo.getUserInfo()
                                                    .getEmpCode())) {
                                        myRefuse.setIsRefuse(isRefuse ? "1"
                                                : "2");
                                        break;
                                    }
                                }
                            }
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    getView().showNote(allSchedule);
                                }
                            });
                        }
                    });
        }
    }

    // Loading indicator is reference-counted across concurrent requests
    private void showLoading() {
        // The counter work is queued on the cached pool and synchronized on the presenter, because
        // requests start and finish on different threads.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (SchedulePresenter.this) {
                    // Incremented before the check, so the view call is posted while the count is
                    // positive. Starting two requests from zero gives counts 1 and 2 and posts
                    // twice.
                    loadingCount++;
                    if (loadingCount > 0) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideProgress();
                            }
                        });
                    }
                }
            }
        });
    }

    private void hideLoading() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (SchedulePresenter.this) {
                    // Decremented under the same lock as showLoading.
                    loadingCount--;

                    // Posts only once the count reaches zero or below. With two requests in
                    // flight, the first finish gives 1 and posts nothing, and the second gives 0
                    // and posts.
                    if (loadingCount <= 0) {
                        post2(new Runnable() {
                            @Override
                            public void run() {
                                getView().showLoading();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void notifyRefresh() {
        // Hands both flags to the view, which decides which buttons to show.
        getView().setButtonsVisible(needRefreshList, needRefreshNet);
    }

    @Override
    public void handleButtonClick() {
        if (allSchedule != null) {
            // Checked in order: temp visit revokes at once with isDeal true, repeating schedule
            // shows the complete view, route schedule shows reschedule, and any other schedule
            // shows delete. A repeating route schedule therefore gets showComplete.
            if ("1".equals(allSchedule.getVisitType())) {
                updateVisitStatus(true);
            } else if ("1".equals(allSchedule.getIsRepeat())) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().showComplete(allSchedule);
                    }
                });
            } else if (allSchedule.getRouteInfo() != null) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().showReschedule(allSchedule);
                    }
                });
            } else {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().showDelete(allSchedule);
                    }
                });
            }
        }

    }

    @Override
    public void revokeVisit(boolean isDeal) {
        updateVisitStatus(isDeal);
    }

    @Override
    public void cancelSchedule() {
        deleteSchedule();
    }

    @Override
    public void onRouteClick() {
        if (allSchedule != null) {
            // Shows the cancel view for the loaded schedule. It does nothing before allSchedule is
            // loaded.
            getView().showCancel(allSchedule);
        }
    }

    @Override
    public void gotoVisit() {
        if (allSchedule != null) {
            // Only repeating schedules not in display status "12" can reach showScheduleState, and
            // only when they are not overdue. Every other case shows the state message.
            if ("1".equals(allSchedule.getIsRepeat()) && !"12".equals(allSchedule.getDisplayStatus())) {
                if (isOverdue(allSchedule)) {
                    getView().showScheduleStateMessage(allSchedule, isPartial, null);
                } else {
                    getView().showScheduleState(allSchedule, isPartial);
                }
            } else {
                getView().showScheduleStateMessage(allSchedule, isPartial, null);
            }
        }
    }

    @Override
    public void finishVisit() {
        if (allSchedule != null) {
            // A temp visit without the extend mark first checks the config: enabled without flag E
            // shows the delete dialog. Otherwise an unfinished report just closes the view and a
            // finished one is completed. All other schedules are completed directly.
            if (allSchedule.isTempVisit() && !allSchedule.isExtendMarked()) {
                if (allSchedule.isConfigEnabled() && !allSchedule.isExtendFlagE()) {
                    getView().showDeleteDialog();
                } else {
                    if (!allSchedule.isReportCompleted()) {
                        getView().finishView();
                    } else {
                        completeSchedule();
                    }
                }
            } else {
                completeSchedule();
            }
        }
    }

    @Override
    public void showLocation() {
        // Shows the point only when the schedule has POI info.
        if (allSchedule != null && allSchedule.getPoiInfo() != null) {
            final PointInfo point = allSchedule.getPoiInfo();
            getView().showLocation(point);
        }
    }

    @Override
    public void handleStatus(int position, int currentStatus) {
        // Position 2 starts a visit unless the route is locked, in which case the lock message is
        // shown. Positions 3 and 4 run the same location check, and only 3 sets the list flag.
        // Position 1 with status 0 accepts the schedule, and with any other status shows the
        // route. Other positions are ignored.
        if (position == 2) {
            if (allSchedule.getRouteInfo() != null && allSchedule.getRouteInfo().isLocked()) {
                getView().showFailure(allSchedule.getRouteInfo().getLockMessage());
            } else {
                needRefreshList = true;
                startVisitFlag = true;
                startLocationCheck();
            }
        } else if (position == 4) {
            startLocationCheck();
        } else if (position == 3) {
            needRefreshList = true;
            startLocationCheck();
        } else if (position == 1) {
            if (currentStatus == 0) {
                getView().hideMenu();
                setCheckState(false, "");
            } else {
                getView().showRoute(allSchedule);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Result 1005 without data only flags a server refresh for route schedules. With data, the
        // first returned entity replaces allSchedule and reloads customer, map and report items.
        if (requestCode == 1001 && resultCode == 1005) {
            if (data == null) {
                if (allSchedule != null && allSchedule.getRouteInfo() != null) {
                    needRefreshNet = true;
                }
            } else {
                final List<ScheduleEntity> entitys = (List<ScheduleEntity>) data
                        .getSerializableExtra("entity");
                if (entitys != null && entitys.size() > 0) {
                    allSchedule = entitys.get(0);
                    loadCustomerDetail();
                    refreshStatusView();
                    loadReportItems();
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            getView().showSchedule(allSchedule);
                        }
                    });
                }
                // needRefreshNet comes from the result intent and replaces any earlier value.
                // notifyRefresh runs only when it is true, while the list flag is set in either
                // case.
                needRefreshNet = AddVisitActivity.isUpdatedFromNet(data);
                needRefreshList = true;
                if (needRefreshNet) {
                    notifyRefresh();
                }
            }
        } else if (requestCode == 1001 && resultCode == 10042) {
            notifyRefresh();
        } else if (requestCode == 1017 && data != null) {
            // Request code 1017 comes from openUsedSelect in checkVisitPermission. When the user
            // chose to use location, the map picker opens with code 102.
            ScheduleActivityHelper.dispatchLocationFlag(activity4, data, new ScheduleActivityHelper.LocationFlagCallback() {
                @Override
                public void onLocationFlag(boolean usedLocation) {
                    if (usedLocation) {
                        openMap();
                    }
                }
            });
        } else if (requestCode == 102 && data != null) {
            // Request code 102 comes from openMap. A returned point is saved as the customer's
            // location.
            ScheduleActivityHelper.dispatchPointInfo(activity4, data, new ScheduleActivityHelper.PointInfoCallback() {
                @Override
                public void onPointInfo(PointInfo pointInfo) {
                    if (pointInfo != null) {
                        updateCustomerLocation(pointInfo);
                    }
                }
            });
        } else if (requestCode == 1018 && data != null) {
            // Request code 1018 comes from the template picker started in pickPoint. The returned
            // entity fills allSchedule only when none is loaded.
            final ScheduleEntity entity = (ScheduleEntity) data.getSerializableExtra("scheduleEntity");
            if (allSchedule == null) {
                allSchedule = entity;
            }
            ScheduleActivityHelper.dispatchTemplateResult(activity4, data, new ScheduleActivityHelper.TemplateSelectCallback() {
                @Override
                public void onTemplateSelected(ScheduleEntity entity, String template) {
                    if (allSchedule == null) {
                        allSchedule = entity;
                    }
                    // The chosen template is set on a deep copy, so allSchedule keeps its own temp
                    // id.
                    ScheduleEntity copy = allSchedule.deepCopy();
                    copy.setTempId(template);
                    gotoVisitRecord(copy, customerDetail);
                }
            });
        } else if (requestCode == 103 && data != null) {
            PointInfo info = data.getParcelableExtra("pointInfo");
            // The schedule and customer detail come from the presenter's fields first and from the
            // result extras otherwise. All three, point included, must be present.
            ScheduleEntity schedule1 = null;
            if (allSchedule == null) {
                Logger.info(TAG, "pageEntity == " + allSchedule);
                schedule1 = (ScheduleEntity) data.getSerializableExtra("scheduleentity");
            } else {
                schedule1 = allSchedule;
            }
            CustomerDetail customerDetail = null;
            if (this.customerDetail == null) {
                customerDetail = (CustomerDetail) data.getSerializableExtra("customer_detail");
            } else {
                customerDetail = this.customerDetail;
            }
            if (info != null && schedule1 != null && customerDetail != null) {
                boolean isStartClick = data.getBooleanExtra("param_start_or_end", false);
                // Distance runs from the customer's coordinates to the picked point and is stored
                // on the point, which is sent with the request.
                double distance = GeoCoordinateUtil.calculateDistance(customerDetail.getLongitudeValue(),
                        customerDetail.getLatitudeValue(), info.getLongitude(), info.getLatitude());
                info.setDistance(distance);
                if (isStartClick) {
                    // Tests whether "1" ends with the extra, so "1" and "" give true and "0" or
                    // "11" give false.
                    boolean isStartVisit = "1".endsWith(data.getStringExtra("param_extra"));
                    startVisitWithLocation(schedule1, customerDetail, info, isStartVisit);
                } else {
                    endVisitWithLocation(schedule1, customerDetail, info);
                }
            }
        }
    }

    /**
     * The start and end visit requests send the same fields. Ids are sent only when non-empty,
     * visitType is reduced to "1" or "0", and the location goes as JSON.
     */
    private static RequestParams buildVisitParams(ScheduleEntity visitRecord, PointInfo addressInfo) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        if (!TextUtils.isEmpty(visitRecord.getExeScheduleId())) {
            builder.put("exeScheduleId", visitRecord.getExeScheduleId());
        }
        if (!TextUtils.isEmpty(visitRecord.getScheduleId())) {
            builder.put("scheduleId", visitRecord.getScheduleId());
        }
        builder.put("startTime", visitRecord.getStartTime()).put("endTime", visitRecord.getEndTime());
        builder.put("isRepeat", visitRecord.getIsRepeat());
        builder.put("visitType", "1".equals(visitRecord.getVisitType()) ? "1" : "0");
        try {
            // The PointInfo is serialized with Gson and re-read as a JSONObject so it is sent as
            // nested JSON. A JSONException is printed and the location field is left out.
            builder.put("location", new JSONObject(new Gson().toJson(addressInfo)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    private void startVisitWithLocation(final ScheduleEntity visitRecord, final CustomerDetail customer, final PointInfo addressInfo, final boolean isStartVisit) {
        // Returns before showLoading, so a missing argument leaves the loading count unchanged.
        if (visitRecord == null || customer == null || addressInfo == null) {
            return;
        }
        RequestParams params = buildVisitParams(visitRecord, addressInfo);
        showLoading();
        SOSApplication.getInstance().getHttpClient().post(activity4, ApiUrls.getStartVisitUrl(), params, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object userTag, String content) {
                @SuppressWarnings({"unchecked", "UnusedAssignment"})
                HttpResponse2<ScheduleEntity> response = (HttpResponse2<ScheduleEntity>) userTag;
                handleResponse(response, content);
            }

            @Override
            protected void onFailure(int errorCode, boolean needRetry, String content) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(activity4, "开始拜访失败", Toast.LENGTH_SHORT);
                        // Each toast in this class is shown through VdsAgent.showToast when the
                        // object is a Toast.
                        if (toast instanceof Toast) {
                            VdsAgent.showToast(toast);
                        } else {
                            toast.show();
                        }
                    }
                });
                hideLoading();
            }

            protected void handleResponse(final HttpResponse2<ScheduleEntity> response, String content) {
                hideLoading();
                if (response.isSuccess()) {
                    try {
                        ScheduleEntity schedule = response.getData();
                        // A success reply with data replaces allSchedule with the server's copy
                        // after default types are filled in. A success reply without data only
                        // hides the loading state.
                        if (schedule != null) {
                            allSchedule = schedule;
                            saveVisitCache(allSchedule);
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(activity4, StringResources.getString(R.string.caozuochenggong), Toast.LENGTH_SHORT);
                                    if (toast instanceof Toast) {
                                        VdsAgent.showToast(toast);
                                    } else {
                                        toast.show();
                                    }
                                    getView().showSchedule(allSchedule);
                                }
                            });
                            // Only when the caller asked to start the visit does the flow continue
                            // into requestPoint and on to the visit record screen.
                            if (isStartVisit) {
                                post2(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestPoint();
                                    }
                                });
                            }
                            EventBus.getDefault().post(new ScheduleChangedEvent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("1001".equals(response.result)) {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(activity4, response.desc, Toast.LENGTH_SHORT);
                            if (toast instanceof Toast) {
                                VdsAgent.showToast(toast);
                            } else {
                                toast.show();
                            }
                        }
                    });
                    if (allSchedule != null) {
                        loadReportData(allSchedule);
                    }
                } else {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(activity4, "开始拜访失败", Toast.LENGTH_SHORT);
                            if (toast instanceof Toast) {
                                VdsAgent.showToast(toast);
                            } else {
                                toast.show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * visitRecord, customer and addressInfo gate the call. The ids, times and flags that are
     * sent are read from visitRecord.
     */
    private void endVisitWithLocation(final ScheduleEntity visitRecord, final CustomerDetail customer, final PointInfo addressInfo) {
        if (visitRecord == null || customer == null || addressInfo == null) {
            return;
        }
        RequestParams params = buildVisitParams(visitRecord, addressInfo);
        // Sends the same fields as the start request, built by buildVisitParams, to the end
        // endpoint.
        showLoading();
        SOSApplication.getInstance().getHttpClient().post(activity4, ApiUrls.getEndVisitUrl(), params, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object userTag, String content) {
                @SuppressWarnings({"unchecked", "UnusedAssignment"})
                HttpResponse2<ScheduleEntity> response = (HttpResponse2<ScheduleEntity>) userTag;
                handleResponse(response, content);
            }

            @Override
            protected void onFailure(int errorCode, boolean needRetry, String content) {
                post2(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(activity4, "结束拜访失败", Toast.LENGTH_SHORT);
                        if (toast instanceof Toast) {
                            VdsAgent.showToast(toast);
                        } else {
                            toast.show();
                        }
                    }
                });
                hideLoading();
            }

            protected void handleResponse(final HttpResponse2<ScheduleEntity> response, String content) {
                hideLoading();
                if (response.isSuccess()) {
                    try {
                        ScheduleEntity schedule = response.getData();
                        // Unlike the start request, a successful end does not continue into the
                        // record flow. It shows the new schedule and posts ScheduleChangedEvent.
                        if (schedule != null) {
                            allSchedule = schedule;
                            saveVisitCache(allSchedule);
                            post2(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(activity4, StringResources.getString(R.string.caozuochenggong), Toast.LENGTH_SHORT);
                                    if (toast instanceof Toast) {
                                        VdsAgent.showToast(toast);
                                    } else {
                                        toast.show();
                                    }
                                    getView().showSchedule(allSchedule);
                                }
                            });
                            EventBus.getDefault().post(new ScheduleChangedEvent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("1001".equals(response.result)) {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(activity4, response.desc, Toast.LENGTH_SHORT);
                            if (toast instanceof Toast) {
                                VdsAgent.showToast(toast);
                            } else {
                                toast.show();
                            }
                        }
                    });
                    if (allSchedule != null) {
                        loadReportData(allSchedule);
                    }
                } else {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(activity4, "结束拜访失败", Toast.LENGTH_SHORT);
                            if (toast instanceof Toast) {
                                VdsAgent.showToast(toast);
                            } else {
                                toast.show();
                            }
                        }
                    });
                }
            }
        });
    }

    private void gotoVisitRecord(final ScheduleEntity scheduleEntity, final CustomerDetail customerDetail) {
        post2(new Runnable() {
            @Override
            public void run() {
                // The visit record and the extend type one flag are cached for the record screen.
                UserCache.getInstance().put("schedule_report_cache_visit_record_detail", scheduleEntity.getVisitRecord());
                final boolean isVisiting = scheduleEntity.isExtendTypeOne();
                UserCache.getInstance().put("schedule_report_cache_visit_record_is_visiting", isVisiting);
                // The time value is -1 unless visiting. While visiting it is now minus the view's
                // end time.
                long time = -1;
                if (isVisiting) {
                    time = TimeUtils.now() - getView().getEndTime();
                }
                UserCache.getInstance().put("schedule_report_cache_visit_record_is_current_time", time);
                // The entity is copied and its temp id set on the copy, and the visit record start
                // time is set from the view.
                ScheduleEntity scheduleEntityNew = scheduleEntity.copy();
                scheduleEntityNew.setTempId(scheduleEntity.getTempId());
                if (scheduleEntityNew.getVisitRecord() != null) {
                    scheduleEntityNew.getVisitRecord().setStartTime(getView().getStartTime());
                }
                // When the first customer matches the loaded detail by code and lacks latitude or
                // longitude, its name and coordinates are filled from the detail.
                if (scheduleEntityNew.getCustomer() != null
                        && scheduleEntityNew.getCustomer().size() > 0 && customerDetail != null) {
                    ScheduleCustomer customer = scheduleEntityNew.getCustomer().get(0);
                    if (customer.getCustCode().equals(customerDetail.getCode())) {
                        if (TextUtils.isEmpty(customer.getLatitude())
                                || TextUtils.isEmpty(customer.getLongitude())) {
                            customer.setName(customerDetail.getName());
                            customer.setLatitude(customerDetail.getLocLatitude());
                            customer.setLongitude(customerDetail.getLocLongitude());
                        }
                    }
                } else if ((scheduleEntityNew.getCustomer() == null || scheduleEntityNew
                        .getCustomer().size() <= 0) && customerDetail != null) {
                    ScheduleCustomer customer = new ScheduleCustomer();
                    customer.setName(customerDetail.getName());
                    customer.setLatitude(customerDetail.getLocLatitude());
                    customer.setLongitude(customerDetail.getLocLongitude());
                    customer.setCustCode(customerDetail.getCode());
                    ArrayList<ScheduleCustomer> list = new ArrayList<>();
                    list.add(customer);
                    scheduleEntityNew.setCustomer(list);
                }
                VisitNavigator.startVisit(activity4, scheduleEntityNew);
            }
        });
    }

    private void pickPoint() {
        post2(new Runnable() {
            @Override
            public void run() {
                // Opens the template picker with code 1018 and the ids from the last report.
                // onActivityResult continues from there with the chosen template.
                ScheduleActivityHelper.startTemplateSelect(activity4, allSchedule, 1018, templateIds);
            }
        });
    }

    private void pickLocation() {
        ScheduleActivityHelper.loadTemplateList(allSchedule, new ScheduleActivityHelper.TemplateListCallback() {
            @Override
            public void onTemplatesLoaded(List<ScheduleTemplate> templates) {
                // No templates shows the no-template dialog, one template goes straight to the
                // record screen on a deep copy, and several open the picker.
                if (templates == null || templates.size() == 0) {
                    post2(new Runnable() {
                        @Override
                        public void run() {
                            ScheduleActivityHelper.showNoReportTemplateDialog(activity4);
                        }
                    });
                } else if (templates.size() == 1) {

                    ScheduleEntity copy = allSchedule.deepCopy();
                    copy.setTempId(templates.get(0).getTemplateId());
                    gotoVisitRecord(copy, customerDetail);
                } else {
                    pickPoint();
                }
            }

            @Override
            public void onNoTemplateNeeded() {
                // When no template is needed, the record screen opens with allSchedule itself
                // rather than a copy.
                gotoVisitRecord(allSchedule, customerDetail);
            }
        });
    }

    @UiThread
    private void requestPoint() {

        // A valid schedule opens the record screen directly. An invalid one goes through template
        // selection in pickLocation.
        ScheduleActivityHelper.checkScheduleValid(allSchedule, new ScheduleActivityHelper.ScheduleCheckCallback() {
            @Override
            public void onCheckResult(boolean valid) {
                if (valid) {
                    gotoVisitRecord(allSchedule, customerDetail);
                } else {
                    pickLocation();
                }
            }
        });
    }

    private void updateCustomerLocation(final PointInfo point) {
        post2(new Runnable() {
            @Override
            public void run() {
                // Needs a non-null point with non-zero latitude and longitude, plus a loaded
                // customer detail. A point with latitude 0 is ignored whatever its longitude.
                if (point != null && point.getLatitude() != 0 && point.getLongitude() != 0 && customerDetail != null) {
                    // The detail is marked and cached before the save request, so it keeps the new
                    // coordinates even if the save fails.
                    customerDetail.setIsMark("1");
                    customerDetail.setLocLongitude("" + point.getLongitude());
                    customerDetail.setLocLatitude("" + point.getLatitude());

                    CustomerDetail cache = customerDetail.copy();
                    UserCache.getInstance().put("schedule_report_cache_customer_detail", cache);

                    ScheduleActivityHelper.saveCustomerLocation(activity4, customerRepo, "" + customerDetail.getCode(), point, new ScheduleActivityHelper.SaveLocationCallback() {
                        @Override
                        public void onSaveStart() {
                            showLoading();
                        }

                        @Override
                        public void onSaveSuccess(PointInfo pointInfo) {
                            // On success the coordinates returned by the save replace the ones
                            // picked, the cache is refreshed and the sign check continues the
                            // visit flow.
                            hideLoading();
                            if (customerDetail != null) {
                                customerDetail.setIsMark("1");
                                customerDetail.setLocLongitude("" + pointInfo.getLongitude());
                                customerDetail.setLocLatitude("" + pointInfo.getLatitude());

                                CustomerDetail data = customerDetail.copy();
                                UserCache.getInstance().put("schedule_report_cache_customer_detail", data);
                            }
                            checkSign();
                        }

                        @Override
                        public void onSaveFailure() {
                            hideLoading();
                        }
                    });
                }
            }
        });

    }

    private void openMap() {
        post2(new Runnable() {
            @Override
            public void run() {
                // Opens the map picker with code 102, and onActivityResult sends the returned
                // point to updateCustomerLocation.
                ScheduleActivityHelper.openMap(activity4, 102);
            }
        });
    }

    @UiThread
    private void checkVisitPermission() {
        // Needs both the customer detail and the schedule, and silently returns otherwise.
        if (customerDetail == null || allSchedule == null) {
            return;
        }
        // When either config check passes the user is asked first, with code 1017. Otherwise the
        // flow goes straight to requestPoint.
        if (allSchedule.isConfigEnabled() || allSchedule.isConfigVisible()) {
            ScheduleActivityHelper.openUsedSelect(activity4, 1017);
        } else {
            requestPoint();
        }
    }

    @UiThread
    private void checkLocationEnabled() {
        // Nothing happens when the location service check fails.
        if (LocationChecker.checkLocationService(activity4)) {
            // Non-temp schedules go straight to requestPoint. Temp visits need the customer
            // detail: an unmarked customer goes through checkVisitPermission, a configured temp
            // visit with neither extend type goes through checkSign, and all other temp visits go
            // to requestPoint.
            if (!allSchedule.isTempVisit()) {
                requestPoint();
            } else if (customerDetail != null) {
                if (!customerDetail.isMarked()) {
                    checkVisitPermission();
                } else if ((allSchedule.isTempVisit() && !allSchedule.isExtendTypeOne() && !allSchedule.isExtendTypeTwo() && allSchedule.isConfigEnabled())) {
                    checkSign();
                } else {
                    requestPoint();
                }
            }
        }
    }

    @UiThread
    private void checkCustomerLocation() {
        // Requires a non-null first customer. Its code is checked before the location checks run.
        if (allSchedule == null || allSchedule.getCustomer() == null || allSchedule.getCustomer().size() <= 0 || allSchedule.getCustomer().get(0) == null) {
            return;
        }
        ScheduleActivityHelper.checkCustomerStatus(activity4, allSchedule.getCustomer().get(0).getCustCode(), new ScheduleActivityHelper.CustomerCheckCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onPass() {
                // Each callback after onStart calls hideLoading, matching the showLoading in
                // onStart.
                hideLoading();
                post2(new Runnable() {
                    @Override
                    public void run() {
                        checkLocationEnabled();
                    }
                });
            }

            @Override
            public void onBlocked() {
                // A blocked customer re-enables the buttons and stops the visit flow.
                hideLoading();
                post2(new Runnable() {
                    @Override
                    public void run() {
                        getView().enableButtons();
                    }
                });
            }

            @Override
            public void onError() {
                hideLoading();
                showNetworkError();
            }
        });

    }

    private void checkSign() {
        // When the config's recordStartEndInfo is "2" and the schedule is editable, the customer
        // detail view opens with startVisitFlag. Otherwise the flow continues to requestPoint.
        if (allSchedule.getScheduleConfig() != null
                && "2".equals(allSchedule.getScheduleConfig().getRecordStartEndInfo())
                && allSchedule.isEditable()) {
            post2(new Runnable() {
                @Override
                public void run() {
                    getView().showCustomerScheduleDetail(allSchedule, customerDetail, startVisitFlag);
                }
            });
        } else {
            post2(new Runnable() {
                @Override
                public void run() {
                    requestPoint();
                }
            });
        }
    }

    @UiThread
    private void startLocationCheck() {
        // Schedules with type2 "1" check the customer first. Others go straight to the location
        // check.
        if ("1".equals(allSchedule.getType2())) {
            checkCustomerLocation();
        } else {
            checkLocationEnabled();
        }
    }

    @Override
    public void signIn(String reason) {
        setCheckState(true, reason);
    }

    @Override
    public void refreshSchedule() {
        // Sets the list flag, shows the current schedule, and reloads only the report records
        // without fetching the schedule again.
        needRefreshList = true;
        if (allSchedule != null) {
            getView().showSchedule(allSchedule);
            loadReportItems();
        }
    }

    @Override
    public void onStartClick() {
        // Same gate as handleStatus position 2, with startVisitFlag set to false.
        if (allSchedule.getRouteInfo() != null && allSchedule.getRouteInfo().isLocked()) {
            getView().showFailure(allSchedule.getRouteInfo().getLockMessage());
        } else {
            needRefreshList = true;
            startVisitFlag = false;
            startLocationCheck();
        }
    }

    @Override
    public void showVisitSummary() {

        getView().showCustomerSchedule(allSchedule, customerDetail);
    }

    @Override
    public void showDetail() {
        getView().showRecord(allSchedule);
    }

    @Override
    public void cacheSchedule(ScheduleEntity schedule) {
        // Stores the entity under its cache key and ignores null.
        if (schedule != null) {
            UserCache.getInstance().put("schedule_report_catche_scheduleentity", schedule);
        }
    }

    @Override
    public void openVisitRecord() {
        // Also passes whether the schedule has extend type one.
        getView().showVisitRecord(allSchedule.getVisitRecord(), customerDetail, allSchedule.isExtendTypeOne());
    }

    @Override
    public void loadContacts() {
        if (allSchedule != null) {
            List<ScheduleCustomer> customers = allSchedule.getCustomer();
            // Gathers contacts from every customer in order, setting each contact's customer name
            // and code on the contact objects held in the entity. The view is called only when at
            // least one contact exists.
            if (!CollectionUtils.isEmpty(customers)) {
                ArrayList<ScheduleCustomerContact> contacts = new ArrayList<>();
                for (ScheduleCustomer customer : customers) {
                    if (!CollectionUtils.isEmpty(customer.getContacts())) {
                        for (ScheduleCustomerContact contact : customer.getContacts()) {
                            contact.setCustomerName(customer.getName());
                            contact.setCustomerCode(customer.getCustCode());
                            contacts.add(contact);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(contacts)) {
                    getView().showContacts(contacts);
                }
            }
        }
    }


    @Override
    public void loadContactByIndex(int index, String contactId) {
        List<ScheduleCustomer> customers = allSchedule.getCustomer();
        if (!CollectionUtils.isEmpty(customers)) {
            ArrayList<ScheduleCustomerContact> contacts = new ArrayList<>();
            // The index counts contacts across all customers in order. With customer A holding 2
            // contacts and B holding 3, index 3 gives B's second contact. A negative or too-large
            // index shows nothing.
            int firstIndex = -1;
            for (ScheduleCustomer customer : customers) {
                if (!CollectionUtils.isEmpty(customer.getContacts())) {
                    for (ScheduleCustomerContact contact : customer.getContacts()) {
                        firstIndex++;
                        if (firstIndex == index) {
                            contact.setCustomerName(customer.getName());
                            contact.setCustomerCode(customer.getCustCode());
                            contacts.add(contact);
                            // Ends the inner loop only. Later customers are still scanned, but the
                            // counter is already past the index, so no further contact matches.
                            break;
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(contacts)) {
                getView().showContacts(contacts);
            }
        }
    }

    private void updateDraftExeId(ScheduleEntity scheduleEntity) {
        // Runs only for schedules with an exeScheduleId.
        if (!TextUtils.isEmpty(scheduleEntity.getExeScheduleId())) {
            ScheduleDraftDao scheduleDraftDao = DatabaseManager.getInstance().getScheduleDraftDao();

            QueryBuilder<ScheduleDraft> queryBuilder = scheduleDraftDao
                    .queryBuilder();
            // Draft times are stored as strings, so the schedule's times are converted for the
            // match: 1500L is compared as "1500".
            List<ScheduleDraft> drafts = queryBuilder
                    .where(ScheduleDraftDao.Properties.ScheduleId.eq(scheduleEntity.getScheduleId()),
                            ScheduleDraftDao.Properties.StartTime.eq(String.valueOf(scheduleEntity.getStartTime())),
                            ScheduleDraftDao.Properties.EndTime.eq(String.valueOf(scheduleEntity.getEndTime()))).list();
            if (!CollectionUtils.isEmpty(drafts)) {
                ScheduleDraft draft = drafts.get(0);
                // Only the first matching draft is updated, and only when it has no exeScheduleId
                // yet, so an id already set is never overwritten.
                if (TextUtils.isEmpty(draft.getExeScheduleId())) {
                    draft.setExeScheduleId(scheduleEntity.getExeScheduleId());
                    scheduleDraftDao.update(draft);
                    Logger.info(TAG, "更新草稿exeScheduleId=" + scheduleEntity.getExeScheduleId());
                }
            }
        }
    }


    private void saveVisitCache(ScheduleEntity schedule) {
        // Fills default types on the entity. No cache write happens here.
        ScheduleHelper.fillDefaultType(schedule);
    }

    private boolean isOverdue(ScheduleEntity schedule) {
        if (schedule != null) {
            // The boundary is the start of the current day. A schedule is overdue when its show
            // time, or its start time if the show time is not positive, is before that boundary.
            long nowTime = ScheduleRepeater.DateUtils.startOfDay(Calendar.getInstance().getTimeInMillis());
            // With show time 0 and a start time in yesterday's range the result is true. A start
            // time earlier today is not before the boundary, so it gives false. A null schedule
            // gives false.
            if (schedule.getShowTime() > 0) {
                if (schedule.getShowTime() < nowTime) {
                    return true;
                }
            } else {
                if (schedule.getStartTime() < nowTime) {
                    return true;
                }
            }
        }
        return false;
    }
}
