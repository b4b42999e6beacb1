/*
 * Turns schedule data into display text and view state for Android screens and list rows, and
 * converts between selection models (ItemModel, MenuItem, ScheduleProject) and JSON. Instance
 * methods work from the Activity and ScheduleEntity given at construction, plus a reportEnabled
 * switch that setStatusText passes on as the lock-icon condition. The static methods take the
 * schedule explicitly, so list adapters can call them without a helper. Time text round-trips
 * through createDateFormat: parseScheduleTime reads a string in the same pattern that
 * setCalendarText writes, so both sides must use the same withType and the same system 24-hour
 * setting. getItemView binds a recycled or new row, then sets time, name, badge, participants and
 * status in that order.
 */
package com.talnodex.visit.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talnodex.StringResources;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.EmployeeBrief;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleProject;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.entity.ItemModel;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.activity.ScheduleOperExectorActivity;
import com.talnodex.visit.entity.RouteInfo;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理计划相关展示逻辑
 */

public class ScheduleDisplayHelper {

    private final static String TAG = ScheduleDisplayHelper.class.getSimpleName();

    private Activity activity;
    /**
     * The schedule whose creator and executors getParticipantsText falls back on when no executor
     * list is passed.
     */
    private ScheduleEntity entity;
    /**
     * Passed as isWorkSite by setStatusText; it stays false until enableReport is called, so the
     * route lock icon is off by default.
     */
    private boolean reportEnabled = false;

    /**
     * Both references are stored as given; entity must be non-null if getParticipantsText is ever
     * called with a null list, because that path reads the creator from it.
     */
    public ScheduleDisplayHelper(Activity activity, ScheduleEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    /**
     * 设置item拼接名称
     *
     * @param limit 显示在"等"后面的数量
     */
    public void setItemNamesText(TextView tv, List<ItemModel> items, int limit) {
        // Null or empty lists leave the TextView's current text untouched. The loop bound is 1, so
        // only the first name is shown, and with two or more items the suffix number is the limit
        // argument; e.g. items A, B, C with limit 5 give "A 等5" followed by the ge string.
        if (items != null && items.size() > 0) {
            int count = items.size();
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 1 && i < count; i++) {
                text.append(items.get(i).getName()).append(",");
            }
            String show = text.toString();
            // Strips the single trailing comma the loop leaves.
            if (show.endsWith(",")) {
                show = show.substring(0, show.length() - 1);
            }
            if (count > 1) {
                show += " 等" + limit + StringResources.getString(R.string.ge);
            }
            tv.setText(show);
        }
    }

    /**
     * to item models
     *
     * @param limit 最多几个
     */
    public List<ItemModel> toItemModels(List<ScheduleProject> items, int limit) {
        // Copies at most limit projects, in list order, into ItemModels carrying name and id; e.g.
        // 5 projects with limit 3 yield the first 3. Null or empty input returns null, not an
        // empty list, so callers must null-check.
        List<ItemModel> models;
        if (items != null && items.size() > 0) {
            int count = items.size();
            // Capacity is min(limit, count), so a negative limit makes the ArrayList constructor
            // throw IllegalArgumentException.
            models = new ArrayList<ItemModel>(Math.min(limit, count));
            for (int i = 0; i < limit && i < count; i++) {
                ScheduleProject item = items.get(i);
                ItemModel model = new ItemModel();
                model.setName(item.getProjectName());
                model.setId(item.getProjectId());
                models.add(model);
            }
        } else {
            models = null;
        }
        return models;
    }

    /**
     * to json
     */
    public JSONArray toJsonArray(List<ItemModel> models) {
        // Only ids go into the array, in list order, and names are dropped; null or empty input
        // yields an empty array, never null.
        JSONArray array = new JSONArray();
        if (models != null && models.size() > 0) {
            int count = models.size();
            for (int i = 0; i < count; i++) {
                array.put(models.get(i).getId());
            }
        }
        return array;
    }

    /**
     * to schedule items
     */
    public List<ScheduleProject> toScheduleItems(List<ItemModel> models, ScheduleEntity entity) {
        // Rebuilds ScheduleProject rows tied to the given schedule; entity must be non-null
        // whenever models is non-empty. No input gives an empty list rather than null.
        List<ScheduleProject> items = new ArrayList<ScheduleProject>();
        if (models != null && models.size() > 0) {
            int count = models.size();
            for (int i = 0; i < count; i++) {
                ItemModel model = models.get(i);
                ScheduleProject item = new ScheduleProject();
                item.setProjectName(model.getName());
                item.setProjectId(model.getId());
                item.setScheduleId(entity.getScheduleId());
                // The row id is the project id and schedule id joined by an underscore, e.g.
                // project p7 in schedule s2 gives "p7_s2", so the same project in another schedule
                // gets a distinct id.
                item.setId(item.getProjectId() + "_" + item.getScheduleId());
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 返回参与人的格式化字符串
     *
     * @param withSelfLabel 传执行者时, 自己是否显示为"我"
     */
    public String getParticipantsText(List<MenuItem> executors, boolean withSelfLabel) {
        // Delegates with this helper's entity, which is read only when executors is null.
        return buildParticipantsText(entity, executors, withSelfLabel);
    }

    /**
     * Produces text of at most three names, each preceded by a space and separated by commas,
     * followed by a count suffix when the list holds more than three entries. When executors is
     * null the list is first rebuilt from the schedule, so entity must then be non-null.
     */
    public static String buildParticipantsText(ScheduleEntity entity, List<MenuItem> executors, boolean withSelfLabel) {
        // The fallback list starts with the creator, then adds the schedule's executors whose
        // refuse flag is not "1". Only the first three executor entries are examined, so a refused
        // one among them is not replaced by a later one.
        if (executors == null) {
            executors = new ArrayList<MenuItem>();
            // 添加创建人
            EmployeeBrief initiator = entity.getCreator();
            if (initiator != null) {
                MenuItem creatorItem = new MenuItem();
                creatorItem.setCode(initiator.getCode());
                creatorItem.setName(initiator.getName());
                executors.add(creatorItem);
            }
            List<ScheduleRefuse> otherExecutors = entity.getExecutors();
            if (otherExecutors != null && otherExecutors.size() > 0) {
                int count = otherExecutors.size();
                for (int i = 0; i < 3 && i < count; i++) {
                    ScheduleRefuse scheduleRefuse = otherExecutors.get(i);
                    if (!"1".equals(scheduleRefuse.getRefuseFlag())) {
                        String empCode = scheduleRefuse.getEmpCode();
                        MenuItem item = new MenuItem();
                        item.setCode(empCode);
                        item.setName(otherExecutors.get(i).getEmpName());
                        // Skips an executor already in the list, for example the creator, using
                        // MenuItem.equals.
                        if (!executors.contains(item)) {
                            executors.add(item);
                        }
                    }
                }
            }
        }
        int count = 0;
        StringBuilder text = new StringBuilder();
        // count is the full list size, including entries skipped below for a null or empty code,
        // so the suffix counts those too.
        if (executors.size() > 0) {
            count = executors.size();
            for (int i = 0; i < 3 && i < count; i++) {
                MenuItem item = executors.get(i);
                if (item != null && !TextUtils.isEmpty(item.getCode())) {
                    // With withSelfLabel, the entry whose code matches the logged-in user's
                    // employee code is shown as AddVisitActivity.SELF_LABEL instead of a name.
                    if (withSelfLabel && UserInfo.getUserInfo().getEmpCode() != null && item.getCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                        text.append(" ").append(AddVisitActivity.SELF_LABEL).append(",");
                    } else {
                        text.append(" ").append(item.getName()).append(",");
                    }
                }
            }
        }

        String show = text.toString();
        if (show.endsWith(",")) {
            show = show.substring(0, show.length() - 1);
        }
        // Example: five executors A to E give " A, B, C 等5" plus the ren string; three or fewer
        // give just the names.
        if (count > 3) {
            show += " 等" + count + StringResources.getString(R.string.ren);
        }
        return show;
    }

    /**
     * 设置参与人文本
     *
     * @param withSelfLabel 传执行者时, 自己是否显示为"我"
     */
    public void setParticipantsText(TextView tv, List<MenuItem> executors, boolean withSelfLabel) {
        tv.setText(getParticipantsText(executors, withSelfLabel));
    }

    /**
     * Static twin of setParticipantsText for callers without a helper instance.
     */
    public static void setScheduleParticipants(ScheduleEntity entity, TextView tv, List<MenuItem> executors, boolean withSelfLabel) {
        tv.setText(buildParticipantsText(entity, executors, withSelfLabel));
    }

    /**
     * 设置起始时间
     *
     * @param withType 为true时只显示日期和星期
     */
    public void setCalendarText(TextView tv, Calendar time, boolean withType) {
        // A null time shows the current moment.
        if (time == null) {
            time = Calendar.getInstance();
        }
        // 格式化
        SimpleDateFormat dateFormat = createDateFormat(time, null, withType);
        tv.setText(dateFormat.format(time.getTime()));
    }

    @NonNull
    public SimpleDateFormat createDateFormat(Calendar time, String show, boolean withType) {
        SimpleDateFormat dateFormat;
        if (withType) {
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日 E");
        } else {
            if (use24HourFormat()) {
                dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            } else {
                dateFormat = new SimpleDateFormat("yyyy年MM月dd日 a hh:mm");
            }
        }
        return dateFormat;
    }

    /**
     * Inverse of setCalendarText: the text must match the pattern createDateFormat picks for the
     * same withType and the current 24-hour setting. Text that fails to parse falls back to the
     * current time instead of throwing.
     */
    public Calendar parseScheduleTime(String showTime, boolean withType) {
        SimpleDateFormat dateFormat = createDateFormat(null, showTime, withType);

        Date date;
        try {
            // 解析字符串
            date = dateFormat.parse(showTime);
        } catch (ParseException e) {
            date = new Date();
        }
        // Calendar类型的startDate
        Calendar time = Calendar.getInstance();
        // In date-only mode the result is moved to the start of that day through
        // ScheduleRepeater.DateUtils.startOfDay.
        if (withType) {
            time.setTimeInMillis(ScheduleRepeater.DateUtils.startOfDay(date.getTime()));
        } else {
            time.setTimeInMillis(date.getTime());
        }
        return time;
    }

    /**
     * 设置默认时间文本: 取当前的下一个整点
     *
     * @param ignoreDay 为true时再往后推一小时
     */
    public void setDefaultTimeText(TextView tv, String text, boolean ignoreDay) {
        // Takes the day from text parsed in the date-only pattern (today if it does not parse) but
        // the hour from now. E.g. at 14:25 the result is 15:00 on that day, or 16:00 with
        // ignoreDay; at 23:xx the added hour rolls the calendar over to the next day.
        Calendar current = Calendar.getInstance();
        Calendar time = parseScheduleTime(text, true);
        time.set(Calendar.HOUR_OF_DAY, current.get(Calendar.HOUR_OF_DAY));
        time.add(Calendar.HOUR_OF_DAY, 1);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        if (ignoreDay) {
            time.add(Calendar.HOUR_OF_DAY, 1);
        }
        // Written back in date-and-time form, so after this call the view holds time text rather
        // than date-only text.
        setCalendarText(tv, time, false);
    }

    /**
     * 将时间文本重新按日期格式显示
     */
    public void setTimeText(TextView tv, String text) {
        // Reads date-and-time text and rewrites it as date plus weekday, dropping the time.
        Calendar time = parseScheduleTime(text, false);
        setCalendarText(tv, time, true);
    }

    /**
     * 系统是否使用24小时格式
     */
    public boolean use24HourFormat() {
        // Reads the device's 12/24-hour setting through the application context rather than the
        // activity.
        return DateFormat.is24HourFormat(SOSApplication.getAppContext());
    }

    /**
     * 计划类型标识
     */
    public static String getTypeLabel(String type) {
        // Maps "1", "2" and "3" to "visit", "task" and "meet"; every other value becomes "train".
        // type must be non-null because equals is called on it.
        String typeLabel;
        if (type.equals("1")) {
            typeLabel = "visit";
        } else if (type.equals("2")) {
            typeLabel = "task";
        } else if (type.equals("3")) {
            typeLabel = "meet";
        } else {
            typeLabel = "train";
        }
        return typeLabel;
    }

    /**
     * 设置客户联系人
     */
    public static void setCustomerNames(TextView tv, ScheduleCustomer customers) {
        // A null view is ignored; a customer with no contacts shows the R.string.xuanze
        // placeholder.
        if (tv == null) {
            return;
        }
        if (customers == null
                || customers.getContacts() == null
                || customers.getContacts().size() < 1) {
            tv.setText(R.string.xuanze);
            return;
        }
        List<ScheduleCustomerContact> contacts = customers.getContacts();
        StringBuilder text = new StringBuilder();
        // Joins up to three names with commas; e.g. five contacts A to E give "A,B,C" followed by
        // deng, 5 and ren, the number being the total, not the count left over.
        for (int i = 0; i < contacts.size() && i < 3; i++) {
            if (i == 0) {
                text.append(contacts.get(i).getName());
            } else {
                text.append(",").append(contacts.get(i).getName());
            }
        }
        if (contacts.size() > 3) {
            text.append(StringResources.getString(R.string.deng)).append(contacts.size()).append(StringResources.getString(R.string.ren));
        }
        tv.setText(text.toString());
    }


    /**
     * 设置多个客户的联系人列表显示
     */
    public static void setCustomerListNames(TextView tv, List<ScheduleCustomer> customers) {
        // Like setCustomerNames, but the contacts of all customers are merged in list order before
        // the first three are taken.
        if (tv == null) {
            return;
        }
        if (customers == null
                || customers.size() < 1) {
            tv.setText(R.string.xuanze);
            return;
        }
        List<ScheduleCustomerContact> contacts = new ArrayList<>();
        for (ScheduleCustomer customer : customers) {
            if (!CollectionUtils.isEmpty(customer.getContacts())) {
                contacts.addAll(customer.getContacts());
            }
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < contacts.size() && i < 3; i++) {
            // Whether to add a comma depends on whether any text has been written yet, not on the
            // index.
            if (TextUtils.isEmpty(text)) {
                text.append(contacts.get(i).getName());
            } else {
                text.append(",").append(contacts.get(i).getName());
            }
        }
        // Customers that exist but have no contacts still fall back to the placeholder.
        if (contacts.size() == 0) {
            tv.setText(R.string.xuanze);
        } else {
            if (contacts.size() > 3) {
                text.append(StringResources.getString(R.string.deng)).append(contacts.size()).append(StringResources.getString(R.string.ren));
            }
            tv.setText(text.toString());
        }
    }

    /**
     * 计划类型id
     */
    public static int getTypeCode(String type) {
        // Numeric counterpart of getTypeLabel: "1" to "3" map to 1 to 3 and anything else to 4,
        // the same bucket getTypeLabel labels "train".
        int typeLabel;
        if (type.equals("1")) {
            typeLabel = 1;
        } else if (type.equals("2")) {
            typeLabel = 2;
        } else if (type.equals("3")) {
            typeLabel = 3;
        } else {
            typeLabel = 4;
        }
        return typeLabel;
    }

    /**
     * 通过计划类型/是否为自定义路线变更计划标题
     */
    public static String getScheduleTitle(String type, String isCustom, int isRevoke) {
        // Builds the base title from the type, with isCustom "2" turning a visit into a route
        // visit. isRevoke then decorates it: 1 prefixes xinzeng, 2 prefixes jujue, 3 appends
        // tixing, and any other value leaves the title as is.
        String title = "";
        if (type.equals("1")) {
            if ("2".equals(isCustom)) {
                title = StringResources.getString(R.string.xianlubaifang);
            } else {
                title = StringResources.getString(R.string.baifang);
            }
        } else if (type.equals("2")) {
            title = StringResources.getString(R.string.renwu);
        } else if (type.equals("3")) {
            title = StringResources.getString(R.string.huiyi);
        } else {
            title = StringResources.getString(R.string.peixun);
        }

        if (isRevoke == 1) {
            title = StringResources.getString(R.string.xinzeng) + title;
        } else if (isRevoke == 2) {
            title = StringResources.getString(R.string.jujue) + title;
        } else if (isRevoke == 3) {
            title = title + StringResources.getString(R.string.tixing);
        }
        return title;
    }

    /**
     * 设置提醒文本
     */
    public void setReminderText(TextView tv, JSONObject remind, boolean allDay) {
        // All-day schedules default to the R.string.dangtianshangwu9_00 text and timed ones to
        // "15分钟前". The same label is written into remind with isbida false and an empty value, so
        // the JSON matches what the view shows.
        String select = StringResources.getString(R.string.dangtianshangwu9_00);
        if (!allDay) {
            select = "15分钟前";
        }
        tv.setText(select);
        if (remind != null) {
            try {
                remind.put("label", select);
                remind.put("isbida", false);
                remind.put("value", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows whatever label the reminder JSON holds; optString yields empty text when the key is
     * absent, and a null view or object is ignored.
     */
    public void setReminderLabel(TextView tv, JSONObject remind) {
        if (tv == null || remind == null) {
            return;
        }
        String text = remind.optString("label");
        tv.setText(text);
    }

    /**
     * 更新起始时间
     */
    public void applyTimeRange(TextView startTv, TextView endTv, TextView remindTv, JSONObject remind, boolean allDay) {
        // A null endTv is read as empty text, which fails the check below, so neither time is
        // reformatted in that case.
        String startText = startTv.getText().toString();
        String endText = endTv == null ? "" : endTv.getText().toString();
        if (!TextUtils.isEmpty(startText) && !TextUtils.isEmpty(endText)) {
            // All-day mode rewrites both times as date plus weekday. Timed mode resets the start
            // to the next whole hour and the end to one hour after that, each on its own day; e.g.
            // at 09:40 the start becomes 10:00 and the end 11:00.
            if (allDay) {
                setTimeText(startTv, startText);
                if (endTv != null) {
                    setTimeText(endTv, endText);
                }
            } else {
                setDefaultTimeText(startTv, startText, false);
                if (endTv != null) {
                    setDefaultTimeText(endTv, endText, true);
                }
            }
        }
        // Same reminder reset as setReminderText, done whether or not the times changed; remindTv
        // must be non-null.
        String select = StringResources.getString(R.string.dangtianshangwu9_00);
        if (!allDay) {
            select = "15分钟前";
        }
        remindTv.setText(select);
        if (remind != null) {
            try {
                remind.put("label", select);
                remind.put("isbida", false);
                remind.put("value", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否定位
     */
    public void setLocationFlag(JSONObject item, boolean b) {
        // Stores the flag as the string "1" or "0", not a boolean; a null item is ignored.
        try {
            if (item != null) {
                if (b) {
                    item.put("isLocation", "1");
                } else {
                    item.put("isLocation", "0");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择参与人
     */
    public void startOperatorSelect(Activity activity, ArrayList<MenuItem> executors, String creatorCode) {
        // The selection and creator reach ScheduleOperExectorActivity through its static fields,
        // so they must be set before the activity starts. The result arrives in the caller's
        // onActivityResult with request code 1003.
        ScheduleOperExectorActivity.selectedItems = executors;
        ScheduleOperExectorActivity.creatorCode = creatorCode;
        activity.startActivityForResult(new Intent(activity, ScheduleOperExectorActivity.class), 1003);
    }

    /**
     * 参与人只有自己(或为空)或传入了scheduleType时走选择执行人页面, 否则走参与人操作页面
     */
    public void selectOperators(Activity activity, ArrayList<MenuItem> executors, String creatorCode, String empCode, String scheduleType) {
        // executors must be non-null because its size is read first. It counts as a self join when
        // it is empty or when its only member's code equals creatorCode.
        boolean isSelfJoin = false;
        if (executors.size() <= 0) {
            isSelfJoin = true;
        } else if (executors.size() == 1) {
            MenuItem selfItem = executors.get(0);
            isSelfJoin = !TextUtils.isEmpty(creatorCode) && creatorCode.equals(selfItem.getCode());
        }
        // Any non-empty scheduleType forces the executor chooser. E.g. with an empty scheduleType,
        // a list holding only the creator goes to chooseExecutor (request 1002), while the creator
        // plus one other goes to ScheduleOperExectorActivity (request 1003).
        boolean forbidAddMember = TextUtils.isEmpty(scheduleType) ? isSelfJoin : true;

        if (forbidAddMember) {
            VisitNavigator.chooseExecutor(activity, 1002, executors == null ? new ArrayList<MenuItem>() : executors, empCode, scheduleType);
        } else {
            // Same static-field hand-over as startOperatorSelect.
            ScheduleOperExectorActivity.selectedItems = executors;
            ScheduleOperExectorActivity.creatorCode = creatorCode;
            activity.startActivityForResult(new Intent(activity, ScheduleOperExectorActivity.class), 1003);
        }
    }

    /**
     * 解析参与人选择结果, 部门展开为其下员工
     */
    public static List<MenuItem> parseOperatorResult(Intent data) {
        // Reads the ORG_TREE_SIFT_PARAMS_RESULT extra, so data must be non-null. Each code is
        // first tried as a department, whose employees are all added; otherwise it is looked up as
        // an employee by user code and dropped if unknown. The merged list is then ordered by
        // PreferenceUtil.sortMenuItems.
        ArrayList<MenuItem> unitMenus = (ArrayList<MenuItem>) data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
        List<MenuItem> newExecutors = new ArrayList<MenuItem>();
        if (unitMenus != null) {
            int count = unitMenus.size();
            for (int i = 0; i < count; i++) {
                MenuItem item = unitMenus.get(i);
                if (item != null) {
                    Department department = DepartmentMenuManager.getDepartmentSource().findDepartment(item.getCode());
                    if (department == null) {
                        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, item.getCode());
                        if (employee != null) {
                            newExecutors.add(DepartmentMenuManager.getMenuConverter().toMenuItem(employee));
                        }
                    } else {
                        List<Employee> emps = DepartmentMenuManager.getDepartmentSource().getDepartmentEmployees(department.getCode());
                        newExecutors.addAll(DepartmentMenuManager.getMenuConverter().toMenuItems(emps));
                    }
                }
            }
        }
        PreferenceUtil.sortMenuItems(newExecutors);
        return newExecutors;
    }

    /**
     * 获取计划的重复周期文本
     */
    public String getLocationText(ScheduleEntity entity) {
        // Returns repeat-cycle text. Without repeat info or a repeat type the result is empty
        // text.
        if (entity.getRepeatInfo() != null && !TextUtils.isEmpty(entity.getRepeatInfo().getType())) {
            // A custom repeat ("1") with a definition shows the definition as stored.
            if ("1".equals(entity.getRepeatInfo().getIsCustom()) && !TextUtils.isEmpty(entity.getRepeatInfo().getDefinition())) {
                //自定义重复 直接取出definition
                return entity.getRepeatInfo().getDefinition();
            } else {
                // Types "2", "3" and "4" are rendered by ScheduleRepeater.DateUtils.buildDayList
                // from the day starts of the schedule's start and end times; other types fall back
                // to the stored definition.
                if ("2".equals(entity.getRepeatInfo().getType())
                        || "3".equals(entity.getRepeatInfo().getType())
                        || "4".equals(entity.getRepeatInfo().getType())) {
                    //通过标识和起止时间生成显示文本
                    return ScheduleRepeater.DateUtils.buildDayList(entity.getRepeatInfo().getType(),
                            ScheduleRepeater.DateUtils.startOfDay(entity.getStartTime()),
                            ScheduleRepeater.DateUtils.startOfDay(entity.getEndTime()));
                } else {
                    return entity.getRepeatInfo().getDefinition();
                }
            }
        }
        return "";
    }

    /**
     * 获取重复周期文本
     */
    public String getDefinitionText(JSONObject repeat, long sTime, long eTime) {
        // JSON counterpart of getLocationText for a repeat object, taking the range from sTime and
        // eTime in milliseconds. optString treats missing keys as empty, so a missing type returns
        // empty text.
        String text = "";
        if (repeat != null && !TextUtils.isEmpty(repeat.optString("type"))) {
            String repeatType = repeat.optString("type");
            if ("1".equals(repeat.optString("isCustom")) && !TextUtils.isEmpty(repeat.optString("definition"))) {
                //只有自定义重复 才通过definition返回
                text = repeat.optString("definition");
            } else {
                if ("2".equals(repeatType) || "3".equals(repeatType) || "4".equals(repeatType)) {
                    //通过标识和起止时间生成显示文本
                    text = ScheduleRepeater.DateUtils.buildDayList(repeatType,
                            ScheduleRepeater.DateUtils.startOfDay(sTime),
                            ScheduleRepeater.DateUtils.startOfDay(eTime));
                } else {
                    text = repeat.optString("definition");
                }
            }
        } else {
            text = "";
        }
        return text;
    }

    public Calendar buildPickedCalendar(int requestCode, DatePicker datePicker, TimePicker timePicker) {
        // Starts from now and replaces the date with the DatePicker's. Month is zero-based in both
        // DatePicker and Calendar, so it copies directly.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, datePicker.getYear());
        date.set(Calendar.MONTH, datePicker.getMonth());
        date.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        // With the time picker visible, seconds and milliseconds are zeroed so equal picks compare
        // equal. When it is hidden, request code 1 means a start bound at 00:00:00.000 and any
        // other code an end bound at 23:59:59.999, so the range covers the whole last day.
        if (timePicker.isShown()) {
            date.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            date.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);
        } else {
            if (requestCode == 1) {
                date.set(Calendar.HOUR_OF_DAY, 0);
                date.set(Calendar.MINUTE, 0);
                date.set(Calendar.SECOND, 0);
                date.set(Calendar.MILLISECOND, 0);
            } else {
                date.set(Calendar.HOUR_OF_DAY, 23);
                date.set(Calendar.MINUTE, 59);
                date.set(Calendar.SECOND, 59);
                date.set(Calendar.MILLISECOND, 999);
            }
        }
        return date;
    }


    // 递归查找布局中的NumberPicker
    public List<NumberPicker> findNumberPickers(ViewGroup parent) {
        // Searches depth-first in child order, but only LinearLayout children are descended into,
        // so pickers nested in other ViewGroup types are not found. A null parent yields an empty
        // list.
        List<NumberPicker> pickers = new ArrayList<NumberPicker>();
        if (parent == null) {
            return pickers;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof NumberPicker) {
                pickers.add((NumberPicker) child);
            } else if (child instanceof LinearLayout) {
                pickers.addAll(findNumberPickers((ViewGroup) child));
            }
        }
        return pickers;
    }

    public void layoutNumberPickers(FrameLayout parent, Context context, boolean islocation) {
        // Sizes pickers from the screen width: the first gets a fifth when islocation is true,
        // otherwise an eighth like the rest. E.g. at 1080 px wide that is 216 px versus 135 px.
        List<NumberPicker> pickers = findNumberPickers(parent);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        //第一个picker宽
        float widdateRatio = 5f;
        //其余picker宽
        float widtimeRatio = 8f;

        // The int casts truncate, so widths round down.
        int widthDate = (int) (screenWidth / widdateRatio);
        int widthTime = (int) (screenWidth / widtimeRatio);

        for (int i = 0, len = pickers.size(); i < len; i++) {
            if (i == 0) {
                if (islocation) {
                    setPickerWidth(pickers.get(i), widthDate);
                } else {
                    setPickerWidth(pickers.get(i), widthTime);
                }
            } else {
                setPickerWidth(pickers.get(i), widthTime);
            }
        }
    }

    public void setPickerWidth(NumberPicker picker, int width) {
        // The new LinearLayout.LayoutParams replace any existing ones, so the picker's parent must
        // be a LinearLayout for them to apply. The 5 side margins are raw pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 5, 0);
        picker.setLayoutParams(params);
    }

    /**
     * 时间设置
     */
    public static void setDateText(ScheduleEntity schedule, TextView timeView) {
        // Same as setDateTextWithDivider with no divider to toggle.
        setDateTextWithDivider(schedule, timeView, null);
    }

    public static void setDateTextWithDivider(ScheduleEntity schedule, TextView timeView, View divider) {
        long startTime = schedule.getStartTime();
        long endTime = schedule.getEndTime();
        // daysDiff gives how many days the schedule spans; any value above zero marks it as
        // multi-day.
        int durationDay = ScheduleRepeater.DateUtils.daysDiff(startTime, endTime);


        // Inside ScheduleDataManager's current range the view shows multi-day text, all-day text
        // or the start time as HH:mm, and the divider is hidden. Outside it the start date is
        // shown as month and day, and the divider is made visible. Every branch sets the divider,
        // so a recycled row never keeps an old visibility.
        if (ScheduleDataManager.isInTimeRange(schedule)) {
            if (durationDay > 0) {
                timeView.setText(StringResources.getString(R.string.duotian));
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            } else {
                if ("1".equals(schedule.getIsAllDay())) {
                    timeView.setText(StringResources.getString(R.string.quantian));
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                } else {
                    timeView.setText(DateUtil.formatMillis(startTime, "HH:mm"));
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                }
            }

        } else {
            timeView.setText(DateUtil.formatMillis(startTime, "MM月dd日"));
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 计划名称设置
     */
    public static void setScheduleName(ScheduleEntity schedule, TextView nameView) {
        // A route prefix "RouteName." is added only when the route has a name and an order type
        // other than ROUTE_ORDER_TYPE_NONE; getOrderType must then be non-null. displayName is
        // preferred over name in both cases.
        if (schedule.getRouteEntity() != null
                && schedule.getRouteEntity().getRouteName() != null
                && !schedule.getRouteEntity().getOrderType().equals(RouteInfo.ROUTE_ORDER_TYPE_NONE)
                ) {
            if (schedule.getDisplayName() != null) {
                // 路线名称
                nameView.setText(schedule.getRouteEntity().getRouteName() + ".");
                nameView.append(schedule.getDisplayName());
            } else {
                nameView.setText(schedule.getRouteEntity().getRouteName() + "." + schedule.getName());
            }
        } else {
            if (schedule.getDisplayName() != null) {
                nameView.setText(schedule.getDisplayName());
            } else {
                nameView.setText(schedule.getName());
            }
        }

        // setFlags replaces all paint flags, so the enabled branch also removes a strike-through
        // left on a recycled row. Disabled schedules ("1") are struck through and greyed.
        TextPaint tp = nameView.getPaint();
        if ("1".equals(schedule.getDisabledFlag())) {
            tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            nameView.setTextColor(SOSApplication.getAppContext().getResources().getColor(R.color.tabbar_text_nor));
        } else {
            tp.setFlags(Paint.ANTI_ALIAS_FLAG);
            nameView.setTextColor(SOSApplication.getAppContext().getResources().getColor(R.color.tabbar_text_select));
        }
    }

    /**
     * badge 设置
     */
    public static void setTypeBadge(ScheduleEntity schedule, TextView bandgeView) {
        // Temporary visits take precedence over the type and always use the visit background, even
        // when disabled.
        if ("1".equals(schedule.getIsTemporary())) {
            bandgeView.setText(R.string.linshibaifang);
            bandgeView.setBackgroundResource(R.drawable.bg_icon_schedule_visit_ii);
            return;
        }
        // type must be non-null. Visits show the route's visit type name when a route exists.
        // Disabled schedules of types 1 to 4 use the disable background, and a type outside 1 to 4
        // changes neither text nor background.
        String type = schedule.getType();
        if (type.equals("1")) {
            // 拜访,显示拜访类型
            if (schedule.getRouteEntity() != null) {
                bandgeView.setText(schedule.getRouteEntity().getVisitTypeName());
            } else {
                bandgeView.setText(R.string.baifang);
            }

            if ("1".equals(schedule.getDisabledFlag())) {
                bandgeView.setBackgroundResource(R.drawable.bg_icon_schedule_disable_ii);
            } else {
                bandgeView.setBackgroundResource(R.drawable.bg_icon_schedule_visit_ii);
            }
        } else if (type.equals("2")) {
            bandgeView.setText(R.string.renwu);
            if ("1".equals(schedule.getDisabledFlag())) {
                bandgeView.setBackgroundResource(R.drawable.bg_icon_schedule_disable_ii);
            } else {
                bandgeView.setBackgroundResource(R.drawable.bg_icon_schedule_task_ii);
            }
        } else if (type.equals("3")) {
            bandgeView.setText(R.string.huiyi);
            if ("1".equals(schedule.getDisabledFlag())) {
                bandgeView.setBackgroundResource(R.drawable.bg_icon_schedule_disable_ii);
            } else {
                bandgeView.setBackgroundResource(R.drawable.bg_icon_schedule_meeting_ii);
            }
        } else if (type.equals("4")) {
            bandgeView.setText(R.string.peixun);
            if ("1".equals(schedule.getDisabledFlag())) {
                bandgeView.setBackgroundResource(R.drawable.bg_icon_schedule_disable_ii);
            } else {
                bandgeView.setBackgroundResource(R.drawable.bg_icon_schedule_training_ii);
            }
        }
    }

    /**
     * 执行人员
     */
    public static void setDraftParticipants(ScheduleEntity schedule, TextView joinsView) {
        // Passes every executor, refused or not, as a non-null list, so buildParticipantsText
        // never falls back to the creator here and no one is shown as self.
        List<ScheduleRefuse> executors = schedule.getExecutors();
        List<MenuItem> executorMenus = new ArrayList<>();
        if (executors != null && executors.size() > 0) {
            for (ScheduleRefuse executor : executors) {
                MenuItem menu = new MenuItem();
                menu.setCode(executor.getEmpCode());
                menu.setName(executor.getEmpName());
                executorMenus.add(menu);
            }
        }
        setScheduleParticipants(schedule, joinsView, executorMenus, false);
    }

    /**
     * 状态栏不显示路线锁定图标
     */
    public void disableReport() {
        this.reportEnabled = false;
    }

    /**
     * 状态栏允许显示路线锁定图标
     */
    public void enableReport() {
        this.reportEnabled = true;
    }

    /**
     * 状态设置
     */
    public void setStatusText(ScheduleEntity schedule, TextView stateView) {
        // Uses reportEnabled as the isWorkSite flag, so the lock icon can appear only after
        // enableReport.
        setStatusStyle(schedule, stateView, reportEnabled);
    }

    public static void setStatusStyle(ScheduleEntity schedule, TextView stateView, boolean isWorkSite) {
        // Clears drawables and background and makes the view visible first, so a recycled row does
        // not keep the icon, the yellow background or the GONE state of its previous schedule.
        stateView.setCompoundDrawables(null, null, null, null);
        stateView.setBackgroundColor(Color.parseColor("#00000000"));
        stateView.setVisibility(View.VISIBLE);
        boolean isCancel = schedule.isCancel();
        boolean isComplete = schedule.isComplete();
        // Draft state comes from ScheduleDataManager rather than from the entity.
        boolean isReportDraft = ScheduleDataManager.getInstance().hasEditedDraft(schedule);

        boolean lastCheckin = schedule.isCheckedIn();
        boolean lastCheckout = schedule.isCheckedOut();
        boolean isReport = schedule.isReport();
        boolean isFinished = schedule.isFinished();
        boolean isImmediate = schedule.isImmediate();
        // 未拜访(已开始)
        boolean unVisited = schedule.isUnvisited();
        boolean isUnstarted = unVisited && !isImmediate;

        boolean isUnreport = unVisited && isImmediate;
        boolean showWorkSiteContent =true;
        // The checks run in priority order, so the first match wins; e.g. a schedule both checked
        // in and complete shows the ongoing style. Only the complete, draft and finished branches
        // leave showWorkSiteContent true.
        if (isCancel) {
            setCancelStyle(stateView);
            showWorkSiteContent = false;
        } else if (lastCheckin) {
            setOngoingStyle(stateView);
            showWorkSiteContent = false;
        } else if (isComplete) {
            setCompleteStyle(stateView);
        } else if (isReportDraft) {
            setDraftStyle(stateView);
        } else if (isFinished) {
            setHaveReportStyle(stateView);
        } else if (lastCheckout) {
            setVisitedStyle(stateView);
            showWorkSiteContent = false;
        } else if (isUnstarted) {
            setNoReportStyle(stateView);
            showWorkSiteContent = false;
        } else if (isUnreport) {
            setNotStartStyle(stateView);
            showWorkSiteContent = false;
        } else {
            // A schedule matching no state is hidden only if it is reported; otherwise it stays
            // visible.
            if (isReport) {
                // hideView sets GONE; the next call on a recycled row sets it back to VISIBLE.
                hideView(stateView);
            }
            showWorkSiteContent = false;
        }

        // The lock icon needs all of these: isWorkSite, a route of type "1" with an order type
        // other than NONE, a locked route, and one of the three states that keep
        // showWorkSiteContent true.
        if (isWorkSite && schedule.getRouteEntity() != null && schedule.getRouteEntity().getRouteType() != null
                && !schedule.getRouteEntity().getOrderType().equals(RouteInfo.ROUTE_ORDER_TYPE_NONE)
                && schedule.getRouteEntity().getRouteType().equals("1") && schedule.getRouteEntity().isLocked() && showWorkSiteContent) {
            stateView.setText("");
            stateView.setBackgroundDrawable(null);
            Drawable drawableIc = SOSApplication.getAppContext().getResources().getDrawable(R.drawable.schedule_lock);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // own minimum size. The icon sits to the right of the now empty text with 5 px
            // padding.
            drawableIc.setBounds(0, 0, drawableIc.getMinimumWidth(), drawableIc.getMinimumHeight());
            stateView.setCompoundDrawablePadding(5);
            stateView.setCompoundDrawables(null, null, drawableIc, null);
        }
    }

    private static void hideView(TextView stateView) {
        stateView.setVisibility(View.GONE);
    }

    /**
     * 未开始
     */
    private static void setNotStartStyle(TextView stateView) {
        // Each style helper sets text, colour and size; setTextSize(float) uses sp units.
        stateView.setText(R.string.schedule_not_start);
        stateView.setTextColor(SOSApplication.getAppContext().getResources().getColor(R.color.tabbar_text_nor));
        stateView.setTextSize(13f);
    }

    /**
     * 已取消
     */
    private static void setCancelStyle(TextView stateView) {
        stateView.setText(R.string.schedule_cancel);
        stateView.setTextColor(SOSApplication.getAppContext().getResources().getColor(R.color.tabbar_text_nor));
        stateView.setTextSize(13f);
    }

    /**
     * 未汇报
     */
    private static void setNoReportStyle(TextView stateView) {
        stateView.setText(R.string.schedule_no_report);
        stateView.setTextColor(SOSApplication.getAppContext().getResources().getColor(R.color.report_location_text_red));
        stateView.setTextSize(13f);
    }

    /**
     * 已汇报
     */
    private static void setHaveReportStyle(TextView stateView) {
        stateView.setText(R.string.schedule_have_report);
        stateView.setTextColor(SOSApplication.getAppContext().getResources().getColor(R.color.schedule_havereport));
        stateView.setTextSize(13f);
    }

    private static void setCompleteStyle(TextView stateView) {
        stateView.setText(R.string.schedule_complete);
        stateView.setTextColor(StringResources.getColor(R.color.tabbar_text_nor));
        stateView.setTextSize(13f);
    }

    /**
     * 设置草稿
     */
    private static void setDraftStyle(TextView stateView) {
        stateView.setText(R.string.schedule_draft);
        stateView.setTextColor(SOSApplication.getAppContext().getResources().getColor(R.color.report_location_text_red));
        stateView.setTextSize(13f);
    }

    /**
     * 已拜访
     */
    private static void setVisitedStyle(TextView stateView) {
        stateView.setText(R.string.yibaifang);
        stateView.setTextColor(StringResources.getColor(R.color.tabbar_text_nor));
        stateView.setTextSize(13f);
    }

    /**
     * 拜访中
     */
    private static void setOngoingStyle(TextView stateView) {
        // The only style with a background and white text, at 12 sp instead of 13; setStatusStyle
        // clears that background on the next bind.
        stateView.setText(R.string.baifangzhong);
        stateView.setTextColor(SOSApplication.getAppContext().getResources().getColor(R.color.white));
        stateView.setBackgroundDrawable(StringResources.getDrawable(R.drawable.round_left_right_yellow_shading));
        stateView.setTextSize(12f);
    }

    public View getItemView(Context context, View convertView, ScheduleEntity entity) {
        ViewHolder holder;
        // A non-null convertView is reused only if it is a RelativeLayout, and its tag is then
        // cast to ViewHolder. Only rows this method inflated should therefore be passed back in;
        // anything else triggers a fresh inflate.
        if (convertView != null && convertView instanceof RelativeLayout) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.schedule_list_item_view, null);
            holder = new ViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_schedule_time);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_schedule_name);
            holder.typeView = (TextView) convertView.findViewById(R.id.iv_schedule_type);
            holder.joinsView = (TextView) convertView.findViewById(R.id.tv_schedule_joins);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_schedule_state);
            holder.dividerView = convertView.findViewById(R.id.dividerview);
            holder.reportTodayView = convertView.findViewById(R.id.tv_schedule_report_today);
            convertView.setTag(holder);
        }


        // Every field is rebound on each call, because recycled rows carry the previous schedule's
        // state. reportTodayView is the view toggled as the divider.
        setDateTextWithDivider(entity, holder.timeView, holder.reportTodayView);
        setScheduleName(entity, holder.nameView);
        setTypeBadge(entity, holder.typeView);
        setDraftParticipants(entity, holder.joinsView);
        // The status step is the only one that depends on this helper's reportEnabled.
        setStatusText(entity, holder.stateView);
        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its helper. It caches the
     * row's child views, so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        public TextView timeView;
        public TextView nameView;
        public TextView typeView;
        public TextView joinsView;
        public TextView stateView;
        public View dividerView;
        public View reportTodayView;
    }
}
