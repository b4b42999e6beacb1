/*
 * Dagger 1 module that supplies application-wide objects: the application context, the auth and
 * server base URLs, both HTTP clients, the application, the page router, and a converter from
 * relative paths to absolute URLs. It includes LibModule and UserModule. Both clients are read
 * from SOSApplication's static instance, so anything that injects them must run after that
 * instance is set.
 */
package com.talnodex.application.di.module;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.BaseApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.base.inject.BaseLibFactory;
import com.talnodex.lib.base.inject.Converter;
import com.talnodex.lib.base.inject.HqtRuntime;
import com.talnodex.lib.http.client.SyncHttpClient;
import com.talnodex.lib.pageroute.PageRouter;
import com.loopj.android.http.AsyncHttpClient;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module(library = true, includes = {LibModule.class, UserModule.class}, injects = {HqtRuntime.class, BaseLibFactory.class})
public class BaseApplicationModule {

    private BaseApplication baseApplication;

    public BaseApplicationModule(BaseApplication application) {
        baseApplication = application;
    }

    @Provides
    public Context provideApplicationContext() {
        // Gives the application context rather than any activity, so injected holders do not keep
        // an activity alive.
        return baseApplication.getApplication().getApplicationContext();
    }

    @Provides
    @Named("AUTH_URL")
    String provideAuthUrl() {
        // Unscoped, so ApiUrls is asked again on each injection and later injections see a changed
        // address.
        return ApiUrls.getAuthUrl();
    }

    @Provides
    @Named("URL")
    String provideUrl() {
        return ApiUrls.getServerUrl();
    }

    @Provides
    @Singleton
    AsyncHttpClient provideHttpClient() {
        // Singleton scope keeps the first client returned, so a later change to the application's
        // client does not reach objects that were already injected.
        return SOSApplication.getInstance().getHttpClient();
    }

    @Provides
    @Singleton
    SyncHttpClient provideSyncHttpClient() {
        return SOSApplication.getInstance().getSyncHttpClient();
    }

    @Provides
    @Singleton
    public BaseApplication provideApplication() {
        return baseApplication;
    }

    @Provides
    @Singleton
    public PageRouter provideNavigation() {
        return PageRouter.getInstance();
    }

    @Provides
    @Singleton
    @Named("GET_ABSOLUTE_URL")
    public Converter<String, String> provideAbsoluteUrlProcessor() {

        // The converter is a singleton, but it calls ApiUrls.getAbsoluteUrl on every convert, so
        // it always uses the current base URL.
        return new Converter<String, String>() {
            @Override
            public String convert(String in) {
                return ApiUrls.getAbsoluteUrl(in);
            }
        };
    }
}
