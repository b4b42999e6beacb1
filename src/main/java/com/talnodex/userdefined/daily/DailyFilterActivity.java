/*
 * Screen where the user builds a log-filter query from three choices: one log template, one time
 * range (a preset or a custom start/end date pair) and a set of employees by user code. Option
 * buttons are generated at runtime into row layouts, and each button's tag holds the FilterOption
 * that the click listeners and the query builder read and flip. Employees are loaded on a pool
 * thread and all selected; the contact picker can later replace that selection through
 * onActivityResult. On commit, buildQueryParams turns the selections into a parameter map, which
 * is appended to the filter URL and opened through PluginLauncher.
 */
package com.talnodex.userdefined.daily;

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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.activity.ContactPickActivity;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class DailyFilterActivity extends UserTrackActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
    private LinearLayout dailyTypeContainer;
    private LinearLayout timeContainer;
    private RelativeLayout selectPeopleLayout;
    private TextView selectPeopleLabel;
    //日志类型选项
    private List<View> typeViews = new ArrayList<>();
    /**
     * Time-range option views in creation order; each view's tag is its FilterOption, and at most
     * one of them is selected at a time.
     */
    private List<View> timeViews = new ArrayList<>();
    private TextView commitButton;
    private RelativeLayout timeLabelLayout;
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    /**
     * Single dialog reused for both the start and end dates; pickingStartTime tells onDateSet
     * which field the chosen day belongs to.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Set by onClick just before the dialog is shown and read in onDateSet, so it must be assigned
     * before updateDatePicker is called.
     */
    private boolean pickingStartTime;
    //所有可选的人员
    private List<String> allEmployeeNames = new ArrayList<>();
    //所有选中的人员
    private List<String> selectedEmployeeCodes = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_filter);
        initViews();
    }

    /**
     * Finds the views, wires the click handlers and builds the dynamic content. initDatePicker
     * must run before any start/end click, because updateDatePicker dereferences datePickerDialog.
     * Employee loading is asynchronous, so until it posts back the selection is empty and commit
     * shows the "select people" toast.
     */
    private void initViews() {
        ((TextView)findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.shaixuan));
        findViewById(R.id.top_right_text).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        dailyTypeContainer = (LinearLayout) findViewById(R.id.daily_type);
        timeContainer = (LinearLayout) findViewById(R.id.time_container);
        selectPeopleLayout = (RelativeLayout) findViewById(R.id.select_people);
        selectPeopleLayout.setOnClickListener(this);
        selectPeopleLabel = (TextView) findViewById(R.id.select_people_label);
        commitButton = (TextView) findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
        timeLabelLayout = (RelativeLayout) findViewById(R.id.time_label);
        startTimeLayout = (RelativeLayout) findViewById(R.id.start_time);
        endTimeLayout = (RelativeLayout) findViewById(R.id.end_time);
        startTimeText = (TextView) findViewById(R.id.start_time_tv);
        endTimeText = (TextView) findViewById(R.id.end_time_tv);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        initDatePicker();
        initDefaultDates();
        //加载人员，默认全部选中
        loadEmployees();
        initTimeOptions();
        initTypeOptions();
    }

    /**
     * Puts the same day in both date fields, so a custom range starts out as a one-day range. The
     * texts use the yyyy-MM-dd pattern that updateDatePicker and onDateSet parse back.
     */
    private void initDefaultDates() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long todayMillis = DensityUtil.getTodayStartMillis();
        String todaystr = sdf.format(new Date(todayMillis));
        startTimeText.setText(todaystr);
        endTimeText.setText(todaystr);
    }

    /**
     * Only the pool thread reads the employee source; the two shared lists are changed solely
     * inside the posted runnable on the main thread. allEmployeeNames is appended to, not
     * replaced, so each call adds the loaded codes again.
     */
    private void loadEmployees() {
        //在子线程中加载人员，完成后在主线程刷新显示
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> loadedCodes = new ArrayList<>();
               for (Employee employee : DepartmentMenuManager.getInstance().getEmployees().listActive()){
                   loadedCodes.add(employee.getUserCode());
                               }
                // Every employee loaded is selected at start, by user code, as the picker fills it.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        allEmployeeNames.addAll(loadedCodes);
                        selectedEmployeeCodes.clear();//进来先清空数据
                        selectedEmployeeCodes.addAll(allEmployeeNames);
                        refreshSelectedPeopleLabel();
                    }
                });
            }
        });
    }

    /**
     * Builds the five time presets with the jinri entry preselected. Their labels are later
     * matched in timeClickListener, buildQueryParams and getTimeRange, so a label change must stay
     * consistent with those string lookups. A column count of 4 puts zidingyi alone on a second
     * row.
     */
    private void initTimeOptions() {
        List<FilterOption> options = new ArrayList<>();
        FilterOption option1 = new FilterOption();
        option1.label = StringResources.getString(R.string.jinri);
        option1.selected = true;
        options.add(option1);

        FilterOption option2 = new FilterOption();
        option2.label = StringResources.getString(R.string.benzhou);
        option2.selected = false;
        options.add(option2);

        FilterOption option3 = new FilterOption();
        option3.label = StringResources.getString(R.string.benyue);
        option3.selected = false;
        options.add(option3);

        FilterOption option4 = new FilterOption();
        option4.label = StringResources.getString(R.string.shangyue);
        option4.selected = false;
        options.add(option4);

        FilterOption option5 = new FilterOption();
        option5.label = StringResources.getString(R.string.zidingyi);
        option5.selected = false;
        options.add(option5);

        int gap = DensityUtil.dpToPx(this, 15.0f);
        addOptionRows(timeContainer, options, gap, gap, timeViews, 4);
        for (View timeView : timeViews) {
            timeView.setOnClickListener(timeClickListener);
        }
    }

    /**
     * One option per "log" template, with the template id kept in value for buildQueryParams. When
     * there are no templates, addOptionRows returns early, typeViews stays empty and the query
     * sends an empty templateId.
     */
    private void initTypeOptions() {
        List<ScheduleTemplate> templates = TemplateManager.getInstance().findTemplatesByType("log");

        List<FilterOption> options = new ArrayList<>();
        for (int i = 0; i < templates.size(); i++) {
            ScheduleTemplate template = templates.get(i);
            FilterOption option = new FilterOption();
            option.label = template.getTemplateName();
            option.value = template.getTemplateId();
            option.selected = i == 0 ? true : false;//默认选择第一个
            options.add(option);
        }

        // Same 15 dp gap as the time rows, but with three columns per row.
        int gap = DensityUtil.dpToPx(this, 15.0f);
        addOptionRows(dailyTypeContainer, options, gap, gap, typeViews, 3);
        for (View typeView : typeViews) {
            typeView.setOnClickListener(typeClickListener);
        }
    }

    //按指定列数排列选项，多余的换行
    private void addOptionRows(ViewGroup parentLayout, List<FilterOption> options, int gap, int bottomGap, List<View> buttons, int column) {
        // Rows are filled left to right, column options each, and only the last row gets the
        // bottom margin. Example: 5 options with column 4 gives rowCount = ceil(5/4.0) = 2, so the
        // rows take sublists [0,4) and [4,5), and the second row receives bottomMargin.
        if (options.isEmpty()) {
            return;
        }
        int screenWidth = DensityUtil.getScreenSize(this)[0];
        int width = calcItemWidth(screenWidth, column, gap);
        int rowCount = (int) Math.ceil(options.size() / (column + 0.0));
        for (int rowIndex = 0, startIndex = 0; startIndex < options.size(); startIndex += column, rowIndex++) {
            //每行取column个option，此处检测是否超越边界
            int endIndex = startIndex + column > options.size() ? options.size() : startIndex + column;
            List<FilterOption> subOptions = options.subList(startIndex, endIndex);
            LinearLayout rowLayout = createOptionRow(subOptions, width, gap, bottomGap, buttons);
            if (rowIndex == rowCount - 1) {
                LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) rowLayout.getLayoutParams();
                rowParams.bottomMargin = bottomGap;
            }
            parentLayout.addView(rowLayout);
        }
    }

    //计算宽度
    private int calcItemWidth(int containerWidth, int column, int gap) {
        // Splits the full screen width among the columns after reserving one gap per item plus a
        // leading gap. Example: width 1080 px, 4 columns, gap 45 px gives totalGap 225, so each
        // item is (1080-225)/4 = 213 px after integer division.
        int totalGap = 0;
        if (column != 0) {
            totalGap = (column + 1) * gap;//每个选项一个右间隔，加上第一个选项的左间隔
        }
        return (containerWidth - totalGap) / column;
    }

    //创建一行的按钮
    private LinearLayout createOptionRow(List<FilterOption> options, int width, int gap, int bottomGap, List<View> buttons) {
        // Every row gets a top margin equal to bottomGap. Each created button is appended to the
        // caller's list, which is how typeViews and timeViews end up holding all buttons in
        // display order.
        LinearLayout rowLayout = new LinearLayout(this);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.topMargin = bottomGap;
        rowLayout.setLayoutParams(rowLayoutParams);
        for (int i = 0; i < options.size(); i++) {
            FilterOption option = options.get(i);
            RelativeLayout timeLayout = createOptionView(options.get(i).label, width, option);
            LinearLayout.LayoutParams timeLayoutParams = (LinearLayout.LayoutParams) timeLayout.getLayoutParams();
            // Only the first item gets a left margin, and every item gets a right margin; this
            // matches the (column+1) gaps that calcItemWidth subtracts.
            if (i == 0) {
                timeLayoutParams.leftMargin = gap;
            }
            timeLayoutParams.rightMargin = gap;
            rowLayout.addView(timeLayout);
            buttons.add(timeLayout);
        }
        return rowLayout;
    }

    /**
     * The FilterOption is stored as the view tag, and the listeners and buildQueryParams rely on
     * it. The initial background and text color follow option.selected, and the listeners repeat
     * the same two drawables and RGB values when toggling, so they must change together.
     */
    private RelativeLayout createOptionView(String label, int width, FilterOption option) {
        RelativeLayout timeLayout = new RelativeLayout(this);
        timeLayout.setTag(option);
        timeLayout.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        //根据选中状态设置背景
        if (option.selected) {
            timeLayout.setBackgroundResource(R.drawable.text_corner_bg_selected);
        } else {
            timeLayout.setBackgroundResource(R.drawable.text_corner_bg);
        }
        TextView timeText = new TextView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        timeText.setText(label);
        timeText.setTextSize(15.0f);
        if (option.selected) {
            timeText.setTextColor(Color.rgb(225, 81, 81));
        } else {
            timeText.setTextColor(Color.rgb(51, 51, 51));
        }
        timeText.setSingleLine(true);
        timeText.setEllipsize(TextUtils.TruncateAt.END);
        // The listeners find this label with getChildAt(0), so it must stay the only child, or at
        // least the first one.
        timeLayout.addView(timeText, layoutParams);
        return timeLayout;
    }

    /**
     * Dispatches by view id. The people branch passes the current selection to the picker under
     * request code 1, which onActivityResult handles. The commit branch builds the query URL and
     * launches it.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.top_left_text) {
            this.finish();
        } else if (v.getId() == R.id.start_time){
            pickingStartTime = true;
            updateDatePicker(startTimeText.getText().toString().trim());
        } else if (v.getId() == R.id.end_time){
            pickingStartTime = false;
            updateDatePicker(endTimeText.getText().toString().trim());
        } else if (v.getId() == R.id.select_people) {
            // Joins the selected codes with commas. For example, codes a, b and c become "a,b,c",
            // and an empty selection gives "".
            StringBuilder stringBuilder = new StringBuilder();
            if (!selectedEmployeeCodes.isEmpty()){
                for(int i = 0 ; i < selectedEmployeeCodes.size() ; i++){
                    String code = selectedEmployeeCodes.get(i);
                    if (i != selectedEmployeeCodes.size() - 1){
                        stringBuilder.append(code + ",");
                    }else{
                        stringBuilder.append(code);
                    }
                }
            }
            DataPickerLauncher.startPicker(this,1,DataPickerBuilder.newBuilder()
                    .setCodes(stringBuilder.toString())
                    .setMultiple(true)
                    .setPickerStyle(1)
                    .setBizCode(9)//自定义日志筛选bizCode =9
                    .build());
        } else if (v.getId() == R.id.commit) {
            if (selectedEmployeeCodes.isEmpty()){
                Toast toast = Toast.makeText(this, StringResources.getString(R.string.qingxuanzexuyaochaxunderenyuan), Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            }else {
                Map<String, Object> paramMap = buildQueryParams();
                // buildQueryParams always puts true here. The flag is removed before the loop so
                // that it does not become a URL parameter.
                Boolean isValidate = (Boolean) paramMap.get("isValidate");
                paramMap.remove("isValidate");
                if (isValidate) {
                    String url = ApiUrls.getDailyFilterUrl();
                    StringBuilder sb = new StringBuilder(url);
                    sb.append("?");
                    // Parameters are appended in HashMap iteration order as key=value&. The
                    // trailing '&' is then cut, giving
                    // url?templateId=…&beginTime=…&endTime=…&deptEmployeeCodes=… in some order.
                    Set<String> keys = paramMap.keySet();
                    for (String s : keys) {
                        sb.append(s + "=" + paramMap.get(s) + "&");
                    }
                    //参数拼接完成，用插件打开页面
                    String tempUrl = sb.toString();
                    if (tempUrl.endsWith("&")){
                        tempUrl = tempUrl.substring(0,tempUrl.length() - 1);
                    }
                    PluginLauncher.launch(this, tempUrl);
                }
            }
        }
    }

    //点击开始、结束时间时调用，把当前日期设置到日期选择框并显示
    private void updateDatePicker(String time) {
        // Moves the dialog to the date currently shown in the clicked field, or to today when that
        // field is empty. On a ParseException the dialog keeps its previous date but is still
        // shown, because the show call sits outside the try.
        Log.e("DailyFilterActivity", time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if(!TextUtils.isEmpty(time)) {
            Date date = null;
            try {
                date = format.parse(time);
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                if (date != null) {
                    calendar.setTime(date);
                }
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which is what DatePickerDialog.updateDate expects,
                // so no adjustment is made.
                int monthOfYear = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                Log.e("DailyFilterActivity", year + "-" + monthOfYear + "-" + dayOfMonth);
                datePickerDialog.updateDate(year, monthOfYear, dayOfMonth);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }else{
            Calendar calendar=Calendar.getInstance();
            int year=calendar.get(Calendar.YEAR);
            int monthOfYear=calendar.get(Calendar.MONTH);
            int dayOfMonth=calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog.updateDate(year, monthOfYear, dayOfMonth);
        }
        if (datePickerDialog instanceof DatePickerDialog) {
            VdsAgent.showDialog(datePickerDialog);
        } else {
            datePickerDialog.show();
        }
    }

    /**
     * Starts at today, and the max date stops the picker from moving past the value returned by
     * DateUtil.getTodayStartMillis().
     */
    private void initDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, this, year,
                monthOfYear, dayOfMonth);
        //不允许选择当前日期之后的日期
        datePickerDialog.getDatePicker().setMaxDate(DateUtil.getTodayStartMillis());
    }

    //选择日期后保证开始时间不晚于结束时间
    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // The listener's month is zero-based, so 1 is added, and values below 10 are zero-padded.
        // Example: month index 2 and day 5 become "03" and "05". The check is monthOfYear < 9
        // because index 8 becomes month 9, the last single-digit month.
        String monthOfYearStr = String.valueOf(monthOfYear + 1);
        String dayOfMonthStr = String.valueOf(dayOfMonth);
        if (monthOfYear < 9) {
            monthOfYearStr = "0" + monthOfYearStr;
        }
        if (dayOfMonth < 10) {
            dayOfMonthStr = "0" + dayOfMonthStr;
        }
        String days = year + "-" + monthOfYearStr + "-" + dayOfMonthStr;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // When the new start falls after the current end, the end is moved to the same day, and
        // the mirror case below moves the start. This keeps start ≤ end, the order
        // buildQueryParams depends on for the custom range. The chosen field is set even if
        // parsing the other field fails.
        if (pickingStartTime) {
            try {
                Calendar startTime = Calendar.getInstance();
                Date selectedStartTime = format.parse(days);
                startTime.setTime(selectedStartTime);
                Calendar endTime = Calendar.getInstance();
                endTime.setTime(format.parse(endTimeText.getText().toString()));
                if (startTime.after(endTime)) {
                    endTimeText.setText(days);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            startTimeText.setText(days);
        } else {
            try {
                Calendar startTime = Calendar.getInstance();
                startTime.setTime(format.parse(startTimeText.getText().toString()));
                Calendar endTime = Calendar.getInstance();
                endTime.setTime(format.parse(days));
                if (endTime.before(startTime)) {
                    startTimeText.setText(days);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            endTimeText.setText(days);
        }
        datePickerDialog.dismiss();
    }

    //时间选项的点击
    private View.OnClickListener timeClickListener = new View.OnClickListener() {
        // Single-choice behaviour: clicking the already selected option does nothing. Otherwise
        // the previously selected view is reset and the clicked one is marked. The label row and
        // the two date rows are hidden when zidingyi loses selection and shown when it gains it.
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            FilterOption currentOption = (FilterOption) v.getTag();
            if (!currentOption.selected) {
                for (View view : timeViews) {
                    FilterOption option = (FilterOption) view.getTag();
                    if (option.selected) {
                        view.setBackgroundResource(R.drawable.text_corner_bg);
                        ((TextView) ((ViewGroup) view).getChildAt(0)).setTextColor(Color.rgb(51, 51, 51));
                        option.selected = false;
                        if (StringResources.getString(R.string.zidingyi).equals(option.label)) {
                            timeLabelLayout.setVisibility(View.GONE);
                            startTimeLayout.setVisibility(View.GONE);
                            endTimeLayout.setVisibility(View.GONE);
                        }
                        // At most one option is selected, so the search stops at the first match.
                        break;
                    }
                }
                v.setBackgroundResource(R.drawable.text_corner_bg_selected);
                ((TextView) ((ViewGroup) v).getChildAt(0)).setTextColor(Color.rgb(225, 81, 81));
                currentOption.selected = true;

                if (StringResources.getString(R.string.zidingyi).equals(currentOption.label)) {
                    timeLabelLayout.setVisibility(View.VISIBLE);
                    startTimeLayout.setVisibility(View.VISIBLE);
                    endTimeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Same single-choice toggle as for time options, for the template buttons. This means
     * buildQueryParams normally joins exactly one template id, as long as templates exist.
     */
    private View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            FilterOption currentOption = (FilterOption) v.getTag();
            if (!currentOption.selected) {
                for (View view : typeViews) {
                    FilterOption option = (FilterOption) view.getTag();
                    if (option.selected) {
                        view.setBackgroundResource(R.drawable.text_corner_bg);
                        ((TextView) ((ViewGroup) view).getChildAt(0)).setTextColor(Color.rgb(51, 51, 51));
                        option.selected = false;
                        break;
                    }
                }
                v.setBackgroundResource(R.drawable.text_corner_bg_selected);
                ((TextView) ((ViewGroup) v).getChildAt(0)).setTextColor(Color.rgb(225, 81, 81));
                currentOption.selected = true;
            }
        }
    };

    /**
     * Shows up to three names. Beyond three, it shows the first three followed by deng, the total
     * count and ren. Example: 5 codes give "A,B,C" + deng + "5" + ren. A code with no matching
     * employee contributes an empty name, so commas can appear next to each other.
     */
    private void refreshSelectedPeopleLabel() {
        StringBuilder builder = new StringBuilder();
        if (selectedEmployeeCodes.size() > 3) {
            for (int i = 0; i < 3; i++) {
                if (i == 2) {
                    builder.append(getEmployeeName(selectedEmployeeCodes.get(i)));
                }else{
                    builder.append(getEmployeeName(selectedEmployeeCodes.get(i)) + ",");
                }
            }
            builder.append(StringResources.getString(R.string.deng) + selectedEmployeeCodes.size() + StringResources.getString(R.string.ren));
        } else {
            for (int i = 0; i < selectedEmployeeCodes.size(); i++) {
                if (i == selectedEmployeeCodes.size() - 1){
                    builder.append(getEmployeeName(selectedEmployeeCodes.get(i)));
                }else{
                    builder.append(getEmployeeName(selectedEmployeeCodes.get(i)) + ",");
                }
            }
        }
        selectPeopleLabel.setText(builder.toString());
    }

    /**
     * Collects the selected template ids, a begin/end time pair in milliseconds and the selected
     * employee codes into a map. Every id and code is followed by a comma, and the last comma is
     * then removed.
     */
    private Map<String, Object> buildQueryParams() {
        Boolean isTypeValidate = false;
        Map<String, Object> paramMap = new HashMap<>();
        //设置日志模板的id
        StringBuilder logBuilder = new StringBuilder();
        for (View typeView : typeViews) {
            FilterOption option = (FilterOption) typeView.getTag();
            if (option.selected) {
                logBuilder.append(option.value.toString() + ",");
            }
        }
        String logTemplateIds = logBuilder.toString();
        if (logTemplateIds.endsWith(",")){
            logTemplateIds = logTemplateIds.substring(0,logTemplateIds.length()-1);
        }
        paramMap.put("templateId",logTemplateIds);

        // 设置begin，end时间
        String currentTime = "";
        // Both ends are inclusive; 1 ms is subtracted from the exclusive end that the helpers
        // return. If no time option is selected, currentTime stays "", getTimeRange returns zeros
        // and the range becomes 0 to -1.
        long dateBegin;
        long dateEnd;
        for (View view : timeViews) {
            FilterOption option = (FilterOption) view.getTag();
            if (option.selected) {
                currentTime = option.label;
                break;
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The custom range runs from the start of the start day to the last millisecond of the end
        // day, as read from the two date texts.
        if (currentTime.contains(StringResources.getString(R.string.zidingyi))) {
            dateBegin = DensityUtil.parseDateMillis(startTimeText.getText().toString(), "yyyy-MM-dd");
            dateEnd = DensityUtil.parseDateEndMillis(endTimeText.getText().toString(), "yyyy-MM-dd") - 1;
        } else {
            long[] dateArray = getTimeRange(currentTime);
            dateBegin = dateArray[0];
            dateEnd = dateArray[1] - 1;
        }
        paramMap.put("beginTime", dateBegin);
        paramMap.put("endTime", dateEnd);

        // 设置接收人code
        StringBuilder stringBuilder = new StringBuilder();
        for (String employeeCode : selectedEmployeeCodes){
            stringBuilder.append(employeeCode + ",");
        }
        String empCodesStr = stringBuilder.toString();
        if (empCodesStr.endsWith(",")){
            empCodesStr = empCodesStr.substring(0,empCodesStr.length() - 1);
        }
        paramMap.put("deptEmployeeCodes", empCodesStr);

        paramMap.put("isValidate", true);
        return paramMap;
    }

    /**
     * Resolves a user code through ContactManager and returns "" when no employee is found.
     * refreshSelectedPeopleLabel relies on this to avoid null text.
     */
    private String getEmployeeName(String employeeCode){
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE,employeeCode);
        return employee != null ? employee.getNickName() : "";
    }

    /**
     * Handles the contact picker started with request code 1. The picked items are read from
     * ContactPickActivity's static cache, not from the Intent. A null Intent leaves the current
     * selection untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                List<MenuItem> menuItems = ContactPickActivity.getPickedItems();
                // The old selection is always replaced. Codes that ContactManager cannot resolve
                // are logged and dropped, and the cache is cleared afterwards so that the next
                // pick starts empty.
                selectedEmployeeCodes.clear();
                if (menuItems != null && !menuItems.isEmpty()){
                    for(MenuItem item : menuItems){
                        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, item.getCode());
                        // employee可能为null
                        if (employee == null){
                            Logger.log("DailyFilterActivity", "code=" + item.getCode() + "ImFriend not Found!");
                        }else{
                            selectedEmployeeCodes.add(item.getCode());
                        }
                    }
                }
                ContactPickActivity.clearCache();
                refreshSelectedPeopleLabel();
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the range by checking the label against each preset string in turn; the first one it
     * contains wins. A label that matches none returns {0, 0}. The second element is treated as an
     * exclusive end, because buildQueryParams subtracts 1.
     */
    private long[] getTimeRange(String filter) {
        long[] dateArray = new long[2];
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        if (filter.contains(StringResources.getString(R.string.jinri))) {
            dateArray[0] = DensityUtil.getTodayStartMillis();
            dateArray[1] = DensityUtil.getTodayEndMillis();
        } else if (filter.contains(StringResources.getString(R.string.benzhou))) {
            dateArray[0] = DensityUtil.getWeekStartMillis();
            dateArray[1] = DensityUtil.getWeekEndMillis();
        } else if (filter.contains(StringResources.getString(R.string.benyue))) {
            dateArray[0] = DensityUtil.getMonthStartMillis();
            dateArray[1] = DensityUtil.getMonthEndMillis();
        } else if (filter.contains(StringResources.getString(R.string.shangyue))) {
            dateArray[0] = DensityUtil.getLastMonthStartMillis();
            dateArray[1] = DensityUtil.getMonthStartMillis();// 这样上个月就不会包括当月的日志
        }
        return dateArray;
    }

    /**
     * Holds the state of one option button. value is set only for template options, to the
     * template id; time options are identified by label alone. selected is changed in place by the
     * click listeners.
     */
    class FilterOption {
        Object value;
        String label;
        boolean selected;
    }
}
