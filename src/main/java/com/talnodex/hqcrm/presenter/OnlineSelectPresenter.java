/*
 * Runs project searches for an OnlineSelectView in two ways. search turns on the view's loading
 * state, calls the repository on the IO thread pool, and passes the list to showResults through
 * post2, which turns loading off and hands the rows to the view. queryBeans calls the repository
 * directly on the caller's thread and returns the list without touching the view. The repository
 * is an OnlineSelectProjectRepoImpl created with the presenter.
 */
package com.talnodex.hqcrm.presenter;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.hqcrm.bean.BaseOnlineBean;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl;
import com.talnodex.hqcrm.ui.OnlineSelectView;

import java.util.ArrayList;
import java.util.List;

public class OnlineSelectPresenter extends BasePresenter<OnlineSelectView> {
    private final ProjectRepository repo = new OnlineSelectProjectRepoImpl();


    public void search(final String keyword) {
        getView().showLoading();
        ThreadPools.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on an IO pool thread; keyword is final so the anonymous Runnable can
                // capture it.
                final List<? extends BaseOnlineBean> list = repo.searchProjects(keyword);
                post2(new Runnable() {
                    @Override
                    public void run() {
                        // The view is only touched inside this posted Runnable, not on the IO
                        // thread that ran the query.
                        showResults(list);
                    }
                });

            }
        });
    }

    private void showResults(List<? extends BaseOnlineBean> list) {
        getView().hideLoading();
        // The raw List cast lets a List<? extends BaseOnlineBean> reach showItems, which takes
        // List<BaseOnlineBean>; the elements are neither copied nor checked.
        getView().showItems((List) list);
    }

    public ArrayList<? extends BaseOnlineBean> queryBeans(String keyword){
        // Synchronous: the query runs on whatever thread calls this, with no loading indicator.
        return repo.searchProjectsAsList(keyword);
    }

    /**
     * Both methods take the same keyword: search uses the List form, queryBeans the ArrayList
     * form.
     */
    public interface ProjectRepository {
        List<ProjectOnlineBean> searchProjects(String keyword);

         ArrayList<ProjectOnlineBean> searchProjectsAsList(String keyword);
    }
}
