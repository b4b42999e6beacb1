/*
 * Keeps agenda filter groups in preferences as a JSON array string. Each element is a group with
 * code, name, isDefault, isFixed and items, and the items are department or employee codes.
 * loadFilterArray is the shared read path, and it falls back to the built-in groups from
 * buildFilterGroupsJson when nothing is stored. Each editing method except saveFilters reads the
 * entity-1 array, changes it and writes the whole array back through
 * PreferenceUtil.saveFilterSettings, then calls uploadCrmStateAsync. When groups are read,
 * resolveEmployeeCodes or resolveDeptEmployeeCodes expands the items into employee codes through
 * DepartmentMenuManager and ContactManager.
 */
package com.talnodex.visit.remote;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.StringResources;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;
import com.talnodex.visit.activity.SubAgendaFiltersActivity;
import com.talnodex.visit.presenter.AgendaFilterManager;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterSettingsManager implements AgendaFilterManager.FilterDataSource {

    /**
     * Builds the default group list for an entity, with each element a group object serialized to
     * a string. Entity 1 gets one group, code 1 marked default, and only while the subordinate
     * filter is enabled. Entity 2 gets code 1 and code 3, and neither is marked default. Any other
     * id, or entity 1 with the filter disabled, yields "[]". Items come from the department and
     * employee caches at call time.
     */
    public static String buildFilterGroupsJson(int entityId) {
        JSONArray groups = new JSONArray();

        if (1 == entityId) {

            // 编号1：直系下属
            if (ApiUrls.isSubordinateFilterEnabled()) {
                JSONObject first = new JSONObject();
                try {
                    first.putOpt("code", "1");
                    first.putOpt("name", StringResources.getString(R.string.zhixixiashu));
                    first.putOpt("isDefault", "1");
                    first.putOpt("isFixed", "1");
                    JSONArray items = buildOrgEmployeeItems();
                    first.putOpt("items", items);

                    // Stored as a string, not a nested object; every reader parses elements back
                    // with new JSONObject(optString(i)).
                    groups.put(first.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (2 == entityId) {

            JSONObject first = new JSONObject();
            try {
                // 编号1：直系下属
                first = new JSONObject();
                first.putOpt("code", "1");
                first.putOpt("name", StringResources.getString(R.string.zhixixiashu));
                first.putOpt("isDefault", "0");
                first.putOpt("isFixed", "1");
                JSONArray items = buildOrgEmployeeItems();
                first.putOpt("items", items);

                groups.put(first.toString());

                // 编号3：全部
                JSONObject second = new JSONObject();
                second.putOpt("code", "3");
                second.putOpt("name", StringResources.getString(R.string.quanbu));
                second.putOpt("isDefault", "0");
                second.putOpt("isFixed", "1");

                JSONArray allItems = buildAllEmployeesItems();

                second.putOpt("items", allItems);

                groups.put(second.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return groups.toString();
    }

    /**
     * Collects codes under the key "-1": every child department code first, then every employee
     * code, with no status filter and no de-duplication.
     */
    private static JSONArray buildAllEmployeesItems() {
        JSONArray allItems = new JSONArray();
        List<Employee> allEmployees = DepartmentMenuManager.getInstance().getEmployeesUnder("-1");
        List<Department> allDepartments = DepartmentMenuManager.getDepartmentCache().getChildDepartments("-1");
        for (Department dept : allDepartments) {
            allItems.put(dept.getCode());
        }
        for (Employee e : allEmployees) {
            allItems.put(e.getCode());
        }

        return allItems;
    }

    /**
     * Collects codes under the current user's org code, with employees first and departments
     * after, the reverse order of buildAllEmployeesItems.
     */
    private static JSONArray buildOrgEmployeeItems() {
        JSONArray items = new JSONArray();

        List<Employee> allEmployees = DepartmentMenuManager.getInstance().getEmployeesUnder(UserInfo.getUserInfo().getOrgCode());
        for (Employee employee : allEmployees) {
            items.put(employee.getCode());
        }

        List<Department> allDepartments = DepartmentMenuManager.getDepartmentCache().getChildDepartments(UserInfo.getUserInfo().getOrgCode());
        for (Department department : allDepartments) {
            items.put(department.getCode());
        }

        return items;
    }

    /**
     * Returns the first group whose isDefault is "1". Without one, it returns the last element
     * that parsed, because filterGroup keeps the most recent successful parse and a failing
     * element leaves the previous value in place. For the entity-2 defaults, where neither group
     * is default, the result is the code-3 group. Returns null when the array is null or empty.
     */
    public static JSONObject getDefaultFilterGroup(int entityId) {
        JSONArray array = loadFilterArray(entityId);

        int length = null == array ? 0 : array.length();

        // 没有默认项时返回最后一个解析成功的筛选组
        JSONObject filterGroup = null;
        for(int i = 0; i < length; i++) {
            String raw = array.optString(i);
            try {
                filterGroup = new JSONObject(raw);
                boolean isDefault = "1".equals(filterGroup.optString("isDefault"));
                if (isDefault) {
                    return filterGroup;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return filterGroup;
    }

    /**
     * Code "1" selects resolveEmployeeCodes, which has a single-org shortcut and keeps only
     * status-1 members of listed departments; any other code selects resolveDeptEmployeeCodes. A
     * null group, or one without an items array, yields a new empty list.
     */
    public static List<String> getGroupEmployeeCodes(JSONObject filterGroup) {
        if (null != filterGroup) {
            JSONArray items = filterGroup.optJSONArray("items");
            if (null != items) {
                boolean isWithSubordinates = "1".equals(filterGroup.optString("code"));
                return isWithSubordinates ? resolveEmployeeCodes(items) : resolveDeptEmployeeCodes(items);
            }
        }

        return new ArrayList<>();
    }

    /**
     * Compares the department code of the employee found by USER_CODE with the second argument.
     * Returns false when either string is empty or no employee matches.
     */
    public static boolean isEmployeeCodeMatch(String empCodeOrCustomCode, String employeeCode) {
        if(TextUtils.isEmpty(empCodeOrCustomCode) || TextUtils.isEmpty(employeeCode)) {
            return false;
        }

        boolean match = false;
        Employee employee = ContactManager.getInstance().findEmployee(EmployeeIdType.USER_CODE, empCodeOrCustomCode);
        if (null != employee) {
            String code = employee.getDeptCode();
            match = code.equals(employeeCode);
        }

        return match;
    }

    public static List<String> resolveEmployeeCodes(JSONArray sources) {
        List<String> employees = new ArrayList<>();

        if (null != sources) {
            // Unlike the per-item path below, this shortcut applies no status filter, so members
            // of any status are included.
            if (1 == sources.length() && isEmployeeCodeMatch(UserInfo.getUserInfo().getEmpCode(), sources.optString(0))) {
                // 只有一项且为本人所在组织时，加载该组织下的员工
                List<Employee> menuEmployees = DepartmentMenuManager.getInstance().getEmployeesUnder(sources.optString(0));

                for(Employee employee : menuEmployees) {
                    // 排除员工本人
                    if(!employee.getCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                        employees.add(employee.getCode());
                    }
                }

                return employees;
            }

            // Each item is tried as a department first and only then as an employee code. An
            // employee listed directly and also under a listed department is added twice, since
            // nothing de-duplicates.
            int length = sources.length();
            for(int i = 0; i < length; i++) {
                String deptOrEmployeeNum = sources.optString(i);

                if (TextUtils.isEmpty(deptOrEmployeeNum)) {
                    continue;
                }

                // 解析为组织编号
                Department department = DepartmentMenuManager.getDepartmentCache().getDepartment(deptOrEmployeeNum);
                if (null == department) {
                    // 认为是员工Code
                    Employee employee = ContactManager.getInstance().findEmployee(EmployeeIdType.USER_CODE, deptOrEmployeeNum);
                    if (null != employee) {
                        employees.add(employee.getCode());
                    }
                } else {
                    // 该组织下的员工
                    List<Employee> menuEmployees = DepartmentMenuManager.getInstance().getEmployeesUnder(department.getCode());
                    for(Employee employee : menuEmployees) {
                        // Only status-1 members are kept from listed departments, while employees
                        // listed directly are added whatever their status.
                        if (1 == employee.getStatus()) {
                            employees.add(employee.getCode());
                        }
                    }
                }
            }
        }

        return employees;
    }

    /**
     * Handles items the same way as resolveEmployeeCodes, but without its single-org shortcut or
     * status filter. Department members come from the department cache's getDepartmentEmployees
     * rather than DepartmentMenuManager.getEmployeesUnder.
     */
    public static List<String> resolveDeptEmployeeCodes(JSONArray sources) {
        List<String> employees = new ArrayList<>();

        if (null != sources) {
            int length = sources.length();
            for(int i = 0; i < length; i++) {
                String deptOrEmployeeNum = sources.optString(i);

                if (TextUtils.isEmpty(deptOrEmployeeNum)) {
                    continue;
                }

                // 解析为组织编号
                Department department = DepartmentMenuManager.getDepartmentCache().getDepartment(deptOrEmployeeNum);
                if (null == department) {
                    // 认为是员工Code
                    Employee employee = ContactManager.getInstance().findEmployee(EmployeeIdType.USER_CODE, deptOrEmployeeNum);
                    if (null != employee) {
                        employees.add(employee.getCode());
                    }
                } else {
                    // 该组织下的员工
                    List<Employee> menuEmployees = DepartmentMenuManager.getDepartmentCache().getDepartmentEmployees(department.getCode());
                    for(Employee employee : menuEmployees) {
                        employees.add(employee.getCode());
                    }
                }
            }
        }

        return employees;
    }

    /**
     * Converts each element into a SubAgendaFilterGroup with its position as the fallback code.
     * Only groups that resolve to at least one employee are kept, so a group whose items match
     * nobody is not returned.
     */
    private static List<SubAgendaFiltersActivity.SubAgendaFilterGroup> toFilterGroups(JSONArray sourceArray) {
        List<SubAgendaFiltersActivity.SubAgendaFilterGroup> filters = new ArrayList<>();

        if (null == sourceArray) {
            return filters;
        }

        int length = sourceArray.length();
        for(int i = 0; i < length; i++) {
            String raw = sourceArray.optString(i);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(raw);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SubAgendaFiltersActivity.SubAgendaFilterGroup group = parseFilterGroup(i, jsonObject);

            if(group.getEmployeeCodes().size() > 0) {
                filters.add(group);
            }
        }

        return filters;
    }

    public static SubAgendaFiltersActivity.SubAgendaFilterGroup parseSingleFilterGroup(JSONObject filterGroup) {
        // Index 0 means a group without a positive code is given code 1.
        return parseFilterGroup(0, filterGroup);
    }

    @NonNull
    private static SubAgendaFiltersActivity.SubAgendaFilterGroup parseFilterGroup(int index, JSONObject jsonObject) {
        SubAgendaFiltersActivity.SubAgendaFilterGroup group = new SubAgendaFiltersActivity.SubAgendaFilterGroup();

        // optInt yields 0 for a missing or non-numeric code, which takes the position-based code
        // below; for example, element 2 without a code becomes code 3.
        int code = jsonObject.optInt("code");

        if (code <= 0) {
            group.setCode(index + 1);
        } else {
            group.setCode(code);
        }

        group.setName(jsonObject.optString("name"));

        boolean defaultFlag = "1".equals(jsonObject.optString("isDefault"));
        group.setDefault(defaultFlag);

        boolean fixedFlag = "1".equals(jsonObject.optString("isFixed"));
        group.setFixed(fixedFlag);

        JSONArray nums = jsonObject.optJSONArray("items");
        if (null != nums) {
            ArrayList<String> items = new ArrayList<>();
            for(int j = 0, len = nums.length(); j < len; j++) {
                items.add(nums.optString(j));
            }
            group.setItems(items);

            // The resolver follows the stored code, not the fallback assigned above, so a group
            // given code 1 by position is still expanded with resolveDeptEmployeeCodes.
            List<String> employeeCodes = (1 == code)
                    ? resolveEmployeeCodes(nums)
                    : resolveDeptEmployeeCodes(nums);

            group.setEmployeeCodes(employeeCodes);
        } else {
            group.setItems(new ArrayList<String>(0));
            group.setEmployeeCodes(new ArrayList<String>(0));
        }
        return group;
    }

    @Override
    public List<SubAgendaFiltersActivity.SubAgendaFilterGroup> queryFilters(int entityId) {
        JSONArray sourceArray = loadFilterArray(entityId);
        return toFilterGroups(sourceArray);
    }

    /**
     * Only entities 1 and 2 have stored lists; while nothing is stored, the default groups of
     * buildFilterGroupsJson stand in. Any parse failure gives null.
     */
    public static JSONArray loadFilterArray(int entityId) {
        // Any entity other than 1 or 2 keeps the empty string and so falls through to
        // buildFilterGroupsJson, which returns "[]" for it.
        String allFilters = "";
        if (1 == entityId) {
            allFilters = PreferenceUtil.getFilterSettings();
        } else if (2 == entityId) {
            allFilters = PreferenceUtil.getExtendedFilterSettings();
        }
        if (TextUtils.isEmpty(allFilters)) {
            allFilters = buildFilterGroupsJson(entityId);
        }

        JSONArray sourceArray = null;
        try {
            sourceArray = new JSONArray(allFilters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourceArray;
    }

    @Override
    public void saveFilterTitle(String title, List<String> imgs) {
        // Always edits the entity-1 list. If nothing was stored yet, loadFilterArray returns the
        // defaults, and they are saved together with the new group.
        JSONArray jsonArray = loadFilterArray(1);

        if (null != jsonArray) {
            // nextId returns the highest existing code, at least 2, so the new group takes one
            // more: stored codes 1 and 5 give 6, and a list holding only code 1 gives 3.
            int id = nextId();
            JSONObject newOne = new JSONObject();
            try {
                newOne.put("name", title);
                newOne.put("code", (id + 1) + "");
                newOne.put("isDefault", "0");
                newOne.put("isFixed", "0");
                JSONArray items = new JSONArray();
                for(String v : imgs) {
                    items.put(v);
                }
                newOne.put("items", items);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Appended as an object rather than a string; after the save and reload, optString
            // returns its JSON text, so readers parse it like the other elements.
            jsonArray.put(newOne);

            String sourceItems = jsonArray.toString();
            PreferenceUtil.saveFilterSettings(sourceItems);

            UserSettingsUploadAndSaveUtil.uploadCrmStateAsync();
        }
    }

    /**
     * Replaces the items of the first group whose code equals id with the codes of the given menu
     * items, and writes that element back as a string. The array is saved and uploaded even when
     * no group matches.
     */
    @Override
    public void saveFilterItems(int id, List<MenuItem> imgs) {
        JSONArray jsonArray = loadFilterArray(1);

        if (null != jsonArray) {
            int length = jsonArray.length();
            for(int i = 0; i < length; i++) {
                String raw = jsonArray.optString(i);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(raw);
                    int code = jsonObject.optInt("code");
                    if (id == code) {
                        JSONArray items = new JSONArray();
                        for(MenuItem item : imgs) {
                            items.put(item.getCode());
                        }
                        jsonObject.put("items" , items);

                        jsonArray.put(i, jsonObject.toString());

                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String sourceItems = jsonArray.toString();
            PreferenceUtil.saveFilterSettings(sourceItems);

            UserSettingsUploadAndSaveUtil.uploadCrmStateAsync();
        }
    }

    /**
     * Marks the group with code id as default, clears the flag on every other group, and rewrites
     * each parsed element as a string. If no code matches, no group stays default. Elements that
     * fail to parse are left as they were.
     */
    @Override
    public void setCurrentId(int id) {
        JSONArray jsonArray = loadFilterArray(1);

        if (null != jsonArray) {
            int length = jsonArray.length();
            for(int i = 0; i < length; i++) {
                String raw = jsonArray.optString(i);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(raw);
                    int code = jsonObject.optInt("code");
                    if (id == code) {
                        jsonObject.put("isDefault", "1");

                    } else {
                        String isDefault = jsonObject.optString("isDefault");
                        if("1".equals(isDefault)) {
                            jsonObject.put("isDefault", "0");
                        }
                    }
                    jsonArray.put(i, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String sourceItems = jsonArray.toString();
            PreferenceUtil.saveFilterSettings(sourceItems);

            UserSettingsUploadAndSaveUtil.uploadCrmStateAsync();
        }
    }

    /**
     * Exact, case-sensitive comparison of title against each stored entity-1 group name; an empty
     * title is never reported as existing.
     */
    @Override
    public boolean exists(String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }

        JSONArray jsonArray = loadFilterArray(1);

        if (null != jsonArray) {
            int length = jsonArray.length();
            for(int i = 0; i < length; i++) {
                String raw = jsonArray.optString(i);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(raw);
                    String filterTitle = jsonObject.optString("name");
                    if (title.equals(filterTitle)) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Returns the largest stored code, never below 2, rather than an unused one; saveFilterTitle
     * adds one to it. Missing or non-numeric codes count as 0 and so never raise it.
     */
    @Override
    public int nextId() {
        int id = 2;
        JSONArray jsonArray = loadFilterArray(1);

        if (null != jsonArray) {
            int length = jsonArray.length();
            for(int i = 0; i < length; i++) {
                String raw = jsonArray.optString(i);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(raw);
                    int code = jsonObject.optInt("code");
                    id = Math.max(code, id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return id;
    }

    /**
     * Replaces the whole entity-1 list, without reading it first, with Gson's serialization of the
     * given groups. The stored keys are whatever Gson produces for SubAgendaFilterGroup.
     */
    @Override
    public void saveFilters(List<SubAgendaFiltersActivity.SubAgendaFilterGroup> filters) {
        PreferenceUtil.saveFilterSettings(AppContextProvider.getGson().toJson(filters));

        UserSettingsUploadAndSaveUtil.uploadCrmStateAsync();
    }

    /**
     * Returns null for a non-positive id or when no entity-1 group has that code; otherwise
     * returns the parsed group with its items resolved.
     */
    public SubAgendaFiltersActivity.SubAgendaFilterGroup getFilterGroup(int filterId) {
        JSONObject jsonObject = loadFilterJson(filterId);
        if (null == jsonObject) {
            return null;
        }

        return parseSingleFilterGroup(jsonObject);
    }

    /**
     * Returns the first parsed entity-1 group whose code equals id. The id <= 0 guard also keeps
     * the optInt default of 0, given to a missing code, from ever matching.
     */
    @Override
    public JSONObject loadFilterJson(int id) {
        if (id <= 0) {
            return null;
        }
        JSONArray jsonArray = loadFilterArray(1);
        if (null != jsonArray) {
            int length = jsonArray.length();
            for(int i = 0; i < length; i++) {
                String raw = jsonArray.optString(i);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(raw);
                    int code = jsonObject.optInt("code");
                    if (id == code) {
                        return jsonObject;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the entity-1 list without every group whose code equals id. Elements that fail to
     * parse are also dropped, since only parsed, non-matching elements are copied.
     */
    @Override
    public void removeFilter(int id) {
        JSONArray jsonArray = loadFilterArray(1);
        boolean needUploadAndSave = false;
        boolean removeDefault = false;

        if (null != jsonArray) {
            needUploadAndSave = true;

            int length = jsonArray.length();

            JSONArray destJsonArray = new JSONArray();
            for (int i = 0; i < length; i++) {
                String raw = jsonArray.optString(i);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(raw);
                    int code = jsonObject.optInt("code");
                    if (id == code) {
                        if ("1".equals(jsonObject.optString("isDefault"))) {
                            removeDefault = true;
                        }
                    } else {
                        // Copies the element's text form, so a group held as an object is written
                        // back as a string.
                        destJsonArray.put(raw);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 删除的是默认项时，将第一项设为默认
            if (removeDefault) {
                String raw = destJsonArray.optString(0);
                try {
                    JSONObject jsonObject = new JSONObject(raw);
                    jsonObject.put("isDefault", "1");
                    destJsonArray.put(0, jsonObject.toString());
                } catch (JSONException e) {
                }
            }

            PreferenceUtil.saveFilterSettings(destJsonArray.toString());
        }

        // needUploadAndSave is true exactly when a list was loaded, so an unreadable store skips
        // both the save and the upload.
        if (needUploadAndSave) {
            UserSettingsUploadAndSaveUtil.uploadCrmStateAsync();
        }
    }
}
