package com.talnodex.hqcrm.repo;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.result.HttpResult;

import java.util.List;

/**
 * The server's projects whose names hold the keyword. Blocks on a synchronous request; null when it fails.
 */
public class OnlineSelectRemoteRepoImpl implements OnlineSelectProjectRepoImpl.OnlineSelectRemoteRepo {

    @Override
    public List<ProjectOnlineBean> searchProjects(String keyword) {
        HttpResult<List<ProjectOnlineBean>> result = SOSApplication.getInstance().getSyncHttpClient().request(
                ApiUrls.getApiBaseUrl() + "crmProjectList.do", RequestParamsBuilder.create().put("keyword", (Object) keyword).build(),
                new TypeToken<List<ProjectOnlineBean>>() {
                });
        return result != null && result.isSuccess() && result.response != null ? result.response.getData() : null;
    }
}
