package com.talnodex.hqcrm.repo;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.work.model.PageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's projects whose names hold the keyword, as the project list's search asks them. Blocks on a synchronous
 * request; null when it fails.
 */
public class OnlineSelectRemoteRepoImpl implements OnlineSelectProjectRepoImpl.OnlineSelectRemoteRepo {

    @Override
    public List<ProjectOnlineBean> searchProjects(String keyword) {
        RequestParamsBuilder builder = RequestParamsBuilder.create().put("pageIndex", (Object) "1").put("pageSize", Integer.valueOf(20));
        HttpResult<PageResult> result = SOSApplication.getInstance().getSyncHttpClient().post(ApiUrls.getProjectListUrl(),
                builder.putOptional("projectName", keyword).build(), PageResult.class);
        PageResult page = result != null && result.isSuccess() && result.response != null ? result.response.getData() : null;
        if (page == null || page.getContents() == null) {
            return null;
        }
        List<ProjectOnlineBean> projects = new ArrayList<>();
        for (ProjectInfo project : page.getContents()) {
            ProjectOnlineBean bean = new ProjectOnlineBean();
            bean.setCode(String.valueOf(project.getProjectId()));
            bean.setName(project.getProjectName());
            projects.add(bean);
        }
        return projects;
    }
}
