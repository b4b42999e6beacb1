package com.talnodex.lib.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.talnodex.lib.base.inject.BaseLibFactory;

/**
 * The application context and the Gson instance that the libraries share.
 */
public class AppContextProvider {

    private static final Gson gson = new Gson();

    public static Context getContext() {
        return BaseLibFactory.getInstance().getContext();
    }

    public static Gson getGson() {
        return gson;
    }

    public static Gson get() {
        return gson;
    }
}
