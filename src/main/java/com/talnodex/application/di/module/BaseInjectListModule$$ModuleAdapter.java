/*
 * Dagger 1 module adapter for BaseInjectListModule, which supplies no bindings and only lists two
 * members-injection keys. Its constructor flags are overrides false, complete false and library
 * true, so the dependencies of those members may be met by other modules. newModule builds the
 * empty module with its no-argument constructor.
 */
package com.talnodex.application.di.module;

import dagger.internal.ModuleAdapter;

public final class BaseInjectListModule$$ModuleAdapter extends ModuleAdapter<BaseInjectListModule> {
    private static final String[] INJECTS = {"members/com.talnodex.activity.VisitDetailActivity",
            "members/com.talnodex.deprecated._customer.net.request.RetrieveCustomerDetailNetRequest"};
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {};

    public BaseInjectListModule$$ModuleAdapter() {
        super(BaseInjectListModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override
    public BaseInjectListModule newModule() {
        return new BaseInjectListModule();
    }
}
