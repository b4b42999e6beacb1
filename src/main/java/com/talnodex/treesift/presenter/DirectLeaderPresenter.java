/*
 * Loads an employee's leaders on a background thread and filters them by name for a LeaderView.
 * loadLeaders looks up the employee to set the title, then lists and converts the leaders and
 * keeps the result in the leaders field. search reads that field, so it filters whatever list was
 * loaded last. The view's methods are called from the worker thread. The data source can be
 * injected and defaults to EmployeeSource.
 */
package com.talnodex.treesift.presenter;

import android.text.TextUtils;

import com.talnodex.db.entity.Employee;
import com.talnodex.treesift.source.EmployeeSource;

import java.util.ArrayList;
import java.util.List;

public class DirectLeaderPresenter {

    public interface LeaderView {

        void showTitle(String title);

        void showLeaders(List<LeaderItem> leaders);

        class LeaderItem {
            public String uid;
            public String code;
            public String name;
            public String headUrl;
            public String deptName;
            public String tel;
        }
    }

    public interface LeaderDataSource {

        Employee findByCode(String empCode);

        List<Employee> listLeaders(String empCode);

        List<LeaderView.LeaderItem> toItems(List<Employee> employees);
    }

    private final LeaderView view;
    private final LeaderDataSource dataSource;
    /**
     * Starts empty, so a search before the first load finishes shows an empty list.
     */
    private List<LeaderView.LeaderItem> leaders = new ArrayList<>();

    public DirectLeaderPresenter(LeaderView view) {
        this(view, new EmployeeSource());
    }

    public DirectLeaderPresenter(LeaderView view, LeaderDataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    public void loadLeaders(final String empCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Employee employee = dataSource.findByCode(empCode);
                // The title is shown only when the employee is found, but the leaders are loaded
                // either way.
                if (employee != null) {
                    view.showTitle(employee.getName());
                }
                // This replaces the list that search filters.
                leaders = dataSource.toItems(dataSource.listLeaders(empCode));
                view.showLeaders(leaders);
            }
        }).start();
    }

    public void search(String keyword) {
        List<LeaderView.LeaderItem> all = leaders;
        // An empty or null keyword shows the whole loaded list again.
        if (TextUtils.isEmpty(keyword)) {
            view.showLeaders(all);
            return;
        }
        List<LeaderView.LeaderItem> matched = new ArrayList<>();
        for (LeaderView.LeaderItem item : all) {
            // Matching is a case-sensitive substring test on the name, and items with a null name
            // never match.
            if (item.name != null && item.name.contains(keyword)) {
                matched.add(item);
            }
        }
        view.showLeaders(matched);
    }
}
