/*
 * Dagger 1 adapter that plugs CrmProjectModule into the object graph. It names
 * VisitDetailActivityNew as the only members-injection entry point and creates the module. It also
 * registers two provider bindings whose get() calls back into the module's provide methods.
 * Neither binding is a singleton, so each lookup calls the module again.
 */
package com.talnodex.visit.di;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

public final class CrmProjectModule$$ModuleAdapter extends ModuleAdapter<CrmProjectModule> {
    private static final String[] INJECTS = {"members/com.talnodex.visit.activity.VisitDetailActivityNew"};
    private static final Class<?>[] INCLUDES = {};
    private static final Class<?>[] STATIC_INJECTIONS = {};

    public CrmProjectModule$$ModuleAdapter() {
        // The arguments mirror the module's flags: no overrides, no includes or static injections,
        // and complete and library both true.
        super(CrmProjectModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public CrmProjectModule newModule() {
        return new CrmProjectModule();
    }

    @Override
    public void getBindings(BindingsGroup binder, CrmProjectModule module) {
        // Injection sites are matched to a binding only through this string key, so it must equal
        // the key that adapter passes to its own super constructor.
        binder.contributeProvidesBinding("com.talnodex.visit.di.ICrmProjectRouter", new ProvideICustomerListPresenterProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.visit.di.ICrmReportGetAndSetUtil", new ProvideICrmReportGetAndSetUtilProvidesAdapter(module));
    }

    public static final class ProvideICustomerListPresenterProvidesAdapter extends ProvidesBinding<ICustomerListPresenter> {
        private final CrmProjectModule module;

        public ProvideICustomerListPresenterProvidesAdapter(CrmProjectModule module) {
            super("com.talnodex.visit.di.ICrmProjectRouter", false, "com.talnodex.visit.di.CrmProjectModule", "provideICustomerListPresenter");
            this.module = module;
            // Library mode stops Dagger's graph validation from reporting this binding when
            // nothing in the graph uses it.
            setLibrary(true);
        }

        /**
         * This runs on every injection, and because singleton is false, each call yields a fresh
         * object.
         */
        public ICustomerListPresenter get() {
            return this.module.provideICustomerListPresenter();
        }
    }

    public static final class ProvideICrmReportGetAndSetUtilProvidesAdapter extends ProvidesBinding<ICrmReportGetAndSetUtil> {
        private final CrmProjectModule module;

        public ProvideICrmReportGetAndSetUtilProvidesAdapter(CrmProjectModule module) {
            super("com.talnodex.visit.di.ICrmReportGetAndSetUtil", false, "com.talnodex.visit.di.CrmProjectModule", "provideICrmReportGetAndSetUtil");
            this.module = module;
            setLibrary(true);
        }

        public ICrmReportGetAndSetUtil get() {
            return this.module.provideICrmReportGetAndSetUtil();
        }
    }
}
