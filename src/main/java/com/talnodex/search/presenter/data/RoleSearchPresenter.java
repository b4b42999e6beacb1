/*
 * Adds nothing to RemoteRoleSearchPresenter, so this role search behaves exactly like that class.
 */
package com.talnodex.search.presenter.data;

import com.talnodex.search.view.SearchResultView;

/**
 * 工作台搜索中的角色搜索，与通讯录的角色搜索相同
 */
public class RoleSearchPresenter extends RemoteRoleSearchPresenter {

    public RoleSearchPresenter(SearchResultView view, int searchType) {
        super(view, searchType);
    }
}
