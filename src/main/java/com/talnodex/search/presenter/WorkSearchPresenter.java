/*
 * Sets up a three-tab work search over employees, jobs and roles, and swaps the data presenter
 * when a tab is chosen. It starts on employee search. Each switch creates a new presenter only
 * when the current one is of another type, and also sets paging and the search hint; paging is on
 * only for role search.
 */
package com.talnodex.search.presenter;

import com.talnodex.mgm.R;
import com.talnodex.search.presenter.hint.WorkSearchHintPresenter;
import com.talnodex.search.view.SearchView;
import com.talnodex.search.presenter.data.EmployeeSearchPresenter;
import com.talnodex.search.presenter.data.JobSearchPresenter;
import com.talnodex.search.presenter.data.RoleSearchPresenter;

public class WorkSearchPresenter extends SearchPresenter{

    public WorkSearchPresenter(SearchView view, int mode){
        super(view, mode);
    }

    @Override
    public void createDataPresenter() {
        hintPresenter = new WorkSearchHintPresenter(view);
        view.setSearchHint(R.string.im_work_search_hint);
        dataPresenter = new EmployeeSearchPresenter(view, mode);
    }

    @Override
    public void setupTabs() {
        int[] tabTitles = {
                R.string.yuangong,
                R.string.zhiwei,
                R.string.juese
        };

        int[] iconRes = {
                R.drawable.search_default_emplee,
                R.drawable.search_default_job,
                R.drawable.search_default_role};

        view.setTabs(iconRes, tabTitles);
    }

    @Override
    public void selectTab(int selectTabIndex) {
        if(selectTabIndex == 0){
            // The same-type check keeps the current presenter, so choosing the tab that is already
            // shown keeps its state.
            if (!(dataPresenter instanceof EmployeeSearchPresenter)) {
                dataPresenter = new EmployeeSearchPresenter(view, mode);
                view.setLoadMoreEnabled(false);
                view.setSearchHint(R.string.im_work_search_hint);
            }
        } else if (1 == selectTabIndex) {
            if (!(dataPresenter instanceof JobSearchPresenter)) {
                dataPresenter = new JobSearchPresenter(view, mode);
                view.setLoadMoreEnabled(false);
                view.setSearchHint(R.string.im_search_job_hint);
            }
        } else if(2 == selectTabIndex){
            // Role search is the only tab with load-more enabled.
            if (!(dataPresenter instanceof RoleSearchPresenter)) {
                dataPresenter = new RoleSearchPresenter(view, mode);
                view.setLoadMoreEnabled(true);
                view.setSearchHint(R.string.im_search_role_hint);
            }
        }
    }

    @Override
    public void selectTabWithQuery(int selectTabIndex, String query) {
        // Indices 3, 4 and 5 select employee, job and role search here. Any other value leaves the
        // presenter unchanged before the query runs.
        switch (selectTabIndex) {
            case 3: {
                //选择员工，local search
                if (!(dataPresenter instanceof EmployeeSearchPresenter)) {
                    dataPresenter = new EmployeeSearchPresenter(view, mode);
                    view.setLoadMoreEnabled(false);
                    view.setSearchHint(R.string.im_work_search_hint);
                }
                break;
            }
            case 4: {
                if (!(dataPresenter instanceof JobSearchPresenter)) {
                    dataPresenter = new JobSearchPresenter(view, mode);
                    view.setLoadMoreEnabled(false);
                    view.setSearchHint(R.string.im_search_job_hint);
                }
                break;
            }
            case 5: {
                //选择角色，remote role search
                if (!(dataPresenter instanceof RoleSearchPresenter)) {
                    dataPresenter = new RoleSearchPresenter(view, mode);
                    view.setLoadMoreEnabled(true);
                    view.setSearchHint(R.string.im_search_role_hint);
                }
                break;
            }
            default:
                break;
        }
        // Searches even when no switch happened.
        dataPresenter.search(query);
    }
}
