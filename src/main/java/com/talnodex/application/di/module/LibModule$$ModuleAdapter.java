/*
 * Dagger 1 module adapter for LibModule, which BaseApplicationModule includes. getBindings
 * registers six bindings: three Runnable commands served by the shared CommandProvidesAdapter
 * class, a header appender, a mock Runnable and an authority checker. The Runnable bindings are
 * told apart only by qualifier keys that key reads by reflection. The commands also need the
 * Context binding, which is not defined here, so the module is marked incomplete and the context
 * must come from another module in the graph.
 */
package com.talnodex.application.di.module;

import android.content.Context;

import com.talnodex.lib.authority.AuthorityChecker;
import com.talnodex.lib.http.UriHeaderAppender;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

public final class LibModule$$ModuleAdapter extends ModuleAdapter<LibModule> {
    private static final String MODULE = "com.talnodex.application.di.module.LibModule";
    private static final String[] INJECTS = {"members/com.talnodex.lib.http.AsyncHttpOssLibFactory",
            "members/com.talnodex.lib.HQTCommonLibFactory", "members/com.talnodex.lib.authority.AuthorityLibFactory"};
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {};

    public LibModule$$ModuleAdapter() {
        // Complete false lets the Context dependency stay unresolved inside this module; library
        // true exempts unused bindings from the check.
        super(LibModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override
    public LibModule newModule() {
        return new LibModule();
    }

    private static String key(String methodName) {
        // Reuses the reflective lookup with LibModule as the class searched, so the same
        // unique-name rule applies here.
        return BaseApplicationModule$$ModuleAdapter.key(LibModule.class, methodName);
    }

    @Override
    public void getBindings(BindingsGroup bindings, LibModule module) {
        // All three commands share the Runnable type; only their qualifier keys keep the bindings
        // apart.
        bindings.contributeProvidesBinding(key("provideSessionTimeoutCmd"), new CommandProvidesAdapter(module, "provideSessionTimeoutCmd"));
        bindings.contributeProvidesBinding(key("provideSessionNoAuthority"), new CommandProvidesAdapter(module, "provideSessionNoAuthority"));
        bindings.contributeProvidesBinding(key("provideSystemSoftwareMaintenanceCmd"), new CommandProvidesAdapter(module, "provideSystemSoftwareMaintenanceCmd"));
        bindings.contributeProvidesBinding("com.talnodex.lib.http.UriHeaderAppender", new ProvideHeaderAppenderProvidesAdapter(module));
        bindings.contributeProvidesBinding(key("provideMock"), new ProvideMockProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.talnodex.lib.authority.AuthorityChecker", new ProvideAuthorityProvidesAdapter(module));
    }

    /**
     * The three commands that take the application context: the session timeout, the lost
     * authority and the system maintenance.
     */
    public static final class CommandProvidesAdapter extends ProvidesBinding<Runnable> {
        private final LibModule module;
        private Binding<Context> context;

        public CommandProvidesAdapter(LibModule module, String methodName) {
            // The method name is used both for the qualifier key lookup and, through the inherited
            // methodName field, as the switch in get.
            super(key(methodName), false, MODULE, methodName);
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Resolves the Context binding when the graph links; get reads context afterwards, so
            // it must run after attach.
            context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Reporting the context lets graph validation see that each command needs a Context.
            getBindings.add(context);
        }

        @Override
        public Runnable get() {
            // Each call builds a new Runnable because the binding is not a singleton; any name
            // other than the first two falls through to the maintenance command.
            if ("provideSessionTimeoutCmd".equals(methodName)) {
                return module.provideSessionTimeoutCmd(context.get());
            }
            if ("provideSessionNoAuthority".equals(methodName)) {
                return module.provideSessionNoAuthority(context.get());
            }
            return module.provideSystemSoftwareMaintenanceCmd(context.get());
        }
    }

    public static final class ProvideHeaderAppenderProvidesAdapter extends ProvidesBinding<UriHeaderAppender> {
        private final LibModule module;

        public ProvideHeaderAppenderProvidesAdapter(LibModule module) {
            super("com.talnodex.lib.http.UriHeaderAppender", false, MODULE, "provideHeaderAppender");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public UriHeaderAppender get() {
            return module.provideHeaderAppender();
        }
    }

    public static final class ProvideMockProvidesAdapter extends ProvidesBinding<Runnable> {
        private final LibModule module;

        public ProvideMockProvidesAdapter(LibModule module) {
            // The mock Runnable also has a qualified key, so it does not clash with the three
            // commands.
            super(key("provideMock"), false, MODULE, "provideMock");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Runnable get() {
            return module.provideMock();
        }
    }

    public static final class ProvideAuthorityProvidesAdapter extends ProvidesBinding<AuthorityChecker> {
        private final LibModule module;

        public ProvideAuthorityProvidesAdapter(LibModule module) {
            super("com.talnodex.lib.authority.AuthorityChecker", false, MODULE, "provideAuthority");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public AuthorityChecker get() {
            return module.provideAuthority();
        }
    }
}
