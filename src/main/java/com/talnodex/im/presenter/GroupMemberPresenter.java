/*
 * Loads group info from a mock source on a background thread and passes it to the attached
 * GroupInfoView. loadMembers first clears the view on the caller's thread. It then runs the fetch
 * on the cached pool and calls onGroupInfoLoaded followed by showGroupInfo on that pool thread.
 */
package com.talnodex.im.presenter;

import android.content.Context;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.im.model.Provider;
import com.talnodex.im.model.mock.MockGroupSource;
import com.talnodex.im.model.entity.NamedEntry;
import com.talnodex.im.view.GroupInfoView;

public class GroupMemberPresenter extends BasePresenter {
    private Provider groupModel;
    private Context context;

    public GroupMemberPresenter(Context context) {
        this.context = context;
        initModel();
    }

    private void initModel() {
        // groupModel is always the mock source, so every load returns whatever that source
        // produces.
        groupModel = new MockGroupSource();
    }

    public void loadMembers() {
        // The clear runs on the caller's thread before the fetch is queued, so old info is removed
        // at once rather than when the new data arrives.
        if (getView() != null) {
            ((GroupInfoView) getView()).clearGroupInfo();
        }
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The provider's result is cast to NamedEntry, so a provider returning another
                // type throws ClassCastException on the pool thread.
                NamedEntry entry = (NamedEntry) groupModel.get();
                // getView is checked again on the pool thread because the view may be detached
                // while the fetch runs.
                if (getView() != null) {
                    ((GroupInfoView) getView()).onGroupInfoLoaded();
                    ((GroupInfoView) getView()).showGroupInfo(entry);
                }
            }
        });
    }
}
