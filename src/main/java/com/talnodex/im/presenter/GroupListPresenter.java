/*
 * Loads IM groups on a pool thread, sorts them with GroupListModel and hands them to the
 * GenericListView. The groups go either as they are or as ReceiverConversationInfo entries, which
 * are ticked when already selected.
 */
package com.talnodex.im.presenter;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.im.model.GroupListModel;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.view.GenericListView;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupListPresenter extends BasePresenter<GenericListView> {

    private GroupListModel groupModel;

    public GroupListPresenter() {
        groupModel = new GroupListModel();
    }

    /**
     * useCache is passed straight to getGroups. The view is called on the pool thread, not posted
     * to the main thread.
     */
    public void loadGroups(final boolean useCache) {
        Runnable groupLoadTask = new Runnable() {
            @Override
            public void run() {
                List<IMGroup> groups = groupModel.getGroups(useCache);
                groupModel.sortGroups(groups);
                getView().showItems(groups);
            }
        };
        ThreadPools.getCachedPool().execute(groupLoadTask);
    }

    /**
     * Always reads cached groups. Each group becomes a group receiver that is checked when
     * selectedConversations contains it, as decided by ReceiverConversationInfo.equals. A null or
     * empty selection leaves every entry unchecked.
     */
    public void loadSelectableGroups(final List<ReceiverConversationInfo> selectedConversations) {
        Runnable groupLoadTask = new Runnable() {
            @Override
            public void run() {
                List<IMGroup> groups = groupModel.getGroups(true);
                groupModel.sortGroups(groups);
                List<ReceiverConversationInfo> receivers = new ArrayList<ReceiverConversationInfo>();
                for (IMGroup group : groups) {
                    ReceiverConversationInfo receiverGroup = ReceiverConversationInfo.create(group.getImGroupId(), true);
                    if (CollectionUtils.isNotEmpty(selectedConversations)) {
                        if (selectedConversations.contains(receiverGroup)) {
                            receiverGroup.setChecked(true);
                        }
                    }
                    receivers.add(receiverGroup);
                }
                getView().showItems(receivers);
            }
        };
        ThreadPools.getCachedPool().execute(groupLoadTask);
    }
}
