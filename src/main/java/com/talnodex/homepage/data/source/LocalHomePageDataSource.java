/*
 * Stores the subscription settings as Gson JSON in a SharedPreferences file named after the user.
 * Page content is served from the HTTP cache entries written by RemoteHomePageDataSource. Every
 * method answers its callback before returning. Presets, suggestions and recent items have no
 * local copy and always fail.
 */
package com.talnodex.homepage.data.source;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.cache.http.HttpCache;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.homepage.data.entity.HomeCardGroup;
import com.talnodex.homepage.data.entity.QueryParams;
import com.talnodex.homepage.data.entity.SubscribeSelection;
import com.talnodex.homepage.data.entity.SubscriptionSetting;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.user.common.PrefsHelper;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;

/**
 * Class <code>LocalHomePageDataSource</code> 本地首页数据源，负责管理持久化的订阅设置
 */

public class LocalHomePageDataSource implements HomePageDataSource {

    private final SharedPreferences prefs;

    /**
     * The file name includes the uid at construction time, so each user's settings live in a
     * separate file. An instance keeps reading that same file even after a login change.
     */
    public LocalHomePageDataSource(Context appContext) {
        // 用户所有的配置设置使用以下文件保存
        String prefFileName = "home_page_setting_" + UserInfo.getUserInfo().getUid();
        // !!!不同用户之间的设置不互通
        this.prefs = PrefsHelper.getPreferences(appContext, prefFileName);
    }

    @Override
    public void loadSettings(SuccessCallback<SubscriptionSetting> callback) {
        // A single key holds the whole SubscriptionSetting as JSON; saveSettings writes the same
        // key.
        String json = PrefsHelper.getString(prefs, "setting_list");
        SubscriptionSetting setting = null;
        try {
            setting = new Gson().fromJson(json, SubscriptionSetting.class);
        } catch (Exception e) {
            // A parse error is only logged; setting stays null and the call is handled like absent
            // data.
            Logger.error("HomePageLocalDataSource", e.toString());
        }
        // Missing or unparsable data is reported as failure code -256 with a generic message.
        // HomePageRepository treats this like any other local failure.
        if (null == setting) {
            callback.onFailure(-256,
                    StringResources.getString(R.string.wufahuoqushuju));
        } else {
            callback.onSuccess(setting);
        }

    }

    @Override
    public void fetchPage(QueryParams params, ResultCallback<HomeCardGroup> callback) {
        Gson gson = new Gson();
        JSONArray requestTypes = null;
        try {
            // The types are serialized exactly as RemoteHomePageDataSource does, so the cache
            // lookup matches the entry stored after a remote fetch. Null or empty types are sent
            // as a null value.
            if (params.getParamArr() != null && !params.getParamArr().isEmpty()) {
                requestTypes = new JSONArray(gson.toJson(params.getParamArr()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams requestParams = RequestParamsBuilder.create().put("types", requestTypes).build();
        HttpCache<HomeCardGroup> hCache = new HttpCache<>();
        // Reads the entry keyed by the home-page URL and these params. A miss yields null, which
        // leads to onFailure.
        HomeCardGroup homeCardGroup = hCache.get(ApiUrls.getHomePageDataUrl(),
                requestParams, new TypeToken<HomeCardGroup>() {
                }.getType());
        if (homeCardGroup != null) {
            callback.onSuccess(homeCardGroup);
        } else {
            callback.onFailure();
        }
    }

    @Override
    public void saveSettings(SubscriptionSetting setting, CompletionCallback callback) {
        if (null == setting) {
            // A null setting is stored as an empty string rather than removing the key.
            PrefsHelper.putString(prefs, "setting_list", "");
        } else {
            PrefsHelper.putString(prefs, "setting_list", new Gson().toJson(setting));
        }
        // The callback is optional; HomePageRepository passes null when it mirrors remote results
        // here.
        if (null != callback) {
            callback.onComplete();
        }
    }

    @Override
    public void loadPresets(SuccessCallback<List<SubscribeSelection>> callback) {
        // No local copy exists for these lists, and HomePageRepository routes all three calls to
        // the remote source only.
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadSuggestions(SuccessCallback<List<SubscribeSelection>> callback) {
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }

    @Override
    public void loadRecentItems(SuccessCallback<List<SubscribeSelection>> callback) {
        callback.onFailure(-256,
                StringResources.getString(R.string.wufahuoqushuju));
    }
}
