/*
 * Builds the ContactItem lists shown in contact screens and the report items built from them.
 * Sources are the contact manager's employee collections, a group's member set, organization
 * members looked up by code, and the application's group map. Every list-building method converts
 * its source, then runs assignSortLetters, then sortContacts. That gives a name order first, and
 * then a stable order by sort symbol with the star-marked concern contacts at the top.
 * filterContacts narrows an existing list by name or pinyin, and buildReportItems turns contacts
 * into report rows with highlighted names and status text.
 */
package com.talnodex.im.model;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.CodeLabel;
import com.talnodex.dao.OrgModle;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.geo.OrgMemberLoader;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.ContactItem;
import com.talnodex.util.CollectionUtils;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportSearchAllEmpActivity;
import com.talnodex.report.model.ReportEmployeeItem;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 封装了有关联系人列表中的联系人处理
 * 1. 展示联系人的加载、过滤
 * 2. 有联系人字母元数据的转换
 *
 */
public class ContactListBuilder {
    /**
     * Orders contacts by their sort symbol. The star character that assignSortLetters gives to
     * concern contacts sorts before every other symbol, and other symbols are left to
     * SortKeyComparator.
     */
    private SortKeyComparator mPinyinComparator;
    private PinyinConverter mCharacterParser;
    private Context mContext;

    public ContactListBuilder(Context context) {
        mContext = context;
        initComparators();
    }

    private void initComparators() {
        mPinyinComparator = new SortKeyComparator() {
            @Override
            public int compare(Object left, Object right) {
                return compareKeys((CodeLabel) left, (CodeLabel) right);
            }

            @Override
            public int compareKeys(CodeLabel left, CodeLabel right) {
                // Equal symbols compare as 0. Because Collections.sort is stable, those contacts
                // keep the name order from the first pass in sortContacts.
                if (left.getSymbol() == right.getSymbol()) {
                    return 0;
                }

                if (left.getSymbol() == '\u2606') {
                    return -1;
                }

                if (right.getSymbol() == '\u2606') {
                    return 1;
                }

                return super.compareKeys(left, right);
            }
        };

        mCharacterParser = PinyinConverter.getInstance();
    }

    /**
     * Returns an empty list when the group id is not in the application's group map. Otherwise
     * every member of the group's member set becomes a person entry.
     */
    public List<ContactItem> getGroupContacts(String groupId) {
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
        if (group == null) {
            return new ArrayList<>();
        }
        List<ContactItem> dataList = new ArrayList<>();
        for (Employee member : group.getMemberSet()) {
            dataList.add(toContact(member));
        }
        dataList = assignSortLetters(dataList);
        sortContacts(dataList);
        return dataList;
    }

    //tab显示类型
    public List<ContactItem> getContactsByType(boolean isFromPublic,
                                               int tabType,
                                               String orgCode,
                                               String existEmps) {
        // Tab 5 with a non-empty existEmps keeps only employees whose login id is one of its
        // comma-separated parts. For example, "a,b" keeps login ids a and b, matched exactly with
        // no trimming. Tab 2 with an org code lists the organization's members that resolve by
        // user code, and unknown codes are skipped. Every other case, including tab 5 or 2 with an
        // empty argument, falls through to staff contacts, plus partners when isFromPublic is set,
        // plus all groups on tab 1.
        List<ContactItem> dataList = new ArrayList<>();

        if (tabType == 5 && !TextUtils.isEmpty(existEmps)) {
            List<String> ids = Arrays.asList(existEmps.split(","));
            Collection<Employee> allEmployees = ContactManager.checkUserChanged().getAllEmployees();
            for (Employee employee : allEmployees) {
                if (employee == null || !ids.contains(employee.getLoginId()))
                    continue;

                dataList.add(toContact(employee));
            }
        } else if (tabType == 2 && !TextUtils.isEmpty(orgCode)) {
            OrgMemberLoader memberLoader = new OrgMemberLoader(mContext.getApplicationContext());
            List<OrgModle> orgMemberModles = memberLoader.queryOrgMembers(orgCode);
            for (OrgModle orgMemberModle : orgMemberModles) {
                String empCode = orgMemberModle.getCode();
                Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, empCode);
                if (employee != null) {
                    dataList.add(toContact(employee));
                }
            }
        } else {
            dataList.addAll(getStaffContacts());
            if (isFromPublic) {
                dataList.addAll(getPartnerContacts());
            }
            if (tabType == 1) {
                addGroupContacts(dataList);
            }
        }
        dataList = assignSortLetters(dataList);
        sortContacts(dataList);
        return dataList;
    }

    /**
     * Staff plus partner contacts, without groups: the same set as the fallback branch of
     * getContactsByType with isFromPublic true and a tab other than 1.
     */
    public List<ContactItem> getAllContacts() {
        List<ContactItem> dataList = new ArrayList<>();
        List<ContactItem> subList = getStaffContacts();
        List<ContactItem> partnerList = getPartnerContacts();
        dataList.addAll(subList);
        dataList.addAll(partnerList);
        dataList = assignSortLetters(dataList);
        sortContacts(dataList);
        return dataList;
    }

    /**
     * Builds the list from the contact manager's contacts for the current user.
     */
    public List<ContactItem> getSortedContacts() {
        List<ContactItem> dataList = assignSortLetters(getOtherContacts());
        sortContacts(dataList);
        return dataList;
    }

    /**
     * 根据查询关键字搜索显示列表
     *
     * @param input
     * @return
     */
    public synchronized List<ContactItem> filterContacts(String input, List<ContactItem> contactItems) {
        // An empty input returns the caller's own list, sorted in place. Otherwise the input is
        // lowercased and a contact with a non-empty name is kept when one of four tests passes:
        // its lowercased name contains the input, its stored pinyin starts with it, the converted
        // pinyin of its name starts with it, or its converted initials start with it. Contacts
        // with empty names are dropped.
        List<ContactItem> filterDateList, sourceDataList;
        sourceDataList = contactItems;
        filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(input)) {
            filterDateList = sourceDataList;
        } else {
            filterDateList.clear();
            input = input.toLowerCase();
            for (ContactItem contact : sourceDataList) {
                if (!TextUtils.isEmpty(contact.getName())) {
                    String name = contact.getName().toLowerCase();
                    if (name.contains(input) ||
                            (CollectionUtils.isNotEmpty(contact.getNamePy()) && contact.getNamePy().startsWith(input)) ||
                            mCharacterParser.toPinyin(name).startsWith(input) ||
                            mCharacterParser.toInitials(name).startsWith(input)) {
                        filterDateList.add(contact);
                    }
                }
            }
        }

        sortContacts(filterDateList);
        return filterDateList;
    }


    /**
     * Adds one type-1 entry for every group in the application's group map, whether or not it has
     * members.
     */
    private void addGroupContacts(List<ContactItem> dataList) {
        Collection<IMGroup> groups = SOSApplication.getInstance().getGroupMap().values();
        for (IMGroup group : groups) {
            dataList.add(groupToContact(group));
        }
    }

    /**
     * Returns a new list holding the same items, each given a sort letter and first char. A null
     * input gives an empty list. Empty names get "#". Concern contacts get the localized label and
     * the star character. A person's letter comes from the first letter of the stored pinyin, or
     * of the converted name when none is stored, uppercased: "wang" gives "W", and "3abc" gives
     * "#". Any non-person type always gets "#".
     */
    private List<ContactItem> assignSortLetters(List<ContactItem> mDataList) {
        List<ContactItem> result = new ArrayList<>();
        if (mDataList != null) {
            for (ContactItem contact : mDataList) {
                if (!TextUtils.isEmpty(contact.getName())) {
                    if (contact.isConcren()) {
                        contact.setSortLetter(StringResources.getString(R.string.tebieguanzhu));
                        contact.setFirstChar('\u2606');
                    } else {
                        String pinyin = contact.getNamePy();
                        if (CollectionUtils.isEmpty(pinyin)) {
                            pinyin = mCharacterParser.toPinyin(contact.getName());
                        }
                        if (!TextUtils.isEmpty(pinyin) && contact.getType() == 0) {
                            String firstLetter = pinyin.substring(0, 1).toUpperCase();
                            if (firstLetter.matches("[A-Z]")) {
                                contact.setSortLetter(firstLetter);
                                contact.setFirstChar(firstLetter.charAt(0));
                            } else {
                                contact.setSortLetter("#");
                                contact.setFirstChar('#');
                            }
                        } else {
                            contact.setSortLetter("#");
                            contact.setFirstChar('#');
                        }
                    }
                } else {
                    contact.setSortLetter("#");
                    contact.setFirstChar('#');
                }
                result.add(contact);
            }
        }
        return result;
    }

    private List<ContactItem> getStaffContacts() {
        Collection<Employee> employees = ContactManager.checkUserChanged().getAllEmployees();
        return toContactList(employees);
    }

    /**
     * The contact manager's remaining employees, which getContactsByType and getAllContacts add
     * after staff.
     */
    private List<ContactItem> getPartnerContacts() {
        Collection<Employee> employees = ContactManager.checkUserChanged().getRemainingEmployees();
        return toContactList(employees);
    }

    private List<ContactItem> getOtherContacts() {
        Collection<Employee> employees = ContactManager.checkUserChanged().getContactsForCurrentUser();

        return toContactList(employees);
    }

    @NonNull
    private List<ContactItem> toContactList(Collection<Employee> employees) {
        List<ContactItem> contactItems = new ArrayList<>();
        for (Employee employee : employees) {
            contactItems.add(toContact(employee));
        }
        return contactItems;
    }

    /**
     * telStatus becomes "1" only when the source value prints as "1", so 1 gives "1" and 2 gives
     * "0". Concern and senior manager are true only for the value 1. Type 0 marks a person entry.
     */
    private ContactItem toContact(Employee source) {
        ContactItem target = new ContactItem();
        target.setId(source.getLoginId());
        target
                .setTelStatus(TextUtils.equals(String.valueOf(source.getTelStatus()), "1") ? "1" : "0");
        target.setDesc(source.getDesc());
        target.setNamePy(source.getNamePy());
        target.setIcon(source.getIcon());
        target.setName(source.getName());
        target.setPhone(source.getPhone());
        target.setSortLetter(source.getSortLetter());
        target.setType(0);
        target.setConcren(1 == source.getConcern());
        target.setActiveState(String.valueOf(source.getActiveState()));
        target.setStopState(source.getStopState());
        target.setCode(source.getCode());
        target.setDeptCode(source.getDeptCode());
        target.setFirstChar(source.getFirstChar());
        target.setSeniorManager(source.getSeniorManager() == 1);
        return target;
    }

    /**
     * The reverse mapping sets fewer fields than toContact fills: pinyin, sort letter, concern,
     * stop state, code, dept code, first char and senior manager are not set. It sets uid, which
     * toContact never fills. telStatus and activeState are parsed back to ints with 0 as the
     * fallback passed in.
     */
    public static Employee toEmployee(ContactItem source) {
        Employee target = new Employee();
        target.setLoginId(source.getId());
        target.setTelStatus(StringUtils.parseIntOrDefault(source.getTelStatus(), 0));
        target.setDesc(source.getDesc());
        target.setIcon(source.getIcon());
        target.setName(source.getName());
        target.setPhone(source.getPhone());
        target.setUid(source.getUid());
        target.setActiveState(StringUtils.parseIntOrDefault(source.getActiveState(), 0));
        return target;
    }

    /**
     * Type 1 marks a group entry, and its id is the IM group id. assignSortLetters later replaces
     * the sort letter copied here with "#".
     */
    private ContactItem groupToContact(IMGroup source) {
        ContactItem target = new ContactItem();
        target.setId(source.getImGroupId());
        target.setDesc(source.getDesc());
        target.setFirstChar(source.getFirstChar());
        target.setIcon(source.getGroupImage());
        target.setName(source.getName());
        target.setSortLetter(source.getSortLetter());
        target.setType(1);
        return target;
    }

    /**
     * Two passes. The first orders by name, with empty names last, using plain String.compareTo
     * (code point order, not locale order). The second stable sort orders by sort symbol, so
     * contacts that mPinyinComparator treats as equal stay in name order.
     */
    private void sortContacts(List<ContactItem> dataList) {
        Collections.sort(dataList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compare1((ContactItem) lhs, (ContactItem) rhs);
            }

            public int compare1(ContactItem lhs, ContactItem rhs) {
                String name1 = lhs.getName();
                String name2 = rhs.getName();

                if (TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2)) {
                    return 0;
                }

                if (TextUtils.isEmpty(name1)) {
                    return 1;
                }

                if (TextUtils.isEmpty(name2)) {
                    return -1;
                }

                return name1.compareTo(name2);
            }
        });
        //拼音从a-z根据拼音排序
        Collections.sort(dataList, mPinyinComparator);
    }

    /**
     * 构建上报条目
     *
     * @param contactItems
     * @param input
     * @param activity
     * @return
     */
    public List<ReportEmployeeItem> buildReportItems(List<ContactItem> contactItems, String input,
                                                     ReportSearchAllEmpActivity activity) {
        // Contacts with no employee for their login id are skipped. Rows whose employee code is in
        // the activity's id set are marked as existing and placed before all others. Both groups
        // keep their input order, so the existing rows come first, then the rest.
        HashSet<String> existEmpCodes = activity.getEmployeeIds();
        int categoryType = activity.getCategoryType();
        List<ReportEmployeeItem> itemList = new ArrayList<>();
        List<ReportEmployeeItem> topList = new ArrayList<>();
        for (ContactItem item : contactItems) {
            ReportEmployeeItem reportItem = new ReportEmployeeItem();
            reportItem.setName(item.getName());
            reportItem.setDesc(item.getDesc());

            Employee employee = ContactManager.checkUserChanged()
                    .getEmployee(EmployeeIdType.LOGIN_ID, item.getId());
            if (employee == null) {
                continue;
            }
            reportItem.setLoginId(employee.getLoginId());
            if (existEmpCodes.contains(employee.getCode())) {
                //已展示
                reportItem.setExist(true);
                reportItem.setLocationStatus(getLocationStatusText(categoryType, true, activity));
                reportItem.setHighlightedName(highlightName(input, true, employee.getName(), activity));
                topList.add(reportItem);
            } else {
                //未展示
                reportItem.setExist(false);
                reportItem.setLocationStatus(getLocationStatusText(categoryType, false, activity));
                reportItem.setHighlightedName(highlightName(input, false, employee.getName(), activity));
                itemList.add(reportItem);
            }
            // The face URL comes from the employee record, while the name and desc come from the
            // contact item.
            reportItem.setFaceUrl(employee.getIcon());
        }

        if (topList.size() != 0) {
            itemList.addAll(0, topList);
        }
        return itemList;
    }

    /**
     * 高亮显示员工名字
     *
     * @param input
     * @param existReport
     */
    private SpannableString highlightName(String input, boolean existReport, String employeeName,
                                          Activity activity) {
        // Returns null when the input is empty or the name does not contain it. Otherwise only the
        // first match is colored, case-sensitively: red for existing rows and grey for others. For
        // the name "ABCD" and the input "BC", the span covers indices 1 to 3.
        SpannableString highlighted = null;
        ForegroundColorSpan span;
        if (!TextUtils.isEmpty(input)) {
            if (existReport) {
                span = new ForegroundColorSpan(
                        ContextCompat.getColor(activity, R.color.main_red));
            } else {
                span = new ForegroundColorSpan(
                        ContextCompat.getColor(activity, R.color.grey));
            }
            if (employeeName.contains(input)) {
                highlighted = new SpannableString(employeeName);
                int indexStart = employeeName.indexOf(input);
                highlighted.setSpan(span, indexStart, indexStart + input.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return highlighted;
    }

    /**
     * 获取定位状态
     *
     * @param categoryType
     * @param isExist
     * @return
     */
    private String getLocationStatusText(int categoryType, boolean isExist, Context context) {
        // Category 1 selects the location-request texts and category 2 selects the electric-fence
        // texts. Any other category gets an empty string.
        String statusText = "";
        if (1 == categoryType) {
            if (isExist) {
                statusText = context.getResources()
                        .getString(R.string.have_location_request);
            } else {
                statusText = context.getResources()
                        .getString(R.string.no_location_request);
            }
        } else if (2 == categoryType) {
            if (isExist) {
                statusText = context.getResources()
                        .getString(R.string.have_electric_fence);
            } else {
                statusText = context.getResources()
                        .getString(R.string.no_electric_fence);
            }
        }
        return statusText;
    }
}
