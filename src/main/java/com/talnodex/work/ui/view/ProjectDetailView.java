/*
 * A callback for a loaded project; messages and load failures default to a toast on the
 * application context.
 */
package com.talnodex.work.ui.view;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.util.ToastUtils;

public interface ProjectDetailView {

    void onProjectLoaded(ProjectInfo project);

    default void showMessage(String message) {
        ToastUtils.show(SOSApplication.getAppContext(), message);
    }

    default void onProjectLoadFailed(String message) {
        showMessage(message);
    }
}
