/*
 * Shows employees' work-execution records on a map in one of two modes: a distribution of status
 * markers that can be filtered by status, or one employee's location track. Records arrive as JSON
 * in the static pendingJson, which message 100 parses on a worker thread; message 0 then indexes
 * the records, fills the distribution overlay and the bottom gallery, and checks the all filter.
 * Selecting a gallery item selects the matching marker and reverse-geocodes its address.
 * Requesting a track loads its points in a background task and switches to trajectory mode, which
 * the back key or back button leaves again. The ActivityHandler is handed to the map view and both
 * overlays, and it carries parse and geocoding results back to the UI thread.
 */
package com.talnodex.exreport.view.workexecute;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.exreport.dao.EmployeeFilterUtil;
import com.talnodex.exreport.widget.CenteredRadioImageButton;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.exreport.widget.SegmentedRadioGroup;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.view.activity.IMFriendSelectActivity;
import com.talnodex.log.Logger;
import com.talnodex.mapevent.MyMapView;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.task.BaseAsyncTask;
import com.talnodex.util.http.HttpHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mapbar.poiquery.PoiQuery;
import com.mapbar.poiquery.PoiQueryInitParams;
import com.mapbar.poiquery.ReverseGeocoder;
import com.mapbar.poiquery.ReverseGeocoderDetail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 工作执行地图, 有分布和轨迹两种显示模式. 详见{@link #viewMode}
 */
public class WorkExecuteMapActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        RadioGroup.OnCheckedChangeListener, EmployeeListAdapter.EmployeeListListener {

    // 标记View的Mode
    private MyMapView mapView = null;
    /**
     * Values of viewMode; every mode check compares against these two constants.
     */
    private static final int DISTRIBUTION_MODE = 0;
    private static final int TRAJECTORY_MODE = 1;
    /**
     * Starts in distribution mode; only showTrackOnMap switches to trajectory mode, and only the
     * back button path switches back.
     */
    private int viewMode = DISTRIBUTION_MODE;

    private TextView backButton, titleText, shareButton;// 左上角按钮(返回, 回到上个状态)
    // 标题, 分享按钮,

    private LoadTrackTask loadTask;
    /**
     * Filled by indexRecordsByCode and never cleared, so when two records share a code the later
     * one wins; onActivityResult uses it to find the record for a picked employee.
     */
    private Map<String, WorkExecuteItem> recordsByCode = new HashMap<String, WorkExecuteItem>();
    /**
     * Static, so it outlives this instance; message 100 reads it, and onDestroy sets it to null so
     * a later instance cannot parse leftover data.
     */
    public static String pendingJson;

    private Button organizationMenuButton;
    private SegmentedRadioGroup filterGroup;
    private ImageView zoomInButton, zoomOutButton;
    private WorkRouteOverlayManager trajectoryOverlay;
    private DistributionOverlay distributionOverlay;

    private PoiQuery poiQuery;
    private ActivityHandler handler;

    private Gallery gallery;
    private EmployeeListAdapter employeeListAdapter;// 下方的gallery上的控件, 默认显示所有
    private TrajectoryAdapter trajectoryAdapter;// 签到轨迹Adapter.

    /**
     * The record whose track is shown; set only by showTrackOnMap, after checking that it has at
     * least one track point.
     */
    private WorkExecuteItem selectedRecord;// 查看他的轨迹
    /**
     * Rebuilt from the contact manager on every message 0; openEmployeeContact reads it to find
     * the IM contact id.
     */
    private Map<String, Employee> employeesByCode = new HashMap<String, Employee>();
    /**
     * The status shown by the overlay and gallery; ALL shows everything, and onCheckedChanged
     * replaces it on every filter change.
     */
    private ExecuteStatus statusFilter = ExecuteStatus.ALL;
    /**
     * Replaced from the worker thread started by message 100, then read by message 0 on the UI
     * thread.
     */
    private List<WorkExecuteItem> records = new ArrayList<WorkExecuteItem>();
    /**
     * Index into the filtered list, saved by onItemSelected so updateViewMode can reselect the
     * same marker when leaving trajectory mode.
     */
    private int selectedIndex = 0; // 默认的选中的位置

    @Override
    protected void onPause() {
        // The map can be null if onPause arrives before initViews has assigned it.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels any track download first, so its onPostExecute cannot touch views that are being
        // destroyed.
        cancelLoadTask();
        if (mapView != null) {
            // Clears both overlays before the map view is destroyed.
            refreshOverlays();
            mapView.onDestroy();
        }
        // Drops every queued message, including the message 0 that a parse thread may still post,
        // so none reaches this activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        pendingJson = null;
        super.onDestroy();
    }

    private void refreshOverlays() {// 清除覆盖物并重画
        // Any failure while clearing is only printed, so callers always go on to draw the next
        // mode.
        try {
            trajectoryOverlay.clear();
            distributionOverlay.clear();
            mapView.onNeedsDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_work_execute_map;
    }

    @Override
    public void initViews() {
        zoomOutButton = (ImageView) findViewById(R.id.btn_zoom_out);
        zoomOutButton.setOnClickListener(this);
        zoomInButton = (ImageView) findViewById(R.id.btn_zoom_in);
        zoomInButton.setOnClickListener(this);
        organizationMenuButton = (Button) findViewById(R.id.imageview_organization_menu);
        organizationMenuButton.setOnClickListener(this);

        mapView = (MyMapView) findViewById(R.id.bmapView);
        // The same handler goes to the map view and to both overlays below, so it must already
        // exist; onCreate creates it before super.onCreate.
        mapView.setZoomHandler(handler);
        mapView.setZoom(20.0f);
        gallery = (Gallery) findViewById(R.id.view_pager);

        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);

        distributionOverlay = new DistributionOverlay(this, mapView, handler);
        trajectoryOverlay = new WorkRouteOverlayManager(this, mapView, handler, this);

        backButton = (TextView) findViewById(R.id.top_left_imgBtn);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.top_activity_name);
        // The title starts on the distribution text; updateViewMode swaps it whenever the mode
        // changes.
        titleText.setText(getString(R.string.report_work_execute_distribution));

        shareButton = (TextView) findViewById(R.id.btn_share);
        // Sharing a screenshot is offered only in trajectory mode; updateViewMode makes the button
        // visible there.
        shareButton.setVisibility(View.INVISIBLE);
        shareButton.setOnClickListener(this);

        filterGroup = (SegmentedRadioGroup) findViewById(R.id.segment_img);
        filterGroup.setOnCheckedChangeListener(this);

        initPoiQuery();
    }

    /**
     * Static, and it holds the activity only weakly, so queued messages do not keep a finished
     * activity in memory; every message is ignored once the activity is gone or finishing.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<WorkExecuteMapActivity> activityRef;

        public ActivityHandler(WorkExecuteMapActivity activity) {
            this.activityRef = new WeakReference<WorkExecuteMapActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug("WorkExecuteMapActivity", msg.toString());

            WorkExecuteMapActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Sent by the parse thread of message 100 once records holds the parsed list.
                case 0:
                    activity.dismissLoading();
                    activity.indexRecordsByCode();
                    activity.indexEmployeesByCode();
                    // 将查询结果展示在下方

                    if ((activity.records != null) && (activity.records.size() > 0)) {
                        activity.distributionOverlay.setRecords(activity.records);
                        activity.distributionOverlay.setStatusFilter(activity.statusFilter);
                        activity.distributionOverlay.draw();

                        activity.employeeListAdapter = new EmployeeListAdapter(activity,
                                activity.getLayoutInflater(), activity.records);
                        activity.employeeListAdapter.setListener(activity);
                        activity.gallery.setAdapter(activity.employeeListAdapter);
                        activity.gallery.setVisibility(View.VISIBLE);
                        activity.updateFilterCounts();
                        // Checking the all button runs onCheckedChanged when it changes the
                        // selection, which sets the filter to ALL, hands the filtered list to the
                        // gallery and selects the first marker.
                        activity.filterGroup.check(R.id.button_all); // 选中全员的按钮
                    }
                    break;
                case 101:
                    // Ignored in trajectory mode; in distribution mode it starts geocoding the
                    // overlay's current record and redraws its popup.
                    if (DISTRIBUTION_MODE == activity.viewMode) {
                        activity.resolveAddress(activity.distributionOverlay.getCurrentRecord());
                        activity.distributionOverlay.refreshPopup();
                    }
                    break;

                case 104:// 点亮模式下
                    // A nonzero arg2 means a marker was hit, and arg1 is its offset in the current
                    // list.
                    if (msg.arg2 != 0) { // 点中了
                        int count = 0;
                        if (activity.viewMode == DISTRIBUTION_MODE) {
                            count = activity.employeeListAdapter.getRecords().size();
                        } else {
                            WorkExecuteItem rec = activity.trajectoryAdapter.getRecord();
                            if (rec != null && rec.getTrackPoints() != null)
                                count = rec.getTrackPoints().size();
                        }
                        activity.gallery.setVisibility(View.VISIBLE);
                        // Example: 4 items and offset 2 give 1073741823 minus 3, which is
                        // 1073741820, plus 2, which is 1073741822; that value modulo 4 is 2, so
                        // onItemSelected resolves index 2 from a position far from both ends of
                        // the int range.
                        if (count == 0) {
                            activity.gallery.setVisibility(View.GONE);
                        } else if (count == 1) {
                            activity.gallery.setSelection(0);
                        } else {
                            int offset = msg.arg1;
                            activity.gallery.setSelection(
                                    (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2 % count) + offset);
                        }
                    }
                    break;

                case 100:
                    // Parsing runs off the UI thread; the result goes back through message 0,
                    // which this handler processes on its own thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.records = WorkExecuteItem.parseItems(pendingJson);
                            sendEmptyMessage(0);
                        }
                    }).start();
                    break;
                case 10003:
                // Sent by AddressResolver after success (10003) or failure (10012); the popup and
                // the gallery items are redrawn so the new address or error shows.
                case 10012:
                    activity.distributionOverlay.refreshPopup();
                    // Null until message 0 has seen at least one record.
                    if (activity.employeeListAdapter != null) {
                        activity.employeeListAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.btn_share) {
            // The screenshot file is named by the current time in milliseconds, so each share gets
            // its own path, which is handed to the share screen.
            String filename = ApiUrls.rootPath + "talnodex/pictmp/" + System.currentTimeMillis();
            mapView.captureScreenshot(filename);
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("start_mode", "start_mode_share");
            intent.putExtra("file_path", filename);
            startActivity(intent);

        } else if (id == R.id.top_left_imgBtn) {

            // In distribution mode back closes the screen; in trajectory mode it returns to the
            // distribution view with its filter and selection restored.
            if (viewMode == DISTRIBUTION_MODE) {
                finish();
            } else {
                viewMode = DISTRIBUTION_MODE;
                updateViewMode();
            }
        } else if (id == R.id.imageview_organization_menu) {
            openEmployeePicker();// 打开人员选择器.

        } else if (id == R.id.btn_zoom_in) {
            mapView.zoomOut(zoomInButton, zoomOutButton);
        } else if (id == R.id.btn_zoom_out) {
            mapView.zoomIn(zoomInButton, zoomOutButton);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key goes through the back button, so both follow the same mode-dependent path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Runs when the first loading dialog is cancelled; onLoadingCanceled is inherited from
     * BaseActivity.
     */
    private final LoadingDialog.ActionListener refreshCallback = new LoadingDialog.ActionListener() {
        @Override
        public void onCancel() {
            onLoadingCanceled();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // window.requestFeature 方法， 只能在setContentView方法之前调用
        handler = new ActivityHandler(this);
        // The handler is created before this call so that it exists for any view setup that runs
        // during it.
        super.onCreate(savedInstanceState);
        // The dialog stays up until message 0 dismisses it.
        showLoading(StringResources
                .getString(R.string.wenxintishi), StringResources
                .getString(R.string.zhengzaishuaxinshuju),
                refreshCallback);
    }

    private void openEmployeePicker() {
        // The picker is limited to employees whose codes match the current filter, taken from all
        // contacts.
        List<String> checkedEmplLoginIds = collectSelectedCodes();
        ArrayList<Employee> selectedEmployees = EmployeeFilterUtil.filterEmployeesByCodes(
                ContactManager.getInstance().getAllEmployees(),
                checkedEmplLoginIds);

        Intent intent = new Intent(this, IMFriendSelectActivity.class);
        IMFriendSelectActivity.setSelectableEmployees(selectedEmployees);
        // Single selection: onActivityResult handles only a result with exactly one id.
        intent.putExtra("multi_select_enabled", false);
        intent.putExtra("title", StringResources
                .getString(R.string.xuanzerenyuan));
        startActivityForResult(intent, EMPLOYEE_TREE_REQ_CODE);
    }

    /**
     * Returns employee codes for the current filter. ALL gives every non-null code in record
     * order. LEAVE starts from all codes and removes those of EXECUTED or IDLE records. EXECUTED
     * or IDLE starts empty and adds matching codes while walking backwards, so the order is
     * reversed: records A executed, B idle, C executed under EXECUTED give C then A. Empty records
     * give an empty list.
     */
    private List<String> collectSelectedCodes() {
        List<String> checkedEmplLoginIds = new ArrayList<>();
        if (records != null && records.size() > 0) {
            if (statusFilter == ExecuteStatus.ALL || statusFilter == ExecuteStatus.LEAVE) {
                for (WorkExecuteItem record : records) {
                    String code = record.getEmployeeCode();
                    if (code != null) {
                        checkedEmplLoginIds.add(code);
                    }
                }
                if (statusFilter == ExecuteStatus.ALL) {
                    return checkedEmplLoginIds;
                }
            }
            // The walk goes backwards; entries are removed by code, since the code list can be
            // shorter than the record list.
            for (int i = records.size() - 1; i >= 0; i--) {
                WorkExecuteItem item = records.get(i);
                if (!TextUtils.isEmpty(item.getEmployeeCode())) {
                    if (ExecuteStatus.LEAVE == statusFilter) {
                        if (ExecuteStatus.EXECUTED == item.getStatus() || ExecuteStatus.IDLE == item.getStatus()) {
                            // List.remove(Object) drops only the first equal code, so a code that
                            // appears twice loses one copy per matching record.
                            checkedEmplLoginIds.remove(item.getEmployeeCode());
                        }
                    } else if (statusFilter == item.getStatus()) {
                        checkedEmplLoginIds.add(item.getEmployeeCode());
                    }
                }
            }
        }
        return checkedEmplLoginIds;
    }

    /**
     * 员工选择
     **/
    private static final int EMPLOYEE_TREE_REQ_CODE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The picker returns login ids under "idList"; any other count, a cancel, or an
            // unknown login id leaves the map as it is.
            case EMPLOYEE_TREE_REQ_CODE:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> ids = data.getStringArrayListExtra("idList");
                    if (ids != null && ids.size() == 1) {
                        String loginId = ids.get(0);
                        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID,
                                loginId);
                        if (employee == null) {
                            return;
                        }
                        String code = employee.getCode();
                        WorkExecuteItem workExecuteItem = recordsByCode.get(code);
                        // The filter is reset to all before selecting, because the change runs
                        // onCheckedChanged, which selects index 0; the select below then moves the
                        // selection to the picked employee.
                        filterGroup.check(R.id.button_all);
                        // A code with no record gives a null item, and the overlay decides what
                        // index that maps to.
                        int index = distributionOverlay.indexOf(workExecuteItem);
                        distributionOverlay.select(index);
                    }
                }
                break;
        }
    }

    /**
     * Records without a code are skipped, so they cannot be found from the employee picker.
     */
    private void indexRecordsByCode() {
        for (WorkExecuteItem item : records) {
            if (item.getEmployeeCode() != null) {
                recordsByCode.put(item.getEmployeeCode(), item);
            }
        }
    }

    private void indexEmployeesByCode() {
        // A new map each time, so employees removed from contacts do not linger; an employee with
        // a null code is left out.
        employeesByCode = new HashMap<String, Employee>();
        Collection<Employee> employees = ContactManager.getInstance().getAllEmployees();
        for (Employee employee : employees) {
            String code = employee.getCode();
            if (code != null) {
                employeesByCode.put(code, employee);
            }
        }
    }

    private void initPoiQuery() {
        poiQuery = PoiQuery.getInstance();
        PoiQueryInitParams initParams = new PoiQueryInitParams();
        // At most 20 results per page and a search range of 150; a failed init is only printed and
        // the query parameters are still set.
        initParams.pageSize = 20;
        initParams.searchRange = 150;
        try {
            poiQuery.init(initParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        poiQuery.setMode(0);
        poiQuery.setQueryParams(7, 150);
        poiQuery.setQueryParams(18, 1);
        poiQuery.setQueryParams(1, 20);
    }

    /**
     * Called before starting a new track download, from the dialog's cancel and from onDestroy;
     * the field is always nulled, even when the task had already finished or was cancelled.
     */
    public void cancelLoadTask() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    /**
     * Counts records per status for the three colored buttons; a status other than EXECUTED, IDLE
     * or LEAVE is not counted, and the all button's text is never changed.
     */
    private void updateFilterCounts() {
        int redCount = 0;
        int blueCount = 0;
        int greyCount = 0;
        for (WorkExecuteItem item : records) {
            switch (item.getStatus()) {
                case EXECUTED:// 签到了
                    redCount++;
                    break;
                case IDLE:// 空闲
                    blueCount++;
                    break;
                case LEAVE://离开
                    greyCount++;
                    break;
            }
        }

        if (filterGroup == null) {
            return;
        }
        for (int i = 0; i < filterGroup.getChildCount(); i++) {
            // Every child of the segmented group is cast to CenteredRadioImageButton, so the
            // layout must contain only those.
            CenteredRadioImageButton button = (CenteredRadioImageButton) filterGroup.getChildAt(i);
            if (button.getId() == R.id.button_red) {
                button.setText("" + redCount);
            } else if (button.getId() == R.id.button_blue) {
                button.setText("" + blueCount);
            } else if (button.getId() == R.id.button_grey) {
                button.setText("" + greyCount);
            }
        }

        filterGroup.invalidate();
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        // Every filter change resets the zoom before redrawing.
        mapView.setZoom(20.0f);
        if (checkedId == R.id.button_all) {
            statusFilter = ExecuteStatus.ALL;
        } else if (checkedId == R.id.button_red) {
            statusFilter = ExecuteStatus.EXECUTED;
        } else if (checkedId == R.id.button_blue) {
            statusFilter = ExecuteStatus.IDLE;
        } else if (checkedId == R.id.button_grey) {
            statusFilter = ExecuteStatus.LEAVE;
        }
        distributionOverlay.setStatusFilter(statusFilter);
        distributionOverlay.draw();
        List<WorkExecuteItem> underFilter = distributionOverlay.getFilteredRecords();// 过滤后的数据
        // This path expects employeeListAdapter to exist whenever the filtered list is not empty;
        // message 0 creates it before it checks the all button.
        if (underFilter.size() > 0) {
            gallery.setVisibility(View.VISIBLE);
            employeeListAdapter.setRecords(underFilter);
            if (underFilter.size() == 1) {
                gallery.setSelection(0);
                distributionOverlay.select(0);
            } else {
                // 将集合的偏移设置为无穷大的一半减去取余.
                gallery.setSelection((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2 % underFilter.size()));
                distributionOverlay.select(0);
            }
        } else {
            gallery.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemSelected(this, parent, view, position, id);
        if (DISTRIBUTION_MODE == viewMode) {//点亮模式下
            // Gallery positions can exceed the list size, so position modulo the list size gives
            // the record index; an empty list hides the gallery.
            int count = employeeListAdapter.getRecords().size();
            if (count == 0) {
                gallery.setVisibility(View.GONE);
            } else {
                int offset = position % count;
                // Geocoding runs only when not disabled in ApiUrls, and resolveAddress itself
                // skips records that already have an address.
                if (!ApiUrls.isGeocodeDisabled()) {
                    resolveAddress(employeeListAdapter.getRecords().get(offset));
                }
                distributionOverlay.select(offset);
                selectedIndex = offset;
            }
        } else {
            // In trajectory mode the adapter maps the gallery position to a track point index; a
            // negative value means no point, and nothing is selected.
            int offset = trajectoryAdapter.getTrackIndex(position);
            if (offset >= 0) {
                trajectoryOverlay.selectAnnotation(offset);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (TRAJECTORY_MODE == viewMode) {
            // Track points are indexed by position modulo their count, the same wrap-around as in
            // the distribution gallery.
            List<TrackPoint> track = selectedRecord.getTrackPoints();
            if (track != null) {
                int count = track.size();
                if (count != 0) {
                    int offset = position % count;
                    TrackPoint tp = track.get(offset);
                }
            }
        } else if (employeeListAdapter != null) {
            employeeListAdapter.onItemTapped(position);
        }
    }

    /**
     * Downloads the track points of one record on a pool thread and, on the UI thread, either
     * caches them on the record and shows trajectory mode, or shows a network-error toast.
     */
    private class LoadTrackTask extends BaseAsyncTask<Void, Void, List<TrackPoint>> {
        private WorkExecuteItem record;

        public LoadTrackTask(WorkExecuteItem record) {
            this.record = record;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a dialog whose cancel runs retryCallback, which cancels this task.
            WorkExecuteMapActivity.this.showLoading(StringResources
                            .getString(R.string.wenxintishi), StringResources
                            .getString(R.string.zhengzaishuaxinshuju),
                    retryCallback);
        }

        /**
         * Returns null when the task is cancelled, the record or its code is missing, the response
         * is empty, or any exception is thrown; the request is a GET whose query carries the JSON
         * parameters as "userStr".
         */
        protected List<TrackPoint> fetchTrack(Void... arg0) {
            List<TrackPoint> ret = null;
            if (!isCancelled() && record != null && record.getEmployeeCode() != null) {
                try {
                    JSONObject param = new JSONObject();
                    param.put("type", "workExecuteLocationTrackV433");
                    param.put("employeeCode", record.getEmployeeCode());
                    param.put("entCode", UserInfo.getUserInfo().getEntCode());
                    String url = ApiUrls.getTrackUrl();
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("userStr", param.toString());
                    String json = HttpHelper.get(this, AsyncHttpClient.getUrlWithQueryString(true,
                            url, requestParams));
                    if (!TextUtils.isEmpty(json)) {
                        ret = WorkExecuteItem.parseTrackPoints(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ret;
        }

        @Override
        protected List<TrackPoint> doInBackground(Void... params) {
            return fetchTrack(params);
        }

        @Override
        protected void onPostExecute(List<TrackPoint> result) {
            onTrackLoaded(result);
        }

        /**
         * A non-null but empty list is still stored, and showTrackOnMap then shows the no-track
         * toast instead of switching modes.
         */
        protected void onTrackLoaded(List<TrackPoint> track) {
            super.onPostExecute(track);
            WorkExecuteMapActivity.this.dismissLoading();
            if (track != null) {
                // Storing the points on the record lets onTrackRequested reuse them next time
                // without a download.
                record.setTrackPoints(track);
                showTrackOnMap(record);
            } else {
                Toast toast = Toast.makeText(WorkExecuteMapActivity.this, StringResources
                        .getString(R.string.wangluoxinhaocha_qingshaohouzai), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }
    }

    private final LoadingDialog.ActionListener retryCallback = new LoadingDialog.ActionListener() {
        @Override
        public void onCancel() {
            cancelLoadTask();
        }
    };

    /**
     * Only EXECUTED records have tracks; any other status, or a null record, shows the no-track
     * toast.
     */
    @Override
    public void onTrackRequested(WorkExecuteItem record) {
        if ((record == null) || (record.getStatus() != ExecuteStatus.EXECUTED)) {
            Toast toast = Toast.makeText(this,
                    StringResources
                            .getString(R.string.meiyouduiyingdeguijixinxi)
                    , Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        } else {
            List<TrackPoint> locally = record.getTrackPoints();
            if ((locally != null) && (locally.size() > 0)) {
                showTrackOnMap(record);
            } else {
                // Any earlier download is cancelled first, so at most one task is held in
                // loadTask.
                cancelLoadTask();
                loadTask = new LoadTrackTask(record);
                // Runs on the thread pool executor, so it does not queue behind other serial
                // tasks.
                loadTask.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private void showTrackOnMap(WorkExecuteItem record) {
        // Both the download path and the cached path pass through here, so a record with no points
        // never enters trajectory mode.
        if (record.getTrackPoints() == null || record.getTrackPoints().size() == 0) {
            Toast toast = Toast.makeText(this, StringResources
                    .getString(R.string.meiyouduiyingdeguijixinxi), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        } else {
            selectedRecord = record;
            viewMode = TRAJECTORY_MODE;
            updateViewMode();
        }
    }

    private void updateViewMode() {// 根据状态决定显示
        // Both branches clear both overlays before drawing, so markers of the other mode never
        // stay on the map.
        if (TRAJECTORY_MODE == viewMode) {
            organizationMenuButton.setVisibility(View.INVISIBLE);
            mapView.setZoom(20.0f);
            titleText.setText(getString(R.string.report_work_execute_trajectory));
            shareButton.setVisibility(View.VISIBLE);
            filterGroup.setVisibility(View.INVISIBLE);
            refreshOverlays();
            trajectoryOverlay.setRouteSource(selectedRecord);
            trajectoryOverlay.drawRoute();
            // One trajectory adapter is created lazily and reused, pointing each time at the newly
            // selected record.
            if (trajectoryAdapter == null) {
                trajectoryAdapter = new TrajectoryAdapter(this, getLayoutInflater());
            }
            trajectoryAdapter.setRecord(selectedRecord);
            gallery.setAdapter(trajectoryAdapter);
        } else {
            organizationMenuButton.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.report_work_execute_distribution));
            shareButton.setVisibility(View.INVISIBLE);
            filterGroup.setVisibility(View.VISIBLE);
            refreshOverlays();
            // Restores the distribution adapter, filter and the last selected index saved by
            // onItemSelected.
            gallery.setAdapter(employeeListAdapter);
            distributionOverlay.setStatusFilter(statusFilter);
            distributionOverlay.draw();
            distributionOverlay.select(selectedIndex);
        }
    }

    public void resolveAddress(WorkExecuteItem item) {
        // Skips records that already have an address; a failed lookup sets the address back to
        // empty, so the next selection tries again.
        if (item != null && TextUtils.isEmpty(item.getAddress())) {
            // Clears the previous error code before a new lookup starts.
            item.setGeocodeErrorCode(0);
            AddressResolver resolver = new AddressResolver(item);
            resolver.startGeocoding();
        }
    }

    /**
     * Reverse-geocodes one record's coordinates and writes the address or the error code back to
     * that record, then posts 10003 or 10012 to the handler so the UI redraws.
     */
    private class AddressResolver implements ReverseGeocoder.EventHandler {

        private WorkExecuteItem record;
        private ReverseGeocoder geocoder;

        public AddressResolver(WorkExecuteItem record) {
            this.record = record;
        }

        public void startGeocoding() {
            try {
                // Latitude and longitude are stored as strings; if either does not parse, no
                // lookup starts and the record keeps an empty address.
                double lat = Double.valueOf(record.getLatitude());
                double lon = Double.valueOf(record.getLongitude());

                Point pt = new Point(0, 0);
                // Coordinates are scaled by 1e5 and truncated to int, longitude as x and latitude
                // as y. Example: 39.909236 becomes 3990923.
                pt.set((int) (lon * 1e5), (int) (lat * 1e5));

                geocoder = new ReverseGeocoder(this);
                geocoder.setMode(0);
                geocoder.start(pt);
            } catch (NumberFormatException e) {

            }
        }

        @Override
        public void onReverseGeoRequest(ReverseGeocoder reverseGeocoder,
                                        int eventType, int errorCode, Object result) {
            switch (eventType) {
                // Event 2 is handled by reading the result, event 3 by reading the error code, and
                // other event types are ignored.
                case 2:
                    try {
                        ReverseGeocoderDetail detail = reverseGeocoder
                                .getResult();
                        // The address is city, area, road name, road direction and the trimmed POI
                        // address joined without separators; a null POI address throws, which is
                        // caught and printed, so no address is stored.
                        String address = detail.city
                                + detail.area
                                + detail.roadName
                                + detail.roadDirection
                                + detail.poiAddress.trim();
                        onAddressResolved(address);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 3:
                    try {
                        onGeocodeError(errorCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * An empty address with a nonzero error code lets the popup show the failure, and the
         * empty address lets a later selection retry.
         */
        private void onGeocodeError(int errorCode) {
            if (record != null) {
                record.setAddress("");
                record.setGeocodeErrorCode(errorCode);
                if (handler != null) {
                    handler.sendEmptyMessage(10012);
                }
            }
        }

        private void onAddressResolved(String address) {
            if (record != null) {
                record.setAddress(address);
                record.setGeocodeErrorCode(0);
                if (handler != null) {
                    handler.sendEmptyMessage(10003);
                }
            }
        }
    }

    @Override
    public void openEmployeeContact(WorkExecuteItem item) {
        String code = item.getEmployeeCode();
        if (code != null) {
            Employee employee = employeesByCode.get(code);
            if (employee != null) {
                String imContactId = employee.getImContactId();
                if (imContactId != null) {
                    Intent intent = new Intent(this, ContactInfoActivity.class);
                    intent.putExtra("im_contact_id", imContactId);
                    Logger.info("WorkExecuteMapActivity", "id:" + imContactId);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onListCleared() {
        // do nothing.
    }
}
