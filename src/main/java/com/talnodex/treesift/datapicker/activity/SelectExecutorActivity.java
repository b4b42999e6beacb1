/*
 * Picker handler for choosing executors that works like the group-member adder: it excludes the IM
 * group's current members, opens the data picker without department selection, and returns
 * comma-joined login ids under "newmembers". Its picker is limited by the F_CONTACT and F_SCHEDULE
 * function codes. updateItems takes another route: it expands chosen departments against the
 * user's contact and schedule scopes and hands the result to EditFollowersAcitvity before
 * finishing.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.AuthorityUtils;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.schedule.edit.EditFollowersAcitvity;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 选择执行人
 *
 */
public class SelectExecutorActivity extends MultiPickerHandler {

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Default result, so leaving without a pick still returns an empty "newmembers".
        getActivity().setResult(Activity.RESULT_CANCELED, new Intent().putExtra("newmembers", ""));
    }

    @Override
    public String getScreenTitle() {
        return StringResources.getString(R.string.xuanzezhixingren);
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isSearching() {
        getActivity().finish();
        return true;
    }

    @Override
    public void showItems(final List<MenuItem> items) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Empty exclusion set when groupId has no group; otherwise the group's member id
                // set, which must be a HashSet for the cast to succeed.
                HashSet<String> exceptLoginIdSet = new HashSet<>();
                Map<String, IMGroup> map = SOSApplication.getInstance().getGroupMap();
                IMGroup IMGroup = map.get(groupId);
                if (IMGroup != null) {
                    exceptLoginIdSet = (HashSet<String>) IMGroup.getMemberIdSet();
                }
                // canSelectDept is false here, so only people can be picked; the other flags match
                // the group-member adder: no scope, close flag on, self excluded, request code
                // 1000.
                startPicker(getActivity(),
                        StringResources.getString(R.string.anbumenxuantongshi),
                        (ArrayList<MenuItem>) items,
                        1000,
                        false,
                        false,
                        true,
                        false,
                        exceptLoginIdSet
                );
            }
        });
    }


    public static void startPicker(Activity activity, String title, ArrayList<MenuItem> items, int requestCode,
                                   boolean needScope, boolean canSelectDept, boolean needSetDataWhenClose,
                                   boolean containSelf, HashSet<String> exceptLoginIdSet) {
        // parentCode stays empty unless needScope is set and neither org nor dept scope is
        // disabled.
        String parentCode = "";
        if (needScope) {
            if (!ApiUrls.isOrgScopeDisabled() && !ApiUrls.isDeptScopeDisabled()) {
                parentCode = UserInfo.getUserInfo().getOrgCode();
            }
        }
        List<MenuItem> exceptItems = new ArrayList<>();
        if (!CollectionUtils.isEmpty(exceptLoginIdSet)) {
            for (String loginId : exceptLoginIdSet) {
                exceptItems.add(DepartmentMenuManager.getInstance().fromEmployee(
                        ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, loginId)));
            }
        }

        // The function codes are passed by name through setFunctionCodeList rather than as
        // resolved DataScope objects.
        List<String> scopeList = new ArrayList<>();
        scopeList.add("F_CONTACT");
        scopeList.add("F_SCHEDULE");

        Bundle builderBundle = DataPickerBuilder.newBuilder()
                .setTitle(title)
                .setExceptItems(exceptItems)
                .setHasSelf(containSelf)
                .setCanSelectDept(canSelectDept)
                .setParentCode(parentCode)
                .setItems(items)
                .setPickerStyle(1)
                .setBizCode(34)
                .setFunctionCodeList(scopeList)
                .build()
                .toBundle();

        builderBundle.putBoolean("PARAM_NEED_SET_DATA_WHEN_CLOSE", needSetDataWhenClose);

        DataPickerLauncher.startPicker(activity, requestCode, builderBundle);
    }

    @Override
    protected void onEmployeesSelected(ArrayList<Employee> list) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        Employee tmp;
        // Comma join with no trailing separator: ids a, b give "a,b"; an empty list gives "".
        for (int i = 0; i < list.size(); i++) {
            if (first) {
                tmp = list.get(i);
                stringBuilder.append(tmp.getLoginId());
                first = false;
            } else {
                tmp = list.get(i);
                stringBuilder.append(",").append(tmp.getLoginId());
            }
        }
        final String newmembers = stringBuilder.toString();
        // The result code stays RESULT_CANCELED; only the extra carries the ids.
        getActivity().setResult(Activity.RESULT_CANCELED, new Intent().putExtra("newmembers", newmembers));
        getActivity().finish();
    }

    /**
     * 员工直接保留；选中的部门换成通讯录和日程权限范围内、属于该部门的部门
     */
    @Override
    public void updateItems(List<MenuItem> items) {
        List<MenuItem> selectedItems = new ArrayList<>();
        ArrayList<DataScope> authScopes = new ArrayList<>();
        HashSet<String> allAuthorityDept = new HashSet<>();
        // Contact and schedule scopes are merged, skipping whichever is empty, and their
        // department codes go into a set so each code is tested once.
        List<DataScope> contactScopes = AuthorityManager.getInstance().getFunctionScopes("F_CONTACT");
        List<DataScope> scheduleScopes = AuthorityManager.getInstance().getFunctionScopes("F_SCHEDULE");
        if (!CollectionUtils.isEmpty(contactScopes)) {
            authScopes.addAll(contactScopes);
        }
        if (!CollectionUtils.isEmpty(scheduleScopes)) {
            authScopes.addAll(scheduleScopes);
        }

        if (!CollectionUtils.isEmpty(authScopes)) {
            for (DataScope scope : authScopes) {
                allAuthorityDept.add(scope.getDeptCode());
            }
        }

        if (!CollectionUtils.isEmpty(items)) {
            for (MenuItem item : items) {
                // An item whose code is not in the department cache is kept as is, which is how
                // employees pass through unchanged.
                if (null == DepartmentMenuManager.getDeptCache().findByCode(item.getCode())) {
                    selectedItems.add(item);
                    continue;
                }
                // The selected department becomes a scope that includes its sub-departments, which
                // isCodeInScope then tests each authority code against.
                DataScope deptScope = new DataScope();
                deptScope.setDeptCode(item.getCode());
                deptScope.setIncludeSub(true);
                for (String authority : allAuthorityDept) {
                    // An authority code equal to the enterprise code adds the selected department
                    // itself; a department matching no authority code adds nothing. Example: with
                    // codes {enterprise, D1, X}, where isCodeInScope accepts D1 and rejects X,
                    // selecting D yields D and D1.
                    if (authority != null && UserInfo.getUserInfo().getEntCode() != null
                            && UserInfo.getUserInfo().getEntCode().equals(authority)) {
                        selectedItems.add(DepartmentMenuManager.getInstance().fromDepartment(
                                DepartmentMenuManager.getDeptCache().findByCode(deptScope.getDeptCode())));
                        continue;
                    }
                    //如果authority不是当前企业的code，则判断是否包含在此scope中
                    if (AuthorityUtils.isCodeInScope(authority, deptScope)) {
                        selectedItems.add(DepartmentMenuManager.getInstance().fromDepartment(
                                DepartmentMenuManager.getDeptCache().findByCode(authority)));
                    }
                }
            }
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), EditFollowersAcitvity.class);
        // List is neither Serializable nor Parcelable, so the cast to ArrayList is what selects
        // the Serializable putExtra overload.
        intent.putExtra("ORG_TREE_SIFT_PARAMS_RESULT", (ArrayList<MenuItem>) selectedItems);
        // The expanded selection goes to the follower editor, and this screen finishes without
        // returning it as a result.
        getActivity().startActivity(intent);
        getActivity().finish();
    }
}
