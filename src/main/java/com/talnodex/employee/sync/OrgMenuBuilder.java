/*
 * Turns departments and employees from two repositories into MenuItem lists and trees for
 * organization pickers, and every conversion passes through applyIndexLetter to get its index
 * letter. attachChildren merges root-first department chains into one shared tree, and
 * buildAuthorityTree and attachAuthorityChildren drive it for a function's data scopes. getOrgTree
 * and getSiftedOrgTree instead recurse down the hierarchy and sum employee counts bottom-up. Three
 * caches hold the root item, the per-function items and the per-scope trees. onUserChanged empties
 * them, and so does any notification from the department repository, which this object observes
 * from construction.
 */
package com.talnodex.employee.sync;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.AuthorityUtils;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.util.StringUtils;
import com.talnodex.employee.BaseManager;
import com.talnodex.mgm.R;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.treesift.filter.AuthorityTree;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OrgMenuBuilder extends BaseManager implements Observer {

    private final EmployeeRepository employeeSource;
    private final DepartmentRepository orgSource;

    /**
     * Filled lazily by getRootItem from the current user's org code; only onUserChanged, and
     * update through it, reset it.
     */
    private MenuItem rootItem;
    /**
     * Maps a function code to the item getFunctionItem fetched for it; onUserChanged and
     * checkUserChanged clear it.
     */
    private HashMap<String, MenuItem> itemCache = new HashMap<>();
    /**
     * Holds the trees built by buildAuthorityTree, keyed by the sorted scope list's toString
     * followed by the includeEmp flag.
     */
    private HashMap<String, MenuItem> sortedItemCache = new HashMap<>();

    private OrgMenuBuilder(EmployeeRepository employeeSource, DepartmentRepository orgSource) {
        this.employeeSource = employeeSource;
        this.orgSource = orgSource;
        // Because of this registration, every notify from the department repository reaches update
        // and drops all three caches, so trees built before a department change are not reused.
        orgSource.addObserver(this);
    }

    /**
     * Each call makes a new instance, which registers as one more observer of orgSource.
     */
    public static OrgMenuBuilder create(EmployeeRepository employeeSource, DepartmentRepository orgSource) {
        return new OrgMenuBuilder(employeeSource, orgSource);
    }

    @Override
    protected boolean isSingleton() {
        return true;
    }


    @Override
    protected void onUserChanged() {
        // The cached root, itemCache and sortedItemCache are all dropped.
        rootItem = null;
        itemCache.clear();
        sortedItemCache.clear();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Same reset as on a user change, since cached trees and counts can be stale once
        // department data changes.
        onUserChanged();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 通用接口
    public void applyIndexLetter(MenuItem item, String namePy) {
        // A missing pinyin is derived from the name and also stored on the item, so later sorting
        // sees it.
        if (TextUtils.isEmpty(namePy)) {
            namePy = PinyinConverter.getInstance().toPinyin(item.getName());
            item.setNamePy(namePy);
        }
        // A null name always gets "#", whatever pinyin was passed.
        if(item.getName() == null){
        	item.setSortLetter("#");
            item.setFirstChar("#".charAt(0));
        }else{
	        // If the pinyin is still empty here, the sort letter and first char are left
	        // untouched.
	        if (!TextUtils.isEmpty(namePy)) {
	            // Only the first pinyin character counts: "zhang" gives "Z", while "3bu" gives
	            // "#".
	            String letter = namePy.substring(0, 1).toUpperCase();
	            if (letter.matches("[A-Z]")) {
	                item.setSortLetter(letter);
	                item.setFirstChar(letter.charAt(0));
	            } else {
	                item.setSortLetter("#");
	                item.setFirstChar("#".charAt(0));
	            }
	        }
        }

    }

    /**
     * Departments come first, then employees, for the same code list, so a code found in both
     * sources yields two items. Each department item queries its child count through toOrgItem.
     */
    public List<MenuItem> buildItems(List<String> userCodes) {
        List<MenuItem> items = new ArrayList<>();
        List<Department> orgs = orgSource.listByCodes(userCodes);
        for (Department org : orgs) {
            items.add(toOrgItem(org));
        }
		
        List<Employee> employees = employeeSource.listByCodes(userCodes);
        for (Employee employee : employees) {
            items.add(toEmployeeItem(employee));
        }
        return items;
    }

    /**
     * Departments use toSimpleOrgItem here, with a fixed count of 1 and no count query. An
     * employee is dropped when List.contains, through MenuItem.equals, finds an equal item already
     * present.
     */
    public List<MenuItem> buildUniqueItems(List<String> userCodes) {
        List<MenuItem> items = new ArrayList<>();
        List<Department> orgs = orgSource.listByCodes(userCodes);
        for (Department org : orgs) {
            items.add(toSimpleOrgItem(org));
        }
		
        List<Employee> employees = employeeSource.listByCodes(userCodes);
        for (Employee employee : employees) {
            MenuItem item = toEmployeeItem(employee);
            if(!items.contains(item)) {
                items.add(item);
            }
        }
        return items;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 转换
    public MenuItem toOrgItem(Department department) {
        // A null department gives null, and callers that map whole lists put that null into the
        // list.
        MenuItem item = null;
        if (department != null) {
            item = new MenuItem();
            item.setCode(department.getCode());
            item.setName(department.getName());
            item.setNamePy(department.getNamePy());
            item.setParentCode(department.getParentCode());
            // The child count comes from the repository's countChildren for this code.
            int childCount = orgSource.countChildren(department.getCode());
            item.setChildCount(childCount);
            item.setHasChild(true); // 始终为true
            applyIndexLetter(item, department.getNamePy());
        }

        return item;
    }

    /**
     * Fills only the direct child department count on the given item and returns the same object,
     * so item must not be null.
     */
    public MenuItem resolveName(MenuItem item){
        item.setDirectChildDeptCount(orgSource.countChildDepts(item.getCode()));
        return item;
    }

    // 计算人员总数
    public MenuItem toOrgItemWithCount(Department department, List<DataScope> authorities, final AuthorityTree.IndexResolver indexResolver) {
        MenuItem item = null;
        if (department != null) {
            item = new MenuItem();
            item.setCode(department.getCode());
            item.setName(department.getName());
            item.setNamePy(department.getNamePy());
            item.setParentCode(department.getParentCode());

            // The department's employees are filtered by the given scopes, and their number is the
            // base of the count.
            List<Employee> employees = orgSource.listEmployees(department.getCode(), authorities);
            int count = employees.size();
            // The resolver's indexOf result for this code is added on top: 5 scoped employees plus
            // 3 from the resolver give a child count of 8.
            if (indexResolver != null) {
                count += indexResolver.indexOf(department.getCode());
                item.setChildCount(count);
            } else {
                item.setChildCount(count);
            }

            int directChildDepts = orgSource.countChildDepts(department.getCode());
            item.setDirectChildDeptCount(directChildDepts);
            // 统计时排除高管
            int realCount = 0;
            // Only the scoped employees are checked with isGaoguan, so with 2 of the 5 flagged the
            // count without them is 8 - 2 = 6. The resolver's share is never reduced.
            for (Employee emp : employees) {
                if (emp.isGaoguan()) {
                    realCount++;
                }
            }
            item.setChildCountWithoutGaoguan(count - realCount);
            item.setHasChild(true);
            applyIndexLetter(item, department.getNamePy());
        }

        return item;
    }

    /**
     * Builds a leaf item whose suffix text and counts are what the tree builders display and sum.
     */
    public MenuItem toEmployeeItem(Employee employee) {
        MenuItem item = null;
        if (employee != null) {
            item = new MenuItem();
            item.setCode(employee.getCode());
            item.setName(employee.getName());
            item.setNamePy(employee.getNamePy());
            item.setParentCode(employee.getDeptCode());
            item.setUid(employee.getUid());

            applyIndexLetter(item, employee.getNamePy());
            String valueRightOfName = "";

            // Relation type 0 adds the enterprise label and the manager tag, and 1 adds the
            // subordinate label; any other value adds nothing. Each part ends with a comma, and
            // the trailing comma stays in the stored string.
            if (employee.getRelationType() == 0) {
                valueRightOfName += MenuItem.getEntLabel();
                valueRightOfName += MenuItem.getManagerTag() + ",";
            } else if (employee.getRelationType() == 1) {// 下属
                valueRightOfName += MenuItem.getSubordinateLabel() + ",";
            }

            // Only an owner flag of exactly "1" adds the ent or dept label from buildEmployeeTag,
            // followed by the person-in-charge label.
            if ("1".equals(employee.getIsOwner())) {// 负责人
                valueRightOfName += buildEmployeeTag(employee);
                valueRightOfName += MenuItem.getPersonInChargeLabel() + ",";
            }
            item.setValueRightOfName(valueRightOfName);

            // An employee counts as 1, and as 0 in the count without isGaoguan employees, so the
            // tree builders can add these values straight into department totals.
            item.setHasChild(false);
            item.setChildCount(1);
            item.setChildCountWithoutGaoguan(employee.isGaoguan() ? 0 : 1);
        }
        return item;
    }

    /**
     * Picks the enterprise label when the employee's department code equals the current user's
     * enterprise code, and the department label otherwise.
     */
    private String buildEmployeeTag(Employee employee) {
        return StringUtils.isEqual(employee.getDeptCode(), UserInfo.getUserInfo()
                .getEntCode()) ? MenuItem.getEntLabel() : MenuItem.getDeptLabel();
    }



    public List<MenuItem> toOrgItems(List<Department> departments) {
        // Null input gives null rather than an empty list, unlike the other list conversions
        // below.
        List<MenuItem> items = null;
        if (departments != null) {
            items = new ArrayList<MenuItem>();
            MenuItem item = null;
            for (Department department : departments) {
                item = toOrgItem(department);
                items.add(item);
            }
        }
        return items;
    }

    public List<MenuItem> toOrgItemsWithCount(List<Department> departments, List<DataScope> autorities, final AuthorityTree.IndexResolver indexResolver) {
        // Each department triggers its own listEmployees and countChildDepts queries through
        // toOrgItemWithCount.
        List<MenuItem> items = new ArrayList<MenuItem>();
        if (departments != null) {
            MenuItem item = null;
            for (Department department : departments) {
                item = toOrgItemWithCount(department, autorities, indexResolver);
                items.add(item);
            }
        }
        return items;
    }

    public List<MenuItem> toSimpleOrgItems(List<Department> departments) {
        // No repository query is made per department, and each item has the fixed child count of
        // 1.
        List<MenuItem> items = new ArrayList<MenuItem>();
        if (departments != null) {
            MenuItem item = null;
            for (Department department : departments) {
                item = toSimpleOrgItem(department);
                items.add(item);
            }
        }
        return items;
    }

    public List<MenuItem> toEmployeeItems(List<Employee> employees) {
        // Converts every employee in order, with no filter on uid or on the current user.
        List<MenuItem> items = new ArrayList<MenuItem>();
        MenuItem item;
        for (Employee employee : employees) {
            item = toEmployeeItem(employee);
            items.add(item);
        }
        return items;
    }


    public MenuItem toSimpleOrgItem(Department department) {
        // The fixed child count of 1 is only a starting value: attachChildren adds employee counts
        // to it, and getOrgTree and getSiftedOrgTree overwrite it with a summed total.
        MenuItem item = null;
        if (department != null) {
            item = new MenuItem();
            item.setCode(department.getCode());
            item.setName(department.getName());
            item.setNamePy(department.getNamePy());
            item.setParentCode(department.getParentCode());
            item.setChildCount(1);
            item.setHasChild(true);
            applyIndexLetter(item, department.getNamePy());
        }
		
		
        return item;
    }

    /**
     * Merges one chain of departments, ordered root first, into the tree under root and returns
     * the root. When includeEmployee is set, the employee counts of the chain's last newly created
     * node are added to that node and to each of its ancestors.
     */
    private MenuItem attachChildren(MenuItem root, List<Department> order, boolean includeEmployee) {

        // A null or empty chain leaves the tree as it is.
        if (order == null || order.size() < 1) {
            return root;
        }

        MenuItem item = null;
        MenuItem subItem = null;
        // With no tree yet, the chain becomes a single path: the first department is the root, and
        // each later one is the only child of the one before.
        if (root == null) {
            List<MenuItem> items = null;
            for (int i = 0; i < order.size(); i++) {
                Department orgTmp = order.get(i);
                if (item == null) {
                    item = toSimpleOrgItem(orgTmp);
                    // toSimpleOrgItem returns null only for a null department, so a null entry is
                    // replaced by the current user's enterprise department.
                    if (item == null) {// 不应该返回null
                        item = toSimpleOrgItem(orgSource.findByCode(UserInfo.getUserInfo().getEntCode()));
                    }

                    root = item;
                    subItem = item;
                } else {
                    subItem = toSimpleOrgItem(orgTmp);
                    if (subItem == null) {// 不应该返回null
                        subItem = toSimpleOrgItem(orgSource.findByCode(UserInfo.getUserInfo().getEntCode()));
                    }

                    if (item != null) {
                        subItem.setParentMenuItem(item);
                        subItem.setHasParent(true);
                        items = item.getChildMenuItems();
                        if (items == null) {
                            items = new ArrayList<MenuItem>();
                        }
                        items.add(subItem);
                        // Children are put back in MenuItem's natural order after every insert.
                        Collections.sort(items);
                        item.setChildMenuItems(items);
                    }
                    item = subItem;
                }
            }
        } else {
            // 沿已有的树逐级匹配路径，缺少的节点补建到上一级下面
            MenuItem curMenu = root;
            // curMenu is the node at the current depth that is compared with the chain, starting
            // at root. lastMenu is the node matched one level up, and is null before the first
            // match.
            MenuItem lastMenu = null;
            for (int i = 0; i < order.size(); i++) {
                Department curOrg = order.get(i);
                MenuItem parentForNext;
                // A null department skips a level, keeping the same parent for the next entry.
                if (curOrg == null) {
                    parentForNext = lastMenu;
                } else if (curMenu == null) {
                    subItem = toSimpleOrgItem(curOrg);
                    if (subItem != null) {
                        subItem.setParentMenuItem(lastMenu);
                        subItem.setHasParent(true);
                        List<MenuItem> items = lastMenu.getChildMenuItems();
                        if (items == null) {
                            items = new ArrayList<MenuItem>();
                        }
                        items.add(subItem);
                        Collections.sort(items);
                        lastMenu.setChildMenuItems(items);
                        item = subItem;
                        curMenu = null;
                        parentForNext = subItem;
                    } else {
                        parentForNext = lastMenu;
                    }
                } else if (curMenu.getCode().equals(curOrg.getCode())) {
                    parentForNext = curMenu;
                    if (curMenu.getChildMenuItems().size() > 0) {
                        curMenu = curMenu.getChildMenuItems().get(0);
                    } else {
                        curMenu = null;
                    }
                    item = null;
                } else {
                    // When the chain's first department differs from the root's code, no part of
                    // the chain is merged.
                    if (lastMenu == null) {
                        break;
                    }
                    boolean has = false;
                    MenuItem mi = curMenu;
                    // The scan starts at index 1 because the first child is the one already
                    // compared as curMenu.
                    for (int j = 1; j < lastMenu.getChildMenuItems().size(); j++) {
                        mi = lastMenu.getChildMenuItems().get(j);
                        if (mi.getCode().equals(curOrg.getCode())) {
                            has = true;
                            break;
                        }
                    }
                    if (has) {
                        parentForNext = mi;
                        if (mi.getChildMenuItems().size() > 0) {
                            curMenu = mi.getChildMenuItems().get(0);
                        } else {
                            curMenu = null;
                        }
                    } else {
                        // A department not found among the siblings is created under lastMenu.
                        // From here on curMenu stays null, so the rest of the chain is created
                        // too.
                        subItem = toSimpleOrgItem(curOrg);
                        if (subItem != null) {
                            subItem.setParentMenuItem(lastMenu);
                            subItem.setHasParent(true);
                            List<MenuItem> items = lastMenu.getChildMenuItems();
                            if (items == null) {
                                items = new ArrayList<MenuItem>();
                            }

                            items.add(subItem);
                            Collections.sort(items);
                            lastMenu.setChildMenuItems(items);
                            item = subItem;
                            curMenu = null;
                            parentForNext = subItem;
                        } else {
                            curMenu = mi;
                            parentForNext = lastMenu;
                        }
                    }
                }
                lastMenu = parentForNext;
            }
        }

        // item is the last node this call created. If the chain only matched existing nodes it is
        // null, and no counts change.
        if (item != null && includeEmployee) {
            int childrenCount = 0;
            int childrenCountWithoutGaoguan = 0;
            List<Employee> employees = employeeSource.listByOrgCode(item.getCode());
            for (int i = 0; i < employees.size(); i++) {
                Employee employee = employees.get(i);
                MenuItem o = toEmployeeItem(employee);
                // toEmployeeItem always sets hasChild to false, so in effect only employees with a
                // non-empty uid are counted.
                if (o.isHasChild() || !TextUtils.isEmpty(o.getUid())) {
                    childrenCount += o.getChildCount();
                    childrenCountWithoutGaoguan += o.getChildCountWithoutGaoguan();
                }
            }
            MenuItem tmp = item;
            // Example: a new leaf with 3 counted employees, one of them isGaoguan, gets 3 added to
            // its child count and 2 added to its count without them. Every ancestor reached
            // through the parent links gets the same additions.
            while (tmp != null) {
                tmp.setChildCount(tmp.getChildCount() + childrenCount);
                tmp.setChildCountWithoutGaoguan(tmp.getChildCountWithoutGaoguan() + childrenCountWithoutGaoguan);
                tmp = tmp.getParentMenuItem();
            }
        }
        return root;
    }

    // 构造权限目录树。

    private List<DataScope> sortAuthorities(List<DataScope> authorities) {
        // Sorts a copy by department code, then by the includeSub value, and leaves the caller's
        // list as it was.
        List<DataScope> sortedList = new ArrayList<DataScope>();
        sortedList.addAll(authorities);
        Collections.sort(sortedList, new Comparator<DataScope>() {
            @Override
            public int compare(DataScope a1, DataScope a2) {
                if (!a1.getDeptCode().equals(a2.getDeptCode())) {
                    return a1.getDeptCode().compareTo(a2.getDeptCode());
                } else {
                    return a1.getIncludeSub().compareTo(a2.getIncludeSub());
                }
            }
        });

        return sortedList;
    }

    public MenuItem buildAuthorityTree(String entCode, String functionCode, boolean includeEmp) {

        // The function's data scopes, read from AuthorityManager, decide which departments appear
        // in the tree.
        List<DataScope> authorities = AuthorityManager.getInstance().getFunctionScopes(functionCode);

        // With no scopes there is no tree, and nothing is cached.
        if (authorities == null || authorities.size() == 0) {
            return null;
        }

        authorities = sortAuthorities(authorities);
        // The scopes were sorted first so that the same set in any order gives the same toString
        // key. The key is built from the scopes and includeEmp, so entCode plays no part in
        // it.
        MenuItem o = sortedItemCache.get(authorities.toString() + includeEmp);

        if (o != null) {
            return o;
        }

        // Each chain built below is cut at this common parent, inclusive, so chains that pass
        // through it share it as their first entry.
        String parentCode = AuthorityUtils.getCommonParentDept(authorities);

        Department dp;
        for (DataScope authority : authorities) {
            String deptCode = authority.getDeptCode();
            dp = orgSource.findByCode(deptCode);
            // A scope code that matches no department is looked up as an employee code, and that
            // employee's department is used; a code that matches neither is skipped.
            if (dp == null) {
                Employee e = employeeSource.findByCode(deptCode);
                if (e == null) {
                    continue;
                }
                dp = e.getDepartment();
                if (dp == null) {
                    continue;
                }
            }

            List<Department> departments = new ArrayList<Department>();
            // Walks up the parent links and inserts each department at index 0, so the list ends
            // root first. For a scope department C under B under the common parent A, the chain is
            // [A, B, C]; if A is never reached, the walk stops at the top department.
            do {
                departments.add(0, dp);
                if (dp.getCode().equals(parentCode)) {
                    break;
                }
                dp = dp.getParent();
            } while (dp != null);
            // The first merge creates the tree. Later merges keep the same root, because
            // attachChildren returns a non-null root unchanged.
            o = attachChildren(o, departments, includeEmp);

            // With includeSub set, every descendant department is merged as well, each with its
            // full chain from the top.
            if (authority.isIncludeSub()) {
                attachAuthorityChildren(deptCode, o, departments, includeEmp);
            }
        }

        // If every scope was skipped, the stored value is null, which get cannot tell apart from a
        // miss, so the tree is rebuilt on the next call.
        sortedItemCache.put(authorities.toString() + includeEmp, o);

        return o;
    }

    /**
     * Depth-first: each child's chain is the parent chain plus that child, and it is merged before
     * the child's own children follow with the longer chain. Each merge walks the tree from the
     * root, so deeper hierarchies cost more per department.
     */
    private MenuItem attachAuthorityChildren(String code, MenuItem o, List<Department> parents, boolean includeEmp) {

        List<Department> children = orgSource.listChildren(code);
        Department dept = null;
        if (children != null) {
            for (int i = 0; i < children.size(); ++i) {
                dept = children.get(i);

                List<Department> departments = new ArrayList<Department>();
                departments.addAll(parents);
                departments.add(dept);

                o = attachChildren(o, departments, includeEmp);
                o = attachAuthorityChildren(dept.getCode(), o, departments, includeEmp);
            }
        }
        return o;
    }

    /**
     * 获取包含所有下级部门的部门树层级
     *
     * @param includeUser 是否包含人员信息
     */
    public MenuItem getOrgTree(String parentCode, boolean includeUser) {
        // Builds a fresh subtree on every call, with no cache: departments come from recursion on
        // listChildren and, when requested, employees from each department.
        Department old = orgSource.findByCode(parentCode);
        MenuItem menu = toSimpleOrgItem(old);
		
		
        List<MenuItem> items = new ArrayList<MenuItem>();

        // An unknown code is reported to CrashReport with the requested code and the current
        // user's fields. The user's enterprise department is then used as the subtree root
        // instead.
        if(menu == null){
            CrashReport.postCatchedException(new RuntimeException("用于调试问题的异常上报.getOrgTree=> " + parentCode + "-"
                    + "User:" + "[name]" + UserInfo.getUserInfo().getName() + "[org]"
                    + UserInfo.getUserInfo().getOrgCode() + "[uid]" + UserInfo.getUserInfo().getUid()
                    + "[tel]" + UserInfo.getUserInfo().getTelPhone() + "[ent]" + UserInfo.getUserInfo().getEntCode()
                    + "[usercode]" + UserInfo.getUserInfo().getEmpCode()));
            menu = toSimpleOrgItem( (orgSource.findByCode(UserInfo.getUserInfo().getEntCode())) );
        }

        // The empty list is attached now and filled below, so the menu's children are this same
        // list object.
        menu.setChildMenuItems(items);

        List<Department> depts = orgSource.listChildren(menu.getCode());
        int childCount = 0;
        int childCountWithoutGaoguan = 0;
        for (int i = 0; i < depts.size(); i++) {
            Department d = depts.get(i);
            // Each recursive call returns a child with its counts already summed, and these are
            // added to this node's totals.
            MenuItem mi = getOrgTree(d.getCode(), includeUser);
            mi.setParentMenuItem(menu);
            mi.setHasParent(true);
            items.add(mi);
			
            childCount += mi.getChildCount();
            childCountWithoutGaoguan += mi.getChildCountWithoutGaoguan();
        }

		
        if(includeUser){
            List<Employee> employees = employeeSource.listByOrgCode(menu.getCode());
            for (int i = 0; i < employees.size(); i++) {
                Employee employee = employees.get(i);
                // hasChild is false on every employee item, so the check below keeps only
                // employees with a non-empty uid.
                MenuItem o = toEmployeeItem(employee);

                // 员工仅在启用或儿子帐号情况下显示
                if (o.isHasChild() || !TextUtils.isEmpty(o.getUid())) {
                    o.setParentMenuItem(menu);
                    o.setHasParent(true);
                    items.add(o);
                    childCount += o.getChildCount();
                    childCountWithoutGaoguan += o.getChildCountWithoutGaoguan();
                }
            }
        }

        if (!items.isEmpty()) {
            // Collections.sort is stable, so the second sort moves departments (hasChild true)
            // ahead of employees and keeps the sort-key order inside each group.
            Collections.sort(items, new SortKeyComparator());
            Collections.sort(items,new SelectedFirstComparator());
        }
		
        // The fixed 1 from toSimpleOrgItem is overwritten by the sum: subdepartments totalling 3
        // and 2, plus one shown employee, give 6.
        menu.setChildCount(childCount);
        menu.setDirectChildDeptCount(orgSource.countChildDepts(menu.getCode()));
        menu.setChildCountWithoutGaoguan(childCountWithoutGaoguan);
		
        return menu;
    }

    // 过滤组织树
    public MenuItem getSiftedOrgTree(String parentCode, boolean includeUser, AuthorityTree authorityTree) {
        // Has the same shape as getOrgTree, except that child departments and employees come from
        // the AuthorityTree, so only the parts it allows are built.
        Department old = orgSource.findByCode(parentCode);
        MenuItem menu = toSimpleOrgItem(old);

        List<MenuItem> items = new ArrayList<MenuItem>();

        if(menu == null){
            CrashReport.postCatchedException(new RuntimeException("用于调试问题的异常上报.getOrgTree=>" + parentCode + "-"
                    + "User:" + "[name]" + UserInfo.getUserInfo().getName() + "[org]"
                    + UserInfo.getUserInfo().getOrgCode() + "[uid]" + UserInfo.getUserInfo().getUid()
                    + "[tel]" + UserInfo.getUserInfo().getTelPhone() + "[ent]" + UserInfo.getUserInfo().getEntCode()
                    + "[usercode]" + UserInfo.getUserInfo().getEmpCode()));
            menu = toSimpleOrgItem( orgSource.findByCode(UserInfo.getUserInfo().getEntCode()) );
        }

        menu.setChildMenuItems(items);

        List<Department> depts = null;
        // With no chains, or no chain for this code, the node is returned as a leaf. It keeps the
        // counts toSimpleOrgItem gave it, and its direct child department count is never set.
        if (authorityTree.getChains() != null) {
            depts = authorityTree.getChainOf(parentCode);
            if (depts == null) {
                return menu;
            }
        } else {
            return menu;
        }


        int childCount = 0;
        int childCountWithoutGaoguan = 0;
        for (int i = 0; i < depts.size(); i++) {
            Department d = depts.get(i);
            MenuItem mi = getSiftedOrgTree(d.getCode(), includeUser, authorityTree);
            mi.setParentMenuItem(menu);
            mi.setHasParent(true);
            items.add(mi);

            childCount += mi.getChildCount();
            childCountWithoutGaoguan += mi.getChildCountWithoutGaoguan();
        }

        if (includeUser) {
            // Employees come from the authority tree instead of the employee repository, then pass
            // the same uid filter.
            List<Employee> employees = authorityTree.listEmployees(menu.getCode());


            for (int i = 0; i < employees.size(); i++) {
                Employee employee = employees.get(i);
                // As in getOrgTree, the check below keeps only employees with a non-empty uid.
                MenuItem o = toEmployeeItem(employee);

                // 员工仅在启用或儿子帐号情况下显示
                if (o.isHasChild() || !TextUtils.isEmpty(o.getUid())) {
                    o.setParentMenuItem(menu);
                    o.setHasParent(true);
                    items.add(o);
                    childCount += o.getChildCount();
                    childCountWithoutGaoguan += o.getChildCountWithoutGaoguan();
                }
            }


        }

        if (!items.isEmpty()) {
            Collections.sort(items, new SortKeyComparator());
            Collections.sort(items,new SelectedFirstComparator());
        }

        menu.setChildCount(childCount);
        menu.setDirectChildDeptCount(orgSource.countChildDepts(menu.getCode()));
        menu.setChildCountWithoutGaoguan(childCountWithoutGaoguan);

        return menu;
    }

    private boolean isRestrictedFunction(String functionCode) {
        // Tests a fixed set of six function codes; the result is passed as the last argument of
        // DepartmentMenuManager.getFunctionItem.
        return "F_CUSTOMER_ALL".equals(functionCode)
                || "F_NEW_CUSTOMER".equals(functionCode)
                || "F_CUSTOMER_VISITED".equals(functionCode)
                || "F_ATTENDANCD_STATIS".equals(functionCode)
                || "F_EMPLOYEE_TRACK".equals(functionCode)
                || "F_EMPLOYEE_GEO_FENCE".equals(functionCode);
    }

    public void checkUserChanged() {
        // Only the per-function cache is cleared; the root item and the authority trees stay.
        itemCache.clear();
    }

    public MenuItem getFunctionItem(String functionCode) {
        // Lookups are cached per function code. A null result is stored but reads back as a miss,
        // so it is fetched again next time.
        MenuItem item = itemCache.get(functionCode);
        if (item == null) {
            item = DepartmentMenuManager.getInstance().getFunctionItem(UserInfo.getUserInfo().getOrgCode(),
                    functionCode, isRestrictedFunction(functionCode));
            itemCache.put(functionCode, item);
        }

        // When the function's module is not enabled, the item is wrapped in a new "0" parent named
        // from R.string.quanbu. This changes the cached item's parent pointer and hasParent flag,
        // and each call points it at the newest wrapper.
        if (item != null && !AuthorityManager.getInstance().isModuleEnabled(functionCode)) {
            MenuItem all = new MenuItem();
            all.setCode("0");
            all.setParentCode("0");
            all.setName(StringResources.getString(R.string.quanbu));
            all.setHasChild(true);

            List<MenuItem> items = new ArrayList<MenuItem>();
            items.add(item);
            item.setHasParent(true);
            item.setParentMenuItem(all);
            all.setChildMenuItems(items);

            item = all;
        }

        return item;
    }

    public void loadReportFunctions() {
        // Fills the per-function cache for each report function that the permission checks allow,
        // and discards the returned items. Each check stands on its own.
        if (PermissionChecks.canViewVisitsStatis()) {
            getFunctionItem("F_VISITS_STATIS");
        }

        if (PermissionChecks.canViewNewCustomer()) {
            getFunctionItem("F_NEW_CUSTOMER");
        }

        if (PermissionChecks.canViewAllCustomers()) {
            getFunctionItem("F_CUSTOMER_ALL");
        }
        if (PermissionChecks.canViewWorkTrack()) {
            getFunctionItem("F_WORK_TRACK");
        }

        if (PermissionChecks.canViewVisitedCustomer()) {
            getFunctionItem("F_CUSTOMER_VISITED");
        }

        if (PermissionChecks.canViewVisitRankings()) {
            getFunctionItem("F_VISIT_RANKINGS");
        }

        if (PermissionChecks.hasNewCustomerRankings()) {
            getFunctionItem("F_NEW_CUSTOMER_RANKINGS");
        }

        if (PermissionChecks.isSubordinatesPlanViewOnly()) {
            getFunctionItem("F_SUBORDINATES_PLAN");
        }
		
		
        if (PermissionChecks.canViewAttendanceStatis()) {
            getFunctionItem("F_ATTENDANCD_STATIS");
        }
		
        if(PermissionChecks.canViewEmployeeGeoFence()){
            getFunctionItem("F_EMPLOYEE_GEO_FENCE");
        }
        if(PermissionChecks.canViewEmployeeTrack()){
            getFunctionItem("F_EMPLOYEE_TRACK");
        }
    }

    public MenuItem getRootItem() {

        // The root is fetched once per user and cached, while the wrapper below is rebuilt on
        // every call.
        MenuItem root = rootItem;
		
        if (root == null) {
            root = DepartmentMenuManager.getInstance().getRootItem(UserInfo.getUserInfo().getOrgCode(), false);
            rootItem = root;
        }
		
        // && binds tighter than ||, so the bare root is returned when it is null, or when the org
        // is neither single nor demo and the user's org code differs from the root's code. A
        // single or demo org, or a user whose org is the root, gets the "0" wrapper.
        if (root == null || (!ApiUrls.isSingleOrg() && !ApiUrls.isDemoOrg())
                && !UserInfo.getUserInfo().getOrgCode().equals(root.getCode())) {
            return root;
        }

        MenuItem all = new MenuItem();
        all.setCode("0");
        all.setParentCode("0");
        all.setName(StringResources.getString(R.string.quanbu));
        all.setHasChild(true);

        List<MenuItem> items = new ArrayList<MenuItem>();
        items.add(root);
        // The cached root is changed to point at the new wrapper each time.
        root.setHasParent(true);
        root.setParentMenuItem(all);
        all.setChildMenuItems(items);
        return all;
    }


    public List<String> getEmployeeCodes(String orgCode) {
        // Uses the one-argument listEmployees, so no scope filter applies.
        List<Employee> employees = orgSource.listEmployees(orgCode);
        List<String> codes = new ArrayList<>(employees.size());
        for (Employee employee : employees) {
            codes.add(employee.getCode());
        }
        return codes;
    }

    public List<String> getSubOrgCodes(String orgCode) {
        List<Department> depts = orgSource.listSubDepts(orgCode);
        List<String> codes = new ArrayList<>(depts.size());
        for (Department dept : depts) {
            // Any entry with the org's own code is left out, so only sub departments remain.
            if (!dept.getCode().equals(orgCode)) {
                codes.add(dept.getCode());
            }
        }
        return codes;
    }


    public List<MenuItem> getEmployeeItems(String orgCode, boolean includeUser) {
        // Unlike in the tree builders, no uid filter applies here.
        List<Employee> employees = employeeSource.listByOrgCode(orgCode);
        List<MenuItem> items = new ArrayList<MenuItem>();

        for (Employee employee : employees) {
            // 不包含当前用户时跳过自己
            if (!includeUser && UserInfo.getUserInfo().getEmpCode().equals(employee.getCode())) {
                continue;
            }


            items.add(toEmployeeItem(employee));
        }

        return items;
    }

    public MenuItem getEmployeeItem(String empCode, boolean includeUser) {
        // 不包含当前用户时跳过自己
        if (includeUser || !UserInfo.getUserInfo().getEmpCode().equals(empCode)) {
            Employee employee = employeeSource.findByCode(empCode);
            if (employee != null) {
                return toEmployeeItem(employee);
            }
        }
        // Reached when the code is the current user's and includeUser is false, or when no
        // employee has that code.
        return null;
    }

    public List<MenuItem> getAllEmployeeItems(String targetOrgCode, boolean includeAdministrator) {
        List<MenuItem> items = new ArrayList<MenuItem>();

        // Pre-order: an org's employees come before those of its child departments, at every
        // level.
        collectEmployeeItems(targetOrgCode, includeAdministrator, items);

        return items;
    }

    private void collectEmployeeItems(String targetOrgCode, boolean includeAdministrator, List<MenuItem> items) {
        // includeAdministrator is passed on as includeUser, so false drops the current user's own
        // item at every level.
        items.addAll(getEmployeeItems(targetOrgCode, includeAdministrator));
		
        List<Department> subs = orgSource.listChildren(targetOrgCode);
        for (Department d : subs) {
            collectEmployeeItems(d.getCode(), includeAdministrator, items);
        }
    }

    public List<MenuItem> getSiftedItems(String targetOrgCode, boolean includeAdministrator, List<DataScope> authorities, List<String> subordinateEmpCodes) {
        List<MenuItem> items = new ArrayList<MenuItem>();
        // With both inputs null, nothing is built and the list stays empty. Otherwise the tree is
        // built from DepartmentMenuManager's full department and employee lists, then loaded with
        // the scopes and subordinates before its chains are built.
        if (authorities != null || subordinateEmpCodes != null) {
            AuthorityTree tree = new AuthorityTree(DepartmentMenuManager.getDepartments(), DepartmentMenuManager.getEmployees(), "");
            tree.rebuildAuthorities(authorities, subordinateEmpCodes);
            tree.buildChains();
            collectSiftedItems(targetOrgCode, includeAdministrator, items, tree);
        }

        return items;

    }

    private void collectSiftedItems(String targetOrgCode, boolean includeAdministrator, List<MenuItem> containers, AuthorityTree authorityTree) {

        if (targetOrgCode == null) {
            return;
        }

        // A department inside the scopes adds all its employees. Outside them, only extra
        // employees whose department is this one are added, and only when includeAdministrator is
        // true.
        if (authorityTree.containsAuthority(targetOrgCode)) {
            containers.addAll(getEmployeeItems(targetOrgCode, includeAdministrator));
        } else {
            List<Employee> subordinates = authorityTree.getExtraEmployees();
            if (subordinates != null) {
                for (Employee employee : subordinates) {
                    if (targetOrgCode.equals(employee.getDeptCode()) && includeAdministrator) {
                        containers.add(toEmployeeItem(employee));
                    }
                }
            }

        }

        // Recursion goes into every child department, authorized or not, so authorized departments
        // below an unauthorized one are still reached.
        List<Department> subs = orgSource.listChildren(targetOrgCode);
        for (Department d : subs) {
            collectSiftedItems(d.getCode(), includeAdministrator, containers, authorityTree);
        }
    }


    /**
     * A raw Comparator that orders only by isHasChild: items with children sort before leaves, and
     * every other pair compares equal, so a stable sort keeps the earlier order inside each group.
     */
    static class SelectedFirstComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSelected((MenuItem) lhs, (MenuItem) rhs);
        }

        public int compareSelected(MenuItem lhs, MenuItem rhs) {
            if (lhs.isHasChild() && !rhs.isHasChild()) {
                return -1;
            } else if (!lhs.isHasChild() && rhs.isHasChild()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
