/*
 * The calls FollowersPresenter makes on its screen: loading and error feedback, redrawing the
 * follower list, opening the picker, the two limit dialogs, and the outcome of saving or leaving.
 */
package com.talnodex.schedule.edit;

import com.talnodex.schedule.entity.Employee;

import java.util.List;

/**
 * 功能描述: 复杂关注人管理界面相关
 */

public interface FollowersContract {
    interface FollowersView {
        void showToast(String msg);

        void showLoading();

        void hideLoading();

        void showEmployees(List<Employee> employees);

        void onSaveSuccess();

        void showError(String message);

        void pickEmployees(List<Employee> employees);

        void showLimit20Dialog();

        void showLimit50Dialog();

        void goBackToSchedule();
    }
}
