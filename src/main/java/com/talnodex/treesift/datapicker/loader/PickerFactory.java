/*
 * Maps a deduce type number to the PickerCallback that loads data for a picker; pickerType is not
 * read. Fourteen numbers map to DepartmentTreeLoader, and 15 maps to ExcludeGroupEmployeeSource. 6
 * and 8 map to DepartmentTreeSource, 32 to DeletedMembersLoader and 36 to GroupMembersLoader.
 * Anything else falls back to TreeDataPickerPresenter.
 */
package com.talnodex.treesift.datapicker.loader;

import com.talnodex.treesift.datapicker.contract.PickerCallback;
import com.talnodex.treesift.datapicker.contract.PickerState;

public class PickerFactory {
    /**
     * Each call creates a new loader bound to the given state. Unlike TypedPickerFactory, this is
     * an instance method, and it maps 15 to the authorized-employee exclusion source.
     */
    public PickerCallback createPicker(int pickerType, int deduceType, PickerState state) {
        PickerCallback callback;
        switch (deduceType) {
            case 31:
            case 7:
            case 13:
            case 17:
            case 24:
            case 14:
            case 28:
            case 2:
            case 3:
            case 11:
            case 9:
            case 33:
            case 20:
            case 34:
                callback = new DepartmentTreeLoader(state);
                break;
            case 15:
                callback = new ExcludeGroupEmployeeSource(state);
                break;
            case 6:
            case 8:
                callback = new DepartmentTreeSource(state);
                break;
            case 32:
                callback = new DeletedMembersLoader(state);
                break;
            case 36:
                callback = new GroupMembersLoader(state);
                break;
            default:
                callback = new TreeDataPickerPresenter(state);
                break;
        }
        return callback;
    }
}
