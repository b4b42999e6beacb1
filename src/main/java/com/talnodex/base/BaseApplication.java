/*
 * Application delegate loaded through Tinker's DefaultApplicationLike. It builds the Dagger object
 * graph at startup, hands out lazily created HTTP clients, tracks which activities are visible and
 * caches IM data maps. onCreate registers itself for activity lifecycle callbacks, builds the
 * graph from subclass modules followed by default modules, and injects four library factory
 * singletons before initSecretaryCardFactory runs. The lifecycle callbacks keep a started-activity
 * counter for foreground checks and remember the last resumed UserTrackActivity. The IM maps are
 * read from their DAOs on first access and stay cached until a setter replaces them.
 */
package com.talnodex.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.data.AppInfo;
import com.talnodex.employee.FriendSettingsDao;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.model.dao.Draft;
import com.talnodex.im.model.dao.FriendSettings;
import com.talnodex.im.model.dao.IMCustomerSettings;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.lib.HQTCommonLibFactory;
import com.talnodex.lib.authority.AuthorityLibFactory;
import com.talnodex.lib.base.inject.BaseLibFactory;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.client.SyncHttpClient;
import com.talnodex.log.Logger;
import com.talnodex.product.ProductProvider;
import com.talnodex.util.FeatureSwitch;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dagger.ObjectGraph;

/**
 * Tinker加载的Application代理：依赖注入、Http客户端、Activity前后台状态和IM的内存缓存
 */
public abstract class BaseApplication extends DefaultApplicationLike implements Application.ActivityLifecycleCallbacks {

    /**
     * This is set when a UserTrackActivity resumes and cleared only when that same instance is
     * destroyed. It can be null, and it can point to a paused activity.
     */
    public UserTrackActivity currentActivity;
    public String areaTableNameString = "area.db";

    private ObjectGraph objectGraph;
    private AsyncHttpClient httpClient;
    private AsyncHttpClient imHttpClient;
    private SyncHttpClient syncHttpClient;
    /**
     * This counts activities that have started but not yet stopped. For example, A started (1), B
     * started (2), A stopped (1) still counts as foreground.
     */
    private int startedActivities;

    private Map<String, IMGroup> groupMap;
    private Map<String, Draft> draftMap;
    private Map<String, FriendSettings> mFriendSettingsMap;
    private Map<String, IMCustomerSettings> imCustomerMap;
    /**
     * The set is final and returned as-is, so every caller reads and writes the same instance.
     */
    private final Set<String> concernSetReal = new HashSet<>();

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Default modules are added after the subclass modules from getModules when the graph is
     * created.
     */
    protected abstract List getDefaultModule();

    protected abstract List<?> getModules();

    protected abstract void initSecretaryCardFactory();

    protected void setProduct(ProductProvider provider) {
        FeatureSwitch.setProduct(provider.getProduct());
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // The log directory is set as soon as the base context exists, before onCreate runs, under
        // the app's private files directory.
        Logger.setLogDir(new File(base.getFilesDir(), "log"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering first means every activity started after this point is counted by
        // onActivityStarted and onActivityStopped.
        getApplication().registerActivityLifecycleCallbacks(this);
        AppInfo.init(getApplication());

        List<Object> modules = new ArrayList<>();
        modules.addAll(getModules());
        modules.addAll(getDefaultModule());
        // The graph is created only here, so inject throws a NullPointerException if it is called
        // before onCreate.
        objectGraph = ObjectGraph.create(modules.toArray());
        // The library factory singletons get their dependencies here, before
        // initSecretaryCardFactory or any later caller can use them.
        objectGraph.inject(BaseLibFactory.getInstance());
        objectGraph.inject(HQTCommonLibFactory.getInstance());
        objectGraph.inject(AsyncHttpOssLibFactory.getInstance());
        objectGraph.inject(AuthorityLibFactory.getInstance());

        initSecretaryCardFactory();
    }

    public void inject(Object target) {
        objectGraph.inject(target);
    }

    /**
     * The client is created on the first call and the same instance is returned afterwards; it is
     * kept separate from the IM client.
     */
    public AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = AsyncHttpOssLibFactory.getInstance().createHttpClient();
        }
        return httpClient;
    }

    /**
     * This is a distinct AsyncHttpClient from getHttpClient, also created lazily from the same
     * factory.
     */
    public AsyncHttpClient getIMHttpClient() {
        if (imHttpClient == null) {
            imHttpClient = AsyncHttpOssLibFactory.getInstance().createHttpClient();
        }
        return imHttpClient;
    }

    public SyncHttpClient getSyncHttpClient() {
        if (syncHttpClient == null) {
            syncHttpClient = new SyncHttpClient();
        }
        return syncHttpClient;
    }

    /**
     * The group table is read from the database only once. After setGroupMap(null), the next call
     * reads it again.
     */
    public Map<String, IMGroup> getGroupMap() {
        if (groupMap == null) {
            groupMap = new IMGroup.GroupDao(getApplication()).getAllgroupToMap();
        }
        return groupMap;
    }

    public void setGroupMap(Map<String, IMGroup> groupMap) {
        this.groupMap = groupMap;
    }

    public List<String> getAllGroupId() {
        // This returns a copy of the keys, so changing the list does not change the cached map.
        return new ArrayList<>(getGroupMap().keySet());
    }

    public Map<String, Draft> getDraftMap() {
        if (draftMap == null) {
            draftMap = new Draft.DraftDao(getApplication()).getAllDraftToMap();
        }
        return draftMap;
    }

    public Map<String, FriendSettings> getFriendSettingsMap() {
        if (mFriendSettingsMap == null) {
            // On first access the map comes from FriendSettingsDao.checkUserChanged;
            // setmFriendSettingsMap replaces it.
            mFriendSettingsMap = new FriendSettingsDao().checkUserChanged();
        }
        return mFriendSettingsMap;
    }

    public void setmFriendSettingsMap(Map<String, FriendSettings> friendSettingsMap) {
        mFriendSettingsMap = friendSettingsMap;
    }

    public void setIMCustomerMap(Map<String, IMCustomerSettings> imCustomerMap) {
        this.imCustomerMap = imCustomerMap;
    }

    public Set<String> getConcernSetReal() {
        return concernSetReal;
    }

    public boolean isForeground() {
        // The result is true while at least one activity is between onStart and onStop.
        return startedActivities > 0;
    }

    public boolean isBackground() {
        return !isForeground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Activities that are not UserTrackActivity do not change currentActivity.
        if (activity instanceof UserTrackActivity) {
            currentActivity = (UserTrackActivity) activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // LoadingDialog is told about every destroyed activity, whatever its type.
        LoadingDialog.forget(activity);
        // The reference comparison means destroying some other activity leaves currentActivity
        // unchanged.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
