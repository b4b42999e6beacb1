/*
 * Sets up a two-tab search and swaps the data presenter when the tab changes. The first tab
 * searches local contacts and groups, and the second searches roles on the server.
 * createDataPresenter starts on local search with the contact hint and an employee hint presenter.
 * The tab methods install a new data presenter together with its load-more flag and search hint.
 */
package com.talnodex.search.presenter;

import com.talnodex.mgm.R;
import com.talnodex.search.presenter.hint.EmployeeSearchHintPresenter;
import com.talnodex.search.view.SearchView;
import com.talnodex.search.presenter.data.LocalSearchPresenter;
import com.talnodex.search.presenter.data.RemoteRoleSearchPresenter;

/**
 * 员工、角色标签的搜索
 */
public class EmployeeRoleSearchPresenter extends SearchPresenter {

    public EmployeeRoleSearchPresenter(SearchView view, int mode) {
        super(view, mode);
    }

    @Override
    public void createDataPresenter() {
        dataPresenter = new LocalSearchPresenter(view, mode);
        view.setSearchHint(R.string.im_search_hint);
        hintPresenter = new EmployeeSearchHintPresenter(view);
    }

    @Override
    public void setupTabs() {
        int[] tabTitles = {
                R.string.yuangongquanliao,
                R.string.sousuojuese
        };

        int[] iconRes = {
                R.drawable.search_default_group,
                R.drawable.search_default_role
        };

        view.setTabs(iconRes, tabTitles);
    }

    /**
     * 员工、角色选择的切换
     * @param selectTabIndex
     */
    @Override
    public void selectTab(int selectTabIndex) {
        // Tab 0 returns to local search only when the current presenter is a remote role
        // presenter; any other presenter stays as it is.
        if (selectTabIndex == 0) {
            if (!(dataPresenter instanceof LocalSearchPresenter)) {
                if (dataPresenter instanceof RemoteRoleSearchPresenter) {
                    dataPresenter = new LocalSearchPresenter(view, mode);
                    view.setLoadMoreEnabled(false);
                    view.setSearchHint(R.string.im_search_hint);
                }
            }
        } else if (1 == selectTabIndex) {
            // Tab 1 switches to remote role search with paging on. An existing remote presenter is
            // kept, so its page and query carry over.
            if (dataPresenter instanceof LocalSearchPresenter) {
                dataPresenter = new RemoteRoleSearchPresenter(view, mode);
                view.setLoadMoreEnabled(true);
                view.setSearchHint(R.string.im_search_role_hint);
            } else if (dataPresenter instanceof RemoteRoleSearchPresenter) {
            }
        }
    }

    @Override
    public void selectTabWithQuery(int selectTabIndex, String query) {
        // Here employee search is case 1 and role search is case 2. Any other index keeps the
        // current presenter and still runs the query.
        switch (selectTabIndex) {
            case 1: {
                //选择员工，local search
                if (dataPresenter instanceof RemoteRoleSearchPresenter) {
                    dataPresenter = new LocalSearchPresenter(view, mode);
                    view.setLoadMoreEnabled(false);
                    view.setSearchHint(R.string.im_search_hint);
                }
                break;
            }
            case 2: {
                //选择角色，remote role search
                if (dataPresenter instanceof LocalSearchPresenter) {
                    dataPresenter = new RemoteRoleSearchPresenter(view, mode);
                    view.setLoadMoreEnabled(true);
                    view.setSearchHint(R.string.im_search_role_hint);
                }
                break;
            }
            default:
                break;
        }
        // Runs the query on whichever presenter is current, including one just created above.
        dataPresenter.search(query);
    }
}
