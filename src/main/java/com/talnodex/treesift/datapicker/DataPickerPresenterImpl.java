/*
 * Connects a PickerModel rebuilt from a Bundle, a PickerCallback view set through attachView, and
 * the PickerFragmentView host given to the constructor. Query methods each read one model
 * property, often under a different name than the model accessor. search, applyKeyword,
 * applySelection, toggleItem and confirm forward to the view. The item-list methods forward to the
 * host. restoreState and attachView must run before any method that reads options or calls view;
 * start clears the model, tells the view to finish and drops both references.
 */
package com.talnodex.treesift.datapicker;

import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.contract.PickerCallback;
import com.talnodex.treesift.datapicker.contract.PickerFragmentView;
import com.talnodex.treesift.datapicker.contract.PickerModel;
import com.talnodex.treesift.datapicker.contract.PickerPresenter;
import com.talnodex.treesift.datapicker.contract.PickerState;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class DataPickerPresenterImpl implements PickerState, PickerPresenter {

    /**
     * Null until restoreState builds it, and null again after start. Every query method
     * dereferences it without a check.
     */
    private PickerModel options;
    private PickerCallback view;

    /**
     * Only isExpanded guards against a null host; every other host-backed method dereferences it
     * directly.
     */
    private PickerFragmentView host;

    public DataPickerPresenterImpl(PickerFragmentView host) {
        this.host = host;
    }


    @Override
    public void attachView(PickerCallback view) {
        this.view = view;
    }

    @Override
    public void start() {
        // The model is cleared and the view told to finish while both are still set, and only then
        // are the references nulled. After this the presenter needs restoreState and attachView
        // again before further use.
        options.clearAll();
        view.onFinish();
        options = null;
        view = null;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

        // savedInstanceState must be non-null, and the call replaces any earlier model. Missing
        // keys give null strings and lists, false booleans and 0 ints, except the two keys read
        // with a true default. The list casts are unchecked: a stored value that is not a List
        // throws ClassCastException here, but a List of other element types fails only when its
        // elements are read.
        options = DataPickerBuilder.newBuilder()
                .setTitle(savedInstanceState.getString("PARAM_TITLE"))
                .setCanSelectDept(savedInstanceState.getBoolean("PARAM_CAN_SELECT_DEPT"))
                .setSeniorWrapper(savedInstanceState.getBoolean("PARAM_SENIOR_WRAPPER"))
                .setItems((List<MenuItem>) savedInstanceState.getSerializable("PARAM_ITEMS"))
                .setHasChecked(savedInstanceState.getBoolean("PARAM_HAS_CHECKED"))
                .setCodes(savedInstanceState.getString("PARAM_CODES"))
                .setType(savedInstanceState.getString("PARAM_TYPE"))
                .setTypeMode(savedInstanceState.getString("PARAM_TYPE_MODE"))
                .setDeleteNeedChecked(savedInstanceState.getBoolean("TYPE_MODE_DELETE_NEEDCHECKED"))
                .setHasSelf(savedInstanceState.getBoolean("PARAM_HAS_SELF"))
                .setParentCode(savedInstanceState.getString("PARAM_PARENT_CODE"))
                .setExceptItems((List<MenuItem>) savedInstanceState.getSerializable("PARAM_EXCEPT_ITEMS"))
                .setMultiple(savedInstanceState.getBoolean("isMultiple"))
                .setSelectCodes((List<String>) savedInstanceState.getSerializable("PARAM_SELECT_CODES"))
                .setShowDeptTcode(savedInstanceState.getString("PARAM_SHOW_DEP_TCODE"))
                .setReturnEmpCode(savedInstanceState.getBoolean("PARAM_IS_RETURN_EMP_CODE"))
                .setUnderDeptOnly(savedInstanceState.getBoolean("PARAM_UNDER_DEPT_ONLY"))
                .setFromWeb(savedInstanceState.getBoolean("PARAM_FROM_WEB"))
                .setNeedChooseOrgButton(savedInstanceState.getBoolean("PARAM_NEED_CHOOSE_ORG_BUTTON"))
                .setPickerStyle(savedInstanceState.getInt("DATA_PICKER_STYLE"))
                .setBizCode(savedInstanceState.getInt("PARAM_KEY_BIZ_CODE"))
                .setShowPhoneContact(savedInstanceState.getBoolean("PARAM_SHOW_PHONE_CONTACT"))
                .setKeepSelected(savedInstanceState.getBoolean("PARAM_KEEP_SELECTED"))
                .setScopeList((List<DataScope>) savedInstanceState.getSerializable("PARAM_SCOPE_LIST"))
                .setFunctionCodeList((List<String>) savedInstanceState.getSerializable("PARAM_FUNCTION_CODE_LIST"))
                .setHasDataAuth(savedInstanceState.getBoolean("PARAM_HAS_DATA_AUTH", true))
                .setCanDeleteSelf(savedInstanceState.getBoolean("PARAM_CAN_DELETE_SELF", true))
                .build();
    }

    @Override
    public void confirm() {
        view.onCancel();
    }

    @Override
    public boolean isMultiSelect() {
        return options.isSearching();
    }

    @Override
    public String getCurrentKey() {
        // TextUtils.isEmpty covers both null and "", so either one falls back to the
        // xuanzeyuangong string resource.
        String key = options.getTitle();
        if (TextUtils.isEmpty(key)) {
            key = StringResources.getString(R.string.xuanzeyuangong);
        }
        return key;
    }

    @Override
    public boolean hasPendingChanges() {
        return options.isConfirmable();
    }

    @Override
    public boolean isDirty() {
        return options.isExpanded();
    }

    @Override
    public void search(String key) {
        view.onSearch(key);
    }

    @Override
    public void applyKeyword(String selectedKey, List<MenuItem> selectedMenuItems, boolean hasEmpty) {
        view.onKeyChanged(selectedKey, selectedMenuItems, hasEmpty);
    }

    @Override
    public boolean isSearchable() {
        return options.isCheckable();
    }

    @Override
    public boolean isLoading() {
        return options.isLoaded();
    }

    @Override
    public boolean canConfirm() {
        return options.isCancelable();
    }

    @Override
    public boolean isAllSelected() {
        return options.isFiltered();
    }

    @Override
    public String getTitle() {
        return options.getSubtitle();
    }

    @Override
    public boolean hasMore() {
        return options.isSingleChoice();
    }

    @Override
    public boolean isCheckable() {
        return options.isShowingAll();
    }

    @Override
    public boolean isDisabled() {
        return options.isDirty();
    }

    @Override
    public String getHint() {
        return options.getKeyword();
    }

    @Override
    public boolean isExpanded() {
        // Returns false rather than throwing when no host was given.
        return host != null && host.isCheckable();
    }

    @Override
    public void setItems(List<MenuItem> items) {
        // Replaces the host's whole list. setItemsAndSelection and setAllItems instead hand it
        // sectioned data, along with either a selection or added and removed items.
        host.replaceItems(items);
    }

    @Override
    public void setItemsAndSelection(List<MenuItem> items, List<MenuItem> selected) {
        host.showSections(items, selected);
    }

    @Override
    public String getSubtitle() {
        return options.getHint();
    }

    @Override
    public boolean isRequired() {
        return options.isShowFooter();
    }

    @Override
    public String getButtonText() {
        return options.getDescription();
    }

    @Override
    public boolean isCancelable() {
        return options.isAllSelected();
    }

    @Override
    public List<MenuItem> getSelectedItems() {
        // Returns the model's getAllItems, while getAllItems below returns the model's getItems;
        // check which accessor is meant before changing either.
        return options.getAllItems();
    }

    @Override
    public boolean isSingleChoice() {
        return options.isEmptyAllowed();
    }

    @Override
    public List<MenuItem> getAllItems() {
        return options.getItems();
    }

    @Override
    public String getSearchKeyword() {
        return options.getSearchText();
    }

    @Override
    public List<MenuItem> getRecentItems() {
        return host.getItems();
    }

    @Override
    public boolean isReadOnly() {
        return options.isExpandable();
    }

    @Override
    public void applySelection(List<MenuItem> selectedItems, boolean settingAllChosen, List<MenuItem> previous) {
        view.onSelectionChanged(selectedItems, settingAllChosen, previous);
    }

    @Override
    public void toggleItem(MenuItem menuItem, boolean selected, List<MenuItem> previous) {
        view.onItemToggled(menuItem, selected, previous);
    }

    @Override
    public void setAllItems(List<MenuItem> items, List<MenuItem> addMenuItems, List<MenuItem> removeMenuItems) {
        host.showAllSections(items, addMenuItems, removeMenuItems);
    }

    @Override
    public void setSelectedItems(List<MenuItem> items) {
        host.removeItems(items);
    }

    @Override
    public String getLabelFor(String selectedKey) {
        return host.formatLabel(selectedKey);
    }

    @Override
    public List<String> getSelectedKeys() {
        // Reads the model's excluded keys, while getExcludedKeys below reads its selected keys.
        return options.getExcludedKeys();
    }

    @Override
    public List<DataScope> getSelectedEntities() {
        return options.getEntities();
    }

    @Override
    public List<String> getExcludedKeys() {
        return options.getSelectedKeys();
    }
}
