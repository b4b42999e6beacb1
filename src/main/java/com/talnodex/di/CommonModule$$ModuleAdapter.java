/*
 * Describes CommonModule to Dagger 1. It lists the classes the module may inject, creates the
 * module instance and registers one binding per provide method. Each binding is a nested
 * ProvidesBinding that holds the shared module and calls the matching provide method on every get,
 * since none is a singleton. The arrays and flags here mirror the @Module annotation on
 * CommonModule, so a change to that annotation or to a provide method must also be made here.
 */
package com.talnodex.di;

import com.talnodex.deprecated._customernew.entity.CustomerNewSettings;
import com.talnodex.fragment.BaseMainFragment;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.visit.schedule.ScheduleLoader;
import com.talnodex.hqcrm.presenter.OnlineSelectPresenter;
import com.talnodex.sync.model.SyncHook;
import com.talnodex.deprecated._customer.model.CustomerContactInfoContract;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;

public final class CommonModule$$ModuleAdapter extends ModuleAdapter<CommonModule> {
    /**
     * One members/ key per class in the module's injects list; Dagger uses these keys for members
     * injection of those classes.
     */
    private static final String[] INJECTS = {
            "members/com.talnodex.activity.MainFragmentActivity",
            "members/com.talnodex.visit.fragment.ScheduleListFragment",
            "members/com.talnodex.hqcrm.ui.impl.OnlineSelectActivity",
            "members/com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity",
            "members/com.talnodex.customer.detail.baseinfo.CustomerBaseInfoFragment",
            "members/com.talnodex.sync.model.MainSyncHandler",
            "members/com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl",
            "members/com.talnodex.deprecated._customer.presenter.ChooseCustomerContactPresenter"
    };
    /**
     * Empty: the module asks for no static field injection and includes no other modules.
     */
    private static final Class<?>[] STATIC_INJECTIONS = {
    };
    private static final Class<?>[] INCLUDES = {
    };

    public CommonModule$$ModuleAdapter() {
        // Arguments in order are the module class, injects, static injections, overrides false,
        // includes, complete false and library true. They match complete = false and library =
        // true on the @Module.
        super(CommonModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override
    public CommonModule newModule() {
        // Creates the module through its no-argument constructor when Dagger needs an instance.
        return new CommonModule();
    }

    @Override
    public void getBindings(BindingsGroup binder, CommonModule module) {
        // Each call registers a binding under the exact key string given, and lookups compare
        // those strings. All eight adapters share the one module instance passed in.
        binder.contributeProvidesBinding("com.talnodex.fragment.BaseMainFragment", new ProvideCrmProjectFragmentProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.visit.manager.IScheduleListDataSource", new ProvideScheduleDataSourceProvidesAdapter(module));
        binder.contributeProvidesBinding("java.util.List<com.talnodex.widget.popMenu.item.MenuItem>", new ProvideIndustrysProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.deprecated._customernew.entity.CustomerNewSettings", new ProvideCustomerModifySettingsProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.sync.model.MainSyncHandlerHook", new ProvideMainSyncHandlerHookProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.hqcrm.presenter.OnlineSelectPresenter", new ProvideProjectSelectPresenterProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl$OnlineSelectRemoteRepo", new ProvideOnlineSelectRemoteRepoProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.deprecated._customer.model.ICustomerContactDataManager", new ProvideICustomerContactDataManagerProvidesAdapter(module));
    }

    /**
     * A {@link ProvidesBinding} implementation which satisfies Dagger's
     * requirement for a public static instance of the module to invoke the
     * {@linkplain Provides method} on.
     */
    public static final class ProvideCrmProjectFragmentProvidesAdapter extends ProvidesBinding<BaseMainFragment> {
        /**
         * Module whose provide method this adapter calls; set once in the constructor.
         */
        private final CommonModule module;

        @Override
        public BaseMainFragment get() {
            // Nothing is cached: each request calls createInstance again, as the singleton
            // argument below is false.
            return createInstance();
        }

        public ProvideCrmProjectFragmentProvidesAdapter(CommonModule module) {
            // The arguments are the key, singleton false, the declaring module's class name and
            // the provide method's name, which Dagger uses to identify this binding.
            super("com.talnodex.fragment.BaseMainFragment",
                    false,
                    "com.talnodex.di.CommonModule",
                    "provideCrmProjectFragment");
            this.module = module;
            // Marks the binding as library so Dagger does not report it as unused, as with library
            // = true on the module.
            setLibrary(true);
        }

        public BaseMainFragment createInstance() {
            // Delegates straight to the module, so the value is whatever provideCrmProjectFragment
            // returns.
            return module.provideCrmProjectFragment();
        }
    }


    /**
     * A {@link ProvidesBinding} implementation which satisfies Dagger's
     * requirement for a public static instance of the module to invoke the
     * {@linkplain Provides method} on.
     */
    public static final class ProvideScheduleDataSourceProvidesAdapter extends ProvidesBinding<ScheduleLoader> {
        private final CommonModule module;

        @Override
        public ScheduleLoader get() {
            return createInstance();
        }

        public ProvideScheduleDataSourceProvidesAdapter(CommonModule module) {
            // Registered under the IScheduleListDataSource key while the value type is
            // ScheduleLoader; only the key string decides which requests this binding meets.
            super("com.talnodex.visit.manager.IScheduleListDataSource",
                    false,
                    "com.talnodex.di.CommonModule",
                    "provideScheduleDataSource");
            this.module = module;
            setLibrary(true);
        }

        public ScheduleLoader createInstance() {
            // Each call reaches provideScheduleDataSource anew.
            return module.provideScheduleDataSource();
        }
    }

    /**
     * A {@link ProvidesBinding} implementation which satisfies Dagger's
     * requirement for a public static instance of the module to invoke the
     * {@linkplain Provides method} on.
     */
    public static final class ProvideIndustrysProvidesAdapter extends ProvidesBinding<List<MenuItem>> {
        private final CommonModule module;

        @Override
        public List<MenuItem> get() {
            return createInstance();
        }

        public ProvideIndustrysProvidesAdapter(CommonModule module) {
            // The key spells out the parameterized type, so only a request for exactly a List of
            // MenuItem is matched.
            super("java.util.List<com.talnodex.widget.popMenu.item.MenuItem>",
                    false,
                    "com.talnodex.di.CommonModule",
                    "provideIndustrys");
            this.module = module;
            setLibrary(true);
        }

        public List<MenuItem> createInstance() {
            // A new call to provideIndustrys on every request, so no list is shared between
            // injections.
            return module.provideIndustrys();
        }
    }

    /**
     * A {@link ProvidesBinding} implementation which satisfies Dagger's
     * requirement for a public static instance of the module to invoke the
     * {@linkplain Provides method} on.
     */
    public static final class ProvideCustomerModifySettingsProvidesAdapter extends ProvidesBinding<CustomerNewSettings> {
        private final CommonModule module;

        @Override
        public CustomerNewSettings get() {
            return createInstance();
        }

        public ProvideCustomerModifySettingsProvidesAdapter(CommonModule module) {
            // Here the key is the same class name as the value type CustomerNewSettings.
            super("com.talnodex.deprecated._customernew.entity.CustomerNewSettings",
                    false,
                    "com.talnodex.di.CommonModule",
                    "provideCustomerModifySettings");
            this.module = module;
            setLibrary(true);
        }

        public CustomerNewSettings createInstance() {
            return module.provideCustomerModifySettings();
        }
    }

    /**
     * A {@link ProvidesBinding} implementation which satisfies Dagger's
     * requirement for a public static instance of the module to invoke the
     * {@linkplain Provides method} on.
     */
    public static final class ProvideMainSyncHandlerHookProvidesAdapter extends ProvidesBinding<SyncHook> {
        private final CommonModule module;

        @Override
        public SyncHook get() {
            return createInstance();
        }

        public ProvideMainSyncHandlerHookProvidesAdapter(CommonModule module) {
            // Key MainSyncHandlerHook, value type SyncHook; requests are matched on the key
            // string.
            super("com.talnodex.sync.model.MainSyncHandlerHook",
                    false,
                    "com.talnodex.di.CommonModule",
                    "provideMainSyncHandlerHook");
            this.module = module;
            setLibrary(true);
        }

        public SyncHook createInstance() {
            return module.provideMainSyncHandlerHook();
        }
    }

    /**
     * A {@link ProvidesBinding} implementation which satisfies Dagger's
     * requirement for a public static instance of the module to invoke the
     * {@linkplain Provides method} on.
     */
    public static final class ProvideProjectSelectPresenterProvidesAdapter extends ProvidesBinding<OnlineSelectPresenter> {
        private final CommonModule module;

        @Override
        public OnlineSelectPresenter get() {
            return createInstance();
        }

        public ProvideProjectSelectPresenterProvidesAdapter(CommonModule module) {
            // Key and value type are both OnlineSelectPresenter.
            super("com.talnodex.hqcrm.presenter.OnlineSelectPresenter",
                    false,
                    "com.talnodex.di.CommonModule",
                    "provideProjectSelectPresenter");
            this.module = module;
            setLibrary(true);
        }

        public OnlineSelectPresenter createInstance() {
            return module.provideProjectSelectPresenter();
        }
    }

    /**
     * A {@link ProvidesBinding} implementation which satisfies Dagger's
     * requirement for a public static instance of the module to invoke the
     * {@linkplain Provides method} on.
     */
    public static final class ProvideOnlineSelectRemoteRepoProvidesAdapter extends ProvidesBinding<OnlineSelectProjectRepoImpl.OnlineSelectRemoteRepo> {
        private final CommonModule module;

        @Override
        public OnlineSelectProjectRepoImpl.OnlineSelectRemoteRepo get() {
            return createInstance();
        }

        public ProvideOnlineSelectRemoteRepoProvidesAdapter(CommonModule module) {
            // The nested type is written with $ in the key, the binary name of
            // OnlineSelectProjectRepoImpl.OnlineSelectRemoteRepo.
            super("com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl$OnlineSelectRemoteRepo",
                    false,
                    "com.talnodex.di.CommonModule",
                    "provideOnlineSelectRemoteRepo");
            this.module = module;
            setLibrary(true);
        }

        public OnlineSelectProjectRepoImpl.OnlineSelectRemoteRepo createInstance() {
            return module.provideOnlineSelectRemoteRepo();
        }
    }

    /**
     * A {@link ProvidesBinding} implementation which satisfies Dagger's
     * requirement for a public static instance of the module to invoke the
     * {@linkplain Provides method} on.
     */
    public static final class ProvideICustomerContactDataManagerProvidesAdapter extends ProvidesBinding<CustomerContactInfoContract> {
        private final CommonModule module;

        @Override
        public CustomerContactInfoContract get() {
            return createInstance();
        }

        public ProvideICustomerContactDataManagerProvidesAdapter(CommonModule module) {
            // Key ICustomerContactDataManager, value type CustomerContactInfoContract; requests
            // are matched on the key string.
            super("com.talnodex.deprecated._customer.model.ICustomerContactDataManager",
                    false,
                    "com.talnodex.di.CommonModule",
                    "provideICustomerContactDataManager");
            this.module = module;
            setLibrary(true);
        }

        public CustomerContactInfoContract createInstance() {
            return module.provideICustomerContactDataManager();
        }
    }
}
