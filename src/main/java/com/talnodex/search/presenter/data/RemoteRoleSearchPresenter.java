/*
 * Sets up a server-side role search by supplying RemoteSearchPresenter with the request URL, paged
 * parameters and result group key, and turns a clicked result into an employee page. Results are
 * read back as EmpleyeeWithRole data under the role key.
 */
package com.talnodex.search.presenter.data;

import com.loopj.android.http.RequestParams;
import com.talnodex.StringResources;
import com.talnodex.config.BaseUrls;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.search.adapter.SearchResultItem;
import com.talnodex.search.entity.EmpleyeeWithRole;
import com.talnodex.search.view.SearchResultView;

import java.util.ArrayList;

/**
 * 按角色标签在服务器上分页搜索员工
 */
public class RemoteRoleSearchPresenter extends RemoteSearchPresenter {
    private static final int PAGE_SIZE = 20;

    public RemoteRoleSearchPresenter(SearchResultView view, int searchType) {
        super(view, searchType);
    }

    @Override
    protected RequestParams buildRequestParams(int page, String query) {
        // Sends the query as roleName, together with the requested page number and a fixed page
        // size of 20.
        return RequestParamsBuilder.create()
                .put("roleName", query)
                .put("pageNo", page)
                .put("pageSize", PAGE_SIZE)
                .build();
    }

    @Override
    protected String getResultKey() {
        return StringResources.getString(R.string.juese);
    }

    @Override
    protected String getRequestUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/searchEmpByRole.do";
    }

    @Override
    public void onItemClick(int position) {
        // Looks up the group by the key that getResultKey returns, so the lookup always matches
        // the key used for the results.
        ArrayList<SearchResultItem> items = resultsByGroup.get(getResultKey());
        int index = position - 1;
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        // Unchecked cast: each item in this group must carry an EmpleyeeWithRole.
        EmpleyeeWithRole employee = (EmpleyeeWithRole) items.get(index).getData();
        // Reports type 2 with the employee name, whereas the local presenters report type 1 with
        // the item title.
        getView().onResultClicked(2, employee.getName());
        openEmployee(employee.getEmpCode());
    }
}
