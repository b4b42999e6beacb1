/*
 * Collects chat receivers from the picker. refresh wraps each selected item's uid in a
 * ReceiverConversationInfo and returns the list with RESULT_OK, even when nothing is selected.
 * onEmployeesSelected takes a different route: it opens a one-to-one ChatActivity for one employee
 * or requests group creation for several. showItems launches a nested department picker from a
 * pool thread through the static startPicker, which assembles a PickerModel from its flags,
 * excluded login ids and the F_CONTACT scopes, then starts it with DataPickerLauncher.
 */
package com.talnodex.treesift.datapicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.model.dao.GroupOperationHandler;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.log.Logger;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.contract.PickerModel;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NewChatAction extends MultiPickerHandler {
    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isConfirmed() {
        return true;
    }

    @Override
    public void refresh() {
        List<MenuItem> selection = host.getSelectedItems();
        // With a null or empty selection the list stays empty, yet returnReceivers still runs, so
        // the caller gets RESULT_OK with an empty list rather than a cancel.
        List<ReceiverConversationInfo> receivers = new ArrayList<>();
        if (!CollectionUtils.isEmpty(selection)) {
            for (MenuItem item : selection) {
                // Every receiver is created with the same false flag; only the uid differs between
                // entries.
                receivers.add(ReceiverConversationInfo.create(item.getUid(), false));
            }
        }

        returnReceivers(receivers);
    }

    private void returnReceivers(List<ReceiverConversationInfo> receivers) {
        Intent i = new Intent();
        // Copied into an ArrayList because putParcelableArrayListExtra requires that type.
        i.putParcelableArrayListExtra("key_result_receivers", new ArrayList<>(receivers));
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    @Override
    protected void onEmployeesSelected(ArrayList<Employee> employees) {
        // One employee opens a direct chat keyed by uid. Two or more are comma-joined, e.g. uids x
        // and y give "x,y". An empty list builds "" and is skipped.
        if (employees.size() == 1) {
            String userId = employees.get(0).getUid();
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("chatId", userId);
            intent.putExtra("chatType", EMMessage.ChatType.Chat.ordinal());
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            StringBuilder userIds = new StringBuilder();
            // The comma is added only before the second and later uids, so no separator leads or
            // trails.
            boolean isFirst = true;
            for (int i = 0; i < employees.size(); i++) {
                if (isFirst) {
                    userIds.append(employees.get(i).getUid());
                    isFirst = false;
                } else {
                    userIds.append(",").append(employees.get(i).getUid());
                }
            }
            String checkedUserCodes = userIds.toString();
            if (!TextUtils.isEmpty(checkedUserCodes)) {
                Logger.debug("IM", "creating group");
                // Subscribes before createGroup is called, so events posted from that point can
                // reach this object.
                EventBus.getDefault().register(this);
                LoadingDialog.with(getActivity()).show(getActivity().getString(R.string.common_please_later), StringResources
                        .getString(R.string.zhengzaichuangjianqunzu___));
                GroupOperationHandler.createGroup(getActivity(), checkedUserCodes);
            }
        }
    }

    @Override
    public String getScreenTitle() {
        return StringResources.getString(R.string.chuangjianxinliaotian);
    }

    @Override
    public void showItems(final List<MenuItem> items) {
        // Runs startPicker on a cached-pool thread, keeping its employee lookups and scope query
        // off the caller's thread.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                HashSet<String> empty = new HashSet<String>();
                // Request code 1000, single select, departments selectable, data set on close,
                // hasSelf false and an empty exclusion set.
                startPicker(
                        getActivity(),//activity
                        StringResources.getString(R.string.anbumenxuantongshi),//title
                        (ArrayList<MenuItem>) items,
                        1000,//request code
                        false,//multiple select
                        true,//can select dept
                        true,//need set data when close
                        false,//has self
                        empty);//selected loginIds

            }
        });
    }

    /**
     * 启动选择器
     */
    public static void startPicker(Activity activity,
                                   String title,
                                   ArrayList<MenuItem> items,
                                   int requestCode,
                                   boolean isMultiple,
                                   boolean canSelectDept,
                                   boolean needSetDataWhenClose,
                                   boolean hasSelf,
                                   HashSet<String> selectedIds) {

        // The org code is filled only when isMultiple is true and the environment is neither
        // domestic nor trial. The showItems call passes false, so it is "" there.
        String orgCode = isMultiple && !ApiUrls.isDomesticEnv() && !ApiUrls.isTrialEnv() ? UserInfo.getUserInfo().getOrgCode() : "";

        List<MenuItem> exceptCollection = new ArrayList<>();

        // Builds the exclusion list by looking up each login id as an employee and converting it
        // to a MenuItem; an empty or null set adds nothing.
        if (!CollectionUtils.isEmpty(selectedIds)) {
            Iterator<String> iterator = selectedIds.iterator();
            while (iterator.hasNext()) {
                String loginId = iterator.next();
                MenuItem exceptItem = DepartmentMenuManager.getInstance().toMenuItem(ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, loginId));
                exceptCollection.add(exceptItem);
            }
        }

        List<DataScope> dataScopeList = new ArrayList<>();
        // The picker is limited to the scopes returned for the F_CONTACT function.
        dataScopeList.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CONTACT"));

        // Style 1 and biz code 11 are constant for all launches made here.
        PickerModel config = DataPickerBuilder.newBuilder()
                .setTitle(title)//title
                .setExceptItems(exceptCollection)
                .setHasSelf(hasSelf)//has self
                .setCanSelectDept(canSelectDept)
                .setParentCode(orgCode)
                .setItems(items)//datasource
                .setPickerStyle(1)
                .setBizCode(11)
                .setScopeList(dataScopeList)
                .build();

        Bundle bundle = config.toBundle();
        // Added after toBundle because PickerModel has no field for this flag.
        bundle.putBoolean("PARAM_NEED_SET_DATA_WHEN_CLOSE", needSetDataWhenClose);
        DataPickerLauncher.startPicker(activity, requestCode, bundle);

    }
}
