/*
 * Dagger 1 module adapter for BaseApplicationModule: it tells the object graph which members the
 * module injects, which modules it pulls in, and how each provides method is reached. getBindings
 * registers one ProvidesBinding per provides method under its key, and each binding's get calls
 * that method on the module instance passed to getBindings. Unqualified bindings use the plain
 * type name as key. Qualified String and Converter bindings get their key from key, which reads
 * the module method's return type and annotations by reflection. The adapter does not override
 * newModule, so it cannot create the module itself and an instance has to be supplied.
 */
package com.talnodex.application.di.module;

import android.content.Context;

import com.talnodex.base.BaseApplication;
import com.talnodex.lib.base.inject.Converter;
import com.talnodex.lib.http.client.SyncHttpClient;
import com.talnodex.lib.pageroute.PageRouter;
import com.loopj.android.http.AsyncHttpClient;

import dagger.internal.BindingsGroup;
import dagger.internal.Keys;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

public final class BaseApplicationModule$$ModuleAdapter extends ModuleAdapter<BaseApplicationModule> {
    private static final String MODULE = "com.talnodex.application.di.module.BaseApplicationModule";
    /**
     * Members-injection keys, in Dagger's "members/" form, for the two types this module can
     * inject.
     */
    private static final String[] INJECTS = {"members/com.talnodex.lib.base.inject.HqtRuntime",
            "members/com.talnodex.lib.base.inject.BaseLibFactory"};
    private static final Class<?>[] STATIC_INJECTIONS = {};
    /**
     * Loading this module also loads LibModule and UserModule, so their bindings join the same
     * graph; LibModule's command bindings rely on the Context bound here.
     */
    private static final Class<?>[] INCLUDES = {LibModule.class, UserModule.class};

    public BaseApplicationModule$$ModuleAdapter() {
        // The flags after the arrays are overrides false, complete true and library true. The
        // graph therefore checks that every dependency is satisfied, and unused bindings are not
        // reported.
        super(BaseApplicationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    /**
     * The key of a qualified binding holds the qualifier as the running VM prints it, so it is
     * read from the module method, as the bindings found by reflection read it from the field.
     */
    static String key(Class<?> module, String methodName) {
        // The order of getDeclaredMethods is not fixed and the first match wins, so method names
        // must be unique in the module.
        for (java.lang.reflect.Method method : module.getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                return Keys.get(method.getGenericReturnType(), method.getAnnotations(), method);
            }
        }
        // A missing method fails while the bindings are being built, with the module and method
        // name as the message.
        throw new IllegalStateException(module.getName() + "." + methodName);
    }

    @Override
    public void getBindings(BindingsGroup bindings, BaseApplicationModule module) {
        // The key given here must equal the one passed to the binding's constructor; for qualified
        // bindings both come from key, which repeats the same lookup each time.
        bindings.contributeProvidesBinding("android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
        bindings.contributeProvidesBinding(key(BaseApplicationModule.class, "provideAuthUrl"), new ProvideAuthUrlProvidesAdapter(module));
        bindings.contributeProvidesBinding(key(BaseApplicationModule.class, "provideUrl"), new ProvideUrlProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.loopj.android.http.AsyncHttpClient", new ProvideHttpClientProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.talnodex.lib.http.client.SyncHttpClient", new ProvideSyncHttpClientProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.talnodex.base.BaseApplication", new ProvideApplicationProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.talnodex.lib.pageroute.PageRouter", new ProvideNavigationProvidesAdapter(module));
        bindings.contributeProvidesBinding(key(BaseApplicationModule.class, "provideAbsoluteUrlProcessor"), new ProvideAbsoluteUrlProcessorProvidesAdapter(module));
    }

    public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> {
        private final BaseApplicationModule module;

        public ProvideApplicationContextProvidesAdapter(BaseApplicationModule module) {
            // False makes this binding unscoped, so each request calls provideApplicationContext
            // again. setLibrary exempts the binding from the unused-binding check.
            super("android.content.Context", false, MODULE, "provideApplicationContext");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Context get() {
            return module.provideApplicationContext();
        }
    }

    public static final class ProvideAuthUrlProvidesAdapter extends ProvidesBinding<String> {
        private final BaseApplicationModule module;

        public ProvideAuthUrlProvidesAdapter(BaseApplicationModule module) {
            // Qualified key, resolved by reflection on provideAuthUrl when the binding is
            // constructed.
            super(key(BaseApplicationModule.class, "provideAuthUrl"), false, MODULE, "provideAuthUrl");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public String get() {
            return module.provideAuthUrl();
        }
    }

    public static final class ProvideUrlProvidesAdapter extends ProvidesBinding<String> {
        private final BaseApplicationModule module;

        public ProvideUrlProvidesAdapter(BaseApplicationModule module) {
            // Also a qualified String; its key keeps it apart from the provideAuthUrl binding of
            // the same type.
            super(key(BaseApplicationModule.class, "provideUrl"), false, MODULE, "provideUrl");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public String get() {
            return module.provideUrl();
        }
    }

    public static final class ProvideHttpClientProvidesAdapter extends ProvidesBinding<AsyncHttpClient> {
        private final BaseApplicationModule module;

        public ProvideHttpClientProvidesAdapter(BaseApplicationModule module) {
            // True marks a singleton, so the graph calls provideHttpClient once and hands every
            // requester the same client. This binding and every one after it are singletons; only
            // the context and the two URL strings are unscoped.
            super("com.loopj.android.http.AsyncHttpClient", true, MODULE, "provideHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public AsyncHttpClient get() {
            return module.provideHttpClient();
        }
    }

    public static final class ProvideSyncHttpClientProvidesAdapter extends ProvidesBinding<SyncHttpClient> {
        private final BaseApplicationModule module;

        public ProvideSyncHttpClientProvidesAdapter(BaseApplicationModule module) {
            super("com.talnodex.lib.http.client.SyncHttpClient", true, MODULE, "provideSyncHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public SyncHttpClient get() {
            return module.provideSyncHttpClient();
        }
    }

    public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<BaseApplication> {
        private final BaseApplicationModule module;

        public ProvideApplicationProvidesAdapter(BaseApplicationModule module) {
            super("com.talnodex.base.BaseApplication", true, MODULE, "provideApplication");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public BaseApplication get() {
            return module.provideApplication();
        }
    }

    public static final class ProvideNavigationProvidesAdapter extends ProvidesBinding<PageRouter> {
        private final BaseApplicationModule module;

        public ProvideNavigationProvidesAdapter(BaseApplicationModule module) {
            super("com.talnodex.lib.pageroute.PageRouter", true, MODULE, "provideNavigation");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public PageRouter get() {
            return module.provideNavigation();
        }
    }

    public static final class ProvideAbsoluteUrlProcessorProvidesAdapter extends ProvidesBinding<Converter<String, String>> {
        private final BaseApplicationModule module;

        public ProvideAbsoluteUrlProcessorProvidesAdapter(BaseApplicationModule module) {
            // Singleton String-to-String converter under a qualified key read from
            // provideAbsoluteUrlProcessor.
            super(key(BaseApplicationModule.class, "provideAbsoluteUrlProcessor"), true, MODULE, "provideAbsoluteUrlProcessor");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Converter<String, String> get() {
            return module.provideAbsoluteUrlProcessor();
        }
    }
}
