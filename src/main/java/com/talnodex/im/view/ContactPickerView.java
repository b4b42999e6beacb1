/*
 * Picker screen contract: a picked employee, cleared selection, plus loading and callback methods.
 */
package com.talnodex.im.view;

import com.talnodex.db.entity.Employee;
import com.talnodex.im.utils.Callback;

public interface ContactPickerView extends Callback, LoadStateListener {

    void onMemberPicked(Employee employee);

    void onSelectionCleared();
}
