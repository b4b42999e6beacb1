/*
 * Answers local data lookups for a plugin layer. queryPluginData picks a branch by a method-name
 * string, reads string parameters from a map with defaults, calls one of the static query methods
 * and turns the result into a JSONArray. Data comes from the signed-in user's UserInfo, from the
 * department and employee repositories reached through DepartmentMenuManager, from ContactManager
 * lookups, and from direct queries on local tables through DbHelper. The paged table queries share
 * one pattern: a "1=1" selection extended with bound ? arguments, ordering by name_py, and a limit
 * clause capped at 20 rows. Apart from the log tag the class holds no state, so each call reads
 * fresh data.
 */
package com.talnodex.plugin.localdata;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.dao.config.ConfigConstant;
import com.talnodex.dao.config.PhotoConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.plugin.config.EmployeeDetail;
import com.talnodex.util.ImTools;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.db.DbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginLocalDataUtils {
    private static final String TAG = "PluginLocalDataUtils";

    /**
     * methodName is compared against fixed names in order, so it must be non-null, and paramMap
     * must be non-null because every branch calls get on it. Five names return early, each with
     * its own JSON shape. The other names fill a List<ListItem> that is serialized at the end.
     * Numeric parameters go through Integer.parseInt, so a value such as "abc" or "" throws
     * NumberFormatException out to the caller instead of falling back to the default.
     */
    public static JSONArray queryPluginData(String methodName, Map<String, String> paramMap) {
        List<UserInfoItem> userList;
        JSONArray jsonArray;
        if(methodName.equals("getUserInfoList")){
            // Missing parameters become empty strings rather than null, and getUserInfoList tests
            // them with TextUtils.isEmpty. With neither deviceIds nor empCodes present, the result
            // is an empty array.
            String deviceIds = "";
            String empCodes = "";
            if(paramMap.get("deviceIds") != null){
                deviceIds = paramMap.get("deviceIds");
            }
            if(paramMap.get("empCodes") != null){
                empCodes = paramMap.get("empCodes");
            }
            userList = getUserInfoList(deviceIds,empCodes);
            jsonArray = new JSONArray();
            for (UserInfoItem user : userList) {
                JSONObject obj = user.toJson();
                jsonArray.put(obj);
            }
            return jsonArray;
        }
        if(methodName.equals("getOrganizationList")){
            // When orgCode is absent, the literal "-1" is passed unchanged as the department code
            // to list or to search from.
            String orgCode = "-1";
            String keywords = "";
            if(paramMap.get("orgCode") != null){
                orgCode = paramMap.get("orgCode");
            }
            if(paramMap.get("keywords") != null){
                keywords = paramMap.get("keywords");
            }
            return getOrganizationList(orgCode,keywords);
        }
        if(methodName.equals("getCustomerInfoList")){
            List<CustomerItem> customerItems = new ArrayList<>();
            jsonArray = new JSONArray();
            for (CustomerItem item : customerItems) {
                JSONObject obj = item.toJson();
                jsonArray.put(obj);
            }
            return jsonArray;
        }
        List<ListItem> list;
        // The single employee object is wrapped in a one-element array so that this branch also
        // returns a JSONArray.
        if(methodName.equals("getEmpInfo")){
            jsonArray = new JSONArray();
            jsonArray.put(getCurrentEmpInfo());
            return jsonArray;
        }
        if(methodName.equals("queryCusCodeByArea")){
            String areas = null;
            if(paramMap.get("areas") != null){
                areas = paramMap.get("areas");
            }
            return queryCusCodeByArea(areas);
        }
        // Assigning an empty list here gives list a value on every path. A methodName that matches
        // none of the branches below therefore yields an empty JSONArray.
        list = new ArrayList<>();
        if(methodName.equals("getCustomerList")){
            int pageNum = 0;
            int pageSize = 20;
            int searchSize = 20;
            String searchKey = null;
            if (paramMap.get("pageNum") != null) {
                pageNum = Integer.parseInt(paramMap.get("pageNum"));
            }
            if (paramMap.get("pageSize") != null) {
                pageSize = Integer.parseInt(paramMap.get("pageSize"));
            }
            if (paramMap.get("searchKey") != null) {
                searchKey = paramMap.get("searchKey");
            }
            if (paramMap.get("searchSize") != null) {
                searchSize = Integer.parseInt(paramMap.get("searchSize"));
            }
            list = getCustomerList(pageNum, pageSize, searchKey, searchSize);
        }else if (methodName.equals("getProductList")) {
            // Defaults of page 0 and size 20 match the cap that the query method enforces. Larger
            // values supplied here are cut to 20 inside getProductList, not at this point.
            int pageNum = 0;
            int pageSize = 20;
            int searchSize = 20;
            String searchKey = null;
            String parentCode = null;
            if (paramMap.get("pageNum") != null) {
                pageNum = Integer.parseInt(paramMap.get("pageNum"));
            }
            if (paramMap.get("pageSize") != null) {
                pageSize = Integer.parseInt(paramMap.get("pageSize"));
            }
            if (paramMap.get("searchKey") != null) {
                searchKey = paramMap.get("searchKey");
            }
            if (paramMap.get("searchSize") != null) {
                searchSize = Integer.parseInt(paramMap.get("searchSize"));
            }
            // parentCode only takes effect when searchKey is empty; in that case it switches the
            // product query to child rows of that code.
            if (paramMap.get("parentCode") != null) {
                parentCode = paramMap.get("parentCode");
            }
            list = getProductList(pageNum, pageSize, searchKey, searchSize, parentCode);
        } else if (methodName.equals("getDictList")) {
            String parentCode = null;
            if (paramMap.get("parentCode") != null) {
                parentCode = paramMap.get("parentCode");
            }
            list = getDictList(parentCode);
        } else if (methodName.equals("getSupplieList")) {
            int pageNum = 0;
            int pageSize = 20;
            int searchSize = 20;
            String searchKey = null;

            if (paramMap.get("pageNum") != null) {
                pageNum = Integer.parseInt(paramMap.get("pageNum"));
            }
            if (paramMap.get("pageSize") != null) {
                pageSize = Integer.parseInt(paramMap.get("pageSize"));
            }
            if (paramMap.get("searchKey") != null) {
                searchKey = paramMap.get("searchKey");
            }
            if (paramMap.get("searchSize") != null) {
                searchSize = Integer.parseInt(paramMap.get("searchSize"));
            }
            list = getSupplieList(pageNum, pageSize, searchKey, searchSize);
        } else if (methodName.equals("getDeliveryManList")) {
            int pageNum = 0;
            int pageSize = 20;
            int searchSize = 20;
            String searchKey = null;

            if (paramMap.get("pageNum") != null) {
                pageNum = Integer.parseInt(paramMap.get("pageNum"));
            }
            if (paramMap.get("pageSize") != null) {
                pageSize = Integer.parseInt(paramMap.get("pageSize"));
            }
            if (paramMap.get("searchKey") != null) {
                searchKey = paramMap.get("searchKey");
            }
            if (paramMap.get("searchSize") != null) {
                searchSize = Integer.parseInt(paramMap.get("searchSize"));
            }
            list = getDeliveryManList(pageNum, pageSize, searchKey, searchSize);
        } else if (methodName.equals("getOrgList")) {
            int pageNum = 0;
            int pageSize = 20;
            int searchSize = 20;
            String searchKey = null;
            String parentCode = null;
            if (paramMap.get("pageNum") != null) {
                pageNum = Integer.parseInt(paramMap.get("pageNum"));
            }
            if (paramMap.get("pageSize") != null) {
                pageSize = Integer.parseInt(paramMap.get("pageSize"));
            }
            if (paramMap.get("searchKey") != null) {
                searchKey = paramMap.get("searchKey");
            }
            if (paramMap.get("searchSize") != null) {
                searchSize = Integer.parseInt(paramMap.get("searchSize"));
            }
            // The parentCode parameter is handed to getOrgList as its productCode argument, which
            // getOrgList uses as the department code to page under.
            if (paramMap.get("parentCode") != null) {
                parentCode = paramMap.get("parentCode");
            }
            list = getOrgList(pageNum, pageSize, searchKey, searchSize, parentCode);
        } else if (methodName.equals("getStatusByType")) {
            String type = null;
            if (paramMap.get("type") != null) {
                type = paramMap.get("type");
            }
            list = getStatusByType(type);
        } else if (methodName.equals("getLayers")) {
            list = getLayers();
        }else if (methodName.equals("getPhotoConfig")) {
            list = getPhotoConfig();
        }else if (methodName.equals("getLocalOrgList")) {
            list = getLocalOrgList();
        }else if (methodName.equals("getSubOrgList")) {
            String code = null;
            if (paramMap.get("code") != null) {
                code = paramMap.get("code");
            }
            list = getSubOrgList(code);
        }
        // Each ListItem serializes itself through toJson, and the array keeps the order in which
        // the query method returned the items.
        jsonArray = new JSONArray();
        for (ListItem item : list) {
            JSONObject obj = item.toJson();
            jsonArray.put(obj);
        }
        return jsonArray;
    }

    /**
     * All four values are read from the UserInfo singleton on each call. With org.json, putting a
     * null value removes the key, so a missing user field leaves that key out. A JSONException is
     * only printed, and the partly filled object is still returned.
     */
    public static JSONObject getCurrentEmpInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("empCode",UserInfo.getUserInfo().getEmpCode());
            object.put("empName",UserInfo.getUserInfo().getName());
            object.put("deptCode",UserInfo.getUserInfo().getOrgCode());
            object.put("deptName",UserInfo.getUserInfo().getOrgName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Works in two modes. Without keywords it lists one level under orgCode: direct child
     * departments first (isEmployee "0"), then employees of that department (isEmployee "1"). With
     * keywords it runs a pinyin-matched recursive search starting from the department that
     * encloses orgCode. Either way, each EmployeeDetail is converted to JSON through Gson, so the
     * keys follow EmployeeDetail's Gson field names.
     */
    public static JSONArray getOrganizationList(String orgCode, String keywords) {
        List<EmployeeDetail> employeeDetails = new ArrayList<>();
        EmployeeDetail employeeDetail;
        if(TextUtils.isEmpty(keywords)){
            List<Department> departments = DepartmentMenuManager.getDepartmentRepository().getChildDepartments(orgCode);
            List<Employee> employees = DepartmentMenuManager.getEmployeeRepository().getEmployeesByDeptCode(orgCode);
            // Both lists are checked for null and empty, so a code with no children or no
            // employees simply adds nothing.
            if(departments != null && departments.size()>0){
                for (Department department : departments) {
                    employeeDetail = new EmployeeDetail();
                    employeeDetail.setCode(department.getCode());
                    employeeDetail.setName(department.getName());
                    employeeDetail.setIsEmployee("0");
                    // A department's count comes from a repository query per department, which
                    // costs one lookup per child. Employees get a fixed count of "1", and
                    // departments get role "-1".
                    employeeDetail.setEmpCount(String.valueOf(DepartmentMenuManager.getDepartmentRepository().getEmployeeCount(department.getCode())));
                    employeeDetail.setRole(String.valueOf(-1));
                    employeeDetail.setActive(String.valueOf(department.getActive()));
                    employeeDetails.add(employeeDetail);
                }
            }
            if(employees != null && employees.size()>0){
                for (Employee employee : employees) {
                    employeeDetail = new EmployeeDetail();
                    employeeDetail.setCode(employee.getCode());
                    employeeDetail.setName(employee.getName());
                    employeeDetail.setIsEmployee("1");
                    employeeDetail.setEmpCount(String.valueOf(1));
                    employeeDetail.setRole(String.valueOf(employee.getRole()));
                    employeeDetail.setActive(String.valueOf(employee.getActive()));
                    employeeDetails.add(employeeDetail);
                }
            }
        }else {
            // Picks the department to search from. If orgCode is a department, for example "D2"
            // with parent "D1", the search starts at "D1", so it also covers the siblings of "D2".
            // If orgCode is instead an employee's user code, the search starts at that employee's
            // department. If the starting department cannot be loaded, the result stays empty.
            Department depart = DepartmentMenuManager.getDepartmentRepository().getDepartment(orgCode);
            String startCode = null;
            if(depart == null){
                Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE,orgCode);
                if(employee != null){
                    startCode = employee.getDeptCode();
                }
            }else {
                startCode = depart.getParentCode();
            }
            depart = DepartmentMenuManager.getDepartmentRepository().getDepartment(startCode);
            if(depart != null){
                appendMatchingMembers(keywords, depart, employeeDetails,PinyinConverter.getInstance());
            }
        }
        JSONArray jsonArray = new JSONArray();
        for (EmployeeDetail item : employeeDetails) {
            try {
                // Each item goes through Gson text and is then parsed back into a JSONObject. An
                // item that fails to parse is printed and skipped while the rest are still added.
                jsonArray.put(new JSONObject(new Gson().toJson(item)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }
    /**
     * Depth-first walk that appends to outMembers. For each child of root, the department is
     * reloaded by code for its name and active flag and added if the name matches the keywords.
     * The walk then recurses into the child entry from root's own list. Root's direct employees
     * are checked last. For a tree A{B{b1}, a1}, the order is B (if matched), b1, a1.
     * root.getChildren() and root.getMembers() must not be null.
     */
    private static void appendMatchingMembers(String keywords ,Department root, List<EmployeeDetail> outMembers,PinyinConverter pinyinConverter) {
        List<Department> childDepartments = root.getChildren();
        EmployeeDetail member ;
        for (Department childDepartment : childDepartments) {
            Department department = DepartmentMenuManager.getDepartmentRepository().getDepartment(childDepartment.getCode());
            if (pinyinConverter.matchesPinyin(department.getName(), keywords)) {
                member = new EmployeeDetail();
                member.setCode(department.getCode());
                member.setName(department.getName());
                member.setIsEmployee("0");
                // Matched departments get a fixed count of "1" here, unlike the real
                // per-department count in the listing mode of getOrganizationList.
                member.setEmpCount("1");
                member.setRole("-1");
                member.setActive(String.valueOf(department.getActive()));
                Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE,department.getCode());
                if(employee != null){
                    member.setPosition(employee.getPosition());
                    String headImg = employee.getHeadImg();
                    member.setHeadImg(ApiUrls.toImageUrl(ApiUrls.toAbsoluteUrl(headImg)));
                }
                outMembers.add(member);
            }
            appendMatchingMembers(keywords, childDepartment, outMembers,pinyinConverter);
        }
        List<Employee> members = root.getMembers();
        for (Employee childmember : members) {
            if(pinyinConverter.matchesPinyin(childmember.getName(), keywords)){
                member = new EmployeeDetail();
                member.setCode(childmember.getCode());
                member.setName(childmember.getName());
                member.setIsEmployee("1");
                member.setEmpCount("1");
                member.setRole(String.valueOf(childmember.getRole()));
                member.setActive(String.valueOf(childmember.getActive()));
                //获取员工头像
                Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE,childmember.getCode());
                // Position and avatar come from a separate lookup by user code. When that lookup
                // returns null, both fields stay unset on the item. The avatar is first made an
                // absolute URL and then converted to an image URL.
                if(employee != null){
                    member.setPosition(employee.getPosition());
                    String headImg = employee.getHeadImg();
                    member.setHeadImg(ApiUrls.toImageUrl(ApiUrls.toAbsoluteUrl(headImg)));
                }
                outMembers.add(member);
            }
        }
    }

    /**
     * 根据设备ID或员工编码获取用户信息，设备ID优先。
     */
    public static List<UserInfoItem> getUserInfoList(String deviceIds,String empCodes) {
        // Both inputs are logged as received, before any splitting.
        Logger.info(TAG, "getUserInfoList deviceIds = " + deviceIds);
        Logger.info(TAG, "getUserInfoList empCodes = " + empCodes);
        List<UserInfoItem> list = new ArrayList<>();
        UserInfo mine = UserInfo.getUserInfo();
        if (!TextUtils.isEmpty(deviceIds)) {
            // String.split drops trailing empty strings but keeps inner ones, so "a,b," gives
            // ["a","b"] while "a,,b" gives ["a","","b"], and the empty entry is looked up like any
            // other.
            String[] ids = deviceIds.split("\\,");
            if(ids != null && ids.length >0){
                for (int i = 0; i < ids.length; i++) {
                    // Each id is converted with DeviceIdResolver.toLoginId and looked up as a
                    // LOGIN_ID. Ids with no matching employee are dropped without notice, so the
                    // result can be shorter than the input, though it keeps the input order.
                    String deviceCode = DeviceIdResolver.toLoginId(ids[i]);
                    Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID,deviceCode);
                    if (employee != null) {
                        UserInfoItem item = new UserInfoItem();
                        // deviceId echoes the caller's original id, not the converted login id.
                        item.setDeviceId(ids[i]);
                        String headImg = employee.getHeadImg();
                        // A non-empty avatar path is expanded to a full image URL, an empty one
                        // stays empty, and null becomes "", so headImg is never null.
                        if (headImg != null && !headImg.isEmpty()) {
                            headImg = ApiUrls.toImageUrl(ApiUrls.toAbsoluteUrl(employee.getHeadImg()));
                        }
                        if (headImg == null) {
                            headImg = "";
                        }
                        item.setHeadImg(headImg);
                        item.setRemark("");
                        String namepy = "";
                        // imAccount is built from the converted device code and stays "" when that
                        // code is empty.
                        if (!TextUtils.isEmpty(deviceCode)) {
                            namepy += DeviceIdResolver.resolve(deviceCode);
                        }
                        item.setImAccount(namepy);
                        item.setMobile(employee.getMobile());
                        // In this branch every item takes the current user's org name, whereas the
                        // empCodes branch uses each employee's own department name.
                        item.setOrgName(mine.getOrgName());
                        // A resigned employee is flagged 1, and the name gets the localized
                        // resigned text in brackets, so "X" becomes "X[" + text + "]". The avatar
                        // is replaced by a fixed placeholder image, overriding the value set
                        // above.
                        item.setResigned(employee.isResigned()?1:0);
                        item.setName(employee.isResigned()?employee.getName() + "[" + StringResources.getString(R.string.yilizhi
                        ) + "]":employee.getName());
                        if(employee.isResigned()){
                            item.setHeadImg("https://images.example/h5mobile/static/img/touxiang/notfoundheaderw@3x.png");
                        }
                        list.add(item);
                    }
                }
            }
        } else if (!TextUtils.isEmpty(empCodes)) {
            // Employee codes are resolved in one batch repository call, so the order and count of
            // the output follow what the repository returns rather than the input list.
            String[] codes = empCodes.split("\\,");
            if(codes != null && codes.length >0){
                List<String> employeeCodes = Arrays.asList(codes);
                List<Employee> employees = DepartmentMenuManager.getEmployeeRepository().getEmployeesByCodes(employeeCodes);
                for (Employee employee : employees) {
                    UserInfoItem item = new UserInfoItem();
                    if(employee != null){
                        // Here deviceId carries the employee code, and imAccount is built from the
                        // employee's login id instead of from the input.
                        item.setDeviceId(employee.getCode());
                        String headImg = employee.getHeadImg();
                        if (headImg != null && !headImg.isEmpty()) {
                            headImg = ApiUrls.toImageUrl(ApiUrls.toAbsoluteUrl(employee.getHeadImg()));
                        }
                        if (headImg == null) {
                            headImg = "";
                        }
                        item.setHeadImg(headImg);
                        item.setRemark("");
                        String namepy = "";
                        if (!TextUtils.isEmpty(employee.getLoginId())) {
                            namepy += DeviceIdResolver.resolve(employee.getLoginId());
                        }
                        item.setImAccount(namepy);
                        item.setMobile(employee.getMobile());
                        item.setResigned(employee.isResigned()?1:0);
                        item.setName(employee.isResigned()?employee.getName() + "[" + StringResources.getString(R.string.yilizhi
                        ) + "]":employee.getName());
                        if(employee.isResigned()){
                            item.setHeadImg("https://images.example/h5mobile/static/img/touxiang/notfoundheaderw@3x.png");
                        }
                    }
                    item.setOrgName(employee.getDeptName());
                    list.add(item);
                }
            }
        }
        return list;
    }

    public static JSONArray queryCusCodeByArea(String areas) {
        return new JSONArray();
    }

    public static List<ListItem> getCustomerList(int pageNum, int pageSize, String searchKey, int searchSize) {
        return new ArrayList<ListItem>();
    }

    /**
     * In search mode it matches name or name_py against %searchKey%, keeps only is_product='1'
     * rows, and returns at most min(searchSize, 20) rows from offset 0, ignoring paging. In browse
     * mode, a parentCode selects is_product='2' rows under that parent_code; otherwise it selects
     * is_product='1' rows. Only the upper bounds are clamped, so a zero or negative size passes
     * through into the limit text unchanged.
     */
    public static List<ListItem> getProductList(int pageNum, int pageSize, String searchKey, int searchSize, String parentCode) {
        Logger.info(TAG,"getProductList pageNum = " + pageNum + ";pageSize = " + pageSize + ";searchKey = " + searchKey +";searchSize = " + searchSize + ";parentCode = " + parentCode);
        List<ListItem> listItems = new ArrayList<>();
        String selection = "1=1";
        String limit = null;
        List<String> args = new ArrayList<>();
        String[] argsarray = null;
        Cursor cursor = null;
        String orderBy = "name_py";
        if (searchKey != null && !searchKey.isEmpty()) {
            selection = selection + " and (name like ? or name_py like ?) and is_product='1'";
            args.add("%" + searchKey + "%");
            args.add("%" + searchKey + "%");
            if (searchSize > 20) {
                searchSize = 20;
            }
            limit = searchSize + " offset " + 0;
        } else {
            if (parentCode != null && !parentCode.isEmpty()) {
                selection = selection + " and is_product='2' and parent_code=?";
                args.add(parentCode);
            } else {
                selection = selection + " and is_product='1'";
            }
            if (pageNum < 0) {
                pageNum = 0;
            }
            if (pageSize > 20) {
                pageSize = 20;
            }
            // Example: pageNum 2 with pageSize 50 is cut to pageSize 20, giving "20 offset 40",
            // which is appended to the ordering as "name_py limit 20 offset 40".
            limit = pageSize + " offset " + pageNum * pageSize;
        }
        // The argument array follows the order of the ? placeholders in selection. It stays null
        // when the selection has no placeholders.
        if (args.size() > 0) {
            argsarray = new String[args.size()];
            int i = 0;
            for (String s : args) {
                argsarray[i] = s;
                i++;
            }
        }
        String mTable = "v30_md_product";
        // Results are read by column index, so the column array order (code, name, supply_price)
        // must match the setters below. The cursor is closed once all rows are read.
        cursor = DbHelper.getInstance(SOSApplication.getAppContext()).query(mTable, new String[]{"code", "name", "supply_price"}, selection, argsarray, null, null, orderBy + " limit " + limit);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ListItem listItem = new ListItem();
                listItem.setCode(cursor.getString(0));
                listItem.setName(cursor.getString(1));
                listItem.setPrice(cursor.getString(2));
                listItems.add(listItem);
            }
            cursor.close();
        }
        Logger.info(TAG,"getProductList size = " + listItems.size());
        return listItems;
    }

    /**
     * Returns every dictionary row, optionally filtered by the parentCode column, ordered by id
     * ascending, with no paging. The code and text columns become the item's code and name.
     */
    public static List<ListItem> getDictList(String parentCode) {
        Logger.info(TAG,"getDictList parentCode = " + parentCode);
        List<ListItem> listItems = new ArrayList<>();
        Cursor cursor = null;
        String selection = "1=1";
        List<String> args = new ArrayList<>();
        String[] argsarray = null;
        if (parentCode != null && !parentCode.isEmpty()) {
            selection = selection + " and parentCode = ?";
            args.add(parentCode);
        }
        if (args.size() > 0) {
            argsarray = new String[args.size()];
            int i = 0;
            for (String s : args) {
                argsarray[i] = s;
                i++;
            }
        }
        String orderBy = "id asc";
        cursor = DbHelper.getInstance(SOSApplication.getAppContext()).query("v30_md_ent_dictionary", new String[]{"code", "text"}, selection, argsarray, null, null, orderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ListItem listItem = new ListItem();
                listItem.setCode(cursor.getString(0));
                listItem.setName(cursor.getString(1));
                listItems.add(listItem);
            }
            cursor.close();
        }
        Logger.info(TAG,"getDictList size = " + listItems.size());
        return listItems;
    }

    /**
     * Uses the same search and paging rules as getProductList on the supplies table, but with no
     * is_product filter and no parent-code mode.
     */
    public static List<ListItem> getSupplieList(int pageNum, int pageSize, String searchKey, int searchSize) {
        Logger.info(TAG,"getSupplieList pageNum = " + pageNum + ";pageSize = " + pageSize + ";searchKey = " + searchKey + "searchSize = " + searchSize);
        List<ListItem> listItems = new ArrayList<>();
        String selection = "1=1";
        String limit = null;
        List<String> args = new ArrayList<>();
        String[] argsarray = null;
        Cursor cursor = null;
        String orderBy = "name_py";
        if (searchKey != null && !searchKey.isEmpty()) {
            selection = selection + " and (name like ? or name_py like ?)";
            args.add("%" + searchKey + "%");
            args.add("%" + searchKey + "%");
            if (searchSize > 20) {
                searchSize = 20;
            }
            limit = searchSize + " offset " + 0;
        } else {
            if (pageNum < 0) {
                pageNum = 0;
            }
            if (pageSize > 20) {
                pageSize = 20;
            }
            limit = pageSize + " offset " + pageNum * pageSize;
        }

        if (args.size() > 0) {
            argsarray = new String[args.size()];
            int i = 0;
            for (String s : args) {
                argsarray[i] = s;
                i++;
            }
        }
        String mTable = "v30_md_supplies";
        cursor = DbHelper.getInstance(SOSApplication.getAppContext()).query(mTable, new String[]{"code", "name"}, selection, argsarray, null, null, orderBy + " limit " + limit);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ListItem listItem = new ListItem();
                listItem.setCode(cursor.getString(0));
                listItem.setName(cursor.getString(1));
                listItems.add(listItem);
            }
            cursor.close();
        }
        Logger.info(TAG,"getSupplieList size = " + listItems.size());
        return listItems;
    }

    /**
     * Uses the same search and paging rules as getSupplieList, applied to the deliveryman table.
     */
    public static List<ListItem> getDeliveryManList(int pageNum, int pageSize, String searchKey, int searchSize) {
        Logger.info(TAG,"getDeliveryManList pageNum = " + pageNum + ";pageSize = " + pageSize + ";searchKey = " + searchKey +"searchSize = " + searchSize);
        List<ListItem> listItems = new ArrayList<>();
        String selection = "1=1";
        String limit = null;
        List<String> args = new ArrayList<>();
        String[] argsarray = null;
        Cursor cursor = null;
        String orderBy = "name_py";
        if (searchKey != null && !searchKey.isEmpty()) {
            selection = selection + " and (name like ? or name_py like ?)";
            args.add("%" + searchKey + "%");
            args.add("%" + searchKey + "%");
            if (searchSize > 20) {
                searchSize = 20;
            }
            limit = searchSize + " offset " + 0;
        } else {
            if (pageNum < 0) {
                pageNum = 0;
            }
            if (pageSize > 20) {
                pageSize = 20;
            }
            limit = pageSize + " offset " + pageNum * pageSize;
        }
        if (args.size() > 0) {
            argsarray = new String[args.size()];
            int i = 0;
            for (String s : args) {
                argsarray[i] = s;
                i++;
            }
        }
        String mTable = "v30_md_deliveryman";
        cursor = DbHelper.getInstance(SOSApplication.getAppContext()).query(mTable, new String[]{"code", "name"}, selection, argsarray, null, null, orderBy + " limit " + limit);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ListItem listItem = new ListItem();
                listItem.setCode(cursor.getString(0));
                listItem.setName(cursor.getString(1));
                listItems.add(listItem);
            }
            cursor.close();
        }
        Logger.info(TAG,"getDeliveryManList size = " + listItems.size());
        return listItems;
    }

    /**
     * An empty or null code falls back to the current user's enterprise code. If code belongs to
     * an employee, the result lists the employees of that employee's department, each with its
     * account as deviceIds. Otherwise code is treated as a department, and its child departments
     * are listed, each carrying the comma-joined login ids of its sub-employees.
     */
    private static List<ListItem> getSubOrgList(String code) {
        EmployeeRepository er = DepartmentMenuManager.getEmployeeRepository();
        DepartmentRepository dr = DepartmentMenuManager.getDepartmentRepository();
        Logger.info(TAG,"getSubOrgList" );
        if(code == null || code.isEmpty()){
            code = UserInfo.getUserInfo().getEntCode();
        }
        List<ListItem> items = new ArrayList<>();
        Employee parentEmp = er.getEmployeeByCode(code);
        if(parentEmp != null){
            String parentCode = parentEmp.getDeptCode();
            if("1".equals("1")){
                List<Employee> employees = er.getEmployeesByDeptCode(parentCode);
                for (Employee employee : employees) {
                    ListItem item = new ListItem();
                    item.setCode(employee.getCode());
                    item.setName(employee.getName());
                    item.setIsEmployee("1");
                    item.setDeviceIds(employee.getAccount());
                    items.add(item);
                }
            }
        }else{
            List<Department> departments = dr.getChildDepartments(code);
            for (Department department : departments) {
                ListItem item = new ListItem();
                item.setCode(department.getCode());
                item.setName(department.getName());
                item.setIsEmployee("0");
                item.setDeviceIds(getSubEmpDeviceIds(department.getCode()));
                items.add(item);
            }
        }
        Logger.info(TAG,"getSubOrgList size = " + items.size());
        return items;
    }

    /**
     * Joins the login ids of the sub-employees under parentCode with commas, putting a separator
     * only between entries, so "a", "b" and "c" become "a,b,c". A null or empty parentCode, or a
     * department with no employees, returns "". Duplicates are kept as they come.
     */
    private static String getSubEmpDeviceIds(String parentCode){
        Logger.info(TAG,"getSubEmpDeviceIdList parentCode = "+parentCode);
        String deviceIds = "";
        if (parentCode != null && !parentCode.isEmpty()) {
            StringBuilder idSb = new StringBuilder();
            DepartmentRepository dr = DepartmentMenuManager.getDepartmentRepository();
            List<Employee> employees = dr.getSubEmployees(parentCode);
            for (Employee employee : employees) {
                if (idSb.length() > 0) {
                    idSb.append(",");
                }
                idSb.append(employee.getLoginId());
            }
            deviceIds = idSb.toString();
            Logger.info(TAG,"getSubEmpDeviceIdList deviceIds = "+idSb);
        }
        return deviceIds;
    }

    /**
     * Returns a flat list built from the repository's local employees. Each item is marked as an
     * employee and uses the account as its deviceIds.
     */
    public static List<ListItem> getLocalOrgList() {
        List<ListItem> items = new ArrayList<>();
        EmployeeRepository er = DepartmentMenuManager.getEmployeeRepository();
        List<Employee> employees = er.getLocalEmployees();
        for (Employee employee : employees) {
            ListItem item = new ListItem();
            item.setCode(employee.getCode());
            item.setName(employee.getName());
            item.setIsEmployee("1");
            item.setDeviceIds(employee.getAccount());
            items.add(item);
        }
        return items;
    }


    /**
     * A non-empty searchKey switches to an employee-only search capped at 20 results, ignoring
     * productCode and paging. Otherwise productCode, defaulting to the enterprise code, is used as
     * the department to page under: one page of departments and one page of employees are fetched
     * with the same pageSize and pageNum, departments first. A single call can therefore return up
     * to twice pageSize entries. pageSize is not capped here.
     */
    public static List<ListItem> getOrgList(int pageNum, int pageSize, String searchKey, int searchSize, String productCode) {
        Logger.info(TAG,"getOrgList pageNum = " + pageNum + ";pageSize = " + pageSize + ";searchKey = " + searchKey +";searchSize = " + searchSize + ";productCode = " + productCode);
        if (searchSize > 20) {
            searchSize = 20;
        }
        if (pageNum < 0) {
            pageNum = 0;
        }
        List<ListItem> listItems = new ArrayList<>();
        if (!TextUtils.isEmpty(searchKey)){
            listItems.addAll(getEmployeeList(searchKey, searchSize));
        }else {
            if(TextUtils.isEmpty(productCode)){
                productCode = UserInfo.getUserInfo().getEntCode();
            }
            List<Department> departments = DepartmentMenuManager.getDepartmentRepository().getDepartmentPage(productCode,pageSize,pageNum);
            for (Department department : departments) {
                ListItem item = new ListItem();
                item.setCode(department.getCode());
                item.setName(department.getName());
                item.setIsEmployee("0");
                // Department entries carry an empty deviceIds string, while employee entries below
                // carry their login id.
                item.setDeviceIds("");
                listItems.add(item);
            }
            List<Employee> employees = DepartmentMenuManager.getEmployeeRepository().getEmployeePage(productCode,pageSize,pageNum);
            for (Employee employee : employees) {
                ListItem item = new ListItem();
                item.setCode(employee.getCode());
                item.setName(employee.getName());
                item.setIsEmployee("1");
                item.setDeviceIds(employee.getLoginId());
                listItems.add(item);
            }
        }
        Logger.info(TAG,"getOrgList size = " + listItems.size());
        return listItems;
    }

    /**
     * searchSize is passed to the repository as its result bound, and matching is left to
     * searchEmployees. Each hit becomes an employee item carrying its login id.
     */
    private static List<ListItem> getEmployeeList(String searchKey, int searchSize) {
        List<ListItem> items = new ArrayList<>();
        List<Employee> employees = DepartmentMenuManager.getEmployeeRepository().searchEmployees(searchKey,searchSize);
        for (Employee employee : employees) {
            ListItem item = new ListItem();
            item.setCode(employee.getCode());
            item.setName(employee.getName());
            item.setIsEmployee("1");
            item.setDeviceIds(employee.getLoginId());
            items.add(item);
        }
        return items;
    }

    /**
     *根据经营情况中的状态类型查询状态信息
     */
    public static List<ListItem> getStatusByType(String type) {
        // type is bound as-is to businessType, including the null that queryPluginData passes when
        // the parameter is missing. Rows come back ordered by statusCode ascending, with no
        // paging.
        Logger.info(TAG,"getStatusByType type = " + type);
        List<ListItem> listItems = new ArrayList<>();
        String mTable = "v30_ent_status";
        String selection = "businessType=?";
        String[] argsarray = new String[]{type};
        String orderBy = "statusCode asc";
        String[] columns = new String[]{
                "statusCode",
                "statusName"
        };
        Cursor cursor = DbHelper.getInstance(SOSApplication.getAppContext()).query(mTable, columns, selection, argsarray, null, null, orderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ListItem listItem = new ListItem();
                listItem.setCode(cursor.getString(0));
                listItem.setName(cursor.getString(1));
                listItems.add(listItem);
            }
            cursor.close();
        }
        Logger.info(TAG,"getStatusByType size = " + listItems.size());
        return listItems;
    }

    /**
     * 获取层级列表
     */
    public static List<ListItem> getLayers() {
        // Reads the whole layers table with no filter, ordered by id ascending. The code and
        // layer_name columns become the item's code and name.
        Logger.info(TAG,"getLayers");
        List<ListItem> listItems = new ArrayList<>();
        String mTable = "t_layers";
        String orderBy = "id asc";
        String[] columns = new String[]{
                "code",
                "layer_name"
        };
        Cursor cursor = DbHelper.getInstance(SOSApplication.getAppContext()).query(mTable, columns, null, null, null, null, orderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ListItem listItem = new ListItem();
                listItem.setCode(cursor.getString(0));
                listItem.setName(cursor.getString(1));
                listItems.add(listItem);
            }
            cursor.close();
        }
        Logger.info(TAG,"getLayers size = " + listItems.size());
        return listItems;
    }

    public static List<ListItem> getPhotoConfig() {
        // Builds items from the in-memory photo configuration instead of the database: category
        // becomes the code and typeName becomes the name, in the order ConfigConstant returns
        // them.
        Logger.info(TAG,"getPhotoConfig");
        List<ListItem> listItems = new ArrayList<>();
        List<PhotoConfig> photoConfigs = ConfigConstant.getPhotoConfig();
        for (PhotoConfig photoConfig : photoConfigs) {
            ListItem listItem = new ListItem();
            listItem.setCode(photoConfig.getCategory());
            listItem.setName(photoConfig.getTypeName());
            listItems.add(listItem);
        }
        Logger.info(TAG,"getLayers size = " + listItems.size());
        return listItems;
    }
}
