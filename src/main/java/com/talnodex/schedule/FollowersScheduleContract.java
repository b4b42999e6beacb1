/*
 * Declares the view calls FollowersSchedulePresenter makes on the screen: list refresh, loading
 * and empty states, the edit header and first-item selection.
 */
package com.talnodex.schedule;

import com.talnodex.schedule.entity.Employee;

import java.util.List;

public interface FollowersScheduleContract {

    interface FollowersView {

        void showFollowers(List<Employee> followers);

        void setHeaderVisible(boolean visible);

        Employee getSelectedEmployee();

        void showLoading();

        void hideLoading();

        void showEmpty();

        void hideEmpty();

        void selectFirst();

    }

}
