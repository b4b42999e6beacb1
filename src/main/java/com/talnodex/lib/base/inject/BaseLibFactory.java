package com.talnodex.lib.base.inject;

import android.content.Context;

import javax.inject.Inject;

/**
 * Gives the libraries the application context, once the application's object graph injects it.
 */
public class BaseLibFactory {

    private static final BaseLibFactory instance = new BaseLibFactory();

    @Inject
    Context context;

    public static BaseLibFactory getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
