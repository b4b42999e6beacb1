/*
 * Chooses a share target. A single selected person is returned as a userId extra. Several people
 * trigger creation of a new group, whose id arrives in onEventMainThread. showProgress opens
 * GroupListActivity to pick an existing group, whose chatId comes back in onActivityResult. Every
 * successful path sets result code 1 with either userId or groupId and finishes the host. refresh
 * subscribes to EventBus before group creation, and onEventMainThread unsubscribes on status 1 or
 * 2.
 */
package com.talnodex.treesift.datapicker.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.model.dao.GroupOperationHandler;
import com.talnodex.im.view.impl.GroupListActivity;
import com.talnodex.log.Logger;
import com.talnodex.messages.CreateGroupMessage;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ShareToGroupAction extends MultiPickerHandler {

    /**
     * Log tag for this class's group-creation messages.
     */
    private static final String TAG2 = ShareToGroupAction.class.getSimpleName();

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void showProgress() {
        // Passes through the inherited hideOtherCompanyGroup flag. Request code 1 must match case
        // 1 in onActivityResult.
        Intent intent = new Intent(getActivity(), GroupListActivity.class);
        intent.putExtra("shareactivity_hide_othercompany_group", hideOtherCompanyGroup);
        intent.putExtra("action", "share");
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void onEventMainThread(CreateGroupMessage createGroupMessage) {
        // The loading dialog is dismissed for every status, but only statuses 1 and 2 unsubscribe.
        // Any other status leaves this object registered and the screen open.
        Logger.info(TAG2, "createGroupMessage:" + createGroupMessage.getStatus());
        LoadingDialog.with(getActivity()).dismiss();
        switch (createGroupMessage.getStatus()) {
            case 1://创建讨论组成功
                Logger.debug(TAG2, "create group success!");
                EventBus.getDefault().unregister(this);
                Intent intent = new Intent();
                intent.putExtra("groupId", createGroupMessage.getGroupId());
                // Uses the same result code 1 as a single-user pick; the caller tells them apart
                // by the groupId versus userId extra.
                getActivity().setResult(1, intent);
                getActivity().finish();
                break;
            case 2://创建讨论组失败
                Logger.debug(TAG2, "create group fail!");
                EventBus.getDefault().unregister(this);
                // On failure the picker stays open after the toast, so the selection can be tried
                // again.
                Toast toast = Toast.makeText(getActivity(), StringResources.getString(R.string.chuangjianqunzushibai_qingjiancha), Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }

                break;
        }
    }

    @Override
    public void refresh() {
        // A null or empty selection does nothing.
        List<MenuItem> selection = host.getSelectedItems();
        if (!CollectionUtils.isEmpty(selection)) {
            if (selection.size() == 1) {
                Intent intent = new Intent();
                intent.putExtra("userId", selection.get(0).getUid());
                getActivity().setResult(1, intent);
                getActivity().finish();
            } else {
                String checkedUserCodes = buildMemberIds();
                if (!TextUtils.isEmpty(checkedUserCodes)) {
                    Logger.debug("IM", "creating group");
                    // Subscribes before createGroup so onEventMainThread can receive
                    // CreateGroupMessage events for this request.
                    EventBus.getDefault().register(this);
                    LoadingDialog.with(getActivity()).show(getActivity().getString(R.string.common_please_later), StringResources
                            .getString(R.string.zhengzaichuangjianqunzu___));
                    GroupOperationHandler.createGroup(getActivity(), checkedUserCodes);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles its nested picker request 1001 first; request 1 is then checked
        // for a chosen group.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 选择分享的群
            case 1:
                // A null data intent is ignored. An empty or missing chatId shows a toast and
                // keeps the screen open; otherwise it is returned as groupId.
                if (data != null) {
                    String id = data.getStringExtra("chatId");
                    if (!TextUtils.isEmpty(id)) {
                        Intent intent = new Intent();
                        intent.putExtra("groupId", id);
                        getActivity().setResult(1, intent);
                        getActivity().finish();
                    } else {
                        ToastUtils.showShortToastFromApplication(getActivity(), StringResources.getString(R.string.xuanzedequnidbucunzai));
                    }
                }
                break;

            default:
                break;
        }

    }
}
