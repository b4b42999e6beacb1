/*
 * Declares the dependency module behind this sync setup. It may inject the listed activities,
 * fragments, sync handler, repo and presenter, pulls in YXHomePageDaggerModule, and supplies eight
 * types. Three methods build real objects; the other five return null, so anything injected with
 * those types receives null.
 */
package com.talnodex.hqyx.sync;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.detail.baseinfo.CustomerBaseInfoFragment;
import com.talnodex.deprecated._customer.model.CustomerContactInfoContract;
import com.talnodex.deprecated._customer.presenter.ChooseCustomerContactPresenter;
import com.talnodex.deprecated._customernew.entity.CustomerNewSettings;
import com.talnodex.fragment.BaseMainFragment;
import com.talnodex.hqcrm.presenter.OnlineSelectPresenter;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl;
import com.talnodex.hqcrm.repo.OnlineSelectRemoteRepoImpl;
import com.talnodex.hqcrm.ui.impl.OnlineSelectActivity;
import com.talnodex.hqyx.homepage.YXHomePageDaggerModule;
import com.talnodex.sync.model.MainSyncHandler;
import com.talnodex.sync.model.MainSyncHandlerHook;
import com.talnodex.visit.fragment.ScheduleListFragment;
import com.talnodex.visit.manager.IScheduleListDataSource;
import com.talnodex.widget.popMenu.item.MenuItem;

import dagger.Provides;

import java.util.List;

/**
 * Each class listed in injects also appears as a members/ key in the module adapter's
 * INJECTABLE_TYPES; the two lists have to change together.
 */
@dagger.Module(
        includes = {
                YXHomePageDaggerModule.class
        },
        injects = {
                MainFragmentActivity.class,
                ScheduleListFragment.class,
                OnlineSelectActivity.class,
                CustomerCreateOrUpdateActivity.class,
                CustomerBaseInfoFragment.class,
                MainSyncHandler.class,
                OnlineSelectProjectRepoImpl.class,
                ChooseCustomerContactPresenter.class,
        }
)
public class MainSyncModule {


    @Provides
    BaseMainFragment provideCrmProjectFragment() {
        // A null return still satisfies the graph's lookup for this key, but every injection point
        // for it receives null.
        return null;
    }

    @Provides
    IScheduleListDataSource provideScheduleDataSource() {
        return null;
    }

    @Provides
    List<MenuItem> provideIndustrys() {
        return null;
    }

    @Provides
    CustomerNewSettings provideCustomerModifySettings() {
        return null;
    }

    @Provides
    MainSyncHandlerHook provideMainSyncHandlerHook() {
        // A new hook per call. Its registerTasks adds the customer module task to whatever task
        // map it is given.
        return new CustomerModuleSyncHook();
    }

    @Provides
    OnlineSelectPresenter provideProjectSelectPresenter() {
        return new OnlineSelectPresenter();
    }

    @Provides
    OnlineSelectProjectRepoImpl.OnlineSelectRemoteRepo provideOnlineSelectRemoteRepo() {
        // Binds the nested OnlineSelectRemoteRepo interface to OnlineSelectRemoteRepoImpl, built
        // new on each call.
        return new OnlineSelectRemoteRepoImpl();
    }
    @Provides
    CustomerContactInfoContract provideICustomerContactDataManager() {
        return null;
    }
}
