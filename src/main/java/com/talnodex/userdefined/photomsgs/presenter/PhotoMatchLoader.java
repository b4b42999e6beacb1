/*
 * Builds search suggestions for a keyword by merging customers from the customer repository with
 * organisation members whose names match the keyword by pinyin. The members are added only when
 * ApiUrls.isSearchEnabled() is true. Every suggestion is a map with code, name and type entries,
 * and type marks it as a customer (客户) or a subordinate (下属). searchMatches first stores the
 * keyword in a field that queryCustomers reads, so the keyword must be set before that query runs.
 * The result map keys the merged list under "photo".
 */
package com.talnodex.userdefined.photomsgs.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.customer.data.entity.QueryCustomerListFuzzilyResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.PinyinConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoMatchLoader {
    private BaseView view;

    public interface PhotoMatchListener {
    }

    private PhotoMatchListener listener;
    private String keyword;

    private final CustomerRepository customerSource;

    private int pageIndex;
    private int pageSize;

    public PhotoMatchLoader(PhotoMatchListener listener, BaseView view) {
        this.listener = listener;
        this.view = view;

        customerSource = DataSourceFactory.createCustomerRepository(SOSApplication.getAppContext());

        pageIndex = 1;
        // Page 1 with Integer.MAX_VALUE as page size asks the repository for every matching
        // customer in a single page.
        pageSize = Integer.MAX_VALUE;
        keyword = "";
    }

    /**
     * Customers come first in the returned list, followed by matching employees in the order the
     * department manager returns them.
     */
    public HashMap<String, List<Map<String, String>>> searchMatches(String searchKey) {
        keyword = searchKey;
        // The list is filled inside the repository callback, so it holds customers only once
        // onSuccess has run.
        List<Map<String, String>> customerList = queryCustomers();
        if (ApiUrls.isSearchEnabled()) {
            PinyinConverter converter = PinyinConverter.getInstance();
            // Employees are listed for the user's organisation code, or for the enterprise code
            // when the organisation code is empty.
            String code = UserInfo.getUserInfo().getOrgCode();
            if (TextUtils.isEmpty(code)) {
                code = UserInfo.getUserInfo().getEntCode();
            }
            List<Employee> employeeList = DepartmentMenuManager.getInstance().getEmployeesByOrgCode(code);
            if (employeeList != null) {
                for (Employee temp : employeeList) {
                    // Null employees and employees with empty names are skipped before pinyin
                    // matching.
                    if (temp != null) {
                        String name = temp.getName();
                        if (!TextUtils.isEmpty(name)) {
                            if (converter.matchesPinyin(name, searchKey)) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("code", temp.getCode());
                                map.put("name", temp.getName());
                                map.put("type", "下属");
                                customerList.add(map);
                            }
                        }
                    }
                }
            }
        }

        // "photo" always maps to the merged list. "matches" is added only when that list is
        // non-empty, holding a single empty map, so its presence alone signals that something
        // matched.
        HashMap<String, List<Map<String, String>>> matchMap = new HashMap<>();
        matchMap.put("photo", customerList);
        if (customerList != null && customerList.size() > 0) {
            List<HashMap> list = new ArrayList<HashMap>();
            list.add(new HashMap());
            matchMap.put("matches", (List) list);
        }

        return matchMap;
    }

    @NonNull
    private List<Map<String, String>> queryCustomers() {
        final List<Map<String, String>> customerList = new ArrayList<>();
        customerSource.queryFuzzily(pageIndex, pageSize, keyword, new SuccessCallback<QueryCustomerListFuzzilyResult>() {
            @Override
            public void onSuccess(QueryCustomerListFuzzilyResult data) {
                if (data != null) {
                    List<CustomerRecord> records = data.getCustomerRecords();
                    if (!CollectionUtils.isEmpty(records)) {
                        for (CustomerRecord temp : records) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("code", temp.getCode());
                            map.put("name", temp.getName());
                            map.put("type", "客户");
                            customerList.add(map);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
        return customerList;
    }
}
