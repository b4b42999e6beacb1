/*
 * Registers the four @Provides methods of HomePageDaggerModule with Dagger's linker through nested
 * ProvidesBinding classes, each found by a key string. The bindings form one chain: the
 * SubscriptionSource binding requests the repository key, the repository binding requests the
 * remote data source key, and that binding requests the URL key, whose binding needs nothing. Each
 * adapter's attach has to run before its get, because its dependency field stays null until the
 * linker fills it. The key strings do not spell the Java types they stand for, so a lookup works
 * only when the string requested in attach matches one registered in getBindings exactly.
 */
package com.talnodex.homepage;

import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.homepage.data.source.HomePageUrls;
import com.talnodex.homepage.data.source.RemoteHomePageDataSource;
import com.talnodex.homepage.homepagelist.SubscriptionSource;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

/**
 * A manifest of {@link HomePageDaggerModule}.
 *
 * Modules list their entry points, static injections, and library status here. It also lists
 * all of the {@code @Provide} methods on the module in a non-reflective format. Since this class
 * is created in the same package as the {@code @Module}, package-private methods can be referenced.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public final class HomePageDaggerModule$$ModuleAdapter extends ModuleAdapter<HomePageDaggerModule> {

    // Members-injection keys, one for each class in the module's injects list, marked by the
    // members/ prefix.
    private static final String[] membersInjectorNames = new String[] {
            "members/com.talnodex.homepage.homepagelist.HomePageFragment",
            "members/com.talnodex.homepage.addsubscription.AddSubscriptionActivity",
            "members/com.talnodex.homepage.setting.HomePageSettingActivity" };

    
    private static final Class<?>[] staticInjections = { };
    private static final Class<?>[] includes = { };

    public HomePageDaggerModule$$ModuleAdapter() {
        // Passes the module class, the three injection keys, no static injections and no includes;
        // these arrays and the boolean flags have to stay in step with the @Module annotation on
        // HomePageDaggerModule.
        super(HomePageDaggerModule.class, membersInjectorNames, staticInjections, false,
                includes, true, true);
    }
    
    /**
     * Creates a new instance of {@link HomePageDaggerModule}.
     */
    @Override
    public HomePageDaggerModule newModule() {
        return new HomePageDaggerModule();
    }
    
    /**
     * Registers {@code @Provides} bindings from {@link HomePageDaggerModule}.
     */
    @Override 
    public void getBindings(BindingsGroup binder, HomePageDaggerModule module) {
        // These four keys are the names the adapters request in attach; the first is bound to a
        // SubscriptionSource and the last to a HomePageUrls, so renaming a key means changing
        // every requestBinding call that uses it. All four adapters share the one module instance.
        binder.contributeProvidesBinding("com.talnodex.homepage.homepagelist.IHomePageDataSource", new ProviderHomePageModuleProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.homepage.data.source.HomePageRepository", new ProviderHomePageRepositoryProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.homepage.data.source.HomePageRemoteDataSource", new ProviderHomePageRemoteDataSourceProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.homepage.data.source.IUrlProvider", new ProviderUrlProviderProvidesAdapter(module));
    }

    /**
     * A {@code @Provides}-annotated method binding.
     */
    public static final class ProviderHomePageModuleProvidesAdapter extends ProvidesBinding<SubscriptionSource> {
        private final HomePageDaggerModule module;
        private Binding<HomePageRepository> repositoryBinding;

        public ProviderHomePageModuleProvidesAdapter(HomePageDaggerModule module) {
            // The false argument marks the binding as not a singleton, so each get call builds a
            // new SubscriptionLoader.
            super("com.talnodex.homepage.homepagelist.IHomePageDataSource", false, "com.talnodex.homepage.HomePageDaggerModule", "providerHomePageModule");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Until the linker runs this, repositoryBinding is null and get would throw a
            // NullPointerException.
            repositoryBinding = (Binding<HomePageRepository>) linker.requestBinding("com.talnodex.homepage.data.source.HomePageRepository", HomePageDaggerModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set1) {
            // Lists the repository binding as the one dependency needed to build the value; the
            // second set is left untouched.
            set.add(repositoryBinding);
        }

        @Override
        public SubscriptionSource get() {
            // Each call asks the repository binding for a fresh repository, so the chain below it
            // is built again on every request.
            return module.providerHomePageModule(repositoryBinding.get());
        }
    }

    /**
     * A {@code @Provides}-annotated method binding.
     */
    public static final class ProviderHomePageRepositoryProvidesAdapter extends ProvidesBinding<HomePageRepository> {
        private final HomePageDaggerModule module;
        private Binding<RemoteHomePageDataSource> remoteDataSourceBinding;

        public ProviderHomePageRepositoryProvidesAdapter(HomePageDaggerModule module) {
            super("com.talnodex.homepage.data.source.HomePageRepository", false, "com.talnodex.homepage.HomePageDaggerModule", "providerHomePageRepository");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Requests the key registered for the RemoteHomePageDataSource binding; no type named
            // HomePageRemoteDataSource is involved.
            remoteDataSourceBinding = (Binding<RemoteHomePageDataSource>) linker.requestBinding("com.talnodex.homepage.data.source.HomePageRemoteDataSource", HomePageDaggerModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set1) {
            set.add(remoteDataSourceBinding);
        }

        @Override
        public HomePageRepository get() {
            return module.providerHomePageRepository(remoteDataSourceBinding.get());
        }
    }

    /**
     * A {@code @Provides}-annotated method binding.
     */
    public static final class ProviderHomePageRemoteDataSourceProvidesAdapter extends ProvidesBinding<RemoteHomePageDataSource> {
        private final HomePageDaggerModule module;
        private Binding<HomePageUrls> urlProviderBinding;

        public ProviderHomePageRemoteDataSourceProvidesAdapter(HomePageDaggerModule module) {
            super("com.talnodex.homepage.data.source.HomePageRemoteDataSource", false, "com.talnodex.homepage.HomePageDaggerModule", "providerHomePageRemoteDataSource");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // getBindings ties the IUrlProvider key to ProviderUrlProviderProvidesAdapter, so this
            // yields a HomePageUrls.
            urlProviderBinding = (Binding<HomePageUrls>) linker.requestBinding("com.talnodex.homepage.data.source.IUrlProvider", HomePageDaggerModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set1) {
            set.add(urlProviderBinding);
        }

        @Override
        public RemoteHomePageDataSource get() {
            return module.providerHomePageRemoteDataSource(urlProviderBinding.get());
        }
    }

    /**
     * A {@code @Provides}-annotated method binding.
     */
    public static final class ProviderUrlProviderProvidesAdapter extends ProvidesBinding<HomePageUrls> {
        private final HomePageDaggerModule module;

        public ProviderUrlProviderProvidesAdapter(HomePageDaggerModule module) {
            super("com.talnodex.homepage.data.source.IUrlProvider", false, "com.talnodex.homepage.HomePageDaggerModule", "providerUrlProvider");
            this.module = module;
            setLibrary(true);
        }

        /**
         * Has no attach or getDependencies override because it needs nothing from the linker; the
         * chain ends here.
         */
        @Override
        public HomePageUrls get() {
            return module.providerUrlProvider();
        }
    }
}
