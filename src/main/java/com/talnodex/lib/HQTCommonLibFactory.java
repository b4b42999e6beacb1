package com.talnodex.lib;

import com.talnodex.lib.base.inject.HqtRuntime;

import javax.inject.Inject;

/**
 * Entry point of the image and URL helpers to the host's runtime, injected by the application.
 */
public class HQTCommonLibFactory {

    private static final HQTCommonLibFactory instance = new HQTCommonLibFactory();

    @Inject
    HqtRuntime runtime;

    public static HQTCommonLibFactory getInstance() {
        return instance;
    }

    public HqtRuntime getRuntime() {
        return runtime;
    }

    public HqtRuntime getHqtRuntime() {
        return runtime;
    }
}
