/*
 * Holds the options for a data picker screen and turns them into an Android Bundle of extras. Each
 * PickerModel setter writes one private field and some getter reads it back, but a setter and
 * getter that share a field often have unrelated names, so match them by the field and by the
 * Bundle key that getExtras writes. For example, setMultiSelect stores canSelectDept, isCancelable
 * reads it, and getExtras writes it as PARAM_CAN_SELECT_DEPT. Callers fill the object through
 * setters, then call toBundle or getExtras, which build a new Bundle from the current field values
 * on every call.
 */
package com.talnodex.treesift.datapicker;

import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.treesift.datapicker.contract.PickerModel;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.io.Serializable;
import java.util.List;

/**
 * Package-private, so only code in this package can construct it. The no-argument constructor
 * leaves every field at the defaults below.
 */
class DataPickerParams implements PickerModel  {

    /**
     * These defaults matter because getExtras writes every boolean field. canSelectDept,
     * deleteNeedChecked, hasSelf, multiple, hasDataAuth and canDeleteSelf go out as true unless a
     * setter clears them; the rest go out as false.
     */
    private boolean canSelectDept = true;
    private boolean seniorWrapper = false;
    private boolean hasChecked = false;
    private boolean deleteNeedChecked = true;
    private boolean hasSelf = true;
    private boolean multiple = true;
    private boolean returnEmpCode = false;
    private boolean underDeptOnly = false;
    private boolean fromWeb = false;
    private boolean needChooseOrgButton = false;
    private boolean keepSelected = false;
    private boolean showPhoneContact = false;
    private boolean hasDataAuth = true;
    private boolean canDeleteSelf = true;

    /**
     * String fields stay null until set. getExtras skips a string key when its value is null or
     * empty, so the receiver finds the key absent rather than empty.
     */
    private String title;
    private String codes;
    private String type;
    private String typeMode;
    private String parentCode;
    private String showDepTCode;
    /**
     * List fields also start null. Any list that reaches getExtras must implement Serializable,
     * because getExtras casts each one for putSerializable.
     */
    private List<DataScope> scopeList;
    private List<MenuItem> items;
    private List<MenuItem> exceptItems;
    private List<String> selectCodes;
    private List<String> functionCodeList;
    /**
     * Both ints default to 0 and are always written, so a receiver cannot tell an unset value from
     * an explicit 0.
     */
    private int dataPickerStyle;
    private int bizCode;


    DataPickerParams() {
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean isCancelable() {
        return canSelectDept;
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {
        canSelectDept = multiSelect;
    }

    @Override
    public boolean isCheckable() {
        return seniorWrapper;
    }

    @Override
    public void setSearchable(boolean searchable) {
        seniorWrapper = searchable;
    }

    @Override
    public List<MenuItem> getItems() {
        return items;
    }

    @Override
    public void setItems(List<MenuItem> items) {
        this.items = items;
    }

    @Override
    public boolean isExpandable() {
        return hasChecked;
    }

    @Override
    public void setRequired(boolean required) {
        hasChecked = required;
    }

    @Override
    public String getSearchText() {
        return codes;
    }

    @Override
    public void setHint(String hint) {
        this.codes = hint;
    }

    @Override
    public String getSubtitle() {
        return type;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.type = subtitle;
    }


    @Override
    public void setReadOnly(boolean readonly) {
        keepSelected = readonly;
    }

    @Override
    public List<DataScope> getEntities() {
        return scopeList;
    }


    @Override
    public void setEntities(List<DataScope> entities) {
        scopeList = entities;
    }

    @Override
    public List<String> getSelectedKeys() {
        return functionCodeList;
    }

    @Override
    public void setExcludedKeys(List<String> selectedKeys) {
        functionCodeList = selectedKeys;
    }

    @Override
    public boolean isDirty() {
        return hasDataAuth;
    }

    @Override
    public void setExpandable(boolean expandable) {
        hasDataAuth = expandable;
    }

    @Override
    public String getHint() {
        return typeMode;
    }

    @Override
    public void setButtonText(String hint) {
        typeMode = hint;
    }

    @Override
    public boolean isShowFooter() {
        return deleteNeedChecked;
    }

    @Override
    public void setAllowSearch(boolean hasFooter) {
        deleteNeedChecked = hasFooter;
    }

    @Override
    public boolean isEmptyAllowed() {
        return hasSelf;
    }

    @Override
    public void setCheckable(boolean emptyAllowed) {
        hasSelf = emptyAllowed;
    }

    @Override
    public String getDescription() {
        return parentCode;
    }

    @Override
    public void setPlaceholder(String placeholder) {
        parentCode = placeholder;
    }

    @Override
    public List<MenuItem> getAllItems() {
        return exceptItems;
    }

    @Override
    public void setSelectedItems(List<MenuItem> selectedItems) {
        exceptItems = selectedItems;
    }

    @Override
    public boolean isSearching() {
        return multiple;
    }

    @Override
    public void setLoading(boolean loading) {
        multiple = loading;
    }

    @Override
    public List<String> getExcludedKeys() {
        return selectCodes;
    }

    @Override
    public void setSelectedKeys(List<String> selectedKeys) {
        selectCodes = selectedKeys;
    }

    @Override
    public String getKeyword() {
        return showDepTCode;
    }

    @Override
    public void setSearchText(String needText) {
        showDepTCode = needText;
    }

    @Override
    public boolean isSingleChoice() {
        return returnEmpCode;
    }

    @Override
    public void setChecked(boolean checked) {
        returnEmpCode = checked;
    }

    @Override
    public boolean isAllSelected() {
        return underDeptOnly;
    }

    @Override
    public void setDirty(boolean dirtied) {
        underDeptOnly = dirtied;
    }

    @Override
    public boolean isShowingAll() {
        return fromWeb;
    }

    @Override
    public void setShowHeader(boolean showingAll) {
        fromWeb = showingAll;
    }

    @Override
    public boolean isConfirmable() {
        return needChooseOrgButton;
    }

    @Override
    public void setShowFooter(boolean confirmable) {
        needChooseOrgButton = confirmable;
    }

    @Override
    public void setEmptyAllowed(boolean canDeleteSelf) {
        this.canDeleteSelf = canDeleteSelf;
    }

    @Override
    public boolean isFiltered() {
        return canDeleteSelf;
    }

    public int getDataPickerStyle() {
        return dataPickerStyle;
    }

    @Override
    public void setMaxCount(int maxSelectCount) {
        dataPickerStyle = maxSelectCount;
    }

    public int getBizCode() {
        return bizCode;
    }

    @Override
    public void setMinCount(int minSelectCount) {
        this.bizCode = minSelectCount;
    }

    @Override
    public boolean isExpanded() {
        return showPhoneContact;
    }

    @Override
    public void setDismissOnPick(boolean dismissOnPick) {
        showPhoneContact = dismissOnPick;
    }

    @Override
    public boolean isLoaded() {
        return keepSelected;
    }

    /**
     * Does nothing, so a reused instance carries its earlier settings into the next Bundle.
     */
    @Override
    public void clearAll() {
    }

    @Override
    public Bundle toBundle() {
        return getExtras();
    }

    @Override
    public Bundle getExtras() {
        // A fresh Bundle per call; later setter calls do not change a Bundle already returned.
        Bundle extras = new Bundle();

        if (!TextUtils.isEmpty(getTitle())) {
            extras.putString("PARAM_TITLE", getTitle());
        }

        extras.putBoolean("PARAM_CAN_SELECT_DEPT", isCancelable());
        extras.putBoolean("PARAM_SENIOR_WRAPPER", isCheckable());

        if (!CollectionUtils.isEmpty(getItems())) {
            extras.putSerializable("PARAM_ITEMS", (Serializable) getItems());
        }

        extras.putBoolean("PARAM_HAS_CHECKED", isExpandable());

        if (!TextUtils.isEmpty(getSearchText())) {
            extras.putString("PARAM_CODES", getSearchText());
        }

        if (!TextUtils.isEmpty(getSubtitle())) {
            extras.putString("PARAM_TYPE", getSubtitle());
        }

        if (!TextUtils.isEmpty(getHint())) {
            extras.putString("PARAM_TYPE_MODE", getHint());
        }

        // This key and isMultiple below lack the PARAM_ prefix; receivers must read these exact
        // strings.
        extras.putBoolean("TYPE_MODE_DELETE_NEEDCHECKED", isShowFooter());

        extras.putBoolean("PARAM_HAS_SELF", isEmptyAllowed());

        if (!TextUtils.isEmpty(getDescription())) {
            extras.putString("PARAM_PARENT_CODE", getDescription());
        }

        if (!CollectionUtils.isEmpty(getAllItems())) {
            extras.putSerializable("PARAM_EXCEPT_ITEMS", (Serializable) getAllItems());
        }

        extras.putBoolean("isMultiple", isSearching());

        if (!CollectionUtils.isEmpty(getExcludedKeys())) {
            extras.putSerializable("PARAM_SELECT_CODES", (Serializable) getExcludedKeys());
        }

        if (!TextUtils.isEmpty(getKeyword())) {
            extras.putString("PARAM_SHOW_DEP_TCODE", getKeyword());
        }

        extras.putBoolean("PARAM_IS_RETURN_EMP_CODE", isSingleChoice());

        extras.putBoolean("PARAM_UNDER_DEPT_ONLY", isAllSelected());

        extras.putBoolean("PARAM_FROM_WEB", isShowingAll());

        extras.putBoolean("PARAM_NEED_CHOOSE_ORG_BUTTON", isConfirmable());

        extras.putInt("DATA_PICKER_STYLE", getDataPickerStyle());
        extras.putInt("PARAM_KEY_BIZ_CODE", getBizCode());
        // Reads the field directly; isExpanded returns the same value.
        extras.putBoolean("PARAM_SHOW_PHONE_CONTACT", showPhoneContact);
        extras.putBoolean("PARAM_KEEP_SELECTED", isLoaded());
        // Unlike items, exceptItems and selectCodes, these two lists are written even when null or
        // empty, so their keys are always present.
        extras.putSerializable("PARAM_SCOPE_LIST", (Serializable) scopeList);
        extras.putSerializable("PARAM_FUNCTION_CODE_LIST", (Serializable) functionCodeList);
        extras.putSerializable("PARAM_HAS_DATA_AUTH", hasDataAuth);
        extras.putBoolean("PARAM_CAN_DELETE_SELF",canDeleteSelf);
        return extras;
    }
}
