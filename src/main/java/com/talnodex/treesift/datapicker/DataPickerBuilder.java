/*
 * Fills one DataPickerParams instance, held as a PickerModel, through a fluent chain and hands it
 * out from build. Each setter in the first group writes one model property through a model setter
 * with a different name and returns the builder. The later setters only forward to that first
 * group, so several names end in the same model field and the last call wins. build returns the
 * same instance rather than a copy, so setters called after build still change the model already
 * handed out. DataPickerPresenterImpl.restoreState drives this chain from a saved Bundle.
 */
package com.talnodex.treesift.datapicker;

import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.treesift.datapicker.contract.PickerModel;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class DataPickerBuilder {

    /**
     * Created once in the constructor and never replaced; every setter mutates it in place.
     */
    private PickerModel picker;

    /**
     * Instances come only from newBuilder or create, which do the same thing.
     */
    private DataPickerBuilder() {
        picker = new DataPickerParams();
    }

    public static DataPickerBuilder newBuilder() {
        return new DataPickerBuilder();
    }

    public static DataPickerBuilder create() {
        return newBuilder();
    }

    public PickerModel build() {
        return picker;
    }

    public DataPickerBuilder setTitle(String title) {
        picker.setTitle(title);
        return this;
    }

    public DataPickerBuilder setCanSelectDept(boolean canSelectDept) {
        // Stored through the model's setMultiSelect. restoreState fills it from the
        // PARAM_CAN_SELECT_DEPT key.
        picker.setMultiSelect(canSelectDept);
        return this;
    }

    public DataPickerBuilder setSeniorWrapper(boolean isSeniorWrapper) {
        picker.setSearchable(isSeniorWrapper);
        return this;
    }

    public DataPickerBuilder setItems(List<MenuItem> items) {
        picker.setItems(items);
        return this;
    }

    public DataPickerBuilder setHasChecked(boolean hasChecked) {
        picker.setRequired(hasChecked);
        return this;
    }

    public DataPickerBuilder setCodes(String codes) {
        picker.setHint(codes);
        return this;
    }

    public DataPickerBuilder setType(String type) {
        picker.setSubtitle(type);
        return this;
    }

    public DataPickerBuilder setTypeMode(String typeMode) {
        picker.setButtonText(typeMode);
        return this;
    }

    public DataPickerBuilder setDeleteNeedChecked(boolean typeModeDeleteNeedchecked) {
        picker.setAllowSearch(typeModeDeleteNeedchecked);
        return this;
    }

    public DataPickerBuilder setHasSelf(boolean hasSelf) {
        picker.setCheckable(hasSelf);
        return this;
    }

    public DataPickerBuilder setParentCode(String parentCode) {
        picker.setPlaceholder(parentCode);
        return this;
    }

    public DataPickerBuilder setExceptItems(List<MenuItem> exceptItems) {
        // The except list goes into the model's selected-items field, while setItems fills its
        // items field. The setSelectedItems alias below forwards to setItems, not here.
        picker.setSelectedItems(exceptItems);
        return this;
    }

    public DataPickerBuilder setMultiple(boolean multiple) {
        // Stored through setLoading. The setMultiSelect alias below forwards here, not to
        // setCanSelectDept.
        picker.setLoading(multiple);
        return this;
    }

    public DataPickerBuilder setSelectCodes(List<String> selectCodes) {
        picker.setSelectedKeys(selectCodes);
        return this;
    }

    public DataPickerBuilder setShowDeptTcode(String showDeptTcode) {
        picker.setSearchText(showDeptTcode);
        return this;
    }

    public DataPickerBuilder setReturnEmpCode(boolean returnEmpCode) {
        picker.setChecked(returnEmpCode);
        return this;
    }

    public DataPickerBuilder setUnderDeptOnly(boolean underDeptOnly) {
        picker.setDirty(underDeptOnly);
        return this;
    }

    public DataPickerBuilder setFromWeb(boolean fromWeb) {
        picker.setShowHeader(fromWeb);
        return this;
    }

    public DataPickerBuilder setNeedChooseOrgButton(boolean needChooseOrgButton) {
        picker.setShowFooter(needChooseOrgButton);
        return this;
    }

    public DataPickerBuilder setPickerStyle(int pickerStyle) {
        // Stored through setMaxCount. setSelectMode, setPickMode, setPickerType and setFilterType
        // all forward here, so only the last of them called takes effect.
        picker.setMaxCount(pickerStyle);
        return this;
    }

    public DataPickerBuilder setKeepSelected(boolean keepSelected) {
        picker.setReadOnly(keepSelected);
        return this;
    }

    public DataPickerBuilder setBizCode(int bizCode) {
        // Stored through setMinCount. setScene, setModule, setPickScope, setPickType and setScope
        // all forward here and overwrite one another.
        picker.setMinCount(bizCode);
        return this;
    }

    public DataPickerBuilder setShowPhoneContact(boolean showPhoneContact) {
        picker.setDismissOnPick(showPhoneContact);
        return this;
    }

    public DataPickerBuilder setScopeList(List<DataScope> scopeList) {
        picker.setEntities(scopeList);
        return this;
    }

    public DataPickerBuilder setFunctionCodeList(List<String> functionCodeList) {
        // Stored through setExcludedKeys. setLimitItemTypes, setCategories and setFunctionCodes
        // all forward here.
        picker.setExcludedKeys(functionCodeList);
        return this;
    }

    public DataPickerBuilder setHasDataAuth(boolean hasDataAuth) {
        // When the Bundle lacks their keys, restoreState defaults this flag and the one for
        // setCanDeleteSelf to true. Every other boolean defaults to false.
        picker.setExpandable(hasDataAuth);
        return this;
    }

    public DataPickerBuilder setCanDeleteSelf(boolean canDeleteSelf) {
        picker.setEmptyAllowed(canDeleteSelf);
        return this;
    }

    /**
     * The same setters under the names other screens call them by.
     */
    public DataPickerBuilder setMultiSelect(boolean multiSelect) {
        // Forwards to setMultiple, so the value lands in the model's setLoading.
        return setMultiple(multiSelect);
    }

    public DataPickerBuilder setSelectDepartment(boolean selectDepartment) {
        return setCanSelectDept(selectDepartment);
    }

    public DataPickerBuilder setSearchable(boolean searchable) {
        return setSeniorWrapper(searchable);
    }

    public DataPickerBuilder setRootCode(String rootCode) {
        return setParentCode(rootCode);
    }

    public DataPickerBuilder setIncludeSelf(boolean includeSelf) {
        return setHasSelf(includeSelf);
    }

    public DataPickerBuilder setSelectedItems(List<MenuItem> selectedItems) {
        return setItems(selectedItems);
    }

    /**
     * The String overload reaches setCodes and the model hint. The List overload below reaches
     * setSelectCodes and the model's selected keys. The static type of the argument picks the
     * overload, so a bare null argument does not compile without a cast.
     */
    public DataPickerBuilder setSelectedCodes(String selectedCodes) {
        return setCodes(selectedCodes);
    }

    public DataPickerBuilder setSelectedCodes(List<String> selectedCodes) {
        return setSelectCodes(selectedCodes);
    }

    public DataPickerBuilder setDataScopes(List<DataScope> dataScopes) {
        return setScopeList(dataScopes);
    }

    public DataPickerBuilder setLimitItemTypes(List<String> itemTypes) {
        return setFunctionCodeList(itemTypes);
    }

    public DataPickerBuilder setCategories(List<String> categories) {
        return setFunctionCodeList(categories);
    }

    public DataPickerBuilder setSelectMode(int selectMode) {
        return setPickerStyle(selectMode);
    }

    public DataPickerBuilder setPickMode(int pickMode) {
        return setPickerStyle(pickMode);
    }

    public DataPickerBuilder setPickerType(int pickerType) {
        return setPickerStyle(pickerType);
    }

    public DataPickerBuilder setScene(int scene) {
        return setBizCode(scene);
    }

    public DataPickerBuilder setModule(int module) {
        return setBizCode(module);
    }

    public DataPickerBuilder setPickScope(int pickScope) {
        return setBizCode(pickScope);
    }

    public DataPickerBuilder setPickType(int pickType) {
        return setBizCode(pickType);
    }

    public DataPickerBuilder setScope(int scope) {
        return setBizCode(scope);
    }

    public DataPickerBuilder setFilterType(int filterType) {
        return setPickerStyle(filterType);
    }

    public DataPickerBuilder setMode(String mode) {
        return setTypeMode(mode);
    }

    public DataPickerBuilder setFunctionCodes(List<String> functionCodes) {
        return setFunctionCodeList(functionCodes);
    }

    public DataPickerBuilder setEmployeeMode(boolean employeeMode) {
        return setReturnEmpCode(employeeMode);
    }

    public DataPickerBuilder setSimpleMode(boolean simpleMode) {
        return setUnderDeptOnly(simpleMode);
    }

    public DataPickerBuilder setShowIcon(boolean showIcon) {
        return setFromWeb(showIcon);
    }

    public DataPickerBuilder setSelectApprover(boolean selectApprover) {
        return setKeepSelected(selectApprover);
    }
}
