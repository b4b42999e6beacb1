/*
 * Project search for the online select presenter. It passes the keyword to a remote source and
 * always returns a list, never null.
 */
package com.talnodex.hqcrm.repo;

import com.talnodex.application.SOSApplication;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.hqcrm.presenter.OnlineSelectPresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OnlineSelectProjectRepoImpl implements OnlineSelectPresenter.ProjectRepository {

    @Inject
    OnlineSelectRemoteRepo remoteRepo;

    public OnlineSelectProjectRepoImpl() {
        // remoteRepo is set only by this inject call; while it stays null, every search returns an
        // empty list.
        SOSApplication.getInstance().inject(this);
    }

    @Override
    public List<ProjectOnlineBean> searchProjects(String keyword) {
        return searchProjectsAsList(keyword);
    }

    @Override
    public ArrayList<ProjectOnlineBean> searchProjectsAsList(String keyword) {
        ArrayList<ProjectOnlineBean> result = new ArrayList<>();
        if (remoteRepo != null) {
            List<ProjectOnlineBean> projects = remoteRepo.searchProjects(keyword);
            // A null from the remote source, which it returns on a failed request, also yields an
            // empty list. Callers therefore cannot tell a failure from no matches.
            if (projects != null) {
                result.addAll(projects);
            }
        }
        return result;
    }

    public interface OnlineSelectRemoteRepo {
        List<ProjectOnlineBean> searchProjects(String keyword);
    }
}
