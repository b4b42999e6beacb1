/*
 * Builds the approval search screen and turns the user's choices into a query URL that it opens
 * through PluginLauncher. The user picks an approval template (ApproveTypeActivity result),
 * several statuses, one time preset or a custom date pair, and a set of employees (picker result
 * or the default from the F_APPROVAL data scope). Each option button keeps its OptionTag as its
 * view tag, and the click listeners change the tag's selected flag and the button's look together.
 * buildQueryParams later reads only those tags plus templateId and selectedEmployeeCodes. Employee
 * codes are not put in the URL; they are written to the preference "deptEmployeeCodes" just before
 * launch.
 */
package com.talnodex.userdefined.approve;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.activity.ContactPickActivity;
import com.talnodex.treesift.filter.AuthorityTree;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.work.filter.WorkPermissionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * 审批-信息查询
 */
public class ApproveFilterActivity extends UserTrackActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private LinearLayout timeLayout;
    private TextView selectPeopleLabel;
    private RelativeLayout selectPeopleLayout;
    private LinearLayout approvalTypeLayout;
    private LinearLayout timeContainer;
    private LinearLayout approvalStatusLayout;
    private List<String> employeeNames = new ArrayList<String>();
    /**
     * Employee user codes used as the query scope; filled by the background load, replaced by the
     * picker result, and cleared when the user has the approval function.
     */
    private List<String> selectedEmployeeCodes = new ArrayList<String>();
    private RelativeLayout approvalPeopleLayout;
    private DatePickerDialog datePickerDialog;
    /**
     * Set by onClick before the shared dialog opens so onDateSet knows which text view gets the
     * chosen date.
     */
    private boolean pickingStartTime;
    /**
     * Option buttons in on-screen order; each carries its OptionTag as view tag, and listeners
     * walk these lists to move the single selection.
     */
    private List<View> templateViews = new ArrayList<View>();
    private List<View> statusViews = new ArrayList<View>();
    private List<View> timeViews = new ArrayList<View>();
    /**
     * Stays null until ApproveTypeActivity returns a template; the query button refuses to run
     * while it is empty.
     */
    private String templateId = null;
    private TextView templateText;
    /**
     * Result of the F_APPROVAL function check; when true, the people row is hidden and an empty
     * selection is accepted at query time.
     */
    private boolean hasApprovalAuthority;
    /**
     * Set once a picker result arrives so the background data-scope load does not overwrite the
     * user's choice.
     */
    private boolean peoplePicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_filter);
        initViews();
    }

    private void initViews() {

        TextView tv = (TextView) findViewById(R.id.top_activity_name);
        tv.setText(StringResources.getString(R.string.shaixuanshenpi));
        findViewById(R.id.top_right_text).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        findViewById(R.id.query).setOnClickListener(this);
        startTimeLayout = (RelativeLayout) findViewById(R.id.start_time);
        endTimeLayout = (RelativeLayout) findViewById(R.id.end_time);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        startTimeText = (TextView) findViewById(R.id.start_time_tv);
        endTimeText = (TextView) findViewById(R.id.end_time_tv);

        // Both dates start as today in yyyy-MM-dd, the same pattern showDatePicker parses and
        // onDateSet writes back.
        long timeMillis = System.currentTimeMillis();
        String nowString = DateUtil.formatTime(timeMillis, "yyyy-MM-dd");
        startTimeText.setText(nowString);
        endTimeText.setText(nowString);

        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        selectPeopleLabel = (TextView) findViewById(R.id.select_people_label);
        selectPeopleLabel.setOnClickListener(this);
        approvalTypeLayout = (LinearLayout) findViewById(R.id.approval_type);
        timeContainer = (LinearLayout) findViewById(R.id.time_container);
        approvalStatusLayout = (LinearLayout) findViewById(R.id.approval_status);
        selectPeopleLayout = (RelativeLayout) findViewById(R.id.select_people_rl);

        /**
         * 审批类型
         */
        templateText = (TextView) findViewById(R.id.textView18);
        templateText.setOnClickListener(this);

        approvalPeopleLayout = (RelativeLayout) findViewById(R.id.approval_people_rl);
        approvalPeopleLayout.setOnClickListener(this);

        // The dialog must exist before any date row can be tapped, because showDatePicker only
        // updates and shows this one instance.
        initDatePicker();
        loadEmployees();
        initTemplateOptions();
        initStatusOptions();
        initTimeOptions();
        // Assigned after loadEmployees has queued its work; the posted result reads this flag on
        // the main thread after initViews returns, so it sees the final value.
        hasApprovalAuthority = WorkPermissionUtils.hasFunction("F_APPROVAL");
        hideSelectPeopleIfNoAuthority();
    }

    /**
     * When the approval function is present the people row is hidden and the selection emptied;
     * the query check then lets an empty employee list through.
     */
    private void hideSelectPeopleIfNoAuthority() {
        if (hasApprovalAuthority) {
            selectPeopleLayout.setVisibility(View.GONE);
            selectedEmployeeCodes.clear();
        }
    }

    private void loadEmployees() {

        // Runs on a pool thread and collects the user codes of every employee in each department
        // of the F_APPROVAL data scope. They replace selectedEmployeeCodes on the main thread
        // through uiHandler, unless people were picked or the selection was cleared meanwhile,
        // and the label is then refreshed there, because views may only be touched on the main thread.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The tree is rebuilt for the single function code F_APPROVAL, so only departments
                // in that function's data scope are visited.
                final List<String> srcFuncList = new ArrayList<>();
                srcFuncList.add("F_APPROVAL");
                AuthorityTree tree = new AuthorityTree(DepartmentMenuManager.getNodeStore(),
                        DepartmentMenuManager.getEmployeeStore(), "");
                tree.rebuildAuthorities(null, srcFuncList);
                List<DataScope> scopes = tree.getAuthorities();
                final List<String> employeeIdsList = new ArrayList<String>();

                // A user who is in several scope departments is added once per department, so the
                // list may hold duplicate codes.
                for (DataScope scope : scopes) {
                    String deptCode = scope.getDeptCode();
                    List<Employee> employeeList = DepartmentMenuManager.getEmployeeStore().findByDeptCode(deptCode);
                    for (Employee e : employeeList) {
                        employeeIdsList.add(e.getUserCode());
                    }
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!peoplePicked && !hasApprovalAuthority) {
                            selectedEmployeeCodes.clear();
                            selectedEmployeeCodes.addAll(employeeIdsList);
                        }
                        updateSelectedPeopleText();
                    }
                });
            }
        });
    }

    /**
     * Four status buttons with server values 1, 2, 0 and -1; only the first starts selected, and
     * with four per row they fill exactly one row.
     */
    private void initStatusOptions() {
        List<OptionTag> options = new ArrayList<OptionTag>();
        OptionTag tag1 = new OptionTag();
        tag1.label = StringResources.getString(R.string.yitongguo);
        tag1.selected = true;
        tag1.statusValue = 1;
        options.add(tag1);
        OptionTag tag2 = new OptionTag();
        tag2.label = StringResources.getString(R.string.yijujue);
        tag2.selected = false;
        tag2.statusValue = 2;
        options.add(tag2);
        OptionTag tag3 = new OptionTag();
        tag3.label = StringResources.getString(R.string.daishenpi);
        tag3.selected = false;
        tag3.statusValue = 0;
        options.add(tag3);
        OptionTag tag4 = new OptionTag();
        tag4.label = StringResources.getString(R.string.yichexiao);
        tag4.selected = false;
        tag4.statusValue = -1;
        options.add(tag4);
        addOptionRows(approvalStatusLayout, options, DensityUtil.dpToPx(this, 15),
                DensityUtil.dpToPx(this, 15), statusViews, 4);
        // Status buttons toggle independently, unlike the time and template buttons, which act as
        // a single choice.
        for (View v : statusViews) {
            v.setOnClickListener(statusClickListener);
        }
    }

    /**
     * Five time presets with the first preselected; at four per row the last preset wraps to a
     * second row.
     */
    private void initTimeOptions() {
        List<OptionTag> options = new ArrayList<OptionTag>();
        OptionTag tag0 = new OptionTag();
        tag0.label = StringResources.getString(R.string.jinri);
        tag0.selected = true;
        options.add(tag0);
        OptionTag tag1 = new OptionTag();
        tag1.label = StringResources.getString(R.string.benzhou);
        tag1.selected = false;
        options.add(tag1);
        OptionTag tag2 = new OptionTag();
        tag2.label = StringResources.getString(R.string.benyue);
        tag2.selected = false;
        options.add(tag2);
        OptionTag tag3 = new OptionTag();
        tag3.label = StringResources.getString(R.string.shangyue);
        tag3.selected = false;
        options.add(tag3);
        OptionTag tag4 = new OptionTag();
        tag4.label = StringResources.getString(R.string.zidingyi);
        tag4.selected = false;
        options.add(tag4);
        addOptionRows(timeContainer, options, DensityUtil.dpToPx(this, 15),
                DensityUtil.dpToPx(this, 15), timeViews, 4);
        // The labels set here are matched later by contains() in buildQueryParams and
        // getTimeRange, so they decide which range is queried.
        for (View v : timeViews) {
            v.setOnClickListener(timeClickListener);	//绑定时间选择器点击事件
        }
    }

    /**
     * 初始化审批类型模板
     */
    private void initTemplateOptions() {
        // Fixed templates that have a non-empty fixed type are dropped; the remaining ones become
        // option tags with the first one preselected.
        List<ScheduleTemplate> types = TemplateManager.getInstance().findTemplatesByType("examine");	//查询审批类型模板
        if(types != null){
            // Walks backwards so removing an entry does not shift the indices still to be visited.
            for (int i = types.size()-1;i>=0;i--) {
                ScheduleTemplate scheduleTemplate = types.get(i);
                if("1".equals(scheduleTemplate.getIsFixed()) && !TextUtils.isEmpty(scheduleTemplate.getFixedType())){	//过滤掉预置的模板
                    types.remove(i);
                }
            }
        }
        List<OptionTag> options = new ArrayList<OptionTag>();
        for(int i = 0;types != null && i < types.size(); i++){
            ScheduleTemplate scheduleTemplate = types.get(i);
            OptionTag tag = new OptionTag();
            tag.label = scheduleTemplate.getTemplateName();
            tag.templateId = scheduleTemplate.getTemplateId();
            tag.selected = i==0 ? true : false;
            options.add(tag);
        }
        for (View v : templateViews) {
            v.setOnClickListener(templateClickListener);
        }

    }

    /**
     * Splits options into rows of itemPerRow buttons, appends each button to container in order,
     * and adds an extra bottomled to the last row's bottom margin.
     */
    private void addOptionRows(ViewGroup parent, List<OptionTag> options,
                               int sideSpace, int bottomled, List<View> container, int itemPerRow) {
        if (options.isEmpty()) {
            return;
        }
        int width_screen = DensityUtil.getScreenSize(this)[0];
        int width_item = calcItemWidth(width_screen, itemPerRow, sideSpace);
        // Example: five options at four per row give ceil(5 / 4.0) = 2 rows, so the check below
        // picks out the second row.
        int rowCount = (int) Math.ceil(options.size() / (itemPerRow + 0.0));
        // m steps through start indices 0, 4, 8…, while n counts rows; the subList end is clamped
        // to size, so for five options the rows are [0,4) and [4,5).
        for (int m = 0, n = 0; m < options.size(); m += itemPerRow, ++n) {
            LinearLayout row = createOptionRow(
                    options.subList(
                            m,
                            m + itemPerRow > options.size() ? options.size() : m
                                    + itemPerRow),
                    width_item, sideSpace, bottomled, container);
            if (n == rowCount - 1) {
                LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) row
                        .getLayoutParams();
                rowParams.setMargins(
                        rowParams.leftMargin,
                        rowParams.topMargin,
                        rowParams.rightMargin,
                        rowParams.bottomMargin + bottomled);
            }
            parent.addView(row);
        }
    }




    /**
     * Takes off one margin per column plus one for the trailing edge, then divides what is left.
     * Example: 1080 px wide, 4 columns, 45 px margin gives (1080 - 225) / 4 = 213 px, truncated by
     * integer division.
     */
    private int calcItemWidth(int width, int columnCount, int horizontalMargin) {
        return (width - (columnCount == 0 ? 0
                : (columnCount + 1) * horizontalMargin))
                / columnCount;

    }

    /**
     * Each row is full width with verticalMargin on top only; the items' horizontal margins are
     * set here so a row of n items uses n + 1 margins, matching calcItemWidth.
     */
    private LinearLayout createOptionRow(List<OptionTag> options,
                                         int width_item, int horizontalMargin, int verticalMargin,
                                         List<View> container) {

        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, verticalMargin, 0, 0);
        row.setLayoutParams(layoutParams);

        for (int i = 0; i < options.size(); ++i) {
            RelativeLayout item = createOptionItem(options.get(i).label, width_item, options.get(i));
            LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) item
                    .getLayoutParams();
            // The first item gets the margin on both sides and every later one only on its right,
            // so the gaps between buttons and the outer edges are all equal.
            if (i == 0) {
                itemLayoutParams.setMargins(
                        itemLayoutParams.leftMargin + horizontalMargin,
                        itemLayoutParams.topMargin,
                        itemLayoutParams.rightMargin + horizontalMargin,
                        itemLayoutParams.bottomMargin);
            } else {
                itemLayoutParams.setMargins(itemLayoutParams.leftMargin,
                        itemLayoutParams.topMargin, itemLayoutParams.rightMargin
                                + horizontalMargin,
                        itemLayoutParams.bottomMargin);
            }
            row.addView(item);
            container.add(item);
        }
        return row;
    }

    /**
     * The tag is attached to the view so listeners and buildQueryParams can read and flip the
     * option's state straight from the clicked view.
     */
    private RelativeLayout createOptionItem(String label, int width, OptionTag tag) {

        RelativeLayout group = new RelativeLayout(this);
        group.setTag(tag);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, DateUtil.dpToPx(this, 36));
        group.setLayoutParams(layoutParams);
        // The selected look is a selected background with red text, otherwise the plain background
        // with dark grey text; the listeners apply the same pairs.
        if(tag.selected){
            group.setBackgroundResource(R.drawable.text_corner_bg_selected);
        }else {
            group.setBackgroundResource(R.drawable.text_corner_bg);
        }

        TextView content = new TextView(this);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centers the label in the button.
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        content.setText(label);
        content.setTextSize(15);
        if(tag.selected){
            content.setTextColor(Color.rgb(225, 81, 81));
        }else {
            content.setTextColor(Color.rgb(51, 51, 51));
        }
        // Single line with end ellipsis keeps long template or status names inside the fixed 36 dp
        // button height.
        content.setSingleLine(true);
        content.setEllipsize(TextUtils.TruncateAt.END);
        group.addView(content, contentLayoutParams);
        return group;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.start_time) {
            // The flag is set before the dialog opens because onDateSet receives no hint of which
            // row opened it.
            pickingStartTime = true;
            showDatePicker(startTimeText.getText().toString().trim());

        } else if (id == R.id.end_time) {
            pickingStartTime = false;
            showDatePicker(endTimeText.getText().toString().trim());

        } else if (id == R.id.select_people_label) {
            selectPeople();

        } else if (id == R.id.query) {
            // Checks run in order: an approval type first, then an employee scope unless the user
            // holds the approval function.
            if(TextUtils.isEmpty(templateId)){
                ToastUtils.showShortToastFromApplication(this, getString(R.string.qingxuanzeshenpileixing));
                return;
            }
            if(selectedEmployeeCodes.isEmpty() && !hasApprovalAuthority){
                Toast.makeText(ApproveFilterActivity.this, StringResources.getString(R.string.qingxuanzexuyaochaxunderenyuan), Toast.LENGTH_SHORT).show();
                return;
            }

            Map<String, Object> queryParam = buildQueryParams();
            // The flag only tells whether to launch; it is taken out so it does not become a URL
            // parameter.
            boolean isValidate = ((boolean)queryParam.get("isValidate"));
            queryParam.remove("isValidate");
            if(isValidate){
                String url = ApiUrls.getApproveListUrl();
                StringBuilder sb = new StringBuilder(url);
                sb.append("?");
                Set<String> set = queryParam.keySet();
                // Builds key=value& pairs in HashMap order, which can differ between runs; the
                // trailing ampersand is cut below. Example:
                // base?templateId=T&status=1,0&beginTime=B&endTime=E.
                for(String key : set){
                    sb.append(key + "=" + queryParam.get(key)+"&");
                }
                String urlFinal = sb.toString();
                urlFinal = urlFinal.endsWith("&") ? urlFinal.substring(0, urlFinal.length()-1) : urlFinal;
                PluginLauncher.launch(this, urlFinal);
            }


        } else if (id == R.id.textView18) {  //审批类型
            Intent intent = new Intent(ApproveFilterActivity.this, ApproveTypeActivity.class);
            // Request code 2 is handled in onActivityResult, which stores the returned template's
            // id and shows its name.
            startActivityForResult(intent, 2);
        } else if (id == R.id.approval_people_rl) { //点击整行搜索人
            selectPeople();
        }

    }

    /**
     * 组织选人器跳转至选人页
     */
    private void selectPeople() {
        // Joins the current codes with commas so the picker opens with them preselected; e.g.
        // ["a","b"] gives "a,b", and an empty list gives "".
        StringBuilder selectedEmployeeIds = new StringBuilder();
        if (!selectedEmployeeCodes.isEmpty()) {
            int size = selectedEmployeeCodes.size();
            for (int i = 0; i < size; ++i) {
                String id = selectedEmployeeCodes.get(i);
                if (i != size - 1) {
                    selectedEmployeeIds.append(id + ",");
                } else {
                    selectedEmployeeIds.append(id);
                }
            }
        }

        List<String> functionCodeList = new ArrayList<String>();
        functionCodeList.add("F_APPROVAL");
        // Request code 1 leads to onActivityResult, which reads the picked items from
        // ContactPickActivity's cache rather than from the returned intent.
        DataPickerLauncher.startPicker(this, 1, DataPickerBuilder.newBuilder()
                .setCodes(selectedEmployeeIds.toString())
                .setMultiple(true)
                .setPickerStyle(1)
                .setBizCode(9)
                .setFunctionCodeList(functionCodeList)
                .build());


    }

    /**
     * Collects templateId, a status list and a begin/end millisecond range into a map, writes the
     * employee codes to preferences as a side effect, and adds the isValidate flag for onClick.
     */
    private Map<String, Object> buildQueryParams() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("templateId", templateId);
        String status = "";
        for(View v : statusViews){
            OptionTag tag = (OptionTag) v.getTag();
            // Selected statuses are appended in button order with a trailing comma; e.g. selected
            // 1 and 0 give "1,0," and then "1,0" after the cut below.
            status = tag.selected ? status + tag.statusValue + "," : status;
        }
        // With no status selected, all four values are sent instead of an empty filter.
        status = TextUtils.isEmpty(status) ? "1,2,0,-1" : status.substring(0, status.length()-1);
        param.put("status",status);

        boolean isValidate;
        long startTime;
        long endTime;
        //find selected time option
        String selectedTimeType = "";
        // Only the first selected time tag counts; timeClickListener keeps exactly one selected,
        // since it starts with one and refuses to deselect the current choice.
        for(View v : timeViews){
            OptionTag tag = (OptionTag) v.getTag();
            if(tag.selected){
                selectedTimeType = tag.label;
                break;
            }
        }

        if(selectedTimeType.contains(StringResources.getString(R.string.zidingyi))){
            startTime = DensityUtil.parseDateMillis(startTimeText.getText().toString(), "yyyy-MM-dd");
            // One millisecond is taken off the value for the end date so the query end becomes
            // inclusive, as for the presets below.
            endTime = DensityUtil.parseDateEndMillis(endTimeText.getText().toString(), "yyyy-MM-dd") - 1;
        }else {
            long[] times = getTimeRange(selectedTimeType);
            startTime = times[0];
            endTime = times[1] - 1;				//时间点转化为包含结束时间
        }
        param.put("beginTime", startTime);
        param.put("endTime", endTime);

        //查询人员范围
        StringBuilder sb = new StringBuilder();
        // Codes are joined with commas and the trailing comma dropped, so ["a","b"] is stored as
        // "a,b" and an empty selection as "".
        Iterator<String> iterator = selectedEmployeeCodes.iterator();
        while (iterator.hasNext()){
            sb.append(iterator.next()+",");
        }
        String employees = sb.toString();
        PreferenceUtil.putString("deptEmployeeCodes", employees.endsWith(",") ?
                employees.substring(0, employees.length() - 1) : employees);
        isValidate = true;
        param.put("isValidate", isValidate);		//存储查询结果是否有效标记，是否可以直接跳转到查询列表
        return param;
    }

    /**
     * Returns {start, end} from the DensityUtil helpers, chosen by which preset label the type
     * contains; a type that matches none leaves both values 0.
     */
    private long[] getTimeRange(String type){
        long[] range = new long[2];
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if(type.contains(StringResources.getString(R.string.jinri))){
            range[0] = DensityUtil.getTodayStart();
            range[1] = DensityUtil.getTodayEnd();
        }else if (type.contains(StringResources.getString(R.string.benzhou))) {
            range[0] = DensityUtil.getWeekStart();
            range[1] = DensityUtil.getWeekEnd();
        } else if (type.contains(StringResources.getString(R.string.benyue))) {
            range[0] = DensityUtil.getMonthStart();
            range[1] = DensityUtil.getMonthEnd();
        } else if (type.contains(StringResources.getString(R.string.shangyue))) {
            range[0] = DensityUtil.getLastMonthStart();
            // The previous month ends where the current month starts, so the caller's minus one
            // makes it end on the last millisecond of the previous month.
            range[1] = DensityUtil.getMonthStart();
        }

        return range;
    }

    /**
     * Shows at most three names; e.g. five codes give "A,B,C" followed by the deng string, 5 and
     * the ren string, while two codes give "A,B".
     */
    private void updateSelectedPeopleText() {

        StringBuilder names = new StringBuilder();

        if (selectedEmployeeCodes.size() > 3) {
            for (int i = 0; i < 3; ++i) {
                if (i == 2) {
                    names.append(getEmployeeName(selectedEmployeeCodes.get(i)));
                } else {
                    names.append(getEmployeeName(selectedEmployeeCodes.get(i)) + ",");
                }
            }
            names.append(StringResources.getString(R.string.deng)
                    + selectedEmployeeCodes.size() + StringResources.getString(R.string.ren));
        } else {
            for (int i = 0; i < selectedEmployeeCodes.size(); ++i) {
                if (i == selectedEmployeeCodes.size() - 1) {
                    names.append(getEmployeeName(selectedEmployeeCodes.get(i)));
                } else {
                    names.append(getEmployeeName(selectedEmployeeCodes.get(i)) + ",");
                }
            }
        }

        selectPeopleLabel.setText(names.toString());
    }

    /**
     * Looks the employee up by user code and gives "" when none is found, so an unknown code
     * leaves an empty slot between commas in the label.
     */
    private String getEmployeeName(String empCode){

        Employee emp = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, empCode);
        if (emp != null) {
            return emp.getName();
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent ends handling before the switch, so a picker that returns without data
        // leaves the current selection and peoplePicked unchanged.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 1:
                List<MenuItem> selectedItems = ContactPickActivity.getPickedItems();

                selectedEmployeeCodes.clear();
                // Marking the pick here stops the data-scope load, if it is still running, from
                // replacing this result when it posts back.
                peoplePicked = true;
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    for (MenuItem item : selectedItems) {
                        Employee emp = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, item.getCode());
                        // Picked codes that do not resolve to an employee are logged and skipped,
                        // so the selection can be shorter than the picked list.
                        if (emp == null) {
                            Logger.log("ApproveFilterActivity", "code=" + item.getCode() + "ImFriend not Found!");
                            continue;
                        }
                        selectedEmployeeCodes.add(emp.getUserCode());
                    }
                }
                // The static cache is cleared after it is read, so a later pick cannot see items
                // left over from this one.
                ContactPickActivity.clearCache();
                updateSelectedPeopleText();
                break;
            case 2://审批类型
                ScheduleTemplate template = (ScheduleTemplate) data.getSerializableExtra("Template");
                if(template!=null){
                    templateId = template.getTemplateId();
                    templateText.setText(template.getTemplateName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Seeds the shared dialog with the date shown in the row, or with today when the text is
     * empty, then shows it.
     */
    @SuppressWarnings("deprecation")
    private void showDatePicker(String dateTime) {
        Log.e("ApproveFilterActivity", dateTime);
        if(!TextUtils.isEmpty(dateTime)){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = format.parse(dateTime);
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                // Calendar months start at 0, the same base updateDate expects, so the value is
                // passed on without adding one.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                Log.e("ApproveFilterActivity",year+"-"+month+"-"+day);
                datePickerDialog.updateDate(year, month, day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog.updateDate(year, month, day);
        }
        datePickerDialog.show();
    }

    private void initDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this,
                DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);
        // The max date is the start of today, so future days cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(DateUtil
                .getTodayStartMillis());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // The zero-based month is shifted and both parts are zero-padded to match yyyy-MM-dd; e.g.
        // monthOfYear 2 and dayOfMonth 5 give year-03-05.
        String month = String.valueOf(monthOfYear + 1);
        String day = String.valueOf(dayOfMonth);
        String fullDate = year + "-" + (monthOfYear + 1 < 10 ? "0" + month : month) + "-"
                + (dayOfMonth < 10 ? "0" + day : day);

        if (pickingStartTime) {
            startTimeText.setText(fullDate);
        } else {
            endTimeText.setText(fullDate);
        }

        datePickerDialog.dismiss();
    }

    /**
     * Per-button state kept as the view tag; statusValue applies to status buttons and templateId
     * to template buttons, while label also drives the time-range match.
     */
    class OptionTag{
        String label;
        Object templateId;
        boolean selected;
        int statusValue;
    }

    /**
     * Single choice for time presets: tapping the current one does nothing, otherwise the old one
     * is reset and the tapped one selected.
     */
    private View.OnClickListener timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OptionTag tag = (OptionTag) v.getTag();
            if(tag.selected){
                return;		//点击已经选中的类型，无响应
            }
            for(View view : timeViews){
                OptionTag tag1 = (OptionTag) view.getTag();
                if(tag1.selected){
                    view.setBackgroundResource(R.drawable.text_corner_bg);
                    ((TextView) ((ViewGroup) view).getChildAt(0)).setTextColor(Color.rgb(51, 51, 51));
                    tag1.selected = false;
                    // When the user leaves the custom preset, the start and end date rows are
                    // hidden again.
                    if(StringResources.getString(R.string.zidingyi).equals(tag1.label)){//切换时间选项，自定义项隐藏
                        startTimeLayout.setVisibility(View.GONE);
                        endTimeLayout.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            v.setBackgroundResource(R.drawable.text_corner_bg_selected);
            ((TextView) ((ViewGroup) v).getChildAt(0)).setTextColor(Color.rgb(225, 81, 81));
            tag.selected = true;
            // Choosing the custom preset shows the date rows, whose texts buildQueryParams then
            // reads instead of a preset range.
            if(StringResources.getString(R.string.zidingyi).equals(tag.label)){//自定义时间段显示
                startTimeLayout.setVisibility(View.VISIBLE);
                endTimeLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Multi-choice: each tap flips only this status button's look and flag, leaving the others as
     * they are.
     */
    private View.OnClickListener statusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OptionTag tag = (OptionTag) v.getTag();
            if(!tag.selected){
                v.setBackgroundResource(R.drawable.text_corner_bg_selected);
                ((TextView) ((ViewGroup) v).getChildAt(0)).setTextColor(Color.rgb(225, 81, 81));
                tag.selected = true;
            }else {
                v.setBackgroundResource(R.drawable.text_corner_bg);
                ((TextView) ((ViewGroup) v).getChildAt(0)).setTextColor(Color.rgb(51, 51, 51));
                tag.selected = false;
            }
        }
    };
    /**
     * Same single-choice rule as the time presets, applied to the views in templateViews.
     */
    private View.OnClickListener templateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OptionTag tag = (OptionTag) v.getTag();
            if(tag.selected){
                return;		//点击已经选中的类型，无响应
            }
            for(View view : templateViews){
                OptionTag tag1 = (OptionTag) view.getTag();
                if(tag1.selected){
                    view.setBackgroundResource(R.drawable.text_corner_bg);
                    ((TextView) ((ViewGroup) view).getChildAt(0)).setTextColor(Color.rgb(51, 51, 51));
                    tag1.selected = false;
                    break;
                }
            }
            v.setBackgroundResource(R.drawable.text_corner_bg_selected);
            ((TextView) ((ViewGroup) v).getChildAt(0)).setTextColor(Color.rgb(225, 81, 81));
            tag.selected = true;
        }
    };

}
