/*
 * Statically maps a deduce type number to the PickerCallback loader for a picker; pickerType is
 * unused. Several numbers share a loader: 18, 13, 20 and 19 give EmployeeSource, and 22 and 26
 * give ProjectMembersLoader. 23, 17, 24, 25 and 27 give SelfEntrySource, and 14 and 32 give
 * DeletedMembersLoader. Every number without a case falls back to TreeDataPickerPresenter.
 */
package com.talnodex.treesift.datapicker.loader;

import com.talnodex.treesift.datapicker.contract.PickerCallback;
import com.talnodex.treesift.datapicker.contract.PickerState;

public class TypedPickerFactory {
    public static PickerCallback createPicker(int pickerType, int deduceType, PickerState state) {
        PickerCallback callback;
        // A number can map to a different loader here than in PickerFactory. 15 gives
        // NonMemberEmployeeSource here but ExcludeGroupEmployeeSource there. 6 gives
        // DepartmentPathLoader rather than DepartmentTreeSource, and 13 gives EmployeeSource
        // rather than DepartmentTreeLoader. So the factory a caller uses decides which loader it
        // gets.
        switch (deduceType) {
            case 4:
                callback = new DefaultPickerLoader(state);
                break;
            case 5:
                callback = new DepartmentSearchLoader(state);
                break;
            case 6:
                callback = new DepartmentPathLoader(state);
                break;
            case 15:
                callback = new NonMemberEmployeeSource(state);
                break;
            case 16:
                callback = new GroupOwnerSource(state);
                break;
            case 21:
                callback = new ApplyCandidateSource(state);
                break;
            case 18:
            case 13:
            case 20:
            case 19:
                callback = new EmployeeSource(state);
                break;
            case 22:
            case 26:
                callback = new ProjectMembersLoader(state);
                break;
            case 23:
            case 17:
            case 24:
            case 25:
            case 27:
                callback = new SelfEntrySource(state);
                break;
            case 14:
            case 32:
                callback = new DeletedMembersLoader(state);
                break;
            case 29:
                callback = new DepartmentPathSource(state);
                break;
            case 30:
                callback = new PreselectedSource(state);
                break;
            default:
                callback = new TreeDataPickerPresenter(state);
                break;
        }
        return callback;
    }

}
