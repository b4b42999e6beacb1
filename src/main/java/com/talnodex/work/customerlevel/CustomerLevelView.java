/*
 * Screen contract the presenter drives: show levels, a toast, the required flag and the server
 * state dialog.
 */
package com.talnodex.work.customerlevel;

import com.talnodex.customer.data.entity.CustomerLevel;

import java.util.List;

public interface CustomerLevelView {
    void showLevels(List<CustomerLevel> levels);

    void showToast(String message);

    void setNeeded(Boolean needed);

    void showServerStateDialog();
}
