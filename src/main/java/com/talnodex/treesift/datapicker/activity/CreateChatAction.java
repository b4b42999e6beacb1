/*
 * Starts a chat from the people chosen in the picker. One selected person opens a one-to-one
 * ChatActivity. Two or more show a loading dialog and request group creation after this object
 * subscribes to EventBus. The same one-or-many split runs in two entry points: refresh reads the
 * host's current selection, and onEmployeesSelected receives Employee objects. showItems opens a
 * nested department picker from a pool thread through the static startPicker, which builds a
 * PickerModel from its flags, excluded login ids and the F_CONTACT function scopes, then launches
 * it with DataPickerLauncher.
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

public class CreateChatAction extends MultiPickerHandler {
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
        // A null or empty selection does nothing and leaves the screen open.
        List<MenuItem> selection = host.getSelectedItems();
        if (!CollectionUtils.isEmpty(selection)) {
            if (selection.size() == 1) {
                // The selected item's uid becomes the chat id, and the chat type is passed as the
                // int ordinal of ChatType.Chat rather than the enum itself.
                String userId = selection.get(0).getUid();
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chatId", userId);
                intent.putExtra("chatType", EMMessage.ChatType.Chat.ordinal());
                getActivity().startActivity(intent);
                getActivity().finish();
            } else {
                // An empty id string from buildMemberIds skips group creation without any message.
                String checkedUserCodes = buildMemberIds();
                if (!TextUtils.isEmpty(checkedUserCodes)) {
                    Logger.debug("IM", "creating group");
                    // Subscribes ahead of createGroup, so events posted during or after that call
                    // can reach this object's handlers.
                    EventBus.getDefault().register(this);
                    LoadingDialog.with(getActivity()).show(getActivity().getString(R.string.common_please_later), StringResources
                            .getString(R.string.zhengzaichuangjianqunzu___));
                    GroupOperationHandler.createGroup(getActivity(), checkedUserCodes);
                }
            }
        }
    }

    @Override
    protected void onEmployeesSelected(ArrayList<Employee> employees) {
        // A single employee opens a direct chat. Otherwise the uids are comma-joined, e.g. uids a,
        // b, c give "a,b,c". An empty list reaches the else branch, builds "" and does nothing.
        if (employees.size() == 1) {
            String userId = employees.get(0).getUid();
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("chatId", userId);
            intent.putExtra("chatType", EMMessage.ChatType.Chat.ordinal());
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {
            StringBuilder userIds = new StringBuilder();
            // isFirst puts a comma only between entries, so the string has no leading or trailing
            // separator.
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
        // Runs on a cached-pool thread, so the employee lookups and scope query inside startPicker
        // happen off the caller's thread.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                HashSet<String> empty = new HashSet<String>();
                // Single select, departments selectable, data set on close, hasSelf false and no
                // excluded ids, under request code 1000.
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

        // A parent org code is used only for multiple selection outside the domestic and trial
        // environments; otherwise it is "". showItems passes isMultiple false, so from there it is
        // always "".
        String orgCode = isMultiple && !ApiUrls.isDomesticEnv() && !ApiUrls.isTrialEnv() ? UserInfo.getUserInfo().getOrgCode() : "";

        List<MenuItem> exceptCollection = new ArrayList<>();

        // Each login id is resolved to an employee by LOGIN_ID and converted to an excluded
        // MenuItem. A null or empty set leaves the exclusion list empty.
        if (!CollectionUtils.isEmpty(selectedIds)) {
            Iterator<String> iterator = selectedIds.iterator();
            while (iterator.hasNext()) {
                String loginId = iterator.next();
                MenuItem exceptItem = DepartmentMenuManager.getInstance().toMenuItem(ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, loginId));
                exceptCollection.add(exceptItem);
            }
        }

        List<DataScope> dataScopeList = new ArrayList<>();
        // Copies the scopes granted for the F_CONTACT function into a fresh list for the builder.
        dataScopeList.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CONTACT"));

        // Picker style 1 and biz code 11 are fixed for every launch made through this method.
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
        // This flag is not part of PickerModel, so it is added to the bundle after toBundle and
        // travels with the model's fields.
        bundle.putBoolean("PARAM_NEED_SET_DATA_WHEN_CLOSE", needSetDataWhenClose);
        DataPickerLauncher.startPicker(activity, requestCode, bundle);

    }
}
