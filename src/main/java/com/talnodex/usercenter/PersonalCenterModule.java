/*
 * Tells Dagger 1 how to build the personal-center dependencies: a WorkGroupListPresenter wrapped
 * around a WorkItemSource, a WorkItemSourceImpl as that source, and an EmptyActivityEventListener
 * as view callbacks. A new object is created on every call, and only PersonalCenterFragment is
 * listed for injection.
 */
package com.talnodex.usercenter;

import com.talnodex.usercenter.activity.PersonalCenterFragment;
import com.talnodex.usercenter.data.WorkItemSource;
import com.talnodex.usercenter.data.WorkItemSourceImpl;
import com.talnodex.usercenter.presenter.WorkGroupListPresenter;
import com.talnodex.usercenter.view.ActivityCallbacks;
import com.talnodex.usercenter.view.impl.EmptyActivityEventListener;

import dagger.Provides;

@dagger.Module(injects = PersonalCenterFragment.class)
public class PersonalCenterModule {

    /**
     * Dagger fills repo from this module's own repo provider, so the presenter's source comes from
     * providerPersonalCenterRepo.
     */
    @Provides
    public WorkGroupListPresenter providerPersonalCenterPresenter(WorkItemSource repo) {
        return new WorkGroupListPresenter(repo);
    }

    @Provides
    public WorkItemSource providerPersonalCenterRepo() {
        return new WorkItemSourceImpl();
    }

    @Provides
    public ActivityCallbacks providerPersonalCenterViewDelegate() {
        return new EmptyActivityEventListener();
    }
}
