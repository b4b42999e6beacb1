package com.talnodex.hqyx.usercenter.module;

import com.talnodex.hqyx.usercenter.module.data.ModuleRepo;
import com.talnodex.usercenter.activity.PersonalCenterFragment;
import com.talnodex.usercenter.model.IPersonalCenterRepo;
import com.talnodex.usercenter.presenter.PersonalCenterPresenter;
import com.talnodex.usercenter.view.IPersonalCenterViewDelegate;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Only AllModuleActivity and PersonalCenterFragment may be injected from this graph.
 */
@Module(injects = {AllModuleActivity.class, PersonalCenterFragment.class})
public class YXPersonalCenterModule {

    @Provides
    AllModulePresenter providerAllModulePresenter(ModuleRepo moduleRepo) {
        return new AllModulePresenter(moduleRepo);
    }

    // Singleton, so every injection of PersonalCenterPresenter, including the view delegate's,
    // gets one instance. AllModulePresenter is built anew on each injection.
    @Provides
    @Singleton
    PersonalCenterPresenter providerPersonalCenterPresenter(IPersonalCenterRepo repo) {
        return new PersonalCenterPresenter(repo);
    }

    @Provides
    IPersonalCenterRepo providerPersonalCenterRepo(ModuleRepo moduleRepo) {
        return new PersonalCenterRepoImpl(moduleRepo);
    }

    // Not scoped here; each request calls ModuleRepo.getInstance().
    @Provides
    ModuleRepo providerModuleDataSource() {
        return ModuleRepo.getInstance();
    }

    @Provides
    IPersonalCenterViewDelegate providerPersonalCenterViewDelegate(PersonalCenterPresenter presenter) {
        return new YXPersonalCenterViewDelegate(presenter);
    }

}
