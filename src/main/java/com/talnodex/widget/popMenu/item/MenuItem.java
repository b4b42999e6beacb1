/*
 * Holds one node of a selectable tree: its display name, code, pinyin, check state, counts and
 * links to parent and children. Many accessor pairs are aliases that read and write the same
 * field, so setDepartment, setExpandable and setHasChild all change one flag. Equality and hashing
 * use only code, while ordering uses only the pinyin, so a sorted list and a hash set can disagree
 * about which items match. Parent and child links are set by hand through setParentMenuItem and
 * setChildMenuItems, and nothing here keeps the two sides consistent.
 */
package com.talnodex.widget.popMenu.item;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.CodeLabel;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuItem implements CodeLabel,Serializable,Comparable{

    private static final long serialVersionUID = -2854888783419924677L;
    /**
     * Backs isParent, isDepartment and isHasChild and the setters setDepartment, setExpandable and
     * setHasChild; all of them use this one flag.
     */
    private boolean hasChild = false;
    //名称
    private String name;
    //代号
    private String code;

    /**
     * Full check state, shared by isSelected, isChecked and isHasChecked and their setters.
     */
    private boolean hasChecked = false;
    /**
     * Partial check state, shared by isPartSelected with setHalfChecked and by isHasCheckedPart
     * with setHasCheckedPart.
     */
    private boolean hasCheckedPart = false;

    private String uid;
    /**
     * Pinyin of the name, read by both getNamePy and getPinyin and used as the only sort key in
     * compareTo.
     */
    private String name_py;
    /**
     * Returned alike by getChildCount, getMemberCount and getTotalCount.
     */
    private int childCount;
    private int childCountWithoutGaoguan;
    /**
     * May stay null until getChildMenuItems first runs, which replaces null with an empty list.
     */
    private List<MenuItem> childMenuItems;
    private boolean hasParent = false;
    private MenuItem parentMenuItem;

    private int directChildDeptCount;
    /**
     * Written by both setSelectedChildCount and setCheckedCount.
     */
    private int selectedChildCount;
    private String nameDescSpannable;
    private String telDescSpannable;

    /**
     * Returned as the label by getLabel, and set through either setSortLetters or setSortLetter.
     */
    private String sortLetter;
    /**
     * Returned by getSymbol, and set through either setSortChar or setFirstChar.
     */
    private char firstChar;
    private String desc;
    /**
     * Written only by setImage; no method in this class reads it.
     */
    private String icon;

    //右侧的名称，比如管理员名称，负责人名称
    private String valueRightOfName;
    private int deptTreeText;

    private String parentCode;
    private String orgCode;
    private int type;
    /**
     * Builds an item with every field at its default and a null code, so it equals any other item
     * whose code is also null.
     */
    public MenuItem() {
        this(null);
    }

    public MenuItem(String code) {
        this(false, null, code, null);
    }

    public MenuItem(boolean hasChild, String name, List<MenuItem> childMenuItems) {
        this(hasChild, name, null, childMenuItems);
    }

    /**
     * The list passed in is stored as given, not copied, so later changes to it show up through
     * getChildMenuItems.
     */
    public MenuItem(boolean hasChild, String name, String code, List<MenuItem> childMenuItems) {
        this.hasChild = hasChild;
        this.name = name;
        this.code = code;
        this.childMenuItems = childMenuItems;
    }

    public String getValueRightOfName() {
        return valueRightOfName;
    }

    public void setValueRightOfName(String valueRightOfName) {
        this.valueRightOfName = valueRightOfName;
    }

    public int getSelectedChildCount() {
        return selectedChildCount;
    }

    public void setSelectedChildCount(int selectedChildCount) {
        this.selectedChildCount = selectedChildCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePy() {
        return name_py;
    }

    public void setNamePy(String namePy) {
        this.name_py = namePy;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public boolean isSelected() {
        return hasChecked;
    }

    public void setSelected(boolean selected) {
        this.hasChecked = selected;
    }

    public boolean isChecked() {
        return hasChecked;
    }

    public void setChecked(boolean checked) {
        this.hasChecked = checked;
    }

    public boolean isPartSelected() {
        return hasCheckedPart;
    }

    public void setHalfChecked(boolean halfChecked) {
        this.hasCheckedPart = halfChecked;
    }

    public boolean isParent() {
        return hasChild;
    }

    /**
     * Never returns null, because it goes through getChildMenuItems.
     */
    public List<MenuItem> getChildren() {
        return getChildMenuItems();
    }

    public boolean isDepartment() {
        return hasChild;
    }

    public void setDepartment(boolean department) {
        this.hasChild = department;
    }

    public void setExpandable(boolean expandable) {
        this.hasChild = expandable;
    }

    public int getMemberCount() {
        return childCount;
    }

    public void setMemberCount(int memberCount) {
        this.childCount = memberCount;
    }

    public int getTotalCount() {
        return childCount;
    }

    public int getSubDeptCount() {
        return directChildDeptCount;
    }

    public void setCheckedCount(int checkedCount) {
        this.selectedChildCount = checkedCount;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetter = sortLetters;
    }

    public void setSortChar(char sortChar) {
        this.firstChar = sortChar;
    }

    public String getPinyin() {
        return name_py;
    }

    public void setImage(String image) {
        this.icon = image;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    /**
     * Lazily creates an empty ArrayList on the first call. Children a caller adds to the returned
     * list therefore stay attached to this item.
     */
    public List<MenuItem> getChildMenuItems() {
        if (childMenuItems == null) {
            childMenuItems = new ArrayList<>();
        }
        return childMenuItems;
    }

    public void setChildMenuItems(List<MenuItem> childMenuItems) {
        this.childMenuItems = childMenuItems;
    }

    public boolean isHasParent() {
        return hasParent;
    }

    public void setHasParent(boolean hasParent) {
        this.hasParent = hasParent;
    }

    public MenuItem getParentMenuItem() {
        return parentMenuItem;
    }

    public void setParentMenuItem(MenuItem parentMenuItem) {
        this.parentMenuItem = parentMenuItem;
    }

    public boolean isHasChecked() {
        return hasChecked;
    }

    public void setHasChecked(boolean hasChecked) {
        this.hasChecked = hasChecked;
    }

    public boolean isHasCheckedPart() {
        return hasCheckedPart;
    }

    public void setHasCheckedPart(boolean hasCheckedPart) {
        this.hasCheckedPart = hasCheckedPart;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getDirectChildDeptCount() {
        return directChildDeptCount;
    }

    public void setDirectChildDeptCount(int directChildDeptCount) {
        this.directChildDeptCount = directChildDeptCount;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
    @Override
    public String getLabel() {
        return sortLetter;
    }

    @Override
    public char getSymbol() {
        return firstChar;
    }

    public void setFirstChar(char firstChar) {
        this.firstChar = firstChar;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNameDescSpannable() {
        return nameDescSpannable;
    }

    public void setNameDescSpannable(String nameDescSpannable) {
        this.nameDescSpannable = nameDescSpannable;
    }

    public void setTelDescSpannable(String telDescSpannable) {
        this.telDescSpannable = telDescSpannable;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getChildCountWithoutGaoguan() {
        return childCountWithoutGaoguan;
    }

    public void setChildCountWithoutGaoguan(int childCountWithoutGaoguan) {
        this.childCountWithoutGaoguan = childCountWithoutGaoguan;
    }

    /**
     * Two items are equal when their codes are equal or both null. Name, uid and check state are
     * ignored, so an item made by copy() compares equal to its source.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MenuItem menuItem = (MenuItem) o;

        return code != null ? code.equals(menuItem.code) : menuItem.code == null;

    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null code hashes to 0.
        return code != null ? code.hashCode() : 0;
    }

    /**
     * Carries over only code, name, pinyin, the check and half-check flags, uid, childCount and
     * the hasChild and hasParent flags. The child list, parent link, other counts, sort letter,
     * description and type stay at their defaults, so the copy has an empty child list even when
     * hasChild is true.
     */
    public MenuItem copy() {
        MenuItem menuItem = new MenuItem();
        menuItem.setCode(getCode());
        menuItem.setName(getName());
        menuItem.setNamePy(getNamePy());
        menuItem.setHasChecked(isHasChecked());
        menuItem.setHasCheckedPart(isHasCheckedPart());
        menuItem.setUid(getUid());
        menuItem.setChildCount(getChildCount());
        menuItem.setHasChild(isHasChild());
        menuItem.setHasParent(isHasParent());
        return menuItem;
    }

    /**
     * Looks the item up in the contact store from ContactManager.checkUserChanged(), first
     * treating the code as a user code, then by uid if that finds nothing. Returns true only when
     * an employee is found and reports active, and false when neither lookup finds one.
     */
    public boolean isEmployee() {
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, getCode());
        if (employee == null) {
            employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, getUid());
        }
        return employee != null ? employee.isActive() : false;
    }

    /**
     * Each static label getter resolves its string resource through StringResources at call time.
     */
    public static String getPersonInChargeLabel() {
        return StringResources.getString(R.string.fuzeren);
    }

    public static String getManagerTag() {
        return StringResources.getString(R.string.guanliyuantag);
    }

    public static String getSubordinateLabel() {
        return StringResources.getString(R.string.ziguanliyuan);
    }

    public static String getEntLabel() {
        return StringResources.getString(R.string.ent);
    }

    public static String getDeptLabel() {
        return StringResources.getString(R.string.dept);
    }

    /**
     * Orders by pinyin. Empty pinyin sorts first: "" against "a" gives -1, and two empty values
     * give 0, as do equal ones. Otherwise "@" goes before and "#" after everything else: "@"
     * against "b" is -1, "b" against "#" is -1, and "#" against "@" is 1. All remaining pairs use
     * String.compareTo, so "li" against "wang" is negative. A null or non-MenuItem argument gives
     * 0.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        String py1 = getNamePy();
        //@置前，#置后
        if(o != null && o instanceof MenuItem) {
            MenuItem item2 = (MenuItem) o;
            String py2 = item2.getNamePy();
            if(TextUtils.isEmpty(py1) && TextUtils.isEmpty(py2)) {
                return 0;
            } else if(TextUtils.isEmpty(py1)) {
                return -1;
            } else if(TextUtils.isEmpty(py2)) {
                return 1;
            } else if(py1.equals(py2)) {
                return 0;
            } else if(py1.equals("@") || py2.equals("#")) {
                return -1;
            } else if(py1.equals("#") || py2.equals("@")) {
                return 1;
            } else {
                return py1.compareTo(py2);
            }
        }
        return 0;
    }
}
