/*
 * Searches employees and chat groups for a query string and turns each hit into a SortableItem
 * row, with a red highlight span where the query appears literally. Every text comparison is a
 * case-insensitive substring test against either the original text or its pinyin from the shared
 * PinyinConverter. Employee lists come from ContactManager or DepartmentMenuManager, chosen by the
 * department code and by ApiUrls.canViewAllEmployees(). groupMatchesByField does the main work: it
 * puts each employee into at most one bucket (name first, then department, then phone) and sorts
 * each bucket. mergeMatches flattens those buckets in name, department, phone order. A pinyin-only
 * hit gets no span, because its index points into the pinyin string and not into the displayed
 * text.
 */
package com.talnodex.im.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.entity.SortableItem;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.PinyinConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 搜索员工
 */
public class ContactSearcher {

    /**
     * Keys of the three buckets in the map that groupMatchesByField returns; mergeMatches reads
     * them back by the same keys.
     */
    public static final String NAME = "name";
    public static final String PHONE_NUM = "phoneNum";
    public static final String DEPARTMENT = "department";
    /**
     * Sentinel meaning "no match", equal to the -1 that String.indexOf returns, so the index
     * helpers can pass indexOf results through unchanged.
     */
    public static final int DEFAULT_INT_RESULT = -1;

    /**
     * These labels are evaluated once, when the class is initialized.
     */
    public static final String TYPE_CONTACT = StringResources.getString(R.string.tongxunlu);
    public static final String TYPE_GROUP = StringResources.getString(R.string.qunliao);
    public static final String TYPE_CUSTOMER = StringResources.getString(R.string.kehu);
    /**
     * Shared by isMatch and indexOfMatch to produce the pinyin form of each string that is tested.
     */
    private PinyinConverter parser;

    public ContactSearcher(Context context) {
        // The converter comes from its singleton accessor, so every searcher shares one instance.
        parser = PinyinConverter.getInstance();
    }

    /**
     * Returns a new list on every call. Department code "1" without permission to view all
     * employees falls back to the current user's own organization. Any other case uses the contact
     * list alone, or the contact list followed by the other employees.
     */
    private List<Employee> loadEmployees(String departmentCode, boolean onlyContacts) {
        List<Employee> originalItems = new ArrayList<>();

        // The else branch runs only when the code is "1" and canViewAllEmployees() is false.
        if (!"1".equals(departmentCode) || ApiUrls.canViewAllEmployees()) {
            // 根据是否需要只显示通讯录控制组织架构的列表数据
            if (onlyContacts) {
                // 只获取通讯录中的人员
                Collection<Employee> contacts = ContactManager.getInstance().getContactEmployees();
                originalItems.addAll(contacts);
            } else {
                // 获取通讯录及其他人员
                Collection<Employee> contacts = ContactManager.getInstance().getEmployees();
                Collection<Employee> otherEmployees = ContactManager.getInstance().getOtherEmployees();

                originalItems.addAll(contacts);
                originalItems.addAll(otherEmployees);
            }
        } else {
            List<Employee> employeeSet = DepartmentMenuManager.getInstance().getEmployeesByOrgCode(UserInfo.getUserInfo().getOrgCode());
            originalItems.addAll(employeeSet);
        }
        return originalItems;
    }

    /**
     * The cast holds because mergeMatches always builds an ArrayList. Results are name hits, then
     * department hits, then phone hits, each sorted within its group.
     */
    public ArrayList<SortableItem> searchEmployees(String query, String departmentCode, boolean onlyContacts) {
        List<Employee> originalItems = loadEmployees(departmentCode, onlyContacts);
        return (ArrayList<SortableItem>) mergeMatches(query, originalItems);
    }

    /**
     * Searches ContactManager's full employee set without any visibility check and returns the
     * bucket map keyed by NAME, DEPARTMENT and PHONE_NUM.
     */
    public Map<String, List<SortableItem>> searchEmployeeMap(String query) {
        List<Employee> originalItems = new ArrayList<>();
        Collection<Employee> allEmployees = ContactManager.getInstance().getAllEmployees();
        originalItems.addAll(allEmployees);

        return groupMatchesByField(query, originalItems);
    }

    /**
     * With full visibility this takes ContactManager.getEmployees(). Otherwise it collects
     * employees from the org codes that DepartmentMenuManager reports as visible to the user's
     * organization.
     */
    private List<Employee> getVisibleEmployees() {
        List<Employee> employees = new ArrayList<>();
        if (ApiUrls.canViewAllEmployees()) {
            Collection<Employee> allEmployees = ContactManager.getInstance().getEmployees();
            employees.addAll(allEmployees);
        } else {
            List<String> visibleOrg = DepartmentMenuManager.getInstance().getVisibleOrgCodes(UserInfo.getUserInfo().getOrgCode());
            Collection<Employee> employeeSet = ContactManager.getInstance().getEmployeesByDepartments(visibleOrg);
            employees.addAll(employeeSet);
        }
        return employees;
    }

    public Map<String, List<SortableItem>> searchVisibleEmployeeMap(String query) {
        List<Employee> originalItems = getVisibleEmployees();

        return groupMatchesByField(query, originalItems);
    }

    /**
     * Matches only the phone field of visible employees, and it reads getTel() rather than the
     * getPhone() used by groupMatchesByField.
     */
    public ArrayList<SortableItem> searchVisibleEmployees(String query) {
        List<Employee> originalItems = getVisibleEmployees();

        return (ArrayList<SortableItem>) matchEmployees(query, originalItems);
    }

    /**
     * Returns items in source order without sorting. An employee appears only when isMatch accepts
     * its tel, either literally or through pinyin. Null entries are skipped.
     */
    private List<SortableItem> matchEmployees(String query, List<Employee> originalItems) {
        List<SortableItem> matches = new ArrayList<>();

        for (Employee employee : originalItems) {
            if (employee != null) {
                String name = employee.getName();
                String phoneNo = employee.getTel();
                SortableItem itemPhone = null;

                // isMatch returns false for an empty tel or an empty query, so such employees
                // never produce an item.
                if (isMatch(phoneNo, query)) {
                    itemPhone = new SortableItem(1, name);

                    setPhoneDesc(itemPhone, phoneNo, query);
                }

                if (null != itemPhone) {
                    itemPhone.setData(employee);
                    itemPhone.setIcon(employee.getImage());
                    matches.add(itemPhone);
                }
            }
        }
        return matches;
    }

    /**
     * groupMatchesByField always fills all three keys, so the get calls never return null here.
     * The add order fixes the final ranking: name, then department, then phone.
     */
    private List<SortableItem> mergeMatches(String query, List<Employee> originalItems) {
        List<SortableItem> matches = new ArrayList<>();
        Map<String, List<SortableItem>> matchesMap = groupMatchesByField(query, originalItems);

        if (!CollectionUtils.isEmpty(matchesMap)) {
            matches.addAll(matchesMap.get(NAME));
            matches.addAll(matchesMap.get(DEPARTMENT));
            matches.addAll(matchesMap.get(PHONE_NUM));
        }
        return matches;
    }

    /**
     * Example: for name "Anna Li" and query "li", the lowercase "anna li".indexOf("li") gives 5.
     * The item receives index 5 and a red span from 5 to 7. When only the pinyin matches, the
     * index refers to the pinyin string and no span is added. Each employee is tested against the
     * department only if the name fails, and against the phone only if both fail.
     */
    private Map<String, List<SortableItem>> groupMatchesByField(String query, List<Employee> originalItems) {
        Map<String, List<SortableItem>> matchesMap = new HashMap<>();
        List<SortableItem> matchesName = new ArrayList<>();
        List<SortableItem> matchesDepartment = new ArrayList<>();
        List<SortableItem> matchesPhone = new ArrayList<>();

        for (Employee employee : originalItems) {
            if (employee != null) {
                String name = employee.getName();
                String department = employee.getDeptName();
                String phoneNo = employee.getPhone();

                // indexOfMatch tries the literal name first and falls back to the pinyin,
                // returning DEFAULT_INT_RESULT when the name or query is empty.
                int nameIndex = indexOfMatch(name, query);
                if (DEFAULT_INT_RESULT != nameIndex) {
                    SortableItem itemName = new SortableItem(1, name, nameIndex);

                    // The span start is recomputed on the original name instead of reusing
                    // nameIndex, because nameIndex may come from the pinyin string.
                    if (containsIgnoreCase(name, query)) {
                        SpannableString spName = new SpannableString(name);
                        int start = positionOfKeyword(name, query);
                        int end = start + query.length();
                        // The colour is ARGB, fully opaque red. Department hits below use
                        // 0xffe15151 instead.
                        spName.setSpan(new ForegroundColorSpan(0xffff0000), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        itemName.setSpName(spName);
                    }
                    itemName.setDesc(department);
                    itemName.setData(employee);
                    itemName.setIcon(employee.getImage());
                    matchesName.add(itemName);
                } else {    //中文名称未匹配 取部门匹配
                    int departmentIndex = indexOfMatch(department, query);
                    if (DEFAULT_INT_RESULT != departmentIndex) {
                        SortableItem itemDepartment = new SortableItem(1, name,
                                departmentIndex);

                        if (containsIgnoreCase(department, query)) {
                            SpannableString spDepartment = new SpannableString(department);
                            int start = positionOfKeyword(department, query);
                            int end = start + query.length();

                            spDepartment.setSpan(new ForegroundColorSpan(0xffe15151), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            itemDepartment.setSpDesc(spDepartment);
                        }

                        itemDepartment.setDesc(department);
                        itemDepartment.setData(employee);
                        itemDepartment.setIcon(employee.getImage());
                        matchesDepartment.add(itemDepartment);
                    } else { //取手机号匹配
                        int phoneIndex = indexOfMatch(phoneNo, query);
                        if (DEFAULT_INT_RESULT != phoneIndex) {
                            // Phone items use the two-argument constructor, so no match index is
                            // stored.
                            SortableItem itemPhone = new SortableItem(1, name);

                            setPhoneDesc(itemPhone, phoneNo, query);

                            itemPhone.setData(employee);
                            itemPhone.setIcon(employee.getImage());
                            matchesPhone.add(itemPhone);
                        }
                    }
                }
            }
        }

        // Each bucket is sorted on its own with SortableItem's natural ordering, so mergeMatches
        // keeps the bucket order ahead of the sort order.
        Collections.sort(matchesName);
        Collections.sort(matchesDepartment);
        Collections.sort(matchesPhone);

        matchesMap.put(NAME, matchesName);
        matchesMap.put(DEPARTMENT, matchesDepartment);
        matchesMap.put(PHONE_NUM, matchesPhone);

        return matchesMap;
    }

    /**
     * Groups whose name matches come first, followed by groups that match only through a member.
     * The member loop stops at the first matching member, so each group yields at most one row.
     */
    public ArrayList<SortableItem> searchGroups(String query) {
        ArrayList<SortableItem> items = new ArrayList<>();
        ArrayList<SortableItem> items2 = new ArrayList<>();
        Collection<IMGroup> allGroups = SOSApplication.getInstance().getGroupMap().values();

        for (IMGroup group : allGroups) {
            String groupName = group.getName();

            if (isMatch(groupName, query)) {
                SortableItem itemGroup = new SortableItem(1, groupName);

                if (containsIgnoreCase(groupName, query)) {
                    SpannableString spName = new SpannableString(groupName);
                    int start = positionOfKeyword(groupName, query);
                    int end = start + query.length();
                    spName.setSpan(new ForegroundColorSpan(0xffff0000), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemGroup.setSpName(spName);
                }

                itemGroup.setData(group);
                itemGroup.setIcon(group.getGroupImage());

                items.add(itemGroup);
            } else {
                Set<Employee> groupMemberSet = group.getMemberSet();

                // Only groups whose own name did not match reach the member check.
                for (Employee employee : groupMemberSet) {
                    String employeeName = employee.getName();

                    if (isMatch(employeeName, query)) {
                        SortableItem itemMember = new SortableItem(1, groupName);

                        if (containsIgnoreCase(employeeName, query)) {
                            // Example: the prefix "[群成员]" has length 5. For member "Anna Li" and
                            // query "li", the start is 5 + 5 = 10 and the end is 12 in the
                            // prefixed text.
                            SpannableString spName = new SpannableString("[群成员]" + employeeName);
                            int start = "[群成员]".length();
                            start += positionOfKeyword(employeeName, query);
                            int end = start + query.length();
                            spName.setSpan(new ForegroundColorSpan(0xffff0000), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            itemMember.setSpDesc(spName);
                        }
                        itemMember.setDesc("[群成员]" + employeeName);
                        itemMember.setData(group);
                        itemMember.setIcon(group.getGroupImage());

                        items2.add(itemMember);
                        break;
                    }
                }
            }
        }
        items.addAll(items2);
        return items;
    }

    /**
     * Returns false for an empty str. Because containsIgnoreCase rejects an empty keyword, an
     * empty query also matches nothing.
     */
    private boolean isMatch(String str, String keyword) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            String pinyin = parser.toPinyin(str);
            boolean isNameMatched = containsIgnoreCase(str, keyword);
            boolean isPinyinMatched = containsIgnoreCase(pinyin, keyword);

            if (isNameMatched || isPinyinMatched) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Sets the phone number as the description. A pinyin-only match has no literal position to
     * highlight, so only a literal match gets the red span.
     */
    private void setPhoneDesc(SortableItem itemPhone, String phoneNo, String query) {
        if (containsIgnoreCase(phoneNo, query)) {
            SpannableString spDesc = new SpannableString(phoneNo);
            int start = positionOfKeyword(phoneNo, query);
            int end = start + query.length();
            spDesc.setSpan(new ForegroundColorSpan(0xffff0000), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemPhone.setSpDesc(spDesc);
        }
        // The plain phone text is set whether or not a span was attached.
        itemPhone.setDesc(phoneNo);
    }

    /**
     * Both strings are lowercased with the default locale before the substring test. An empty or
     * null argument on either side gives false.
     */
    private boolean containsIgnoreCase(String src, String dst) {
        boolean result = false;

        if (!TextUtils.isEmpty(src) && (!TextUtils.isEmpty(dst))) {
            if (src.toLowerCase().contains(dst.toLowerCase())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The pinyin is computed even when the literal text already matches. A literal hit returns an
     * index into str; otherwise the index is into the pinyin, or -1.
     */
    private int indexOfMatch(String str, String keyword) {
        int result = DEFAULT_INT_RESULT;

        if (!TextUtils.isEmpty(str)) {
            String pinyin = parser.toPinyin(str);
            result = indexOfIgnoreCase(str, keyword);

            if (DEFAULT_INT_RESULT == result) {
                result = indexOfIgnoreCase(pinyin, keyword);
            }
        }
        return result;
    }

    /**
     * Returns -1 when either string is empty; otherwise it returns the lowercase indexOf result.
     */
    private int indexOfIgnoreCase(String src, String str) {
        int result = DEFAULT_INT_RESULT;

        if (!TextUtils.isEmpty(src) && (!TextUtils.isEmpty(str))) {
            result = src.toLowerCase().indexOf(str.toLowerCase());
        }

        return result;
    }

    /**
     * Has no empty or null checks. Every caller reaches it only after containsIgnoreCase returned
     * true, so the result is never -1 there.
     */
    private int positionOfKeyword(String src, String keyword) {
        return src.toLowerCase().indexOf(keyword.toLowerCase());
    }
}
