/*
 * Declares how Dagger builds the personal center objects for AllModuleActivity and
 * PersonalCenterFragment. The data source comes from CompositeModuleDataSource.getInstance and is
 * wrapped in PersonalCenterRepoImpl as the WorkItemSource. That source feeds the singleton
 * WorkGroupListPresenter, and through it YXPersonalCenterViewDelegate; AllModulePresenter takes
 * the data source directly.
 */
package com.talnodex.hqyx.usercenter.module;

import com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource;
import com.talnodex.usercenter.activity.PersonalCenterFragment;
import com.talnodex.usercenter.data.WorkItemSource;
import com.talnodex.usercenter.presenter.WorkGroupListPresenter;
import com.talnodex.usercenter.view.ActivityCallbacks;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(injects = {AllModuleActivity.class, PersonalCenterFragment.class})
public class YXPersonalCenterModule {

    @Provides
    AllModulePresenter providerAllModulePresenter(CompositeModuleDataSource moduleRepo) {
        return new AllModulePresenter(moduleRepo);
    }

    // Singleton, so every injection of WorkGroupListPresenter, including the view delegate's,
    // gets one instance. AllModulePresenter is built anew on each injection.
    @Provides
    @Singleton
    WorkGroupListPresenter providerPersonalCenterPresenter(WorkItemSource repo) {
        return new WorkGroupListPresenter(repo);
    }

    @Provides
    WorkItemSource providerPersonalCenterRepo(CompositeModuleDataSource moduleRepo) {
        // A new repo wrapper per request, over whatever data source is resolved.
        return new PersonalCenterRepoImpl(moduleRepo);
    }

    // Not scoped here; each request calls CompositeModuleDataSource.getInstance().
    @Provides
    CompositeModuleDataSource providerModuleDataSource() {
        return CompositeModuleDataSource.getInstance();
    }

    @Provides
    ActivityCallbacks providerPersonalCenterViewDelegate(WorkGroupListPresenter presenter) {
        // A new delegate per request, each holding the shared presenter.
        return new YXPersonalCenterViewDelegate(presenter);
    }

}
