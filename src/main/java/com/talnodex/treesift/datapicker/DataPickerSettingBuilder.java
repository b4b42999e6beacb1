package com.talnodex.treesift.datapicker;

import com.talnodex.lib.authority.data.entity.AuthorityFunction;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.treesift.datapicker.contract.PickerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds picker options under the names the filter screens use, on top of DataPickerBuilder. The
 * scopes of the given authority functions become the picker's scope list.
 */
public class DataPickerSettingBuilder {

    private final DataPickerBuilder builder = DataPickerBuilder.newBuilder();

    public static DataPickerSettingBuilder create() {
        return new DataPickerSettingBuilder();
    }

    public DataPickerSettingBuilder setIncludeSelf(boolean includeSelf) {
        builder.setHasSelf(includeSelf);
        return this;
    }

    public DataPickerSettingBuilder setEntCode(String entCode) {
        builder.setParentCode(entCode);
        return this;
    }

    public DataPickerSettingBuilder setSelectMode(int selectMode) {
        builder.setPickerStyle(selectMode);
        return this;
    }

    public DataPickerSettingBuilder setDataType(int dataType) {
        builder.setBizCode(dataType);
        return this;
    }

    public DataPickerSettingBuilder setAuthorityFunctions(List<AuthorityFunction> functions) {
        List<DataScope> scopes = new ArrayList<>();
        for (AuthorityFunction function : functions) {
            if (function.getScopes() != null) {
                scopes.addAll(function.getScopes());
            }
        }
        builder.setScopeList(scopes);
        return this;
    }

    public DataPickerSettingBuilder setSelectedCodes(List<String> selectedCodes) {
        builder.setSelectCodes(selectedCodes);
        return this;
    }

    public PickerModel build() {
        return builder.build();
    }
}
