/*
 * Picker handler for adding people to an IM group. It first sets a cancelled result with an empty
 * "newmembers" extra. showItems then opens the data picker on a pooled thread with the group's
 * current members excluded, and onEmployeesSelected returns the picked login ids joined by commas
 * before finishing. The static startPicker builds the picker bundle from its flags.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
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
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AddMembersActivity extends MultiPickerHandler {

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Default result, so closing the screen before anything is picked still returns an empty
        // "newmembers" value.
        getActivity().setResult(Activity.RESULT_CANCELED, new Intent().putExtra("newmembers", ""));
    }

    @Override
    public String getScreenTitle() {
        return StringResources.getString(R.string.tianjiaqunchengyuan);
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isSearching() {
        // Asking this handler whether it is searching finishes the hosting activity as a side
        // effect.
        getActivity().finish();
        return true;
    }

    @Override
    public void showItems(final List<MenuItem> items) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The exclusion set stays empty when the group map has no entry for groupId;
                // otherwise the group's member id set is used, and the cast needs it to be a
                // HashSet at runtime.
                HashSet<String> exceptLoginIdSet = new HashSet<>();
                Map<String, IMGroup> map = SOSApplication.getInstance().getGroupMap();
                IMGroup IMGroup = map.get(groupId);
                if (IMGroup != null) {
                    exceptLoginIdSet = (HashSet<String>) IMGroup.getMemberIdSet();
                }
                // Arguments in order: request code 1000, no org scope, departments selectable, set
                // data when closing, self not included; the items cast needs an ArrayList at
                // runtime.
                startPicker(getActivity(),
                        StringResources.getString(R.string.anbumenxuantongshi),
                        (ArrayList<MenuItem>) items,
                        1000,
                        false,
                        true,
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
        // disabled, in which case the user's org code is used.
        String parentCode = "";
        if (needScope) {
            if (!ApiUrls.isOrgScopeDisabled() && !ApiUrls.isDeptScopeDisabled()) {
                parentCode = UserInfo.getUserInfo().getOrgCode();
            }
        }
        List<MenuItem> exceptItems = new ArrayList<>();
        if (!CollectionUtils.isEmpty(exceptLoginIdSet)) {
            // Each excluded login id is resolved to an employee and turned into a menu item for
            // setExceptItems.
            for (String loginId : exceptLoginIdSet) {
                exceptItems.add(DepartmentMenuManager.getInstance().fromEmployee(
                        ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, loginId)));
            }
        }
        List<DataScope> scopeList = new ArrayList<>();
        // The picker is limited to the F_CONTACT function scopes, passed as resolved DataScope
        // objects.
        scopeList.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CONTACT"));

        Bundle builderBundle = DataPickerBuilder.newBuilder()
                .setTitle(title)
                .setExceptItems(exceptItems)
                .setHasSelf(containSelf)
                .setCanSelectDept(canSelectDept)
                .setParentCode(parentCode)
                .setItems(items)
                .setPickerStyle(1)
                .setBizCode(11)
                .setScopeList(scopeList)
                .build()
                .toBundle();

        // Added after build so the flag travels in the same bundle handed to DataPickerLauncher.
        builderBundle.putBoolean("PARAM_NEED_SET_DATA_WHEN_CLOSE", needSetDataWhenClose);

        DataPickerLauncher.startPicker(activity, requestCode, builderBundle);
    }

    @Override
    protected void onEmployeesSelected(ArrayList<Employee> list) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        Employee tmp;
        // Login ids are joined with commas and no trailing separator: ids a, b, c give "a,b,c",
        // and an empty list gives "".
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
        // The result code stays RESULT_CANCELED; the ids travel only in the "newmembers" extra.
        getActivity().setResult(Activity.RESULT_CANCELED, new Intent().putExtra("newmembers", newmembers));
        getActivity().finish();
    }
}
