/*
 * Starts a chat from picked people: one person opens a one-to-one ChatActivity, while two or more
 * create a group through GroupOperationHandler, titled with the restored groupTitle or a default
 * string. Selections arrive in two ways: from the host's own list via refresh, or from the
 * department picker opened by showItems. MultiPickerHandler.onActivityResult expands that picker's
 * result into employees and passes them to onEmployeesSelected. Group creation is asynchronous, so
 * the handler registers on EventBus first and the inherited onEventMainThread finishes the flow.
 * launchPicker is a static helper that assembles the picker bundle.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.model.dao.GroupOperationHandler;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 创建群聊聊,
 */
public class ChatGroupHandler extends MultiPickerHandler {

    /**
     * Restored from PARAM_TITLE in onRestoreState; when it is null or empty, the group is named
     * with the R.string.qunliao text instead.
     */
    protected String groupTitle;

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean isConfirmed() {
        return false;
    }

    /**
     * 选中一人时打开单聊，多人时创建群聊
     */
    @Override
    public void refresh() {
        List<MenuItem> selectedItems = this.host.getSelectedItems();
        Intent intent;
        if (!CollectionUtils.isEmpty(selectedItems)) {
            // A single pick skips group creation: the chat id is the person's uid and chatType is
            // the ordinal of EMMessage.ChatType.Chat, and the picker activity finishes right after
            // starting the chat.
            if (selectedItems.size() == 1) {
                String id = selectedItems.get(0).getUid();
                intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chatId", id);
                intent.putExtra("chatType", EMMessage.ChatType.Chat.ordinal());
                getActivity().startActivity(intent);
                getActivity().finish();
            } else {
                String members = buildMemberIds();
                if (!TextUtils.isEmpty(members)) {
                    Logger.debug("IM", "creating group");
                    // Registered only on the group path, just before createGroup, so the
                    // CreateGroupMessage result is received; an empty member string does nothing.
                    EventBus.getDefault().register(this);
                    LoadingDialog.create(getActivity()).show(getActivity().getString(R.string.common_please_later) ,StringResources.getString(R.string.zhengzaichuangjianqunzu___));
                    GroupOperationHandler.createGroup(getActivity(), members, TextUtils.isEmpty(this.groupTitle) ? StringResources.getString(R.string.qunliao) : this.groupTitle);
                }
            }
        }
    }

    @Override
    protected void onEmployeesSelected(ArrayList<Employee> employees){
        Intent intent;
         if (employees.size() == 1) {
            String id = employees.get(0).getUid();
            intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("chatId", id);
            intent.putExtra("chatType", EMMessage.ChatType.Chat.ordinal());
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            StringBuilder sb = new StringBuilder();
            boolean flag = true;
            for (int i = 0; i < employees.size(); ++i) {
                if (flag) {
                    sb.append(employees.get(i).getUid());
                    flag = false;
                } else {
                    sb.append(",").append(employees.get(i).getUid());
                }
            }
            String members = sb.toString();
            if (!TextUtils.isEmpty(members)) {
                Logger.debug("IM", "creating group");
                EventBus.getDefault().register(this);
                LoadingDialog.create(getActivity()).show(getActivity().getString(R.string.common_please_later), StringResources.getString(R.string.zhengzaichuangjianqunzu___));
                GroupOperationHandler.createGroup(getActivity(), members, TextUtils.isEmpty(this.groupTitle) ? StringResources.getString(R.string.qunliao) : this.groupTitle);
            }
        }

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        groupTitle = savedInstanceState.getString("PARAM_TITLE");
    }

    @Override
    public String getScreenTitle() {
        return StringResources.getString(R.string.chuangjianqunliao);
    }

    @Override
    public void showItems(final List<MenuItem> menuItems) {
        // Runs on a cached-pool thread because launchPicker reads authority scopes before starting
        // the picker. Request code 1000 routes the result to MultiPickerHandler.onActivityResult.
        // The empty set excludes no one; canSelectEmployee and setResultToDataProvider are true,
        // and regMail and canSelectSelf are false.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                HashSet<String> selectedList = new HashSet<>();
                launchPicker(
                        getActivity(),
                        StringResources.getString(R.string.anbumenxuantongshi),
                        (ArrayList<MenuItem>)menuItems,
                        1000,
                        false,
                        true,
                        true,
                        false,
                        selectedList
                );
            }
        });
    }

    public static void launchPicker(Activity activity,
                                     String title,
                                     ArrayList<MenuItem> menuItems,
                                     int request_code,
                                     boolean regMail,
                                     boolean canSelectEmployee,
                                     boolean setResultToDataProvider,
                                     boolean canSelectSelf,
                                     HashSet<String> currentAdmins) {

        // regCode becomes the user's org code only when regMail is set and ApiUrls reports neither
        // the Cn nor the Ck domain; otherwise the picker gets an empty parent code.
        final String regCode;

        if (regMail && !ApiUrls.isCnDomain() && !ApiUrls.isCkDomain()) {
            regCode = UserInfo.getUserInfo().getOrgCode();
        } else {
            regCode = "";
        }

        List<MenuItem> exceptList = new ArrayList<>();
        // Each code in currentAdmins is resolved as a login id to an Employee and turned into a
        // MenuItem, and the resulting list goes to setExceptItems; a null or empty set leaves the
        // list empty.
        if (!CollectionUtils.isEmpty(currentAdmins)) {
            MenuItem tmp = null;

            for (String adminCode : currentAdmins) {
                Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, adminCode);
                tmp = DepartmentMenuManager.getInstance().toMenuItem(employee);
                exceptList.add(tmp);
            }
        }
        List<DataScope> scopeList = new ArrayList<>();
        List<DataScope> contactScope = AuthorityManager.getInstance().getFunctionScopes("F_CONTACT");
        scopeList.addAll(contactScope);

        // canSelectEmployee is passed to setCanSelectDept; picker style 1 and biz code 11 are the
        // same for every caller.
        Bundle bundle = DataPickerBuilder.newBuilder()
                .setTitle(title)
                .setExceptItems(exceptList)
                .setHasSelf(canSelectSelf)
                .setCanSelectDept(canSelectEmployee)
                .setParentCode(regCode)
                .setItems(menuItems)
                .setPickerStyle(1)
                .setBizCode(11)
                .setScopeList(scopeList)
                .build().toBundle();

        // setResultToDataProvider travels as the PARAM_NEED_SET_DATA_WHEN_CLOSE flag in the same
        // bundle that DataPickerLauncher starts with request_code.
        bundle.putBoolean("PARAM_NEED_SET_DATA_WHEN_CLOSE", setResultToDataProvider);
        DataPickerLauncher.startPicker(activity, request_code, bundle);

    }
}
