/*
 * Base for the app's application object. It publishes itself as a static instance, installs
 * product data from the subclass, and relays create, pause and resume to AppLifecycleDispatcher.
 * The static block registers HttpInitListener before any instance exists, so that listener runs
 * when onCreate dispatches the created event. getInstance and getAppContext depend on
 * onBaseContextAttached having run first. It also posts runnables to the main thread through one
 * lazily created Handler.
 */
package com.talnodex.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talnodex.base.BaseApplication;
import com.talnodex.geo.GeoProviderFactory;
import com.talnodex.log.Logger;
import com.talnodex.product.ProductProvider;
import com.ixnofen.location.LocationManager2;

/**
 * 全局Application
 */
public abstract class SOSApplication extends BaseApplication {
    private static final String TAG = SOSApplication.class.getSimpleName();
    private static SOSApplication mInstance = null;
    private Handler mHandler;

    static {
        // 注册初始化Http的相关方法
        AppLifecycleDispatcher.getInstance().addListener(new HttpInitListener());
    }

    public static SOSApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance.getApplication();
    }

    public SOSApplication(Application app, int moduleId, boolean debug, long mock, long eventId, Intent callIntent) {
        super(app, moduleId, debug, mock, eventId, callIntent);
    }

    protected void onInit(){}

    protected abstract ProductProvider getProductProvider();

    @Override
    public void onBaseContextAttached(Context base) {

        // Set before setProduct and onInit, so both, and the code they reach, can use getInstance.
        mInstance = this;

        // 设置产品相关数据
        setProduct(getProductProvider());

        // The subclass's onInit runs before the base class's own attach work.
        onInit();
        super.onBaseContextAttached(base);
    }

    @Override
    protected void initSecretaryCardFactory() {
    }

    /**
     * Posting a runnable that is still pending first removes the pending copy, so posting it twice
     * makes it run once. The first call only creates the Handler, because nothing can be pending
     * yet.
     */
    public void runOnUiThread(Runnable r) {
        if (mHandler == null) {
            mHandler = new Handler(mInstance.getApplication().getMainLooper());
        } else {
            mHandler.removeCallbacks(r);
        }
        mHandler.post(r);
    }

    /**
     * Posting the same runnable again restarts its delay. Posting with 500 ms, then again 300 ms
     * later, runs it once about 800 ms after the first call.
     */
    public void runOnUiThreadDelay(Runnable r, int delayMillis) {

        if (mHandler == null) {
            mHandler = new Handler(mInstance.getApplication().getMainLooper());
        } else {
            mHandler.removeCallbacks(r);
        }
        mHandler.postDelayed(r, delayMillis);
    }

    /**
     * Nothing can be pending before a post method has created the Handler, so a null Handler means
     * there is nothing to remove.
     */
    public void removeRunnable(Runnable r) {
        if (mHandler != null) {
            mHandler.removeCallbacks(r);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.info(TAG, "App onCreated");
        // Listeners are notified after super.onCreate has finished, and the location provider
        // factory is set only after they have run.
        AppLifecycleDispatcher.getInstance().dispatchCreated();
        LocationManager2.getInstance().setProviderFactory(new GeoProviderFactory());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);

        Logger.debug(TAG, "App onPaused");
        // Listeners are told of each pause, but not which activity paused.
        AppLifecycleDispatcher.getInstance().dispatchPaused();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

        Logger.debug(TAG, "App onResumed");
        AppLifecycleDispatcher.getInstance().dispatchResumed();
    }
}
