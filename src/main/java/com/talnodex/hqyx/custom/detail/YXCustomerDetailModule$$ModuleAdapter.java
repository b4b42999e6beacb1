/*
 * Registers the customer detail module's two providers with Dagger's object graph. getBindings
 * wraps each provide method in a ProvidesBinding keyed by the provided interface's full name, and
 * each binding's get() calls back into the module instance that newModule creates. The key strings
 * must match the type names exactly, so renaming or moving ICustomerDetailPresenter or
 * ICustomerBottom needs the strings here changed too.
 */
package com.talnodex.hqyx.custom.detail;

import com.talnodex.customer.detail.di.ICustomerBottom;
import com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

public final class YXCustomerDetailModule$$ModuleAdapter extends ModuleAdapter<YXCustomerDetailModule> {
    /**
     * The members/ form names the activity whose fields this module may inject.
     */
    private static final String[] INJECTS = {"members/com.talnodex.customer.detail.CustomerDetailActivity"};
    private static final Class<?>[] STATIC_INJECTIONS = new Class[0];
    private static final Class<?>[] INCLUDES = new Class[0];

    public final static class ProvideCustomerBottomProvidesAdapter extends ProvidesBinding {
        private final YXCustomerDetailModule module;

        public ProvideCustomerBottomProvidesAdapter(YXCustomerDetailModule module) {
            // The false argument marks the binding as not a singleton, so each injection calls
            // provideCustomerBottom again and gets a new CustomerBottomView.
            super("com.talnodex.customer.detail.di.ICustomerBottom", false, "com.talnodex.hqyx.custom.detail.YXCustomerDetailModule", "provideCustomerBottom");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public Object get() {
            return createCustomerBottom();
        }

        public ICustomerBottom createCustomerBottom() {
            return module.provideCustomerBottom();
        }
    }

    public final static class ProvideCustomerDetailPresenterProvidesAdapter extends ProvidesBinding {
        private final YXCustomerDetailModule module;

        public ProvideCustomerDetailPresenterProvidesAdapter(YXCustomerDetailModule module) {
            super("com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter", false, "com.talnodex.hqyx.custom.detail.YXCustomerDetailModule", "provideCustomerDetailPresenter");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public Object get() {
            return createCustomerDetailPresenter();
        }

        public ICustomerDetailPresenter createCustomerDetailPresenter() {
            return module.provideCustomerDetailPresenter();
        }
    }

    public YXCustomerDetailModule$$ModuleAdapter() {
        // Passes the injects list with no static injections and no includes; the flags mark the
        // module as not overriding other bindings, complete, and not a library.
        super(YXCustomerDetailModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }

    @Override
    public YXCustomerDetailModule newModule() {
        return new YXCustomerDetailModule();
    }

    @Override public void getBindings(BindingsGroup binder, YXCustomerDetailModule module) {
        binder.contributeProvidesBinding("com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter", new ProvideCustomerDetailPresenterProvidesAdapter(module));
        binder.contributeProvidesBinding("com.talnodex.customer.detail.di.ICustomerBottom", new ProvideCustomerBottomProvidesAdapter(module));
    }
}
