/*
 * Base for paged server searches that post the query and page number, turn the returned
 * employee-with-role records into result rows, and show them under one group key. search resets to
 * page 1 and stores the query; loadMore advances the page and fetches again with the stored query.
 * Page 1 replaces the results and later pages append to the same list. A failed later page steps
 * the page back, so the next loadMore asks for it again. Subclasses supply the URL, the request
 * parameters and the group key.
 */
package com.talnodex.search.presenter.data;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.search.adapter.SearchResultAdapter;
import com.talnodex.search.adapter.SearchResultItem;
import com.talnodex.search.view.SearchResultView;
import com.talnodex.search.entity.EmpleyeeWithRole;
import com.talnodex.search.entity.EmployeeRole;
import com.talnodex.util.ImTools;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class RemoteSearchPresenter extends SearchDataPresenter {
    /**
     * Page of the last request. It starts at 1 and only goes above 1 through loadMore.
     */
    protected int page = 1;
    protected String query;
    private SearchResultAdapter adapter;
    private EmployeeRepository employeeDao;
    protected HashMap<String, ArrayList<SearchResultItem>> resultsByGroup = new HashMap<>();

    public RemoteSearchPresenter(SearchResultView view, int searchType) {
        super(view, searchType);
        employeeDao = DepartmentMenuManager.getEmployeeRepository();
        adapter = new SearchResultAdapter(getActivity2(), resultsByGroup);
        view.setAdapter(adapter);
    }

    @Override
    public void loadMore() {
        page++;
        fetchRemote(query);
    }

    @Override
    public void search(String query) {
        // An empty query repeats the stored one from page 1; with none stored, it returns without
        // a request.
        if (TextUtils.isEmpty(query)) {
            query = this.query;
        }
        if (TextUtils.isEmpty(query)) {
            return;
        }
        page = 1;
        this.query = query;
        fetchRemote(query);
    }

    @Override
    public void runSearch(String query) {

    }


    /**
     * Lower-cases both strings and returns the position of str2 in str1, or -1. For example,
     * ("Manager", "man") gives 0.
     */
    private int indexOfIgnoreCase(String str1, String str2) {
        str1 = str1.toLowerCase();
        str2 = str2.toLowerCase();
        return str1.indexOf(str2);
    }

    private HashMap<String, ArrayList<SearchResultItem>> toGroupedResults(ArrayList<EmpleyeeWithRole> resultList) {
        // No records clears every group, which empties the list.
        if (resultList == null || resultList.size() < 1) {
            resultsByGroup.clear();
            return resultsByGroup;
        }

        ArrayList<SearchResultItem> data = new ArrayList<>();
        for (EmpleyeeWithRole employeeWithRole : resultList) {
            SearchResultItem item = new SearchResultItem(SearchResultItem.VIEWTYPE_ITEM, employeeWithRole.getName());
            item.setData(employeeWithRole);
            // Builds the description line: the department and a "|", then each role whose name
            // contains the query, with the match in red. For example, with department "Sales",
            // query "man" and role "Manager", the text "Sales|" has length 6, so the span covers 6
            // to 9 of "Sales|Manager ".
            SpannableStringBuilder spRoles = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(employeeWithRole.getDeptName())) {
                spRoles.append(employeeWithRole.getDeptName() + "|");
            }

            for (EmployeeRole role : employeeWithRole.getRoles()) {
                // Skips null roles, and skips every role of a record whose name is empty.
                if (role == null || TextUtils.isEmpty(employeeWithRole.getName())) {
                    continue;
                }

                // Only matching roles are added; a role without the query is left out.
                if (indexOfIgnoreCase(role.getName(), query) >= 0) {
                    int offset = spRoles.length();
                    spRoles.append(role.getName() + " ");
                    int index = indexOfIgnoreCase(role.getName(), query);
                    spRoles.setSpan(new ForegroundColorSpan(Color.RED),
                            offset + index, offset + index + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            item.setHighlightedText(spRoles);
            item.setDesc(employeeWithRole.getDeptName());
            // A local employee found by uid supplies the avatar and a placeholder from its code;
            // otherwise there is no image and the placeholder comes from the title.
            Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, employeeWithRole.getUid());
            if (employee != null) {
                item.setImageUrl(employee.getAvatarUrl());
                item.setPlaceholderRes(ImTools.getAvatarIcon(employee.getCode()));
            } else {
                item.setImageUrl((String) null);
                item.setPlaceholderRes(ImTools.getAvatarIcon(item.getTitle()));
            }
            data.add(item);
        }

        // Page 1 drops other groups and starts fresh. Later pages append to the list already
        // stored under getResultKey, which the adapter flattened before.
        ArrayList<SearchResultItem> items = null;
        if (page == 1) {
            resultsByGroup.clear();
            items = data;
        } else {
            items = resultsByGroup.get(getResultKey());
            if (null == items) {
                items = new ArrayList<>();
            }
            items.addAll(data);
        }
        resultsByGroup.put(getResultKey(), items);
        return resultsByGroup;
    }

    private void fetchRemote(final String query) {
        // Posts the subclass's URL and the parameters for the current page.
        SOSApplication.getInstance().getHttpClient().post(getRequestUrl(), buildRequestParams(page, query), new JsonResponseHandler() {

            @Override
            protected void onSuccess(Object content, String url) {
                handleResponse((HttpResponse2<ArrayList<EmpleyeeWithRole>>) content, url);
            }

            protected void handleResponse(final HttpResponse2<ArrayList<EmpleyeeWithRole>> response, String url) {
                // Wraps the response handling in a Runnable passed to post2.
                post2(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) {
                            ArrayList<EmpleyeeWithRole> ress = response.getData();
                            // An empty later page leaves the current results untouched, so the
                            // earlier pages stay on screen.
                            if (ress != null && ress.size() > 0) {
                                for (EmpleyeeWithRole result : ress) {
                                    // Replaces each record's employee code with the code of the
                                    // local employee found by it, when one exists.
                                    Employee employee = employeeDao.findByCode(result.getEmpCode());
                                    if (employee != null) {
                                        result.setEmpCode(employee.getCode());
                                    }
                                }
                                adapter.updateData(toGroupedResults(ress));
                            } else if (page == 1) {
                                adapter.updateData(toGroupedResults(ress));
                            }
                            getView().showResults(resultsByGroup.size() > 0);
                        } else if (page > 1) {
                            page--;
                        }
                        // finishLoading runs after success and failure alike, so the view's
                        // loading state ends in every case.
                        getView().finishLoading();
                    }
                });
            }

            @Override
            protected void onFailure(int response, boolean status, String message) {
                // A network failure gets the same page rollback as an unsuccessful reply.
                if (page > 1) {
                    page--;
                }
                getView().finishLoading();
            }
        });
    }

    /**
     * Called for every request with the page and query to send.
     */
    protected abstract RequestParams buildRequestParams(int page, String query);

    /**
     * The single group key under which all remote rows are stored.
     */
    protected abstract String getResultKey();

    protected abstract String getRequestUrl();
}
