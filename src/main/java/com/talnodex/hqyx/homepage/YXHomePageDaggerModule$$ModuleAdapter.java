package com.talnodex.hqyx.homepage;

import com.talnodex.homepage.data.source.RemoteHomePageDataSource;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.homepage.data.source.HomePageUrls;
import com.talnodex.homepage.homepagelist.SubscriptionSource;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

/**
 * Module adapter that registers the bindings of {@link YXHomePageDaggerModule}.
 */
public final class YXHomePageDaggerModule$$ModuleAdapter extends ModuleAdapter<YXHomePageDaggerModule> {

    /**
     * Each key is "members/" plus a fully qualified class name. The keys must stay in step with
     * the injects list of YXHomePageDaggerModule.
     */
    private static final String[] injects = new String[] { 
            "members/com.talnodex.homepage.homepagelist.HomePageFragment", 
            "members/com.talnodex.homepage.addsubscription.AddSubscriptionActivity", 
            "members/com.talnodex.homepage.setting.HomePageSettingActivity", 
    };

    private static final Class<?>[] staticInjections = new Class<?>[] { 
    };

    private static final Class<?>[] includes = new Class<?>[] {
    };

    /**
     * Creates a new module adapter.
     */
    public YXHomePageDaggerModule$$ModuleAdapter() {
        // The first false means these bindings do not override others. The last two trues mark the
        // module complete and a library, matching library = true on the module.
        super(YXHomePageDaggerModule.class, injects, staticInjections, false, includes, true, true);
    }

    @Override
    public YXHomePageDaggerModule newModule() {
        return new YXHomePageDaggerModule();
    }

    /**
     * Collect the ProvidesBinding from the class YXHomePageDaggerModule:
     * <ul>
     *   <li>SubscriptionSource providerHomePageModule(HomePageRepository)</li>
     *   <li>HomePageRepository providerHomePageRepository(RemoteHomePageDataSource)</li>
     *   <li>RemoteHomePageDataSource providerHomePageRemoteDataSource(HomePageUrls)</li>
     *   <li>HomePageUrls providerUrlProvider()</li>
     * </ul>
     */
    @Override
    public void getBindings(BindingsGroup binder, YXHomePageDaggerModule module) {
        // Keys are fully qualified type names with no qualifier. Each must equal the string a
        // dependent adapter passes to requestBinding, so moving or renaming a type means changing
        // both strings.
        binder.contributeProvidesBinding("com.talnodex.homepage.homepagelist.IHomePageDataSource", new ProviderHomePageModuleProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.homepage.data.source.HomePageRepository", new ProviderHomePageRepositoryProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.homepage.data.source.HomePageRemoteDataSource", new ProviderHomePageRemoteDataSourceProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.homepage.data.source.IUrlProvider", new ProviderUrlProviderProvidesAdapter(module));
    }

    /**
     * A {@link ProvidesBinding} implementation which implements Provider<HomePageUrls>.
     */
    public static final class ProviderUrlProviderProvidesAdapter extends ProvidesBinding<HomePageUrls> {
        private final YXHomePageDaggerModule module;

        public ProviderUrlProviderProvidesAdapter(YXHomePageDaggerModule module) {
            // The false marks this binding as not a singleton. Every get() calls the module method
            // again and builds a new HqyxUrlProvider.
            super("com.talnodex.homepage.data.source.IUrlProvider", false, "com.talnodex.hqyx.homepage.YXHomePageDaggerModule", "providerUrlProvider");
            this.module = module;
            setLibrary(true);
        }

        /**
         * We provide the {@code @Provides} object.
         */
        public HomePageUrls provideUrlProvider() {
            return module.providerUrlProvider();
        }

        @Override
        public HomePageUrls get() {
            return provideUrlProvider();
        }

    }

    /**
     * A {@link ProvidesBinding} implementation which implements Provider<RemoteHomePageDataSource>.
     */
    public static final class ProviderHomePageRemoteDataSourceProvidesAdapter extends ProvidesBinding<RemoteHomePageDataSource> {
        private Binding<HomePageUrls> urlProviderProvider;
        private final YXHomePageDaggerModule module;

        public ProviderHomePageRemoteDataSourceProvidesAdapter(YXHomePageDaggerModule module) {
            super("com.talnodex.homepage.data.source.HomePageRemoteDataSource", false, "com.talnodex.hqyx.homepage.YXHomePageDaggerModule", "providerHomePageRemoteDataSource");
            this.module = module;
            setLibrary(true);
        }

        /**
         * Requests the binding this provider depends on from the {@link Linker}.
         */
        @Override
        public void attach(Linker linker) {
            // attach must run before get(). Until then urlProviderProvider is null and get()
            // throws NullPointerException.
            urlProviderProvider = (Binding<HomePageUrls>)linker.requestBinding("com.talnodex.homepage.data.source.IUrlProvider", YXHomePageDaggerModule.class, getClass().getClassLoader());
        }

        /**
         * Adds the binding this provider depends on to the dependency set.
         */
        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Only the get-time dependency is reported. injectMembersBindings is left untouched
            // because nothing here needs members injection.
            getBindings.add(urlProviderProvider);
        }

        /**
         * We provide the {@code @Provides} object.
         */
        public RemoteHomePageDataSource provideRemoteDataSource() {
            // Neither binding is a singleton, so each call resolves a fresh HomePageUrls and
            // builds a new SubscriptionRemoteDataSource.
            return module.providerHomePageRemoteDataSource(urlProviderProvider.get());
        }

        @Override
        public RemoteHomePageDataSource get() {
            return provideRemoteDataSource();
        }

    }

    /**
     * A {@link ProvidesBinding} implementation which implements Provider<HomePageRepository>.
     */
    public static final class ProviderHomePageRepositoryProvidesAdapter extends ProvidesBinding<HomePageRepository> {
        private Binding<RemoteHomePageDataSource> remoteDataSourceProvider;
        private final YXHomePageDaggerModule module;

        public ProviderHomePageRepositoryProvidesAdapter(YXHomePageDaggerModule module) {
            super("com.talnodex.homepage.data.source.HomePageRepository", false, "com.talnodex.hqyx.homepage.YXHomePageDaggerModule", "providerHomePageRepository");
            this.module = module;
            setLibrary(true);
        }

        /**
         * Requests the binding this provider depends on from the {@link Linker}.
         */
        @Override
        public void attach(Linker linker) {
            // The key must match the one contributed for RemoteHomePageDataSource in getBindings,
            // or linking finds no binding.
            remoteDataSourceProvider = (Binding<RemoteHomePageDataSource>)linker.requestBinding("com.talnodex.homepage.data.source.HomePageRemoteDataSource", YXHomePageDaggerModule.class, getClass().getClassLoader());
        }

        /**
         * Adds the binding this provider depends on to the dependency set.
         */
        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(remoteDataSourceProvider);
        }

        /**
         * We provide the {@code @Provides} object.
         */
        public HomePageRepository provideRepository() {
            // This runs on every get(), so each request goes through HomePageRepository.create
            // with a newly resolved remote source.
            return module.providerHomePageRepository(remoteDataSourceProvider.get());
        }

        @Override
        public HomePageRepository get() {
            return provideRepository();
        }

    }

    /**
     * A {@link ProvidesBinding} implementation which implements Provider<SubscriptionSource>.
     */
    public static final class ProviderHomePageModuleProvidesAdapter extends ProvidesBinding<SubscriptionSource> {
        private Binding<HomePageRepository> repositoryProvider;
        private final YXHomePageDaggerModule module;

        public ProviderHomePageModuleProvidesAdapter(YXHomePageDaggerModule module) {
            super("com.talnodex.homepage.homepagelist.IHomePageDataSource", false, "com.talnodex.hqyx.homepage.YXHomePageDaggerModule", "providerHomePageModule");
            this.module = module;
            setLibrary(true);
        }

        /**
         * Requests the binding this provider depends on from the {@link Linker}.
         */
        @Override
        public void attach(Linker linker) {
            // The repository key must match the one contributed in getBindings. attach must run
            // before get() reads repositoryProvider.
            repositoryProvider = (Binding<HomePageRepository>)linker.requestBinding("com.talnodex.homepage.data.source.HomePageRepository", YXHomePageDaggerModule.class, getClass().getClassLoader());
        }

        /**
         * Adds the binding this provider depends on to the dependency set.
         */
        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(repositoryProvider);
        }

        /**
         * We provide the {@code @Provides} object.
         */
        public SubscriptionSource provideHomePageModule() {
            // Each call wraps the repository resolved through the whole chain in a new
            // HomePageListSubscriptionSource.
            return module.providerHomePageModule(repositoryProvider.get());
        }

        @Override
        public SubscriptionSource get() {
            return provideHomePageModule();
        }

    }

}
