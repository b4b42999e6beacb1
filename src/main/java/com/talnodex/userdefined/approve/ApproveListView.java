/*
 * A view contract for receiving schedule templates, a text message, and loading show/hide signals.
 */
package com.talnodex.userdefined.approve;

import com.talnodex.db.entity.ScheduleTemplate;

import java.util.List;

public interface ApproveListView {

    void showTemplates(List<ScheduleTemplate> templates);

    void showMessage(String message);

    void showLoading();

    void hideLoading();
}
