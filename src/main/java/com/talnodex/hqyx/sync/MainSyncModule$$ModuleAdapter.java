/*
 * Describes MainSyncModule to the Dagger object graph without reflection. It lists the classes the
 * module may inject members into, the module it includes, and one ProvidesBinding per @Provides
 * method. The graph calls newModule to get a MainSyncModule, then getBindings, which registers
 * each binding under its type key. When a key is requested, that binding's get forwards to the
 * matching module method. Every binding is unscoped, so each get calls the method again and
 * returns whatever it returns, null included.
 */
package com.talnodex.hqyx.sync;

import com.talnodex.deprecated._customer.model.CustomerContactInfoContract;
import com.talnodex.deprecated._customernew.entity.CustomerNewSettings;
import com.talnodex.fragment.BaseMainFragment;
import com.talnodex.hqcrm.presenter.OnlineSelectPresenter;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl;
import com.talnodex.hqyx.homepage.YXHomePageDaggerModule;
import com.talnodex.sync.model.MainSyncHandlerHook;
import com.talnodex.visit.manager.IScheduleListDataSource;
import com.talnodex.widget.popMenu.item.MenuItem;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;

/**
 * A manifest of {@code @Provides} methods for MainSyncModule.
 */
public final class MainSyncModule$$ModuleAdapter extends ModuleAdapter {
	private static final String[] INJECTABLE_TYPES = {
			"members/com.talnodex.activity.MainFragmentActivity",
			"members/com.talnodex.visit.fragment.ScheduleListFragment",
			"members/com.talnodex.hqcrm.ui.impl.OnlineSelectActivity",
			"members/com.talnodex.customer.createorupdate.CustomerCreateOrUpdateActivity",
			"members/com.talnodex.customer.detail.baseinfo.CustomerBaseInfoFragment",
			"members/com.talnodex.sync.model.MainSyncHandler",
			"members/com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl",
			"members/com.talnodex.deprecated._customer.presenter.ChooseCustomerContactPresenter",
	};
	/**
	 * No class gets static field injection from this module.
	 */
	private static final Class<?>[] STATIC_INJECTIONS = {
	};
	/**
	 * Bindings from YXHomePageDaggerModule join this module's bindings in the same graph.
	 */
	private static final Class<?>[] INCLUDES = {
			YXHomePageDaggerModule.class,
	};

	public MainSyncModule$$ModuleAdapter() {
		// After INCLUDES come overrides false, complete true and library false. With complete
		// true, every dependency of these bindings must resolve inside the graph.
		super(MainSyncModule.class, INJECTABLE_TYPES, STATIC_INJECTIONS, false, INCLUDES, true, false);
	}

	@Override public void getBindings(BindingsGroup bindings, Object module) {
		// The graph passes back the instance that newModule made, so the cast holds; any other
		// object would throw ClassCastException.
		MainSyncModule syncModule = (MainSyncModule) module;

		contributeBindings(bindings, syncModule);
	}
	@Override public Object newModule() {
		// Each call yields a new module, so separate instances share no state.
		return createModule();
	}
	/**
	 * All eight adapter classes below have the same shape. Each holds the module, passes its key,
	 * an unscoped flag, the module class and the method name to ProvidesBinding, and in get calls
	 * that one module method.
	 */
	public static final class ProvideCrmProjectFragmentProvidesAdapter extends ProvidesBinding<BaseMainFragment>  {
		private final MainSyncModule module;

		public ProvideCrmProjectFragmentProvidesAdapter(MainSyncModule module) {
			// The false marks the binding unscoped. The last two strings name the providing class
			// and method for the graph's diagnostics.
			super("com.talnodex.fragment.BaseMainFragment", false, "com.talnodex.hqyx.sync.MainSyncModule", "provideCrmProjectFragment");
			this.module = module;
			// Marks the binding as not library, matching the module-level library flag passed to
			// ModuleAdapter.
			setLibrary(false);
		}

		@Override public BaseMainFragment get() {
			return module.provideCrmProjectFragment();
		}
	}
	public static final class ProvideScheduleDataSourceProvidesAdapter extends ProvidesBinding<IScheduleListDataSource>  {
		private final MainSyncModule module;

		public ProvideScheduleDataSourceProvidesAdapter(MainSyncModule module) {
			super("com.talnodex.visit.manager.IScheduleListDataSource", false, "com.talnodex.hqyx.sync.MainSyncModule", "provideScheduleDataSource");
			this.module = module;
			setLibrary(false);
		}

		@Override public IScheduleListDataSource get() {
			return module.provideScheduleDataSource();
		}
	}
	public static final class ProvideIndustrysProvidesAdapter extends ProvidesBinding<List<MenuItem>>  {
		private final MainSyncModule module;

		public ProvideIndustrysProvidesAdapter(MainSyncModule module) {
			super("java.util.List<com.talnodex.widget.popMenu.item.MenuItem>", false, "com.talnodex.hqyx.sync.MainSyncModule", "provideIndustrys");
			this.module = module;
			setLibrary(false);
		}

		@Override public List<MenuItem> get() {
			return module.provideIndustrys();
		}
	}
	public static final class ProvideCustomerModifySettingsProvidesAdapter extends ProvidesBinding<CustomerNewSettings>  {
		private final MainSyncModule module;

		public ProvideCustomerModifySettingsProvidesAdapter(MainSyncModule module) {
			super("com.talnodex.deprecated._customernew.entity.CustomerNewSettings", false, "com.talnodex.hqyx.sync.MainSyncModule", "provideCustomerModifySettings");
			this.module = module;
			setLibrary(false);
		}

		@Override public CustomerNewSettings get() {
			return module.provideCustomerModifySettings();
		}
	}
	public static final class ProvideMainSyncHandlerHookProvidesAdapter extends ProvidesBinding<MainSyncHandlerHook>  {
		private final MainSyncModule module;

		public ProvideMainSyncHandlerHookProvidesAdapter(MainSyncModule module) {
			super("com.talnodex.sync.model.MainSyncHandlerHook", false, "com.talnodex.hqyx.sync.MainSyncModule", "provideMainSyncHandlerHook");
			this.module = module;
			setLibrary(false);
		}

		/**
		 * Returns a new CustomerModuleSyncHook on every call.
		 */
		@Override public MainSyncHandlerHook get() {
			return module.provideMainSyncHandlerHook();
		}
	}
	public static final class ProvideProjectSelectPresenterProvidesAdapter extends ProvidesBinding<OnlineSelectPresenter>  {
		private final MainSyncModule module;

		public ProvideProjectSelectPresenterProvidesAdapter(MainSyncModule module) {
			super("com.talnodex.hqcrm.presenter.OnlineSelectPresenter", false, "com.talnodex.hqyx.sync.MainSyncModule", "provideProjectSelectPresenter");
			this.module = module;
			setLibrary(false);
		}

		/**
		 * Returns a new OnlineSelectPresenter on every get, because the binding is unscoped and
		 * the method constructs one each time.
		 */
		@Override public OnlineSelectPresenter get() {
			return module.provideProjectSelectPresenter();
		}
	}
	public static final class ProvideOnlineSelectRemoteRepoProvidesAdapter extends ProvidesBinding<OnlineSelectProjectRepoImpl.OnlineSelectRemoteRepo>  {
		private final MainSyncModule module;

		public ProvideOnlineSelectRemoteRepoProvidesAdapter(MainSyncModule module) {
			// The key spells the nested interface with its binary name, using $. A request must
			// use that same spelling to match.
			super("com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl$OnlineSelectRemoteRepo", false, "com.talnodex.hqyx.sync.MainSyncModule", "provideOnlineSelectRemoteRepo");
			this.module = module;
			setLibrary(false);
		}

		@Override public OnlineSelectProjectRepoImpl.OnlineSelectRemoteRepo get() {
			return module.provideOnlineSelectRemoteRepo();
		}
	}
	public static final class ProvideICustomerContactDataManagerProvidesAdapter extends ProvidesBinding<CustomerContactInfoContract>  {
		private final MainSyncModule module;

		public ProvideICustomerContactDataManagerProvidesAdapter(MainSyncModule module) {
			super("com.talnodex.deprecated._customer.model.ICustomerContactDataManager", false, "com.talnodex.hqyx.sync.MainSyncModule", "provideICustomerContactDataManager");
			this.module = module;
			setLibrary(false);
		}

		@Override public CustomerContactInfoContract get() {
			return module.provideICustomerContactDataManager();
		}
	}

	/**
	 * Uses the no-arg constructor; MainSyncModule has no fields, so any two instances behave
	 * alike.
	 */
	public MainSyncModule createModule() {
		return new MainSyncModule();
	}

	/**
	 * Registers all eight bindings under keys that repeat each adapter's own key string, so keep
	 * the two strings identical when renaming a type. Each call creates new adapter objects tied
	 * to the given module.
	 */
	public void contributeBindings(BindingsGroup binder,
								   MainSyncModule module) {
		binder.contributeProvidesBinding("com.talnodex.fragment.BaseMainFragment", new ProvideCrmProjectFragmentProvidesAdapter(module));
		binder.contributeProvidesBinding("com.talnodex.visit.manager.IScheduleListDataSource", new ProvideScheduleDataSourceProvidesAdapter(module));
		binder.contributeProvidesBinding("java.util.List<com.talnodex.widget.popMenu.item.MenuItem>", new ProvideIndustrysProvidesAdapter(module));
		binder.contributeProvidesBinding("com.talnodex.deprecated._customernew.entity.CustomerNewSettings", new ProvideCustomerModifySettingsProvidesAdapter(module));
		binder.contributeProvidesBinding("com.talnodex.sync.model.MainSyncHandlerHook", new ProvideMainSyncHandlerHookProvidesAdapter(module));
		binder.contributeProvidesBinding("com.talnodex.hqcrm.presenter.OnlineSelectPresenter", new ProvideProjectSelectPresenterProvidesAdapter(module));
		binder.contributeProvidesBinding("com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl$OnlineSelectRemoteRepo", new ProvideOnlineSelectRemoteRepoProvidesAdapter(module));
		binder.contributeProvidesBinding("com.talnodex.deprecated._customer.model.ICustomerContactDataManager", new ProvideICustomerContactDataManagerProvidesAdapter(module));
	}
}
