/*
 * Collects project search results by posting one synchronous request per page. Each returned
 * project's id and name become a ProjectOnlineBean, and the loop keeps fetching pages until they
 * run out.
 */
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
 * The server's projects whose names hold the keyword, as the project list's search asks them, page by page up to the
 * reply's total. Blocks on synchronous requests; null when one fails.
 */
public class OnlineSelectRemoteRepoImpl implements OnlineSelectProjectRepoImpl.OnlineSelectRemoteRepo {

    @Override
    public List<ProjectOnlineBean> searchProjects(String keyword) {
        List<ProjectOnlineBean> projects = new ArrayList<>();
        // Pages start at 1 and hold 20 rows: with a total of 45, pages 1, 2 and 3 bring the count
        // to 20, 40 and 45, and the loop then ends.
        for (int index = 1; ; index++) {
            RequestParamsBuilder builder = RequestParamsBuilder.create().put("pageIndex", (Object) String.valueOf(index)).put("pageSize", Integer.valueOf(20));
            HttpResult<PageResult> result = SOSApplication.getInstance().getSyncHttpClient().post(ApiUrls.getProjectListUrl(),
                    builder.putOptional("projectName", keyword).build(), PageResult.class);
            PageResult page = result != null && result.isSuccess() && result.response != null ? result.response.getData() : null;
            if (page == null || page.getContents() == null) {
                // A failed page also discards the results already gathered from earlier pages.
                return null;
            }
            for (ProjectInfo project : page.getContents()) {
                ProjectOnlineBean bean = new ProjectOnlineBean();
                // The numeric project id is stored as the bean's code, in string form.
                bean.setCode(String.valueOf(project.getProjectId()));
                bean.setName(project.getProjectName());
                projects.add(bean);
            }
            // An empty page also ends the loop, so a total count larger than the rows the server
            // actually returns cannot keep it running forever.
            if (page.getContents().isEmpty() || projects.size() >= page.getTotalCount()) {
                return projects;
            }
        }
    }
}
