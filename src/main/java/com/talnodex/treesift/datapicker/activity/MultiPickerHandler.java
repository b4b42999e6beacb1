/*
 * Supplies the base behaviour for pickers that select several people. onRestoreState loads flags
 * and ids from the launching bundle. buildMemberIds turns the host's selection into a
 * comma-separated uid string, which refresh, reached through updateItems, returns before
 * finishing. Several host hooks are overridden to open other screens: showProgress opens a group
 * list, hideProgress a customer list, and showItems a department picker whose results come back
 * through onActivityResult. Subclasses that create groups register on EventBus; onEventMainThread
 * receives the outcome and finishPicker unregisters.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.IMCustomerConversationActivity;
import com.talnodex.activity.NetDataListSelectActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.db.entity.Employee;
import com.talnodex.deprecated._customernew.entity.CustomerModel;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.util.ChatNavigator;
import com.talnodex.im.view.impl.GroupListActivity;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.messages.CreateGroupMessage;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.CustomerConversationHelper;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MultiPickerHandler extends BasePickerAction {

    protected boolean hideOtherCompanyGroup;

    protected boolean authRequired;

    protected boolean fromWebview;

    protected String launchApplyCode;

    protected String groupId;

    private static final String TAG = MultiPickerHandler.class.getSimpleName();

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Missing keys give false for the three flags and null for launchApplyCode and groupId;
        // within this class only hideOtherCompanyGroup is read again, by showProgress.
        hideOtherCompanyGroup = savedInstanceState.getBoolean("shareactivity_hide_othercompany_group", false);
        authRequired = savedInstanceState.getBoolean("auth", false);
        fromWebview = savedInstanceState.getBoolean("is_from_webview", false);
        launchApplyCode = savedInstanceState.getString("mLaunchApplyCode");
        groupId = savedInstanceState.getString("group_id");
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public String getSearchHint() {
        return StringResources.getString(R.string.queding);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean isConfirmed() {
        return false;
    }

    /**
     * Acts as the cancel action: it returns an empty "newmembers" string with RESULT_CANCELED,
     * finishes the activity and returns true.
     */
    @Override
    public boolean isSearching() {
        //取消，会返回空
        Intent intent = new Intent();
        intent.putExtra("newmembers", "");
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
        return true;
    }


    @Override
    public void showProgress() {
        // Opens the group list with the restored hideOtherCompanyGroup flag and a "second" marker
        // extra, then finishes this picker so it does not remain underneath.
        Intent intent = new Intent(getActivity(), GroupListActivity.class);
        intent.putExtra("shareactivity_hide_othercompany_group", hideOtherCompanyGroup);
        intent.putExtra("second", "second");
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void hideProgress() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NetDataListSelectActivity.class);
        intent.putExtra("multiselect", false);
        intent.putExtra("title", StringResources.getString(R.string.xuanzekehu));
        intent.putExtra("datatype", 1);
        // Request code 264 routes the chosen customer back to the 264 branch of onActivityResult.
        getActivity().startActivityForResult(intent, 264);
    }

    @Override
    public void showItems(final List<MenuItem> menuItems) {
        // Same launch as ChatGroupHandler.showItems, except that it uses
        // DataPickerPage.startPickerWithPreselected and the sixth argument is false; request code
        // 1000 brings the selection back to onActivityResult.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                HashSet<String> selectedList = new HashSet<>();
                DataPickerPage.startPickerWithPreselected(
                        getActivity(),
                        StringResources.getString(R.string.anbumenxuantongshi),
                        (ArrayList<MenuItem>)menuItems,
                        1000,
                        false,
                        false,
                        true,
                        false,
                        selectedList
                );
            }
        });
    }

    public void onEventMainThread(CreateGroupMessage cgMessage) {
        Logger.info(TAG, "createGroupMessage:" + cgMessage.getStatus());
        // The loading dialog is dismissed for any status, but only statuses 1 and 2 unregister. On
        // 1 the new group chat opens and the picker finishes; on 2 a failure toast shows and the
        // picker stays open.
        LoadingDialog.create(getActivity()).dismiss();
        String groupId;
        switch (cgMessage.getStatus()) {
            case 1:
                Logger.debug(TAG, "create group success!");
                EventBus.getDefault().unregister(this);
                groupId = cgMessage.getGroupId();
                ChatNavigator.openGroupChat(getActivity(), groupId);
                getActivity().finish();
                break;
            case 2:
                Logger.debug(TAG, "create group fail!");
                EventBus.getDefault().unregister(this);
                Toast.makeText(getActivity(), StringResources.getString(R.string.chuangjianqunzushibai_qingjiancha), Toast.LENGTH_SHORT)
                        .show();
        }
    }

    @Override
    public void finishPicker() {
        // Unregistering here covers handlers that are still registered when the picker closes,
        // such as after a status other than 1 or 2.
        EventBus.getDefault().unregister(this);
        super.finishPicker();
    }

    @Override
    public void refresh() {

        // Uses RESULT_CANCELED, the same code isSearching uses; only the newmembers string
        // differs, being empty there and holding the joined ids here, which are also empty when
        // nothing is selected.
        Intent intent = new Intent();
        intent.putExtra("newmembers", buildMemberIds());
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }

    /**
     * flag marks the first item so commas go only between uids: [u1, u2, u3] gives "u1,u2,u3", and
     * a null or empty selection gives an empty string.
     */
    protected String buildMemberIds() {
        List<MenuItem> items = this.host.getSelectedItems();
        StringBuilder sb = new StringBuilder();
        boolean flag = true;
        if (!CollectionUtils.isEmpty(items)) {
            for (MenuItem item : items) {
                if (flag) {
                    sb.append(item.getUid());
                    flag = false;
                } else {
                    sb.append(",").append(item.getUid());
                }
            }

        }
        return sb.toString();
    }


    @Override
    public void updateItems(List<MenuItem> menuItems) {
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 264: {
                // The customer chosen in NetDataListSelectActivity comes back as name and code
                // extras. A conversation for it is stored, IMCustomerConversationActivity opens
                // with the same pair, and the picker finishes; a null data intent does nothing.
                if (data != null) {
                    String name = data.getStringExtra("name");
                    String code = data.getStringExtra("code");
                    CustomerModel customerModel = new CustomerModel();
                    customerModel.setName(name);
                    customerModel.setCode(code);
                    if (customerModel != null) {
                        CustomerConversationHelper.addCustomerConversation(this.getActivity(), new CustomerConversation(customerModel));
                        Intent intent = new Intent(getActivity(), IMCustomerConversationActivity.class);
                        intent.putExtra("customerCode", code);
                        intent.putExtra("customerName", name);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else {// 客户查询无此客户的情况
                        ToastUtils.showLongToast(getActivity(), StringResources.getString(R.string.kehu) + name + StringResources.getString(R.string.bucunzai));
                    }
                }
            }
            // Returning here keeps case 264 from running into case 1000.
            return;

            case 1000:
                ArrayList<MenuItem> tmp = DataPickerPage.takeCachedSelection();
                // Each non-null picked item is expanded: a department (isHasChild) adds all its
                // employees from the department repository, and a person adds one lookup by code.
                // A department of three plus one person gives four employees.
                if (tmp != null && tmp.size() > 0) {
                    DepartmentRepository divisionRepository = DepartmentMenuManager.getDepartmentRepository();
                    EmployeeRepository employeeRepository = DepartmentMenuManager.getEmployeeRepository();
                    ArrayList<Employee> employeeList = new ArrayList<>();
                    for (int i = 0, size = tmp.size(); i < size; i++) {
                        MenuItem item = tmp.get(i);
                        if (item == null) {
                            continue;
                        }
                        if (item.isHasChild()) {
                            employeeList.addAll(divisionRepository.listEmployeesByDepartment(item.getCode()));
                        } else {
                            employeeList.add(employeeRepository.findByCode(item.getCode()));
                        }
                    }
                    if(employeeList.size() >0 ) {
                        // Only result code 1000 with non-null data goes to onEmployeesSelected;
                        // any other result code puts the employees, converted back to MenuItems,
                        // into the host list via refreshList. An empty expansion does neither.
                        if (resultCode == 1000 && data != null ) {
                            onEmployeesSelected(employeeList);
                        }else {
                            host.refreshList(DepartmentMenuManager.getInstance().toMenuItems(employeeList), true,
                                    false);
                        }
                    }
                }
                return;
        }
    }
    /**
     * Empty hook, so here a result-code-1000 list is ignored; ChatGroupHandler overrides it to
     * start a chat.
     */
    protected void onEmployeesSelected(ArrayList<Employee> employees){

    }
}
