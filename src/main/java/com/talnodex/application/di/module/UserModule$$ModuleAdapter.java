/*
 * Dagger 1 adapter for UserModule that registers it with no injectable types, static injections or
 * includes, and builds a new UserModule whenever the object graph needs one.
 */
package com.talnodex.application.di.module;

import dagger.internal.ModuleAdapter;

public final class UserModule$$ModuleAdapter extends ModuleAdapter<UserModule> {
    private static final String[] INJECTS = {};
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {};

    public UserModule$$ModuleAdapter() {
        // The flags follow the module annotation: the module does not override bindings, is not
        // complete, and is a library.
        super(UserModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override
    public UserModule newModule() {
        return new UserModule();
    }
}
