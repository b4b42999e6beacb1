/*
 * Declares a Dagger 1 module with eight provide methods and the classes that may be injected from
 * it. complete = false lets its bindings depend on other modules, and library = true keeps unused
 * bindings from being reported. Each provide method is called anew on every injection because none
 * is marked as a singleton.
 */
package com.talnodex.di;

import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.detail.baseinfo.CustomerBaseInfoFragment;
import com.talnodex.deprecated._customer.model.CustomerContactInfoContract;
import com.talnodex.deprecated._customer.presenter.ChooseCustomerContactPresenter;
import com.talnodex.deprecated._customernew.entity.CustomerNewSettings;
import com.talnodex.fragment.BaseMainFragment;
import com.talnodex.hqcrm.presenter.OnlineSelectPresenter;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl;
import com.talnodex.hqcrm.ui.impl.OnlineSelectActivity;
import com.talnodex.sync.model.MainSyncHandler;
import com.talnodex.sync.model.SyncHook;
import com.talnodex.visit.fragment.ScheduleListFragment;
import com.talnodex.visit.schedule.ScheduleLoader;
import com.talnodex.widget.popMenu.item.MenuItem;

import dagger.Module;
import dagger.Provides;

import java.util.List;

/**
 * Every class listed in injects must also appear as a members/ key in CommonModule$$ModuleAdapter.
 */
@Module(complete = false,
        injects = {MainFragmentActivity.class,
                ScheduleListFragment.class,
                OnlineSelectActivity.class,
                CustomerCreateOrUpdateActivity.class,
                CustomerBaseInfoFragment.class,
                MainSyncHandler.class,
                OnlineSelectProjectRepoImpl.class,
                ChooseCustomerContactPresenter.class},
        library = true)
public class CommonModule {

    // The adapter binds this under the IScheduleListDataSource key rather than the ScheduleLoader
    // name.
    @Provides
    public ScheduleLoader provideScheduleDataSource() {
        return null;
    }

    @Provides
    public List<MenuItem> provideIndustrys() {
        return null;
    }

    @Provides
    public BaseMainFragment provideCrmProjectFragment() {
        return null;
    }

    @Provides
    public CustomerNewSettings provideCustomerModifySettings() {
        return null;
    }

    // The adapter binds this under the MainSyncHandlerHook key.
    @Provides
    public SyncHook provideMainSyncHandlerHook() {
        return null;
    }

    @Provides
    public OnlineSelectPresenter provideProjectSelectPresenter() {
        return null;
    }

    @Provides
    public OnlineSelectProjectRepoImpl.OnlineSelectRemoteRepo provideOnlineSelectRemoteRepo() {
        return null;
    }

    // The adapter binds this under the ICustomerContactDataManager key.
    @Provides
    public CustomerContactInfoContract provideICustomerContactDataManager() {
        return null;
    }
}
