/*
 * Adds the picked people to a new group chat: refresh joins the host's extra items and selected
 * items into one comma-separated uid string and hands it to GroupOperationHandler.createGroup on
 * an RxJava io thread. The outcome arrives later as a CreateGroupMessage through EventBus and is
 * handled by the inherited onEventMainThread, which dismisses the loading dialog and then opens
 * the chat or shows a failure toast. updateItems simply calls refresh.
 */
package com.talnodex.treesift.datapicker.activity;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.model.dao.GroupOperationHandler;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 添加成员到群聊
 */
public class AddMemberHandler extends MultiPickerHandler {

    @Override
    public String getScreenTitle() {
        return StringResources.getString(R.string.tianjiachengyuan);
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void refresh() {

        final List<MenuItem> selected = this.host.getSelectedItems();
        if (!CollectionUtils.isEmpty(selected)) {
            // Registering before the group is created lets the CreateGroupMessage posted
            // afterwards reach onEventMainThread; with an empty selection nothing happens at all.
            EventBus.getDefault().register(this);
            LoadingDialog.create(getActivity()).show(getActivity().getString(R.string.common_please_later), StringResources.getString(R.string.zhengzaichuangjianqunzu___));
            io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {

                        @Override
                        public void run() {
                            List<MenuItem> extraItems = AddMemberHandler.this.host.getExtraItems();
                            StringBuilder sb = new StringBuilder();

                            if (!CollectionUtils.isEmpty(extraItems)) {
                                for (MenuItem item : extraItems) {
                                    sb.append(",").append(item.getUid());
                                }
                            }
                            for (MenuItem item : selected) {
                                sb.append(",").append(item.getUid());
                            }
                            String members = sb.toString();
                            // Every uid is prefixed with a comma, so the leading one is cut:
                            // extras [a] and selection [b, c] give ",a,b,c" and then "a,b,c".
                            if (members.startsWith(",")) {
                                members = members.substring(1, members.length());
                            }
                            if (!TextUtils.isEmpty(members)) {
                                Logger.debug("IM", "creating group");
                                GroupOperationHandler.createGroup(getActivity(), members);
                            }
                        }
                    });
        }
    }
    @Override
    public void updateItems(List<MenuItem> menuItems) {
        refresh();
    }

}
